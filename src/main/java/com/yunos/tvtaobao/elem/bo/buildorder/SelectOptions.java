/*
 * One entry of DinnerwareSelectVO.selectOptions: a value, a description and a styled OptionText
 * label.
 */
package com.yunos.tvtaobao.elem.bo.buildorder;

public class SelectOptions {
	public String optionValue;
	public String optionDesc;
	public OptionText optionText;
}
