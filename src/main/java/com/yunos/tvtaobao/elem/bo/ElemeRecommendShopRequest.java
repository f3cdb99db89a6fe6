/*
 * Builds a paged shop-list request for the recommendation list. The params are the offset, the
 * page size (20 by default), the coordinates, a fixed scene and optional category ids. The user id
 * is added only when a session exists, and a rankId set through setRankId travels in getAppData
 * rather than as a param. resolveResponse turns the reply into ElemeGetRecommendResponse, carrying
 * hasNext, the rankId from meta and the restaurants built by RecommendRestaurant.createFromJson.
 */
package com.yunos.tvtaobao.elem.bo;

import android.text.TextUtils;

import com.yunos.tvtaobao.biz.request.base.BaseMtopRequest;
import com.yunos.tvtaobao.elem.bo.entity.RecommendRestaurant;
import com.yunos.tvtaobao.elem.network.ElemeSession;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 兴趣推荐列表中获取店铺请求
 */
public class ElemeRecommendShopRequest extends BaseMtopRequest {
	private String offset;
	private String limit = "20";
	private String latitude;
	private String longitude;
	private String rankId;

	/**
	 * offset is passed through as given, with no parsing or range check.
	 */
	public ElemeRecommendShopRequest(String offset, String latitude, String longitude, List<String> ids) {
		this.offset = offset;
		this.latitude = latitude;
		this.longitude = longitude;
		addParams("offset", this.offset);
		addParams("limit", this.limit);
		addParams("latitude", this.latitude);
		addParams("longitude", this.longitude);
		addParams("scene", "miniapp:homepage");
		// With null or empty ids, the restaurantCategoryIds param is left out.
		if (ids != null && ids.size() > 0) {
			JSONArray array = new JSONArray();
			for(String id : ids){
				array.put(id);
			}
			addParams("restaurantCategoryIds", array.toString());
		}
		// userId is sent only when the session object is non-null.
		if(ElemeSession.getInstance().getElemeSession() != null) {
			addParams("userId", ElemeSession.getInstance().getElemeUserId());
		}
	}

	public void setRankId(String rankId) {
		this.rankId = rankId;
	}
	
	public String getRankId(){
		return rankId;
	}

	/**
	 * A pageSize of zero or less keeps the current limit but still adds it again. Example:
	 * setPageSize(10) sends "10", and a later setPageSize(0) sends "10" again.
	 */
	public void setPageSize(int pageSize){
		if(pageSize >0){
			limit = pageSize+"";
		}
		addParams("limit", limit);
	}

	@Override
	protected ElemeGetRecommendResponse resolveResponse(JSONObject object) throws Exception {

		ElemeGetRecommendResponse listResponse = new ElemeGetRecommendResponse();

		// Defaults to false when the key is missing.
		listResponse.setHasNext(object.optBoolean("hasNext", false));
		
		if(object.optJSONObject("meta") != null){
			// optString yields an empty string when meta has no rankId.
			listResponse.setRankId(object.optJSONObject("meta").optString("rankId"));
		}

		List<RecommendRestaurant> recommendRestaurantList = new ArrayList<RecommendRestaurant>();
		JSONArray itemsData = object.optJSONArray("items");
		// Entries without a "restaurant" object are skipped, so the list can be shorter than
		// items; without items it is empty.
		for (int i =0; itemsData != null && i < itemsData.length(); i++){
			JSONObject itemData = itemsData.optJSONObject(i);
			if(itemData != null && itemData.has("restaurant")){
				RecommendRestaurant recommendRestaurant = RecommendRestaurant.createFromJson(itemData.optJSONObject("restaurant"));
				recommendRestaurantList.add(recommendRestaurant);
			}
		}

		listResponse.setRecommendRestaurantList(recommendRestaurantList);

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
		return "mtop.taobao.garvotra.elenew.eleshop.shopList";
	}

	@Override
	protected String getApiVersion() {
		return "1.0";
	}

	@Override
	protected Map<String, String> getAppData() {
		// Returns an empty map rather than null when no rankId is set.
		Map<String, String> postData = new HashMap<String, String>();
		if (!TextUtils.isEmpty(rankId))
			postData.put("rankId", rankId);
		return postData;
	}

}
