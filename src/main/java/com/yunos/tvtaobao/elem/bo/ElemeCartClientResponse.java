/*
 * Plain data holders that fastjson fills from the cart reply. Public fields match reply keys by
 * name, except Cart.groupObjs, which @JSONField maps from "group". Most numbers and flags arrive
 * as strings. SubGroupItem.quantity is an int: ElemeCartClientRequest.operate reads it to pick
 * step sizes, and ElemeCreateOrderRequest sends it as buyAmount. List fields start as empty lists,
 * so a key absent from the reply leaves an empty list rather than null.
 */
package com.yunos.tvtaobao.elem.bo;

import com.alibaba.fastjson.annotation.JSONField;
import com.yunos.tvtaobao.elem.bo.entity.CommonFoodAttr;
import com.yunos.tvtaobao.elem.bo.entity.CommonFoodSpec;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ElemeCartClientResponse implements Serializable {
	//广播
	public ArrayList<Object> broadcast = new ArrayList<Object>();
	public boolean success;
	public Cart cart;
	/**
	 * Kept as text, so callers must parse it before doing arithmetic.
	 */
	public String totalQuantity;
	/**
	 * The underscore in the name matches the reply key checkout_button.
	 */
	public CheckoutButton checkout_button;
	public CheckoutButtonV2 checkoutButtonV2;
	public ArrayList<Object> invalidFoods = new ArrayList<Object>();

	public String alertMsg;// "alertMsg": "",
	public String businessType;// "businessType": "0",

	//优惠活动
	public ArrayList<Object> itemPromotionCell = new ArrayList<Object>();// "itemPromotionCell": [],
	public ArrayList<Object> shopPromotionCell = new ArrayList<Object>();// "shopPromotionCell": [],
	public ArrayList<Object> toasts = new ArrayList<Object>();// "toasts": [],
	public String isPindanAvailable;// "isPindanAvailable": "0",
	public String tbOrder;// "tbOrder": "0",
	public String tying_supervip;// "tying_supervip": "0",

	//购物车
	public static class Cart implements Serializable{
		/**
		 * Lines that sit beside the item groups, such as attribute or promotion entries, each told
		 * apart by its type string.
		 */
		public ArrayList<ExtraItem> extra = new ArrayList<ExtraItem>();
		//注：接口返回的属性名为group,这里用groupObjs变量因为有注解而导致使用成问题.
		@JSONField(name = "group")
		public List<List<SubGroupItem>> groupObjs;
		public Restaurant restaurant;
		
		public ArrayList<Object> ingredient_group = new ArrayList<Object>();// "ingredient_group": [],
		public String agentFeeTip;// "agentFeeTip": "",
		public String deliverAmount;// "deliverAmount": "0",
		public String discountAmount;// "discountAmount": "0",
		public String maxWeight;// "maxWeight": "0",
		public String minimumOrderAmount;// "minimumOrderAmount": "0",
		public ArrayList<Object> packageGroup = new ArrayList<Object>();// "package_group": [],
		public String originalTotal;// "original_total": "10",
		/**
		 * Totals are text values, such as "10" in the sample.
		 */
		public String total;// "total": "10",
		public String totalWeight;// "totalWeight": "0",
		public ArrayList<Object> tyingSkuGroup = new ArrayList<Object>();// "tyingSkuGroup": []
		public String isAddressTooFar;// "isAddressTooFar": "0",

		//商店
		public static class Restaurant implements Serializable{
			public String address;
			/**
			 * Kept as a string, though the sample shows a bare number.
			 */
			public String closing_remain_seconds;//  2756407,
			public String id;
			public String image_path;
			/**
			 * The sample value is a boolean, but the field holds it as text.
			 */
			public String is_closed;//  false,
			public String is_fengniao;//  0,
			public String latitude;
			public String longitude;
			public String name;
			public String next_business_time;// "今天 10:30-14:30; 17:30-21:30",
			public String only_use_poi;// "1",
			public String phone;
			public String status;// "in_service",
			public String take_by_self;// "0",
			public String type;// "restaurant",
			public String scheme;

			//阶梯运费
			public PiecewiseAgentFee piecewise_agent_fee;// "piecewise_agent_fee": {
			/**
			 * Tiered delivery fee: each Rule pairs a fee with a price value, both held as text.
			 */
			public static class PiecewiseAgentFee implements Serializable{

				public ArrayList<Rule> rules = new ArrayList<Rule>();
				public static class Rule implements Serializable{
					public String fee;// "fee": "0",
					public String price;//  "price": "1000"
				}

			}
		}

		//扩展字段
		public static class ExtraItem implements Serializable{
			public String category_id;// "category_id": "1-4-11",
			public String description;// "description": "请选择商品属性",
			public String id;// "id": "1-4-11",
			/**
			 * Text such as "-1" in the sample; it is never parsed here.
			 */
			public String max_quantity;// "max_quantity": "-1",
			public String name;// "name": "商品规格",
			public String original_price;// "original_price": "0",
			public String price;// "price": "0",
			public String quantity;// "quantity": "0",
			public String type;// "type": "food_attribute",

			public Icon icon;
			public static class Icon implements Serializable{
				public String color;// "color": "FC640B",
				public String image_hash;
				public String name;// "name": "满减",

			}

			public IconV2 icon_v2;//  "icon_v2": {
			public static class IconV2 implements Serializable{
				/**
				 * Colours arrive as hex text such as "FFFFFFFF", with a list for the background.
				 */
				public ArrayList<String> bg_colors = new ArrayList<String>();
				public String frame_color;// "frame_color": "FFFFFFFF",
				public String text;//  "特价",
				public String text_color;//  "FFFFFFFF"

			}

		}

		/**
		 * 购物车内产品子项
		 */
		public static class SubGroupItem implements Serializable{

			/**
			 * One cart line for one spec. Its attrs are copied into order requests as name/value
			 * pairs.
			 */
			public ArrayList<Object> act_tags = new ArrayList<Object>();// "act_tags": [],

			//属性
			public ArrayList<CommonFoodAttr> attrs = new ArrayList<CommonFoodAttr>();

			public ArrayList<Object> garnish = new ArrayList<Object>();// "garnish": [],
			
			//规格说明
			public ArrayList<CommonFoodSpec> newSpecs = new ArrayList<CommonFoodSpec>();

			public ArrayList<Object> specs = new ArrayList<Object>();

			public String beyondTimePeroid;// "beyondTimePeroid": false,
			/**
			 * cartId, id and skuId are kept separately from tbItemId and tbSkuId;
			 * ElemeCreateOrderRequest sends only the tb ids.
			 */
			public String cartId;
			public String categoryId;// "categoryId": "1-1",
			public String discountAmount;// "discountAmount": "0",
			public String groupId;// "groupId": "4",
			public String id;
			public String imageHash;
			/**
			 * Flags such as isSoldOut arrive as booleans in the sample but are held here as text.
			 */
			public String isSoldOut;// "isSoldOut": false,
			public String isUnderstock;// "isUnderstock": false,
			public String isValid;// "isValid": true,
			public String minPurchaseQuantity;// "minPurchaseQuantity": "0",
			public String name;
			public String price;// "price": "6",
			/**
			 * An int, so that operate can compare it against step sizes without parsing.
			 */
			public int quantity;// "quantity": 1,
			public String scheme;
			public String skuId;
			public String stock;// "stock": "-1",
			public String tbItemId;
			public String tbSkuId;
			public String totalDiscountAmount;// "totalDiscountAmount": "0",
			public String totalPrice;// "totalPrice": "6",

			public ArrayList<Object> activities = new ArrayList<Object>();

		}
	}

	//check按钮
	public static class CheckoutButton implements Serializable{
		public String action;// "action": "",
		public String text;// "text": "下单"
	}

	/**
	 * The second form of the checkout button, carrying an optional reason why ordering is blocked.
	 */
	public static class CheckoutButtonV2 implements Serializable {
		public String action;// "action": "",
		public String text;// "text": ""

		//订单禁止原因
		public ForbiddenReason forbiddenReason;// "forbiddenReason": {
		public static class ForbiddenReason {
			public String content;// "content": "温馨提醒：请确保配送地址在当前商家配送范围内，并提前与商家电话沟通确认哦",
			public List<Object> types;// "types": [],
			public String scheme;// "scheme": ""
		}
	}

	/**
	 * The shopPromotionCell field above is a list of Object, not of this type; this class only
	 * shows the shape of each entry.
	 */
	public static class ShopPromotionCell implements Serializable{
		//{内容}
		public ArrayList<Object> content = new ArrayList<Object>();
		/**
		 * Likewise, content is a list of Object, not a list of ContentItem.
		 */
		public static class ContentItem implements Serializable{
			public String color;// "color": "FC640B",
			public String text;// "text": "下单立减8元"
		}

		public String add_on_pop_up_tip;// "add_on_pop_up_tip": "",

		//{额外}
		public AddOn add_on;
		public static class AddOn implements Serializable{
			public String amount;// "amount": "0",
			public String is_active;// "is_active": "0",
			public String tip;// "tip": "",
			public String type;// "type": "delivery"
		}

		//rely[依赖]
		public ArrayList<Object> relate_sku_ids = new ArrayList<Object>();// "relate_sku_ids": []
		public String relate_activity_id;
	}
}
