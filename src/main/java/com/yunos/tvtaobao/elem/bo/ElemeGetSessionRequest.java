package com.yunos.tvtaobao.elem.bo;

import com.yunos.tvtaobao.biz.request.base.BaseMtopRequest;

import java.util.Map;

import org.json.JSONObject;

/**
 * The takeout session of the logged-in user. The raw response is returned: ElemeSession reads
 * "domain" and "cookies" from it.
 */
public class ElemeGetSessionRequest extends BaseMtopRequest {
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
        return "mtop.taobao.garvotra.eleme.user.getSession";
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
