/*
 * Title, plain title, a subtitle with its color, a show flag and a tracking string for the time
 * selection popup.
 */
package com.yunos.tvtaobao.elem.bo.buildorder;

public class TimeSelectionPopupTitleVO {
	public String title;
	public String plainTitle;
	public String subtitle;
	public String subtitleColor;
	public String beShow;
	public String userTrack;
}
