/*
 * fastjson target for the coupon reply: groups of coupons with their selection state, a
 * selection-bar summary and extra info. ElemeCreateOrderRequest reads FavourCoupon.beSelected and
 * checkOutCouponJson to build its couponList. ExtraInfo.favourGroupSelectedMap has the same
 * fastjson type that ElemeRenderCouponRequest takes as its selection map.
 */
package com.yunos.tvtaobao.elem.bo;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.List;

public class ElemeRenderCouponResponse {

	public SelectionBar selectionBar;
	public List<FavourCouponGroup> favourCouponGroupList;
	public ExtraInfo extraInfo;
	
	public static class SelectionBar {
		public boolean beShow;
		public String favourDesc;
	}
	
	public static class FavourCouponGroup {
		public String availableCount;
		public String desc;
		public boolean disable;
		public String displayCode;
		public String groupType;
		public String hidden;
		public String id;
		public String name;
		public int selectedCount;
		public String status;
		public String title;
		/**
		 * May be null or empty; ElemeCreateOrderRequest skips the group in both cases.
		 */
		public List<FavourCoupon> validCouponList;
	}
	
	public static class FavourCoupon {
		public String amount;
		public boolean beRecommend;
		public boolean beSelected;
		public boolean beValid;
		/**
		 * Kept as text and sent as-is in the order's couponList.
		 */
		public String checkOutCouponJson;
		public String couponDisplayType;
		public String couponStatus;
		public String couponType;
		public List<Desc> descList;
		public String displayAmountText;
		public String displayThresholdText;
		public String idValue;
		public boolean needExchange;
		public String plainTitle;
		public int threshold;
	}
	
	public static class Desc {
		public JSONObject descText;
		
	}

	public static class ExtraInfo {
		public JSONObject favourGroupSelectedMap;
		public JSONArray promotionParamList;
	}
}
