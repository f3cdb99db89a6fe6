/*
 * Gathers one typed section per part of the order page, with no methods. Each field has the same
 * name as its type, and Java reads such a simple name in an expression as the field. Any section
 * left unset is null, so check each one before use.
 */
package com.yunos.tvtaobao.elem.bo.buildorder;

/**
 * componentInfo数据结构实体
 */
public class ComponentInfo {
	public BottomInfoVO BottomInfoVO;
	public DinnerwareV2VO DinnerwareV2VO;
	public FavourSelectionEntranceVO FavourSelectionEntranceVO;
	public FavourVO FavourVO;
	public OrderLineItemVO OrderLineItemVO;
	public OrderLineServiceVO OrderLineServiceVO;
	public OrderRemarkVO OrderRemarkVO;
	public OrderSettlementVO OrderSettlementVO;
	public OrderShopVO OrderShopVO;
	public PopupsVO PopupsVO;
	public TakeOutAddressVO TakeOutAddressVO;
	public TakeOutTimeVO TakeOutTimeVO;
}
