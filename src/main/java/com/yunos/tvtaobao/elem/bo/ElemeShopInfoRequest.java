/*
 * Asks the backend for one shop's detail around a given location. The shop id and coordinates are
 * added as request parameters in the constructor, and the response is turned into an
 * ElemeShopDetail that also keeps the raw JSON.
 */
package com.yunos.tvtaobao.elem.bo;

import com.yunos.tvtaobao.biz.request.base.BaseMtopRequest;

import java.util.Map;

import org.json.JSONObject;

public class ElemeShopInfoRequest extends BaseMtopRequest {

    String shopId;
    String latitude;
    String longitude;

    /**
     * Parameters are added once here, so changing the fields afterwards does not change what is
     * sent.
     */
    public ElemeShopInfoRequest(String shopId, String latitude, String longitude) {
        this.shopId = shopId;
        this.latitude = latitude;
        this.longitude = longitude;
        addParams("eleStoreId", this.shopId);
        addParams("latitude", this.latitude);
        addParams("longitude", this.longitude);
    }

    @Override
    protected ElemeShopDetail resolveResponse(JSONObject obj) throws Exception {
        // The org.json object is turned back into text so fastjson can bind it to the typed tree.
        // jsonData is then attached by hand because its annotation excludes it from binding.
        ElemeShopDetail shopDetail = com.alibaba.fastjson.JSONObject.parseObject(obj.toString(), ElemeShopDetail.class);
        shopDetail.jsonData = obj;
        return shopDetail;
    }

    public boolean getNeedEcode() {
        return false;
    }

    public boolean getNeedSession() {
        return false;
    }

    protected String getApi() {
        return "mtop.taobao.garvotra.elenew.eleshop.shopDetail";
    }

    protected String getApiVersion() {
        return "1.0";
    }

    /**
     * Returns null because all inputs go through addParams in the constructor.
     */
    protected Map<String, String> getAppData() {
        return null;
    }


}
