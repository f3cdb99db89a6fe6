/*
 * A styled text in raw, plain and HTML forms, with an image or icon and size, color and border
 * values, all as strings.
 */
package com.yunos.tvtaobao.elem.bo.buildorder;

public class Notice {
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
}
