// Stand-in for the parent TV app's mtop request base class (com.yunos.tvtaobao.biz.request.base): holds the call;
// BusinessRequest sends it.
package com.yunos.tvtaobao.biz.request.base;

import com.alibaba.fastjson.JSON;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public abstract class BaseMtopRequest {
    private final Map<String, String> params = new HashMap<>();

    protected void addParams(String key, String value) {
        params.put(key, value);
    }

    protected abstract String getApi();

    protected abstract String getApiVersion();

    protected abstract Map<String, String> getAppData();

    public abstract boolean getNeedSession();

    public abstract boolean getNeedEcode();

    protected abstract Object resolveResponse(JSONObject data) throws Exception;

    /** /mtop/{api}/{version} */
    public String getRequestPath() {
        return "/mtop/" + getApi() + "/" + getApiVersion();
    }

    /** The addParams entries merged with getAppData() as JSON text; null values are left out. */
    public String getRequestData() {
        Map<String, String> data = new HashMap<>(params);
        Map<String, String> appData = getAppData();
        if (appData != null) {
            data.putAll(appData);
        }
        return JSON.toJSONString(data);
    }

    public Object resolve(JSONObject data) throws Exception {
        return resolveResponse(data);
    }
}
