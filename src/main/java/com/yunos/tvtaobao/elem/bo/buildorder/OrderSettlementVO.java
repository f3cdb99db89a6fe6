/*
 * Holds the settlement figures and texts: price, discounted and original prices, total fee, text
 * template, submit label and store-closed flag, all as strings.
 */
package com.yunos.tvtaobao.elem.bo.buildorder;

import java.util.List;

public class OrderSettlementVO {
	public String payCode;
	public String price;
	public String discountedPrice;
	public String discountedPriceText;
	public String priceText;
	public String priceOrigin;
	public String priceTextTemplate;
	public String submitText;
	public String orderTotalFee;
	public String storeClosed;
	/**
	 * confirmDialog is a raw string, unlike the typed Dialog in PopupsVO.
	 */
	public String confirmDialog;
	public String name;
	public String tag;
	public String status;
	public String id;
	public List<String> attributes;
	public String allowDuplicate;
	public String parentId;
}
