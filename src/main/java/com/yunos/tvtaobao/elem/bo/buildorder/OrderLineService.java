/*
 * One service line of the order: prices, priority, title, description, a service code and a typed
 * PopupAction.
 */
package com.yunos.tvtaobao.elem.bo.buildorder;

import java.util.List;

public class OrderLineService {
	public String originPrice;
	public String price;
	public String name;
	/**
	 * priority is a string, so ordering by it needs parsing first.
	 */
	public String priority;
	public String description;
	public String title;
	public String serviceCode;
	public PopupAction popupAction;
	public String tag;
	public String status;
	public String id;
	public List<String> attributes;
	public String allowDuplicate;
	public String parentId;
}
