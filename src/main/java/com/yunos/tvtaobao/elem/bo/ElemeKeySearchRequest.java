/*
 * Builds a keyword search for shops near one coordinate in one city, and returns the response JSON
 * as received, without parsing it. The request parameters are added in the constructor, and the
 * overrides fix the API name and version and turn off ecode and session.
 */
package com.yunos.tvtaobao.elem.bo;

import com.yunos.tvtaobao.biz.request.base.BaseMtopRequest;

import java.util.Map;

import org.json.JSONObject;

/**
 * Shop search by keyword in a city, first five results.
 */
public class ElemeKeySearchRequest extends BaseMtopRequest {
	String offset = "0";
	String limit = "5";

	public ElemeKeySearchRequest(String keyword, String latitude, String longitude, String cityId) {
		addParams("keyword", keyword);
		addParams("latitude", latitude);
		addParams("longitude", longitude);
		addParams("cityId", cityId);
		// Field initializers run before the constructor body, so offset and limit are sent as "0"
		// and "5": the first page of at most five results.
		addParams("offset", offset);
		addParams("limit", limit);
	}

	@Override
	protected JSONObject resolveResponse(JSONObject obj) throws Exception {
		return obj;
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
		return "mtop.taobao.garvotra.eleme.shopping.keySearch";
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
