// Stand-in for the parent TV app's global config holder (com.yunos.tvtaobao.biz): no global config is loaded here.
package com.yunos.tvtaobao.biz.request.info;

import com.alibaba.fastjson.JSONObject;

public class GlobalConfigInfo {
    private static final GlobalConfigInfo instance = new GlobalConfigInfo();

    public static class GlobalConfig {
        /** Category id -> JSONArray of background image URLs. */
        public JSONObject elemebg;
    }

    public static GlobalConfigInfo getInstance() {
        return instance;
    }

    public GlobalConfig getGlobalConfig() {
        return null;
    }
}
