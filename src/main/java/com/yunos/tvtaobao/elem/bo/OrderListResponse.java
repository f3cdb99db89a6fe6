/*
 * Target of fastjson binding for the order list: one OrderInfo per order, each with its items and
 * status-bar title. Counts, amounts and times are all kept as strings and need parsing before use.
 */
package com.yunos.tvtaobao.elem.bo;

import java.util.List;

public class OrderListResponse {

    public static class OrderItem {

        public String id;
        public String name;
        public String count;
        public String status;
        public String statusText;
        public String amount;
        public String cover;
    }

    public static class OrderStatusBar {

        public String title;
    }

    public static class OrderInfo {

        public String bizType;
        public String orderId;
        /**
         * Kept separate from orderId and storeId, which hold different identifiers for the same
         * order and store.
         */
        public String eleMeOrderId;
        public String eleMeStoreId;
        public String storeId;
        public String storeName;
        public String storeCover;
        public String orderItemCount;
        public List<OrderItem> orderItemList;
        public String orderStatus;
        public String orderAmount;
        public OrderStatusBar orderStatusBar;
        public String orderCreateTime;
    }

    /**
     * Null when the response has no orderList key, which is different from an empty list.
     */
    public List<OrderInfo> orderList;
}
