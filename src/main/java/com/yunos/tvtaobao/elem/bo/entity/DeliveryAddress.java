/*
 * Serializable address record with no logic; fastjson binds snake_case keys such as
 * address_detail, city_id and is_deliverable to camelCase fields through the @JSONField names.
 */
package com.yunos.tvtaobao.elem.bo.entity;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

public class DeliveryAddress implements Serializable {
    @JSONField(name = "address")
    public String address;
    @JSONField(name = "address_detail")
    public String addressDetail;
    @JSONField(name = "city_id")
    public int cityId;
    @JSONField(name = "city_name")
    public String cityName;
    @JSONField(name = "id")
    public String id;
    /**
     * Bound to is_deliverable; when that key is missing it stays false.
     */
    @JSONField(name = "is_deliverable")
    public boolean deliverable;
    @JSONField(name = "name")
    public String name;
    @JSONField(name = "phone")
    public String phone;
}
