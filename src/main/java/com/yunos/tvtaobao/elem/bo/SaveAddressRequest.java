/*
 * Saves an address by sending its values through getAppData rather than addParams. Empty values
 * are left out, and poiType is always "0". A response carrying "id" becomes an ElemeAddress; any
 * other response yields null.
 */
package com.yunos.tvtaobao.elem.bo;

import android.text.TextUtils;

import com.yunos.tvtaobao.biz.request.base.BaseMtopRequest;
import com.yunos.tvtaobao.elem.bo.entity.ElemeAddress;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class SaveAddressRequest extends BaseMtopRequest {
	private String name;
	private String phone;
	private String address;
	private String geoHash;

	/**
	 * The argument order (name, address, phone, geoHash) differs from the field order, so callers
	 * must pass phone third.
	 */
	public SaveAddressRequest(String name, String address, String phone, String geoHash) {
		this.name = name;
		this.phone = phone;
		this.address = address;
		this.geoHash = geoHash;
	}

	@Override
	protected ElemeAddress resolveResponse(JSONObject obj) throws Exception {
		return !obj.has("id") ? null : ElemeAddress.createFromJSON(obj);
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
		return "mtop.alsc.itemdetail.saveEleUserAddress";
	}

	@Override
	protected String getApiVersion() {
		return "1.0";
	}

	@Override
	protected Map<String, String> getAppData() {
		HashMap<String, String> params = new HashMap<String, String>();
		// A new map is built on each call, so the same request object can be read repeatedly
		// without keys piling up.
		if (!TextUtils.isEmpty(address))
			params.put("address", address);
		if (!TextUtils.isEmpty(phone))
			params.put("phone", phone);
		if (!TextUtils.isEmpty(name))
			params.put("name", name);
		if (!TextUtils.isEmpty(geoHash))
			params.put("stGeohash", geoHash);
		params.put("poiType", "0");
		return params;
	}

}
