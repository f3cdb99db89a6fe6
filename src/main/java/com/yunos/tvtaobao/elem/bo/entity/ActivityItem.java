/*
 * Plain data holder for one activity or exchange offer, with no logic: callers set and read the
 * public fields directly, and every field is a string except the boolean at is_new_exclusive.
 */
package com.yunos.tvtaobao.elem.bo.entity;

public class ActivityItem {
    public String name;
    public String description;
    public String status;
    public String amount;
    public String popup = null;
    public String popup_link = null;
    public String popup_param;
    public String popup_tips = null;
    public String popup_type = null;
    /**
     * The only primitive field, so it reads false until something sets it.
     */
    public boolean is_new_exclusive;
    public String exchange_consume_amount = null;
    public String upgrade_rule;
    public String activity_id;
    public String exchange_type;
    public String condition_type;
    public String exchange_description = null;
    public String exchange_left_num = null;
    public String exchange_tips = null;
    public String hongbao_total_num = null;
    public String success_tips = null;
}
