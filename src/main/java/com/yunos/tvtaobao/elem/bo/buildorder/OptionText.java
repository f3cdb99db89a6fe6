/*
 * A styled option label that uses a subset of Notice's fields, without image, icon, colors for
 * background or border, or description.
 */
package com.yunos.tvtaobao.elem.bo.buildorder;

public class OptionText {
	public String text;
	public String textType;
	public String plainText;
	public String htmlText;
	public String textSize;
	public String textColor;
}
