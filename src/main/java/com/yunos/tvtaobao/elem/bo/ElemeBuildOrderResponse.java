/*
 * Holds the data of an order being built, as fastjson fills it from the server answer. The top
 * level carries an address count and three pieces of order data; the static nested classes
 * describe the parts that may appear inside, each as plain public fields. Apart from
 * DeliverTimesBean, every nested class exposes only public fields, so fastjson writes them
 * directly; DeliverTimesBean and the address count go through getters and setters instead. Several
 * nested classes declare no fields at all and so keep nothing from the JSON they map to.
 */
package com.yunos.tvtaobao.elem.bo;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.Serializable;
import java.util.List;

/**
 * Answer for an order being built. DeliverTimesBean holds its delivery times: groups of time
 * points, read by the delivery-time picker. Field names are snake_case for fastjson, as in the
 * other beans.
 * <p>
 * Order-render model. Scalar values are kept as Strings, and nested structures stay as fastjson
 * JSONObject or JSONArray for later reading.
 */
public class ElemeBuildOrderResponse implements Serializable{

    /**
     * Static, so fastjson can create it without an outer instance; it holds a list of time points
     * and nothing else.
     */
    public static class DeliverTimesBean {

        /**
         * Stays null when the answer has no time points.
         */
        private List<TimePointsBean> time_points;

        public List<TimePointsBean> getTime_points() {
            return time_points;
        }

        public void setTime_points(List<TimePointsBean> time_points) {
            this.time_points = time_points;
        }

        /**
         * Each point pairs a time with a delivery time, both as received text.
         */
        public static class TimePointsBean {

            private String time;
            private String delivery_time;

            public String getTime() {
                return time;
            }

            public void setTime(String time) {
                this.time = time;
            }

            public String getDelivery_time() {
                return delivery_time;
            }

            public void setDelivery_time(String delivery_time) {
                this.delivery_time = delivery_time;
            }
        }
    }

    /**
     * Stays 0 when the answer carries no address count.
     */
    private int account_address_count;
    /**
     * Its class has no fields, so this object holds no values even when the JSON part is present.
     */
    public ComponentInfo componentInfo;
    /**
     * Kept as raw text and not parsed here.
     */
    public String submitInfo;
    public String adjustInfo;

    public int getAccount_address_count() {
        return account_address_count;
    }

    public void setAccount_address_count(int account_address_count) {
        this.account_address_count = account_address_count;
    }

    /**
     * 确认订单信息
     *
     */
    public static class ComponentInfo {

    }

    /**
     * Flags such as hasAccountAddress and isSingleMode are kept as text, so callers compare
     * strings rather than booleans.
     */
    public static class TakeOutAddressVO {
        public String addressSubTitle;
        public String addressFrom;
        public String addressHint;
        public String currentAddress;
        public String tag;
        public String selectBy;
        public String id;
        public String hasAccountAddress;
        public String name;
        public String recommendAddress;
        public String onlyUsePoi;
        public String allowDuplicate;
        public String status;
        public String isSingleMode;
        public JSONArray attributes;
    }

    /**
     * shopStatus stays an untyped JSONObject for later reading.
     */
    public static class OrderShopVO {
        public String id;
        public JSONObject shopStatus;
        public String shopLogo;
        public String tag;
        public String status;
        public String shopName;
        public String shopNameExtraTip;
        public JSONArray attributes;
    }

    /**
     * notice stays a JSONObject; plainNoticeText holds the text form alongside it.
     */
    public static class OrderRemarkVO {
        public String name;
        public String id;
        public String plainNoticeText;
        public String title;
        public JSONObject notice;
        public String isShow;
        public String textColor;
        public String selectedAddressHash;
        public String defaultRemarkType;
        public String beFilledNote;
        public String tag;
        public JSONArray attributes;
    }

    /**
     * Quantity and price are text; the line details stay an unparsed JSONArray.
     */
    public static class OrderLineItemVO {
        public String isPindan;
        public String allowDuplicate;
        public String originPrice;
        public String totalQuantity;
        public JSONArray orderLineItemDetailVOList;
    }

    /**
     * No fields, so any favour data in the answer is dropped when mapped to this type.
     */
    public static class FavourVO {

    }

    public static class BottomInfoVO {

    }

    /**
     * Prices and totals arrive as text, both raw and display-formatted, and are not converted to
     * numbers here.
     */
    public static class OrderSettlementVO {
        public String id;
        public String parentId;
        public String priceText;
        public String discountedPriceText;
        public String priceOrigin;
        public String status;
        public String price;
        public String priceTextTemplate;
        public String tag;
        public String name;
        public String discountedPrice;
        public String allowDuplicate;
        public String payCode;
        public String orderTotalFee;
        public String storeClosed;
        public String submitText;
        public JSONArray attributes;
    }

    /**
     * The service list stays an unparsed JSONArray.
     */
    public static class OrderLineServiceVO{
        public String id;
        public JSONArray orderLineServiceList;
        public String name;
        public String status;
        public String tag;
        public JSONArray attributes;
    }

    /**
     * Empty like FavourVO; it keeps no data from the JSON.
     */
    public static class TakeOutTimeVO {

    }

    public static class DinnerwareV2VO {

    }

    public static class FavourSelectionEntranceVO {

    }
}
