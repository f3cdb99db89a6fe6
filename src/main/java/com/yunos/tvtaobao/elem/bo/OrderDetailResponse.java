/*
 * Target of fastjson binding for one order's detail. Its public fields use the server's snake_case
 * key names, so they map without annotations. The data is split into base info with the receiving
 * address, fees, the list of foods and a function-area title. Any missing section stays null.
 */
package com.yunos.tvtaobao.elem.bo;

import java.util.List;

public class OrderDetailResponse {

    public static class ReceivingInfo {

        public String address;
        public String consignee;
        public String phone;
    }

    public static class OrderDetailBaseInfo {

        public String order_status;
        public String order_time;
        public String order_id;
        public String pay_method;
        public String eos_id;
        public String deliver_type;
        public String deliver_time;
        public ReceivingInfo receiving_info;
        public String store_id;
        public String alsc_order_id;
    }

    public static class FeeDetail {

        /**
         * A numeric price, while original_price beside it is text, so the two need different
         * handling when compared.
         */
        public double price;
        public String name;
        public String original_price;
    }

    public static class OrderDetailFee {

        /**
         * Primitive doubles read as 0.0 when the key is absent, which looks the same as a real
         * zero total. Sums of doubles such as 0.1 + 0.2 may not print as exact cents without
         * rounding.
         */
        public double total_amount;
        public List<FeeDetail> order_price_promotions;
        public FeeDetail packing_fee; // 包装费
        public FeeDetail deliver_fee; // 送货费
        public double total_discount;
    }

    public static class Attr {

        public String name;
        public String value;
    }

    public static class Food {

        public String name;
        public String sale_total_weight;
        public String sale_unit;
        public String sub_title;
        public String price;
        public String image_url;
        /**
         * Defaults to 0 if missing.
         */
        public int quantity;
        public String id;
        public List<String> specs;
        public String skuId;
        public List<Attr> attrs;
    }

    public static class OrderDetailFood {

        /**
         * A primitive int, so a missing count reads as 0 rather than null, whatever the size of
         * group.
         */
        public int item_count;
        public List<Food> group;
        public String restaurant_name;
        public String restaurant_scheme;
    }

    public static class OrderDetailFunctionArea {

        public String title;
    }

    public OrderDetailBaseInfo order_detail_base_info;
    public OrderDetailFee order_detail_fee;
    public OrderDetailFood order_detail_food;
    public OrderDetailFunctionArea order_detail_function_area;

}
