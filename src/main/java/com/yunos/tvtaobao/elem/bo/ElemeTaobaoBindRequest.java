/*
 * Links, unlinks or rebinds an Eleme user id by sending the chosen bind type as its integer code.
 * Returns the raw response JSON.
 */
package com.yunos.tvtaobao.elem.bo;

import com.yunos.tvtaobao.biz.request.base.BaseMtopRequest;

import java.util.Map;

import org.json.JSONObject;

public class ElemeTaobaoBindRequest extends BaseMtopRequest {
	private String elemeUserId;
	private int bindType;

	/**
	 * The codes are explicit rather than taken from ordinal(), so reordering the constants does
	 * not change what is sent. changeBind is sent as "2".
	 */
	public enum BindType {
		newBind(0), unbind(1), changeBind(2);
		private int val;

		private BindType(int val) {
			this.val = val;
		}
	}

	public ElemeTaobaoBindRequest(BindType bindType, String elemeUserId) {
		this.elemeUserId = elemeUserId;
		// A null bindType throws a NullPointerException here, before any parameter is added.
		this.bindType = bindType.val;

		addParams("elemeUserId", this.elemeUserId);
		addParams("bindType", this.bindType + "");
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
		return "mtop.taobao.garvotra.eleme.user.bind";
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
