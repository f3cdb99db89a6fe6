/*
 * Holds one page of recommended restaurants, a rank id, and a flag that says whether more pages
 * follow. The fields are private and are read and written only through the accessors.
 */
package com.yunos.tvtaobao.elem.bo;

import com.yunos.tvtaobao.elem.bo.entity.RecommendRestaurant;

import java.util.List;

public class ElemeGetRecommendResponse {

    /**
     * Returns the stored flag, which is false until setHasNext is called because boolean fields
     * default to false.
     */
    public boolean hasNext() {
        return hasNext;
    }

    public void setHasNext(boolean hasNext) {
        this.hasNext = hasNext;
    }

    private String rankId;
    private boolean hasNext;
    private List<RecommendRestaurant> recommendRestaurantList;

    public List<RecommendRestaurant> getRecommendRestaurantList() {
        return recommendRestaurantList;
    }

    public void setRankId(String rankId) {
        this.rankId = rankId;
    }

    public String getRankId() {
        return rankId;
    }

    public void setRecommendRestaurantList(List<RecommendRestaurant> recommendRestaurantList) {
        this.recommendRestaurantList = recommendRestaurantList;
    }
}
