/*
 * Asks the backend for addresses near a latitude and longitude. Unlike the other requests here,
 * the coordinates are sent through getAppData rather than addParams. resolveResponse turns the
 * "addresses" array into ElemeAddress objects and flags each one as deliverable.
 */
package com.yunos.tvtaobao.elem.bo;

import android.text.TextUtils;

import com.yunos.tvtaobao.biz.request.base.BaseMtopRequest;
import com.yunos.tvtaobao.elem.bo.entity.ElemeAddress;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetLocationAddressRequest extends BaseMtopRequest {

    private String latitude;
    private String longitude;

    public GetLocationAddressRequest(String latitude, String longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    @Override
    protected List<ElemeAddress> resolveResponse(JSONObject obj) throws Exception {
        // optJSONArray yields null when the key is missing or not an array. In that case the
        // method returns null rather than an empty list, so callers must check for both.
        JSONArray arr = obj.optJSONArray("addresses");
        if (arr == null) {
            return null;
        } else {
            List<ElemeAddress> list = new ArrayList<>();
            // Entries that are not JSON objects are dropped, so the list can be shorter than the
            // array. For example, an array of three with one string entry gives two addresses.
            for (int i = 0; i < arr.length(); i++) {
                JSONObject json = arr.optJSONObject(i);
                if (json != null) {
                    ElemeAddress address = ElemeAddress.createFromJSON(json);
                    // Every address built from this response is marked deliverable, whatever
                    // createFromJSON set.
                    address.isDeliverable = true;
                    list.add(address);
                }
            }
            return list;
        }
    }

    public boolean getNeedEcode() {
        return false;
    }

    public boolean getNeedSession() {
        return false;
    }

    protected String getApi() {
        return "mtop.taobao.garvotra.eleme.address.getLocation";
    }

    protected String getApiVersion() {
        return "1.0";
    }

    /**
     * Empty or null coordinates are left out instead of being sent blank. If both are empty, an
     * empty map is returned, not null.
     */
    protected Map<String, String> getAppData() {
        HashMap<String, String> data = new HashMap<>();
        if (!TextUtils.isEmpty(latitude)) {
            data.put("latitude", latitude);
        }
        if (!TextUtils.isEmpty(longitude)) {
            data.put("longitude", longitude);
        }
        return data;
    }
}
