/*
 * Shop state with a styled status text. closeTime, isClosed and closeRemainTime are strings, so
 * callers parse them before any timing or boolean check.
 */
package com.yunos.tvtaobao.elem.bo.buildorder;

/**
 * 商店状态
 */
public class ShopStatus {
	public String shopStatus;
	public String text;
	public String textType;
	public String plainText;
	public String htmlText;
	public String imgUrl;
	public String iconPath;
	public String textSize;
	public String textColor;
	public String backgroundColor;
	public String borderColor;
	public String detailDescription;
	public String closeTime;
	public String isClosed;
	public String closeRemainTime;

}
