/*
 * Describes the shop on the order: logo, name, tips and a typed ShopStatus. popupAction and
 * generalPopupMap are raw strings here.
 */
package com.yunos.tvtaobao.elem.bo.buildorder;

import java.util.List;

/**
 * 订单店铺数据实体
 */
public class OrderShopVO {
	public String shopLogo;
	public String popupAction;
	public String shopTips;
	/**
	 * The ShopStatus object also has a string field named shopStatus.
	 */
	public ShopStatus shopStatus;
	public String shopName;
	public String generalPopupMap;
	public String shopNameExtraTip;
	public String name;
	public String tag;
	public String status;
	public String id;
	public List<String> attributes;
	public String allowDuplicate;
	public String parentId;
}
