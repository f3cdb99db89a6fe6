/*
 * Holds a popup hint, show flag, icon and id as strings; OrderLineService refers to it.
 */
package com.yunos.tvtaobao.elem.bo.buildorder;

/**
 * 弹框
 */
public class PopupAction {
	public String popupHint;
	public String beShow;
	public String iconPath;
	public String popupId;
}
