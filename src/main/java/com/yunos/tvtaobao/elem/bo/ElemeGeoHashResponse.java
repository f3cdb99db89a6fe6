/*
 * Carries a location's city, geohash, coordinates, name and address, with ids held as floats.
 */
package com.yunos.tvtaobao.elem.bo;

public class ElemeGeoHashResponse {
    public String city;
    public float city_id;
    public float district_id;
    public String geohash;
    public float latitude;
    public float longitude;
    public String name;
    public String address;
    public float prefecture_id;
    public String prefecture_adcode;
}
