// Stand-in for the parent TV app's bean of one recommended takeout account (com.yunos.tvtaobao.biz.request.bo).
package com.yunos.tvtaobao.biz.request.bo;

public class ElemeRecommendAccount {
    public String nick;
    public String mobile;
    public String bindUserToken;

    public String getNick() {
        return nick;
    }

    public String getMobile() {
        return mobile;
    }

    public String getBindUserToken() {
        return bindUserToken;
    }
}
