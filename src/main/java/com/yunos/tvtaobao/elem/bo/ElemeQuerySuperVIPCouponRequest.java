/*
 * Looks up super VIP coupon info for a user across several restaurants at one location. The
 * restaurant ids are sent as a single JSON array string. The track id comes from the shared
 * ElemeSession, the same way as in the exchange request. The response comes back as raw JSON.
 */
package com.yunos.tvtaobao.elem.bo;

import com.alibaba.fastjson.JSON;
import com.yunos.tvtaobao.biz.request.base.BaseMtopRequest;
import com.yunos.tvtaobao.elem.network.ElemeSession;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class ElemeQuerySuperVIPCouponRequest extends BaseMtopRequest {

    public ElemeQuerySuperVIPCouponRequest(String userId, List<String> restaurantIds, String latitude, String longitude) {

        addParams("userId", userId);
        // Fastjson turns the list into one JSON array string, so ids "1" and "2" are sent as
        // ["1","2"] under a single key.
        addParams("restaurantIds", JSON.toJSONString(restaurantIds));
        addParams("latitude", latitude);
        addParams("longitude", longitude);
        addParams("pageSource", "6");

        // Read from the ElemeSession singleton at construction, just as the exchange request does.
        addParams("track_id",ElemeSession.getInstance().getXElemeRequestID().getValue());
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
    protected Map<String, String> getAppData() {
        return null;
    }

    @Override
    protected String getApi() {
        return "mtop.taobao.garvotra.eleme.coupon.querySuperVIPCouponInfo";
    }

    @Override
    protected String getApiVersion() {
        return "1.0";
    }

    @Override
    protected JSONObject resolveResponse(JSONObject response) throws Exception {
        // Returns the response as is, so callers parse the coupon data themselves.
        return response;

    }
}
