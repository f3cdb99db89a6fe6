// Stand-in for the parent TV app's bean of recommended takeout accounts (com.yunos.tvtaobao.biz.request.bo).
package com.yunos.tvtaobao.biz.request.bo;

import java.util.List;

public class ElemeRecommandBo {
    public ReturnValue returnValue;

    public ReturnValue getReturnValue() {
        return returnValue;
    }

    public static class ReturnValue {
        public List<ElemeRecommendAccount> recommendAccountList;

        public List<ElemeRecommendAccount> getRecommendAccountList() {
            return recommendAccountList;
        }
    }
}
