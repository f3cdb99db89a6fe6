/*
 * Builds the order-creation request from the store id, the chosen cart lines, the address and the
 * coupon groups. The lines go into itemInfo; the device id and GPS coordinates go into baseInfo;
 * the address id and selected coupons go into bizInfo. Each of these is JSON text built with
 * org.json. submitInfo, a session track id and the channel from Config are always added, and the
 * reply is reparsed with fastjson into ElemeCreateOrderResponse.
 */
package com.yunos.tvtaobao.elem.bo;

import android.text.TextUtils;

import com.garvotra.user.dclib.ZPDevice;
import com.yunos.tv.core.config.Config;
import com.yunos.tvtaobao.biz.request.base.BaseMtopRequest;
import com.yunos.tvtaobao.elem.AddressManager;
import com.yunos.tvtaobao.elem.bo.buildorder.TakeOutAddressVO;
import com.yunos.tvtaobao.elem.bo.entity.CommonFoodAttr;
import com.yunos.tvtaobao.elem.network.ElemeSession;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 饿了么创建订单请求
 */
public class ElemeCreateOrderRequest extends BaseMtopRequest{
	
	public ElemeCreateOrderRequest(String storeId, TakeOutAddressVO.AddressVO addressVO, List<ElemeRenderCouponResponse.FavourCouponGroup> favourCouponGroup, List<ElemeCartClientResponse.Cart.SubGroupItem> selectedItems, String submitInfo) {
		addParams("storeId", storeId);
		
			// {"itemInfo":{"itemList":[{ "attrs":[ {"name":"份量","value":"大份"},
			// // {"name":"辣度","value":"超辣"}],
			// "buyAmount":"1","itemId":"...",
			// "skuId":"..."}]}}
		if (selectedItems != null) {
			// Shared across loop passes, so each pass appends one more item.
			JSONArray jsonItemList = new JSONArray();
			for (ElemeCartClientResponse.Cart.SubGroupItem item : selectedItems) {
				JSONObject itemInfo = new JSONObject();
				// Any exception while filling an item is swallowed, and the possibly partial
				// itemInfo is still appended.
				try {
					if (item.attrs != null) {
						JSONArray jsonAttrs = new JSONArray();
						for (CommonFoodAttr attr : item.attrs) {
							JSONObject jsonAttr = new JSONObject();
							try {
								jsonAttr.put("name", attr.name);
								jsonAttr.put("value", attr.value);
								jsonAttrs.put(jsonAttr);
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
						itemInfo.put("attrs", jsonAttrs);
					}
					// buyAmount is the line quantity as a number; itemId and skuId use the tb ids,
					// not cartId.
					itemInfo.put("buyAmount", item.quantity);
					itemInfo.put("itemId", item.tbItemId);
					itemInfo.put("skuId", item.tbSkuId);
				} catch (Exception e) {
				}
				jsonItemList.put(itemInfo);

				// This is built inside the loop, so each pass adds itemInfo, baseInfo and bizInfo
				// again, and itemList holds every item processed so far. With null or empty
				// selectedItems, none of the three is added.
				JSONObject jsonRequest = new JSONObject();
				try {
					jsonRequest.put("itemList", jsonItemList);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				addParams("itemInfo", jsonRequest.toString());
				
				// {"baseInfo":{"deviceId":"...",
				// "gpsLatitude":"...", "gpsLongitude":"..."}}
				JSONObject jsonBaseInfo = new JSONObject();
				try {
					jsonBaseInfo.put("deviceId", ZPDevice.getZpDid(null));
					// The coordinates come from the AddressManager singleton, not from the
					// constructor arguments.
					jsonBaseInfo.put("gpsLatitude", AddressManager.getInstance().getLatitude());
					jsonBaseInfo.put("gpsLongitude", AddressManager.getInstance().getLongitude());
				} catch (JSONException e) {
					e.printStackTrace();
				}
				addParams("baseInfo", jsonBaseInfo.toString());

				// {"bizInfo":{"addressId":...,"businessType":0,
				// "couponList":[...],
				// "dinnerwareType":-1}}
				JSONObject jsonBizInfo = new JSONObject();
				try {
					jsonBizInfo.put("businessType", 0);
					jsonBizInfo.put("dinnerwareType", -1);
					// addressId must be numeric text. Otherwise Long.valueOf throws
					// NumberFormatException, which leaves the constructor because only
					// JSONException is caught.
					if (addressVO != null && !TextUtils.isEmpty(addressVO.addressId)) {
						jsonBizInfo.put("addressId", Long.valueOf(addressVO.addressId));
					} else {
						// With no address, or an empty id, 0 is sent as the address id.
						jsonBizInfo.put("addressId", 0);
					}
					
					if (favourCouponGroup != null) {
						JSONArray jsonCouponList = new JSONArray();
						for (ElemeRenderCouponResponse.FavourCouponGroup g : favourCouponGroup) {
							// Only coupons marked beSelected, in groups that have valid coupons,
							// are sent. Each is put as its stored string, not as parsed JSON.
							if (g.validCouponList != null && g.validCouponList.size() > 0) {
								for (ElemeRenderCouponResponse.FavourCoupon c : g.validCouponList) {
									if (c.beSelected) {
										jsonCouponList.put(c.checkOutCouponJson);
									}
								}
							}
						}
						// couponList is left out entirely when favourCouponGroup is null, but is
						// sent as an empty array when no coupon is selected.
						jsonBizInfo.put("couponList", jsonCouponList);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				addParams("bizInfo", jsonBizInfo.toString());
			}
		}

		addParams("submitInfo", submitInfo);
		
		// The track id comes from the session singleton at construction time.
		addParams("track_id", ElemeSession.getInstance().getXElemeRequestID().getValue());
		addParams("appkey", Config.getChannel());
	}

	@Override
	protected ElemeCreateOrderResponse resolveResponse(JSONObject object) throws Exception {
		return com.alibaba.fastjson.JSONObject.parseObject(object.toString(), ElemeCreateOrderResponse.class);
	}

	@Override
	public boolean getNeedEcode() {
		return false;
	}

	@Override
	public boolean getNeedSession() {
		return false;
	}

	@Override
	protected String getApi() {
		return "mtop.taobao.garvotra.elenew.order.create";
	}

	@Override
	protected String getApiVersion() {
		return "1.0";
	}

	@Override
	protected Map<String, String> getAppData() {
		return null;
	}

}
