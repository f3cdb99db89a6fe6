/*
 * Plain holder for coupon ids and rule strings, all public and unchecked.
 */
package com.yunos.tvtaobao.elem.bo.entity;

public class ReceiptCoupon {

    public String activity_id;
    public String exchange_type;
    public String upgrade_rule;
    public String user_id;
    public String restaurant_id;
}
