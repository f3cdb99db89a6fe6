/*
 * Wraps the list of OrderLineService entries together with the identity fields shared by the
 * sections.
 */
package com.yunos.tvtaobao.elem.bo.buildorder;

import java.util.List;

public class OrderLineServiceVO {
	public List<OrderLineService> orderLineServiceList;
	public String name;
	public String tag;
	public String status;
	public String id;
	public List<String> attributes;
	public String allowDuplicate;
	public String parentId;
}
