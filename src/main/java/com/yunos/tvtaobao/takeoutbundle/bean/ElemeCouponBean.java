package com.yunos.tvtaobao.takeoutbundle.bean;

import com.alibaba.fastjson.JSONObject;

/**
 * A red packet of the user, filled by fastjson from the hongbaos list. Accessors keep the
 * snake_case field names, as in ElemeShopCouponBean.
 */
public class ElemeCouponBean {

    private String name;
    private String amount;
    private String sn;
    private JSONObject description_map;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getSn() {
        return sn;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public JSONObject getDescription_map() {
        return description_map;
    }

    public void setDescription_map(JSONObject description_map) {
        this.description_map = description_map;
    }
}
