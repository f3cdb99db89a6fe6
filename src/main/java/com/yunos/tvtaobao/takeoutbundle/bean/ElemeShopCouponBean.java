/*
 * Holds the values of one coupon as plain fields, read and written only through matching getter
 * and setter pairs that store and return values unchanged. Dates and times are kept as text,
 * amounts are split between doubles and a String, and description_map holds a nested fastjson
 * JSONObject. No method depends on another and no call order is required.
 */
package com.yunos.tvtaobao.takeoutbundle.bean;

import com.alibaba.fastjson.JSONObject;

public class ElemeShopCouponBean {

    private String applicable_type;
    /**
     * begin_date, begin_time, end_date and end_time are unparsed Strings while current_time is a
     * long. Checking whether the coupon is in its period against current_time therefore needs the
     * strings converted first.
     */
    private String begin_date;
    private String begin_time;
    private String benefit_type;
    private String chain_id;
    private long current_time;
    /**
     * The getter returns the stored JSONObject itself, so puts or removes made through it change
     * this bean's content.
     */
    private JSONObject description_map;
    private String end_date;
    private String end_time;
    /**
     * fixed_price and sum_condition are doubles and can be compared with numbers directly.
     * reduce_amount is a String, so using it in arithmetic needs Double.parseDouble, which throws
     * NumberFormatException on text such as "abc" and NullPointerException on null.
     */
    private double fixed_price;
    private String h5_scheme;
    /**
     * A long, so ids above the int range fit without wrapping.
     */
    private long id;
    private boolean is_supervip;
    private String reduce_amount;
    private String restaurant_id;
    private String scheme;
    private String sn;
    private String source;
    private String status;
    private double sum_condition;
    private String type;

    /**
     * These five fields are declared after the rest, but their accessors are interleaved with the
     * others. The boolean ones start false when unset.
     */
    private boolean exclusive_with_activity;
    private boolean high_quality_provider_only;
    private String promotion_id;
    private boolean must_annual_reward;
    private String name;


    public String getApplicable_type() {
        return applicable_type;
    }

    public void setApplicable_type(String applicable_type) {
        this.applicable_type = applicable_type;
    }

    public String getBegin_date() {
        return begin_date;
    }

    public void setBegin_date(String begin_date) {
        this.begin_date = begin_date;
    }

    public String getBegin_time() {
        return begin_time;
    }

    public void setBegin_time(String begin_time) {
        this.begin_time = begin_time;
    }

    public String getBenefit_type() {
        return benefit_type;
    }

    public void setBenefit_type(String benefit_type) {
        this.benefit_type = benefit_type;
    }

    public String getChain_id() {
        return chain_id;
    }

    public void setChain_id(String chain_id) {
        this.chain_id = chain_id;
    }

    public long getCurrent_time() {
        return current_time;
    }

    public void setCurrent_time(long current_time) {
        this.current_time = current_time;
    }

    public JSONObject getDescription_map() {
        return description_map;
    }

    public void setDescription_map(JSONObject description_map) {
        this.description_map = description_map;
    }

    public String getEnd_date() {
        return end_date;
    }

    public void setEnd_date(String end_date) {
        this.end_date = end_date;
    }

    public String getEnd_time() {
        return end_time;
    }

    public void setEnd_time(String end_time) {
        this.end_time = end_time;
    }

    public double getFixed_price() {
        return fixed_price;
    }

    public void setFixed_price(double fixed_price) {
        this.fixed_price = fixed_price;
    }

    public String getH5_scheme() {
        return h5_scheme;
    }

    public void setH5_scheme(String h5_scheme) {
        this.h5_scheme = h5_scheme;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public boolean isMust_annual_reward() {
        return must_annual_reward;
    }

    public void setMust_annual_reward(boolean must_annual_reward) {
        this.must_annual_reward = must_annual_reward;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPromotion_id() {
        return promotion_id;
    }

    public void setPromotion_id(String promotion_id) {
        this.promotion_id = promotion_id;
    }

    public String getReduce_amount() {
        return reduce_amount;
    }

    public void setReduce_amount(String reduce_amount) {
        this.reduce_amount = reduce_amount;
    }

    public String getRestaurant_id() {
        return restaurant_id;
    }

    public void setRestaurant_id(String restaurant_id) {
        this.restaurant_id = restaurant_id;
    }

    public String getScheme() {
        return scheme;
    }

    public void setScheme(String scheme) {
        this.scheme = scheme;
    }

    public String getSn() {
        return sn;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public double getSum_condition() {
        return sum_condition;
    }

    public void setSum_condition(double sum_condition) {
        this.sum_condition = sum_condition;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * The boolean "is" prefix sits on top of a field that already starts with is_, so
     * introspection maps isIs_supervip/setIs_supervip to a property named is_supervip, matching
     * the field. isMust_annual_reward likewise maps to must_annual_reward.
     */
    public boolean isIs_supervip() {
        return is_supervip;
    }

    public void setIs_supervip(boolean is_supervip) {
        this.is_supervip = is_supervip;
    }

    public boolean isExclusive_with_activity() {
        return exclusive_with_activity;
    }

    public void setExclusive_with_activity(boolean exclusive_with_activity) {
        this.exclusive_with_activity = exclusive_with_activity;
    }

    public boolean isHigh_quality_provider_only() {
        return high_quality_provider_only;
    }

    public void setHigh_quality_provider_only(boolean high_quality_provider_only) {
        this.high_quality_provider_only = high_quality_provider_only;
    }
}
