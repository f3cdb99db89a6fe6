/*
 * Asks the backend for the detail of one order. It sends the order id, user id, location and a
 * fixed comeFrom value, and binds the reply to OrderDetailResponse with fastjson.
 */
package com.yunos.tvtaobao.elem.bo;

import com.alibaba.fastjson.JSON;
import com.yunos.tvtaobao.biz.request.base.BaseMtopRequest;

import java.util.Map;

import org.json.JSONObject;

public class OrderDetailRequest extends BaseMtopRequest {

    public OrderDetailRequest(String orderId, String userId, String latitude, String longitude) {
        // The origin tag is fixed to "mini_app" for every instance; only the other four values
        // vary.
        addParams("comeFrom", "mini_app");
        addParams("latitude", latitude);
        addParams("longitude", longitude);
        addParams("bizOrderId", orderId);
        addParams("userId", userId);
    }

    @Override
    protected OrderDetailResponse resolveResponse(JSONObject obj) throws Exception {
        // Binding relies on OrderDetailResponse's field names, such as order_detail_fee, matching
        // the JSON keys exactly. A renamed field is simply left null.
        return JSON.parseObject(obj.toString(), OrderDetailResponse.class);
    }

    public boolean getNeedEcode() {
        return false;
    }

    public boolean getNeedSession() {
        return false;
    }

    protected String getApi() {
        return "mtop.taobao.garvotra.elenew.order.detail";
    }

    protected String getApiVersion() {
        return "1.0";
    }

    /**
     * Returns null because all inputs are sent through addParams in the constructor.
     */
    protected Map<String, String> getAppData() {
        return null;
    }
}
