/*
 * Fetches the logged-in user's delivery addresses and converts each object in "result" into a
 * TaobaoAddress. The request needs a session and adds no parameters.
 */
package com.yunos.tvtaobao.elem.bo;

import com.yunos.tvtaobao.biz.request.base.BaseMtopRequest;
import com.yunos.tvtaobao.elem.bo.entity.TaobaoAddress;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetTaobaoAddressRequest extends BaseMtopRequest {
	@Override
	protected List<TaobaoAddress> resolveResponse(JSONObject obj) throws Exception {
		JSONArray jsonArray = obj.optJSONArray("result");
		// A missing "result" gives null, while an empty array gives an empty list.
		if (jsonArray == null)
			return null;

		List<TaobaoAddress> addresses = new ArrayList<TaobaoAddress>();
		for (int i = 0; i < jsonArray.length(); i++) {
			JSONObject element = jsonArray.optJSONObject(i);
			// Entries that are not objects are skipped, so the list can be shorter than the array.
			if (element == null)
				continue;
			addresses.add(TaobaoAddress.createFromJSON(element));
		}
		return addresses;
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
		return "mtop.taobao.wlc.getDeliverAddrListByUserId";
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
