// Stand-in for the parent TV app's bean of the takeout-account auth calls (com.yunos.tvtaobao.biz.request.bo).
package com.yunos.tvtaobao.biz.request.bo;

public class ElemeOauthBo {
    public ReturnValue returnValue;

    public ReturnValue getReturnValue() {
        return returnValue;
    }

    public static class ReturnValue {
        public String returnUrl;
        public String hint;
        public String trustLoginToken;

        public String getReturnUrl() {
            return returnUrl;
        }

        public String getHint() {
            return hint;
        }

        public String getTrustLoginToken() {
            return trustLoginToken;
        }
    }
}
