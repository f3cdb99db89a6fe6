/*
 * Builds the coupon-list request from a URL. The text after "params=" is URL-decoded as UTF-8.
 * When a selection map is given, the decoded text is parsed as a JSON object, the map's text is
 * put under selectedCouponMapJson, and the result is sent as params. The reply is parsed with
 * fastjson into ElemeRenderCouponResponse.
 */
package com.yunos.tvtaobao.elem.bo;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.yunos.tvtaobao.biz.request.base.BaseMtopRequest;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Map;

import org.json.JSONException;

/**
 * 查看优惠券列表请求
 */
public class ElemeRenderCouponRequest extends BaseMtopRequest {

	public ElemeRenderCouponRequest(String url, JSONObject favourGroupSelectedMap) {
		// Seven is the length of "params=". If that marker is absent, indexOf returns -1 and the
		// substring starts at index 6, so the URL from its seventh character on is used.
		String params = url.substring(url.indexOf("params=") + 7);
		try {
			params = URLDecoder.decode(params, "utf-8");
			if (favourGroupSelectedMap != null) {
				// With a selection map, params must be a JSON object; otherwise the JSONException
				// below is caught and no params are added at all.
				org.json.JSONObject paramsJson = new org.json.JSONObject(params);
				paramsJson.put("selectedCouponMapJson", favourGroupSelectedMap.toString());
				addParams("params", paramsJson.toString());
			} else {
				addParams("params", params);
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	@Override
	protected ElemeRenderCouponResponse resolveResponse(org.json.JSONObject object) throws Exception {
		return JSON.parseObject(object.toString(), ElemeRenderCouponResponse.class);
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
		return "mtop.taobao.garvotra.elenew.order.favour.get";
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
