/*
 * Requests an Alipay signing result for an operation at a geohash location. Every request carries
 * the same fixed merchantId, needs a session, and returns the raw JSON.
 */
package com.yunos.tvtaobao.elem.bo;

import com.yunos.tvtaobao.biz.request.base.BaseMtopRequest;

import java.util.Map;

import org.json.JSONObject;

public class ElemeOrderPayAlipaySignRequest extends BaseMtopRequest {
    //mtop.taobao.garvotra.eleme.payment.alipaySign

    public ElemeOrderPayAlipaySignRequest(String operation, String geohash) {
        addParams("operation", operation);
        addParams("geohash", geohash);
        // merchantId is hard-coded to "5", so callers cannot change it.
        addParams("merchantId", "5");
    }

    @Override
    public boolean getNeedEcode() {
        return false;
    }

    @Override
    public boolean getNeedSession() {
        // Needs the user's session, like the direct pay request.
        return true;
    }


    @Override
    protected Map<String, String> getAppData() {
        return null;
    }

    @Override
    protected String getApi() {
        return "mtop.taobao.garvotra.eleme.payment.alipaySign";
    }

    @Override
    protected String getApiVersion() {
        return "1.0";
    }

    @Override
    protected JSONObject resolveResponse(JSONObject response) throws Exception {
        // The JSON is returned unparsed, so callers read the signing fields themselves.
        return response;

    }
}
