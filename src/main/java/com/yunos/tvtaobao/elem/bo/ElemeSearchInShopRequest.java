/*
 * Builds a session-bound request that searches the items of one shop by keyword. Results start at
 * offset 0, and the user id is sent only when one is given. The "itemList" array of the response
 * becomes typed items. getAppData returns null, so every parameter goes through addParams.
 */
package com.yunos.tvtaobao.elem.bo;

import com.alibaba.fastjson.TypeReference;
import com.alibaba.fastjson.parser.Feature;
import com.yunos.tvtaobao.biz.request.base.BaseMtopRequest;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ElemeSearchInShopRequest extends BaseMtopRequest {
	String shopId;
	String keyword;

	public ElemeSearchInShopRequest(String shopId, String keyword, String elemeUserId) {
		this.shopId = shopId;
		this.keyword = keyword;
		addParams("shopId", this.shopId);
		addParams("keyword", this.keyword);
		addParams("offset", "0");
		// Only userId is guarded. shopId and keyword are added even when they are null.
		if (elemeUserId != null)
			addParams("userId", elemeUserId);
	}

	@Override
	protected List<ElemeShopInfoResponse.ItemCategory.Item> resolveResponse(JSONObject obj) throws Exception {
		JSONArray result = obj.optJSONArray("itemList");
		// The org.json array is turned back into text so fastjson can fill the nested Item classes
		// by field name. A response without "itemList" yields null, not an empty list.
		return result == null ? null : com.alibaba.fastjson.JSONObject.parseObject(result.toString(), new TypeReference<List<ElemeShopInfoResponse.ItemCategory.Item>>() {},
				new Feature[0]);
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
		return "mtop.taobao.garvotra.eleme.item.search";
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
