/*
 * Holds one voucher record as a plain data object. Private fields keep their underscore names,
 * each field has a matching getter and setter with no logic, and nested VarietyBean and
 * DescriptionMapBeanX classes hold the variety sub-object. ElemeDiyongquanAdapter reads name,
 * reduce_amount, sn, description_map and variety's stock from it to fill a card, log a click and
 * build the detail dialog.
 */
package com.yunos.tvtaobao.takeoutbundle.bean;

import com.alibaba.fastjson.JSONObject;

import java.util.List;

public class ElemeDiyongquanBean {

    private String app_scheme;
    private int applicable_type;
    private String begin_date;
    private String begin_time;
    private int benefit_type;
    private int chain_id;
    private long current_time;
    /**
     * Kept as an untyped JSONObject. The adapter iterates its keys, uses the string values as up
     * to two description lines, and passes the whole object to the detail dialog. onBindViewHolder
     * reads it on every bind, so it must be set before the bean is bound.
     */
    private JSONObject description_map;
    private String end_date;
    private String end_time;
    private double fixed_price;
    private long id;
    private String logo;
    private boolean must_annual_reward;
    /**
     * Used for the card text and passed to the detail dialog. A null or empty name is shown as
     * blank text.
     */
    private String name;
    private long promotion_id;
    /**
     * Stored as text rather than a number. The adapter formats it with StringUtil.subZeroAndDot
     * for display and logs the raw string as the coupon value when a card is clicked.
     */
    private String reduce_amount;
    private int restaurant_id;
    private String scheme;
    /**
     * Sent as the coupon id in the adapter's click tracking.
     */
    private String sn;
    private int source;
    private int status;
    private double sum_condition;
    private int type;
    /**
     * May be null. The adapter then leaves the stock badge blank instead of reading stock.
     */
    private VarietyBean variety;

    public String getApp_scheme() {
        return app_scheme;
    }

    public void setApp_scheme(String app_scheme) {
        this.app_scheme = app_scheme;
    }

    public int getApplicable_type() {
        return applicable_type;
    }

    public void setApplicable_type(int applicable_type) {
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

    public int getBenefit_type() {
        return benefit_type;
    }

    public void setBenefit_type(int benefit_type) {
        this.benefit_type = benefit_type;
    }

    public int getChain_id() {
        return chain_id;
    }

    public void setChain_id(int chain_id) {
        this.chain_id = chain_id;
    }

    public long getCurrent_time() {
        return current_time;
    }

    public void setCurrent_time(long current_time) {
        this.current_time = current_time;
    }

    /**
     * Returns the stored object itself, so changes made through the returned JSONObject are seen
     * by this bean and by any dialog holding it.
     */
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

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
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

    public long getPromotion_id() {
        return promotion_id;
    }

    public void setPromotion_id(long promotion_id) {
        this.promotion_id = promotion_id;
    }

    public String getReduce_amount() {
        return reduce_amount;
    }

    public void setReduce_amount(String reduce_amount) {
        this.reduce_amount = reduce_amount;
    }

    public int getRestaurant_id() {
        return restaurant_id;
    }

    public void setRestaurant_id(int restaurant_id) {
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

    public int getSource() {
        return source;
    }

    public void setSource(int source) {
        this.source = source;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public double getSum_condition() {
        return sum_condition;
    }

    public void setSum_condition(double sum_condition) {
        this.sum_condition = sum_condition;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Callers must check for null, as the adapter does, before reading stock.
     */
    public VarietyBean getVariety() {
        return variety;
    }

    public void setVariety(VarietyBean variety) {
        this.variety = variety;
    }

    /**
     * Nested holder for the variety sub-object. Its stock is a String that the adapter inserts
     * into the badge text as is, without parsing.
     */
    public static class VarietyBean {

        /**
         * Unlike the top-level description_map, this one is a typed holder with a single eticket
         * field, so keys other than eticket have no place to be kept.
         */
        private DescriptionMapBeanX description_map;
        private boolean online_paid_only;
        private String phone;
        /**
         * A String rather than a count, so the badge shows exactly the stored text. A null value
         * makes the adapter blank the badge.
         */
        private String stock;
        /**
         * This list and the four that follow are List<?> with no element type, so any caller
         * reading them must cast each element itself.
         */
        private List<?> city_ids;
        private List<?> district_ids;
        private List<?> restaurant_brand_ids;
        private List<?> restaurant_flavor_ids;
        private List<?> use_channels;

        public DescriptionMapBeanX getDescription_map() {
            return description_map;
        }

        public void setDescription_map(DescriptionMapBeanX description_map) {
            this.description_map = description_map;
        }

        public boolean isOnline_paid_only() {
            return online_paid_only;
        }

        public void setOnline_paid_only(boolean online_paid_only) {
            this.online_paid_only = online_paid_only;
        }

        public String getPhone() {
            return phone;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }

        /**
         * Returns the stored string unchanged. ElemeDiyongquanAdapter calls this twice per bind,
         * once for the null check and once to build the badge text.
         */
        public String getStock() {
            return stock;
        }

        public void setStock(String stock) {
            this.stock = stock;
        }

        public List<?> getCity_ids() {
            return city_ids;
        }

        public void setCity_ids(List<?> city_ids) {
            this.city_ids = city_ids;
        }

        public List<?> getDistrict_ids() {
            return district_ids;
        }

        public void setDistrict_ids(List<?> district_ids) {
            this.district_ids = district_ids;
        }

        public List<?> getRestaurant_brand_ids() {
            return restaurant_brand_ids;
        }

        public void setRestaurant_brand_ids(List<?> restaurant_brand_ids) {
            this.restaurant_brand_ids = restaurant_brand_ids;
        }

        public List<?> getRestaurant_flavor_ids() {
            return restaurant_flavor_ids;
        }

        public void setRestaurant_flavor_ids(List<?> restaurant_flavor_ids) {
            this.restaurant_flavor_ids = restaurant_flavor_ids;
        }

        public List<?> getUse_channels() {
            return use_channels;
        }

        public void setUse_channels(List<?> use_channels) {
            this.use_channels = use_channels;
        }

        /**
         * Carries only an eticket string. It is reached through VarietyBean.getDescription_map,
         * separately from the top-level JSONObject map.
         */
        public static class DescriptionMapBeanX {

            private String eticket;

            public String getEticket() {
                return eticket;
            }

            public void setEticket(String eticket) {
                this.eticket = eticket;
            }
        }
    }
}
