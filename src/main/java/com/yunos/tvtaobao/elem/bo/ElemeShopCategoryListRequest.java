/*
 * Requests the shop category list for a coordinate and turns the response's "categoryList" array
 * into an ElemeCategoryListResponse of CategoryItem objects, each built by
 * CategoryItem.createFromJson. Latitude and longitude are the only parameters, and ecode and
 * session are turned off.
 */
package com.yunos.tvtaobao.elem.bo;

import com.yunos.tvtaobao.biz.request.base.BaseMtopRequest;
import com.yunos.tvtaobao.elem.bo.entity.CategoryItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 店铺分类列表请求
 */
public class ElemeShopCategoryListRequest extends BaseMtopRequest {

	public ElemeShopCategoryListRequest(String latitude, String longitude) {
		addParams("latitude", latitude);
		addParams("longitude", longitude);
	}

	@Override
	protected ElemeCategoryListResponse resolveResponse(JSONObject object) throws Exception {
		ElemeCategoryListResponse listResponse = new ElemeCategoryListResponse();
		List<CategoryItem> categoryItemList = new ArrayList<CategoryItem>();
		JSONArray itemsData = object.optJSONArray("categoryList");
		// A missing or non-array "categoryList" skips the loop, so categoryItemList is an empty
		// list rather than null. Items keep the array's order: three elements give three items in
		// the same order.
		for (int i = 0; itemsData != null && i < itemsData.length(); i++) {
			categoryItemList.add(CategoryItem.createFromJson(itemsData.optJSONObject(i)));
		}
		listResponse.categoryItemList = categoryItemList;
		return listResponse;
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
		return "mtop.taobao.garvotra.elenew.eleshop.categoryList";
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
