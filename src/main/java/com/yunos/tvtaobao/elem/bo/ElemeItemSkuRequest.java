/*
 * Builds the request for an item's SKU list and details. Store, item and user ids plus coordinates
 * become params, and optional SKU ids are sent as a JSON array string. The reply is parsed with
 * fastjson into ItemSku, the type ElemeCartClientRequest.operate takes as its sku argument. Unlike
 * the cart request, this one asks for a session.
 */
package com.yunos.tvtaobao.elem.bo;

import com.alibaba.fastjson.JSON;
import com.yunos.tvtaobao.biz.request.base.BaseMtopRequest;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 点击商品获取sku列表及详情
 */
//mtop.taobao.garvotra.elenew.eleshop.itemFloatLayer
/*
*eleItemId	String	是
*eleStoreId	String	是
*eleUserId	String	是
*latitude	String	是
*longitude	String	是
*skuIds	String	否	["...","...",..]
*
*v 1.0
*/
public class ElemeItemSkuRequest extends BaseMtopRequest {
	private final String API = "mtop.taobao.garvotra.elenew.eleshop.itemFloatLayer";
	private final String API_V = "1.0";

	public ElemeItemSkuRequest(String storeId, String itemId, String userId, String latitude, String longitude, List<String> skuIds){
		addParams("eleItemId", itemId);
		addParams("eleStoreId", storeId);
		addParams("eleUserId", userId);
		addParams("latitude", latitude);
		addParams("longitude", longitude);

		// With null skuIds the param is left out; an empty list sends "[]".
		if (skuIds != null) {
			JSONArray jsonSkuIds = new JSONArray();
			for (String skuId : skuIds) {
				jsonSkuIds.put(skuId);
			}
			addParams("skuIds", jsonSkuIds.toString());
		}
	}

	@Override
	protected ItemSku resolveResponse(JSONObject object) throws Exception {
		return JSON.parseObject(object.toString(), ItemSku.class);
	}

	@Override
	public boolean getNeedEcode() {
		return false;
	}

	@Override
	public boolean getNeedSession() {
		return true;
	}

	@Override
	protected String getApi() {
		return API;
	}

	@Override
	protected String getApiVersion() {
		return API_V;
	}

	@Override
	protected Map<String, String> getAppData() {
		return null;
	}

}
