/*
 * Describes a dialog with a title, content, bottom tip and two buttons. The negative button is
 * only text, while the positive one is a full PositiveBtn object.
 */
package com.yunos.tvtaobao.elem.bo.buildorder;

import java.util.List;

/**
 * 弹框
 */
public class Dialog {
	public String parentId;
	public String name;
	public String tag;
	public String status;
	public String id;
	public List<String> attributes;
	public String allowDuplicate;
	public String title;
	public String content;
	public String bottomTip;
	public String negativeBtn;
	public PositiveBtn positiveBtn;
	public String beShow;
	public String userTrackMap;
}
