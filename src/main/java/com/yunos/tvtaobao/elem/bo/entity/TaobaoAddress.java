/*
 * Holds one address record as strings. createFromJSON copies seventeen keys of an org.json object
 * into the fields of the same names. optString turns each absent key into an empty string, so no
 * field of a parsed address is null, while a default-constructed instance keeps nulls until it is
 * filled.
 */
package com.yunos.tvtaobao.elem.bo.entity;

import org.json.JSONObject;

public class TaobaoAddress {
    public String address;
    /**
     * 地址的id
     */
    public String id;
    public String areaCode;
    public String area;
    public String city;
    public String cityCode;
    public String fullAddress;
    public String x;
    public String y;
    public String name;
    public String mobile;
    public String street;
    public String streetCode;
    public String userId;
    public String status;
    public String prov;
    /**
     * Kept as text rather than a boolean: it holds whatever string form the source gives, or an
     * empty string when absent.
     */
    public String available;

    /**
     * Expects a non-null object. Example: {"city":"c1","id":"7"} gives city "c1", id "7", and
     * empty strings for the other fifteen fields.
     */
    public static TaobaoAddress createFromJSON(JSONObject jsonObject) {
        TaobaoAddress address = new TaobaoAddress();
        address.address = jsonObject.optString("address");
        address.areaCode = jsonObject.optString("areaCode");
        address.area = jsonObject.optString("area");
        address.city = jsonObject.optString("city");
        address.cityCode = jsonObject.optString("cityCode");
        address.fullAddress = jsonObject.optString("fullAddress");
        address.id = jsonObject.optString("id");
        address.name = jsonObject.optString("name");
        address.mobile = jsonObject.optString("mobile");
        address.x = jsonObject.optString("x");
        address.y = jsonObject.optString("y");
        address.street = jsonObject.optString("street");
        address.streetCode = jsonObject.optString("streetCode");
        address.userId = jsonObject.optString("userId");
        address.status = jsonObject.optString("status");
        address.prov = jsonObject.optString("prov");
        address.available = jsonObject.optString("available");
        return address;
    }
}
