/*
 * Despite its name, each instance is one styled text entry, not a list; FavourVO keeps a List of
 * them. It has the same fields as ItemTag and Notice.
 */
package com.yunos.tvtaobao.elem.bo.buildorder;

public class ExtraTipList {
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
