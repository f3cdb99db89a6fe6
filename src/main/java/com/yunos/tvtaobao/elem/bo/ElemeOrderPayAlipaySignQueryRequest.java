/*
 * Calls the pay signlist API with no params of its own and a session required. resolveResponse
 * returns the raw JSON reply unchanged for the caller to read.
 */
package com.yunos.tvtaobao.elem.bo;

import com.yunos.tvtaobao.biz.request.base.BaseMtopRequest;

import java.util.Map;

import org.json.JSONObject;

public class ElemeOrderPayAlipaySignQueryRequest extends BaseMtopRequest {
	@Override
	protected JSONObject resolveResponse(JSONObject object) throws Exception {
		return object;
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
		return "mtop.taobao.garvotra.elenew.pay.signlist";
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
