/*
 * Describes the delivery time section: the selected time in raw, timestamp and display forms, a
 * popup title, a Notice and a list of time groups.
 */
package com.yunos.tvtaobao.elem.bo.buildorder;

import java.util.List;

public class TakeOutTimeVO {
	public String needRequest;
	public String selectedTime;
	public String isShow;
	public String timeSelectAble;
	/**
	 * selectedTimestamp is a string, so it needs parsing before any time arithmetic.
	 */
	public String selectedTimestamp;
	public String selectedTimeDisplay;
	public String tip;
	public TimeSelectionPopupTitleVO timeSelectionPopupTitleVO;
	public Notice notice;
	public String usePop;
	public String title;
	public String defaultedSelected;
	public String scheme;
	/**
	 * TimeSelectionGroupVO declares no fields, so these entries carry no data.
	 */
	public List<TimeSelectionGroupVO> timeGroupList;
	public String name;
	public String tag;
	public String status;
	public String id;
	public List<String> attributes;
	public String allowDuplicate;
	public String parentId;
}
