/*
 * Asks for the user record linked to the current account; the request carries no parameters and
 * needs no session or ecode. The nested user object from the response is mapped onto
 * ElemeGetUserInfoResponse.
 */
package com.yunos.tvtaobao.elem.bo;

import com.alibaba.fastjson.JSON;
import com.yunos.tvtaobao.biz.request.base.BaseMtopRequest;

import java.util.Map;

import org.json.JSONObject;

public class ElemeGetUserInfoRequest extends BaseMtopRequest {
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
        return "mtop.taobao.garvotra.eleme.user.getByTaobaoUserId";
    }

    @Override
    protected String getApiVersion() {
        return "1.0";
    }

    @Override
    protected ElemeGetUserInfoResponse resolveResponse(JSONObject response) throws Exception {
            // When the response has no "user" object, an empty string is parsed in place of the
            // nested JSON text.
            String userJson = response.optJSONObject("user") == null ? "" : response.optJSONObject("user").toString();
            // Fastjson fills the response fields whose names match the user object's keys.
            return JSON.parseObject(userJson, ElemeGetUserInfoResponse.class);
    }
}
