/*
 * Describes one ordered item: ids, image, name, tag, quantity and prices, the shop name, and the
 * pd-prefixed avatar, channel, nickname and user group fields.
 */
package com.yunos.tvtaobao.elem.bo.buildorder;

import java.util.List;

public class OrderLineItemDetailVO {
	public String itemId;
	public String itemImg;
	public String itemName;
	public ItemTag itemTag;
	/**
	 * quantity and both prices are strings, so they need parsing before computing totals.
	 */
	public String quantity;
	public String originPrice;
	public String price;
	public String description;
	public String eleItemId;
	public String pdAvatar;
	public String pdChannel;
	public String pdChannelId;
	public String pdNickName;
	public String pdUserGroupId;
	public String shopName;
	public String name;
	public String tag;
	public String status;
	public String id;
	public List<String> attributes;
	public String allowDuplicate;
	public String parentId;
	/**
	 * itemTipList is a single string despite its name.
	 */
	public String itemTipList;
}
