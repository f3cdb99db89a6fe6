/*
 * componentInfo holds the typed sections, while adjustInfo and submitInfo are kept as raw strings.
 */
package com.yunos.tvtaobao.elem.bo.buildorder;

public class BuildOrderResponse {
	public String adjustInfo;
	public ComponentInfo componentInfo;
	public String submitInfo;
}
