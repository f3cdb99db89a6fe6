/*
 * Carries the user's avatar, ids, nick, mobile numbers, site and status as strings, filled from
 * the parsed user object.
 */
package com.yunos.tvtaobao.elem.bo;

public class ElemeGetUserInfoResponse {

    public String avatar;
    public String id;
    public String loginMobile;
    public String mobile;
    public String mobileBindTime;
    public String nick;
    public String site;
    public String status;
    public String taobaoId;
    public String uccId;
}
