/*
 * Holds the selection options, the selected values as strings, and a DefaultOptions that carries
 * no fields.
 */
package com.yunos.tvtaobao.elem.bo.buildorder;

import java.util.List;

public class DinnerwareSelectVO {
	public String selectedDinnerware;
	public String selectedDefaultDinnerware;
	public String cacheStrategy;
	/**
	 * Unlike the String field of the same name in DinnerwareV2VO, this is a boolean and defaults
	 * to false.
	 */
	public boolean mustSelectByUser;
	public DefaultOptions defaultOptions;
	public String header;
	public List<SelectOptions> selectOptions;
}
