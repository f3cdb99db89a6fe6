/*
 * Asks the backend for the user's order list at a given location and binds the reply to
 * OrderListResponse with fastjson. Only latitude and longitude are sent.
 */
package com.yunos.tvtaobao.elem.bo;

import com.alibaba.fastjson.JSON;
import com.yunos.tvtaobao.biz.request.base.BaseMtopRequest;

import java.util.Map;

import org.json.JSONObject;

public class OrderListRequest extends BaseMtopRequest {

    public OrderListRequest(String latitude, String longitude) {
        addParams("latitude", latitude);
        addParams("longitude", longitude);
    }

    @Override
    protected OrderListResponse resolveResponse(JSONObject obj) throws Exception {
        // The JSON keys must match OrderListResponse's camelCase field names; unmatched keys are
        // ignored.
        return JSON.parseObject(obj.toString(), OrderListResponse.class);
    }

    public boolean getNeedEcode() {
        return false;
    }

    public boolean getNeedSession() {
        return false;
    }

    protected String getApi() {
        return "mtop.taobao.garvotra.elenew.order.list";
    }

    protected String getApiVersion() {
        return "1.0";
    }

    /**
     * Returns null because the coordinates go through addParams in the constructor.
     */
    protected Map<String, String> getAppData() {
        return null;
    }
}
