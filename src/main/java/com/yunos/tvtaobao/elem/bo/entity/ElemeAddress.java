/*
 * Turns an address JSON object into text fields, reading each with optString so missing keys
 * become empty strings. When a geohash string is present it is decoded with the GeoHash library,
 * and the decoded point's latitude and longitude are stored as text with six decimals.
 */
package com.yunos.tvtaobao.elem.bo.entity;

import android.text.TextUtils;

import ch.hsr.geohash.GeoHash;

import org.json.JSONObject;

public class ElemeAddress{
    public String address;
    public String addressDetail;
    public String cityId;
    public String districtId;
    public String geoHashStr;
    public String addressId;
    public boolean isDeliverable;
    public String addressTag;
    public String consigneeName;
    public String consigneePhoneNumber;
    public String elemeAddressId;
    public String poiAddress;
    public String sex;

    /**
     * Not filled by createFromJSON.
     */
    public String cityName;

    /**
     * Set only from a non-empty geoHashStr, otherwise null.
     */
    public String latitude;
    public String longitude;

    public static ElemeAddress createFromJSON(JSONObject jsonObject){
        ElemeAddress elemeAddress = new ElemeAddress();
        elemeAddress.address = jsonObject.optString("address");
        elemeAddress.addressDetail = jsonObject.optString("addressDetail");
        elemeAddress.cityId = jsonObject.optString("cityId");
        elemeAddress.districtId = jsonObject.optString("districtId");
        elemeAddress.geoHashStr = jsonObject.optString("geoHashStr");
        elemeAddress.addressId = jsonObject.optString("addressId");
        String isDeliverableStr = jsonObject.optString("isDeliverable");
        // Only the text "true" counts; a missing key, "false" or any other value gives false.
        elemeAddress.isDeliverable = "true".equals(isDeliverableStr);
        elemeAddress.addressTag = jsonObject.optString("addressTag");

        elemeAddress.consigneeName = jsonObject.optString("consigneeName");
        elemeAddress.consigneePhoneNumber = jsonObject.optString("consigneePhoneNumber");
        elemeAddress.elemeAddressId = jsonObject.optString("elemeAddressId");
        elemeAddress.poiAddress = jsonObject.optString("poiAddress");
        elemeAddress.sex = jsonObject.optString("sex");

        if (!TextUtils.isEmpty(elemeAddress.geoHashStr)){
            GeoHash geoHash = GeoHash.fromGeohashString(elemeAddress.geoHashStr);
            // Six decimals, for example a latitude of 30.27 becomes "30.270000"; both values come
            // from the same decoded point.
            elemeAddress.latitude = String.format("%.6f",geoHash.getPoint().getLatitude());
            elemeAddress.longitude = String.format("%.6f", geoHash.getPoint().getLongitude());
        }
        return elemeAddress;
    }
}
