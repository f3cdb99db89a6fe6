/*
 * Builds a session-less keyword search around a latitude/longitude position and returns the
 * response JSON untouched for the caller to read.
 */
package com.yunos.tvtaobao.elem.bo;

import com.yunos.tvtaobao.biz.request.base.BaseMtopRequest;

import java.util.Map;

import org.json.JSONObject;

public class ElemeSearchRequest extends BaseMtopRequest {
	String keyword;
	/**
	 * offset and limit are added in the constructor and nothing changes them later. Every request
	 * therefore asks for offset "1" with 30 results.
	 */
	String offset = "1";
	String limit = "30";
	String latitude;
	String longitude;

	public ElemeSearchRequest(String keyword, String latitude, String longitude) {
		this.keyword = keyword;
		this.latitude = latitude;
		this.longitude = longitude;

		addParams("keyword", this.keyword);
		addParams("offset", offset);
		addParams("limit", limit);
		addParams("latitude", this.latitude);
		addParams("longitude", this.longitude);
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
		return "mtop.taobao.garvotra.eleme.shopping.search";
	}

	@Override
	protected String getApiVersion() {
		return "2.0";
	}

	@Override
	protected Map<String, String> getAppData() {
		return null;
	}

}
