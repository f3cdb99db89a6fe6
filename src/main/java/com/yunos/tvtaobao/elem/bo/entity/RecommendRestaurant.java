/*
 * Recommended-restaurant record that can be filled in two ways: fastjson binds it by the
 * @JSONField names, or createFromJson builds it by hand from an org.json JSONObject.
 * createFromJson copies each scalar key as a string. It then hands each element of the
 * recommendReasons and supportTags arrays to RecommendReason.fromJson and SupportTag.fromJson, and
 * the deliveryMode object to DeliveryMode.fromJson. The nested classes implement Serializable, as
 * the outer class does.
 */
package com.yunos.tvtaobao.elem.bo.entity;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class RecommendRestaurant implements Serializable {
    @JSONField(name = "brandId")
    public String brandId;
    @JSONField(name = "scheme")
    public String scheme;
    @JSONField(name = "id")
    public String id;
    /**
     * Returns an empty string instead of null, which matters when the object came from fastjson or
     * the default constructor; createFromJson never stores null here because optString returns an
     * empty string for a missing key.
     */
    public String getId() {
        return id == null ? "" : id;
    }

    @JSONField(name = "eid")
    public String eid;
    /**
     * Same null-to-empty rule as getId, applied to eid.
     */
    public String getEid() {
        return eid == null ? "" : eid;
    }

    @JSONField(name = "brandName")
    public String brandName;
    @JSONField(name = "closingCountDown")
    public String closingCountDown;
    @JSONField(name = "distance")
    public String distance;
    @JSONField(name = "floatDeliveryFee")
    public String floatDeliveryFee;
    @JSONField(name = "floatMinimumOrderAmount")
    public String floatMinimumOrderAmount;
    @JSONField(name = "imagePath")
    public String imagePath;
    @JSONField(name = "isValid")
    public String isValid;
    @JSONField(name = "latitude")
    public String latitude;
    @JSONField(name = "longitude")
    public String longitude;
    @JSONField(name = "name")
    public String name;
    @JSONField(name = "status")
    public String status;
    /**
     * createFromJson leaves this null unless the key holds an array; an empty array gives an empty
     * list, not null.
     */
    @JSONField(name = "supportTags")
    public List<SupportTag> supportTags;
    /**
     * Same rule as supportTags: null when the key is absent or not an array, an empty list for an
     * empty array.
     */
    @JSONField(name = "recommendReasons")
    public List<RecommendReason> recommendReasons;
    @JSONField(name = "nextBusinessTime")
    public String nextBusinessTime;
    @JSONField(name = "rating")
    public String rating;
    @JSONField(name = "recentOrderNum")
    public String recentOrderNum;
    /**
     * Null unless the source holds an object under deliveryMode.
     */
    @JSONField(name = "deliveryMode")
    public DeliveryMode deliveryMode;
    @JSONField(name = "orderLeadTime")
    public String orderLeadTime;
    /**
     * Nested value read from the deliveryMode object; fromJson fills its strings with optString,
     * so absent keys become empty strings.
     */
    public static class DeliveryMode implements Serializable {
        @JSONField(name = "text")
        public String text;
        @JSONField(name = "textColor")
        public String textColor;
        @JSONField(name = "iconHash")
        public String iconHash;
        @JSONField(name = "color")
        public String color;
        @JSONField(name = "isSolid")
        public boolean isSolid;

        public static DeliveryMode fromJson(JSONObject jsonObject) {
            DeliveryMode deliveryMode = new DeliveryMode();
            deliveryMode.text = jsonObject.optString("text");
            deliveryMode.textColor = jsonObject.optString("textColor");
            deliveryMode.iconHash = jsonObject.optString("iconHash");
            deliveryMode.color = jsonObject.optString("color");
            // optBoolean gives false when isSolid is absent, the same as the primitive default.
            deliveryMode.isSolid = jsonObject.optBoolean("isSolid");
            return deliveryMode;
        }
    }


    /**
     * Reason text and type pair; fromJson stores an empty string for either key when it is
     * missing.
     */
    public static class RecommendReason implements Serializable {
        @JSONField(name = "reason")
        public String reason;
        @JSONField(name = "reasonType")
        public String reasonType;

        public static RecommendReason fromJson(JSONObject jsonObject) {
            RecommendReason reason = new RecommendReason();
            reason.reason = jsonObject.optString("reason");
            reason.reasonType = jsonObject.optString("reasonType");
            return reason;
        }


    }
    /**
     * Tag with five string attributes; fromJson fills each with optString, so missing keys read as
     * empty strings.
     */
    public static class SupportTag implements Serializable {
        @JSONField(name = "border")
        public String border;
        @JSONField(name = "color")
        public String color;
        @JSONField(name = "text")
        public String text;
        @JSONField(name = "type")
        public String type;
        @JSONField(name = "tagCode")
        public String tagCode;

        public static SupportTag fromJson(JSONObject jsonObject) {
            SupportTag tag = new SupportTag();
            tag.border = jsonObject.optString("border");
            tag.color = jsonObject.optString("color");
            tag.text = jsonObject.optString("text");
            tag.type = jsonObject.optString("type");
            tag.tagCode = jsonObject.optString("tagCode");
            return tag;
        }

    }

    /**
     * No scalar field ends up null, because optString supplies an empty string for each missing
     * key. Example: {"id":"12"} yields id "12", eid "" and null lists and delivery mode, since
     * none of those three keys is present.
     */
    public static RecommendRestaurant createFromJson(JSONObject jsonObject) {
        RecommendRestaurant restaurant = new RecommendRestaurant();
        restaurant.brandId = jsonObject.optString("brandId");
        restaurant.scheme = jsonObject.optString("scheme");
        restaurant.id = jsonObject.optString("id");
        restaurant.eid = jsonObject.optString("eid");
        restaurant.brandName = jsonObject.optString("brandName");
        restaurant.closingCountDown = jsonObject.optString("closingCountDown");
        restaurant.distance = jsonObject.optString("distance");
        restaurant.floatDeliveryFee = jsonObject.optString("floatDeliveryFee");
        restaurant.floatMinimumOrderAmount = jsonObject.optString("floatMinimumOrderAmount");
        restaurant.imagePath = jsonObject.optString("imagePath");
        restaurant.isValid = jsonObject.optString("isValid");
        restaurant.latitude = jsonObject.optString("latitude");
        restaurant.longitude = jsonObject.optString("longitude");
        restaurant.name = jsonObject.optString("name");
        restaurant.status = jsonObject.optString("status");
        restaurant.nextBusinessTime = jsonObject.optString("nextBusinessTime");
        restaurant.rating = jsonObject.optString("rating");
        restaurant.recentOrderNum = jsonObject.optString("recentOrderNum");
        restaurant.orderLeadTime = jsonObject.optString("orderLeadTime");
        // optJSONArray returns null when the value is not an array, so the null check leaves
        // recommendReasons null in that case as well as when the key is absent.
        if (jsonObject.has("recommendReasons")) {
            JSONArray jsonArray = jsonObject.optJSONArray("recommendReasons");
            if (jsonArray != null) {
                List<RecommendReason> reasons = new ArrayList<RecommendReason>();
                JSONObject rOb = null;
                // Builds one RecommendReason per element and keeps the array's order.
                for (int i = 0; i < jsonArray.length(); i++) {
                    rOb = jsonArray.optJSONObject(i);
                    RecommendReason recommendReason = RecommendReason.fromJson(rOb);
                    reasons.add(recommendReason);
                }
                restaurant.recommendReasons = reasons;
            }
        }
        // Only an object value is parsed; any other value under deliveryMode leaves the field
        // null.
        if (jsonObject.has("deliveryMode")) {
            JSONObject deliveryObject = jsonObject.optJSONObject("deliveryMode");
            if (deliveryObject != null) {
                restaurant.deliveryMode = DeliveryMode.fromJson(deliveryObject);
            }
        }
        if (jsonObject.has("supportTags")) {
            JSONArray jsonArray = jsonObject.optJSONArray("supportTags");
            if (jsonArray != null) {
                List<SupportTag> tags = new ArrayList<SupportTag>();
                JSONObject rOb = null;
                // Same per-element pass as for reasons: one SupportTag per element, in array
                // order.
                for (int i = 0; i < jsonArray.length(); i++) {
                    rOb = jsonArray.optJSONObject(i);
                    SupportTag tag = SupportTag.fromJson(rOb);
                    tags.add(tag);
                }
                restaurant.supportTags = tags;
            }
        }
        return restaurant;
    }
}
