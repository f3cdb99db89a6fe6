/*
 * Describes the dinnerware section: display texts and flags are all strings, and the structured
 * selection data sits in the nested dinnerwareSelectVO.
 */
package com.yunos.tvtaobao.elem.bo.buildorder;

import java.util.List;

public class DinnerwareV2VO {
	public String isShow;
	public String plainNoticeText;
	public String reward;
	public String scheme;
	public String title;
	public String notice;
	/**
	 * This flag is a String here, while DinnerwareSelectVO declares mustSelectByUser as a boolean.
	 */
	public String mustSelectByUser;
	public String environmentalSlogan;
	public String sloganIcon;
	public String selectDecideMode;
	public String dinnerwareSelect;
	public String noticeCancelDisposableDinnerware;
	public String improvePopup;
	public String defaultDinnerwareSelect;
	/**
	 * dinnerwareSelect and defaultDinnerwareSelect above are plain strings, and the options list
	 * lives only in this object.
	 */
	public DinnerwareSelectVO dinnerwareSelectVO;
	public String parentId;
	public String name;
	public String tag;
	public String status;
	public String id;
	public List<String> attributes;
	public String allowDuplicate;
}
