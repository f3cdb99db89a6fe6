/*
 * Summarizes the ordered items: totals, display limits and the isPindan flag as strings, with one
 * OrderLineItemDetailVO per item in the list.
 */
package com.yunos.tvtaobao.elem.bo.buildorder;

import java.util.List;

public class OrderLineItemVO {
	/**
	 * The display limits are strings, and nothing in this class applies them to the list.
	 */
	public String displayGroupLimit;
	public String displayItemLimit;
	public String totalQuantity;
	public String originPrice;
	public String price;
	public String name;
	public String isPindan;
	public String tag;
	public String status;
	public String id;
	public List<String> attributes;
	public String allowDuplicate;
	public String parentId;
	public List<OrderLineItemDetailVO> orderLineItemDetailVOList;
}
