/*
 * Builds the request that exchanges a super VIP coupon for a user at one restaurant and location.
 * The constructor puts every parameter into the request before it is sent. The overrides pick the
 * API name and version, and turn off both ecode and session. The response comes back as raw JSON.
 */
package com.yunos.tvtaobao.elem.bo;

import android.text.TextUtils;

import com.yunos.tvtaobao.biz.request.base.BaseMtopRequest;
import com.yunos.tvtaobao.elem.network.ElemeSession;

import java.util.Map;

import org.json.JSONObject;

/**
 * 兑换超级VIP权益
 */

public class ElemeExchangeSuperVIPCouponRequest extends BaseMtopRequest {

    public ElemeExchangeSuperVIPCouponRequest(String userId, String restaurantId, String latitude, String longitude, String activityId, String exchangeType, String grade, String platform) {


        addParams("userId", userId);
        addParams("restaurantId", restaurantId);
        addParams("latitude", latitude);
        addParams("longitude", longitude);
        // TextUtils.isEmpty is true for both null and "", so in either case the activityId key is
        // left out of the request entirely.
        if (!TextUtils.isEmpty(activityId)) {
            addParams("activityId", activityId);
        }
        addParams("exchangeType", exchangeType);
        addParams("grade", grade);
        addParams("platform", platform);
        // pageSource is always sent as the fixed "6", whatever the caller passes.
        addParams("pageSource", "6");
        // The track id is read from the ElemeSession singleton when the request is built, so the
        // session's request id must be in place before construction.
        addParams("track_id", ElemeSession.getInstance().getXElemeRequestID().getValue());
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
        return "mtop.taobao.garvotra.eleme.coupon.exchangeSuperVIPCoupon";
    }

    @Override
    protected String getApiVersion() {
        return "1.0";
    }

    @Override
    protected JSONObject resolveResponse(JSONObject response) throws Exception {
        return response;

    }
}
