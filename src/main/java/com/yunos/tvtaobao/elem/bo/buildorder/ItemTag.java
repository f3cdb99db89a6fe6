/*
 * One styled text entry attached to an order line item, with the same fields as Notice and
 * ExtraTipList.
 */
package com.yunos.tvtaobao.elem.bo.buildorder;

public class ItemTag {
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
