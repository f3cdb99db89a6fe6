/*
 * Holds the order remark section: hint, title, description, filled-in note, default remark type
 * and a scheme. All of these are text except the Notice.
 */
package com.yunos.tvtaobao.elem.bo.buildorder;

import java.util.List;

public class OrderRemarkVO {
	public String isShow;
	public String plainNoticeText;
	public String selectedAddressHash;
	public String orderNoteHint;
	public String title;
	public Notice notice;
	public String remarkDescription;
	public String scheme;
	public String beFilledNote;
	public String defaultRemarkType;
	public String name;
	public String tag;
	public String status;
	public String id;
	public List<String> attributes;
	public String allowDuplicate;
	public String parentId;
	/**
	 * useNew is a string flag, not a boolean.
	 */
	public String useNew;
}
