/*
 * Requests direct Alipay payment for one order, sending only its orderId. Unlike the coupon and
 * user info requests, it needs a session. The response is returned as raw JSON.
 */
package com.yunos.tvtaobao.elem.bo;

import com.yunos.tvtaobao.biz.request.base.BaseMtopRequest;

import java.util.Map;

import org.json.JSONObject;

public class ElemeOrderPayAliDirectPayRequest extends BaseMtopRequest {
    //mtop.taobao.garvotra.eleme.order.aliDirectPay

    public ElemeOrderPayAliDirectPayRequest(String orderId) {
        addParams("orderId", orderId);
    }


    @Override
    public boolean getNeedEcode() {
        return false;
    }

    @Override
    public boolean getNeedSession() {
        // Returns true so the request is sent with the user's session, which the coupon and user
        // info requests leave out.
        return true;
    }

    @Override
    protected Map<String, String> getAppData() {
        return null;
    }

    @Override
    protected String getApi() {
        return "mtop.taobao.garvotra.eleme.order.aliDirectPay";
    }

    @Override
    protected String getApiVersion() {
        return "1.0";
    }

    @Override
    protected JSONObject resolveResponse(JSONObject response) throws Exception {
        // No parsing happens here, so callers pull the payment data out of the JSON themselves.
        return response;
    }
}
