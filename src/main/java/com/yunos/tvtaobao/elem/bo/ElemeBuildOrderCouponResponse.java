/*
 * Holds promotion data for an order build: counts and totals for the recommended and selected
 * promotions, plus two lists of promotion entries, each entry with a nested source holder. There
 * is no logic. Every field is private and reached only through a plain getter and setter pair, so
 * anything that fills the object by bean properties sees all of them. Fields never set keep Java
 * defaults: 0, false, or null for strings, lists and nested objects.
 */
package com.yunos.tvtaobao.elem.bo;

import com.alibaba.fastjson.JSONObject;

import java.util.List;

public class ElemeBuildOrderCouponResponse {

    /**
     * Stays null unless set, so a caller checking for an error must treat null and empty text as
     * separate cases.
     */
    private String errorMsg;
    private boolean groupMulti;
    private int recommendsQuantity;
    /**
     * The recommended total is a double while selectedTotalPrice is a String, so the two cannot be
     * compared without parsing the string first.
     */
    private double recommendsTotalPrice;
    private boolean selectedLegalStatus;
    /**
     * Stored on its own; nothing here recounts it when an item's selected flag changes, so the two
     * can disagree.
     */
    private int selectedQuantity;
    private String selectedTotalPrice;
    /**
     * Both lists are stored and returned by reference with no copy. Changes made through a
     * getter's result show up in this object, and either list may be null.
     */
    private List<PromotionViewItem> groups;
    private List<PromotionViewItem> recommends;

    public String getErrorMsg() {
        return errorMsg;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public boolean isGroupMulti() {
        return groupMulti;
    }

    public void setGroupMulti(boolean groupMulti) {
        this.groupMulti = groupMulti;
    }

    public int getRecommendsQuantity() {
        return recommendsQuantity;
    }

    public void setRecommendsQuantity(int recommendsQuantity) {
        this.recommendsQuantity = recommendsQuantity;
    }

    public double getRecommendsTotalPrice() {
        return recommendsTotalPrice;
    }

    public void setRecommendsTotalPrice(double recommendsTotalPrice) {
        this.recommendsTotalPrice = recommendsTotalPrice;
    }

    public boolean isSelectedLegalStatus() {
        return selectedLegalStatus;
    }

    public void setSelectedLegalStatus(boolean selectedLegalStatus) {
        this.selectedLegalStatus = selectedLegalStatus;
    }

    public int getSelectedQuantity() {
        return selectedQuantity;
    }

    public void setSelectedQuantity(int selectedQuantity) {
        this.selectedQuantity = selectedQuantity;
    }

    public String getSelectedTotalPrice() {
        return selectedTotalPrice;
    }

    public void setSelectedTotalPrice(String selectedTotalPrice) {
        this.selectedTotalPrice = selectedTotalPrice;
    }

    public List<PromotionViewItem> getGroups() {
        return groups;
    }

    public void setGroups(List<PromotionViewItem> groups) {
        this.groups = groups;
    }

    public List<PromotionViewItem> getRecommends() {
        return recommends;
    }

    public void setRecommends(List<PromotionViewItem> recommends) {
        this.recommends = recommends;
    }

    /**
     * One promotion entry. Its int codes (group, benefitType, specifyType, status, promotionType)
     * are kept raw, with no allowed values checked or fixed here.
     */
    public static class PromotionViewItem {

        private int group;
        /**
         * amount and threshold are Strings, so any arithmetic on them needs parsing, and either
         * may be null.
         */
        private String amount;
        private String name;
        private String circulation;
        private int benefitType;
        private String threshold;
        private boolean exchanged;
        private String sn;
        private String svpInfo;
        private boolean svpType;
        private int specifyType;
        private int quantity;
        private int status;
        /**
         * A plain flag; setting it changes nothing else, neither here nor in the parent's selected
         * counts.
         */
        private boolean selected;
        /**
         * thresholdDesc, mutexDesc, stockCountAvailable and stockCountLeft are typed Object and
         * keep whatever value was set. Callers must check the runtime type before casting.
         */
        private Object thresholdDesc;
        private SourcesBean sources;
        private Object mutexDesc;
        private Object stockCountAvailable;
        private Object stockCountLeft;
        private int promotionType;
        private List<String> descriptions;
        /**
         * Each reason is a fastjson JSONObject, an untyped key-value map whose keys are not fixed
         * by this class.
         */
        private List<JSONObject> unavailableReasons;

        public int getGroup() {
            return group;
        }

        public void setGroup(int group) {
            this.group = group;
        }

        public String getAmount() {
            return amount;
        }

        public void setAmount(String amount) {
            this.amount = amount;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getCirculation() {
            return circulation;
        }

        public void setCirculation(String circulation) {
            this.circulation = circulation;
        }

        public int getBenefitType() {
            return benefitType;
        }

        public void setBenefitType(int benefitType) {
            this.benefitType = benefitType;
        }

        public String getThreshold() {
            return threshold;
        }

        public void setThreshold(String threshold) {
            this.threshold = threshold;
        }

        public boolean isExchanged() {
            return exchanged;
        }

        public void setExchanged(boolean exchanged) {
            this.exchanged = exchanged;
        }

        public String getSn() {
            return sn;
        }

        public void setSn(String sn) {
            this.sn = sn;
        }

        public String getSvpInfo() {
            return svpInfo;
        }

        public void setSvpInfo(String svpInfo) {
            this.svpInfo = svpInfo;
        }

        public boolean isSvpType() {
            return svpType;
        }

        public void setSvpType(boolean svpType) {
            this.svpType = svpType;
        }

        public int getSpecifyType() {
            return specifyType;
        }

        public void setSpecifyType(int specifyType) {
            this.specifyType = specifyType;
        }

        public int getQuantity() {
            return quantity;
        }

        public void setQuantity(int quantity) {
            this.quantity = quantity;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public boolean isSelected() {
            return selected;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }

        public Object getThresholdDesc() {
            return thresholdDesc;
        }

        public void setThresholdDesc(Object thresholdDesc) {
            this.thresholdDesc = thresholdDesc;
        }

        public SourcesBean getSources() {
            return sources;
        }

        public void setSources(SourcesBean sources) {
            this.sources = sources;
        }

        public Object getMutexDesc() {
            return mutexDesc;
        }

        public void setMutexDesc(Object mutexDesc) {
            this.mutexDesc = mutexDesc;
        }

        public Object getStockCountAvailable() {
            return stockCountAvailable;
        }

        public void setStockCountAvailable(Object stockCountAvailable) {
            this.stockCountAvailable = stockCountAvailable;
        }

        public Object getStockCountLeft() {
            return stockCountLeft;
        }

        public void setStockCountLeft(Object stockCountLeft) {
            this.stockCountLeft = stockCountLeft;
        }

        public int getPromotionType() {
            return promotionType;
        }

        public void setPromotionType(int promotionType) {
            this.promotionType = promotionType;
        }

        public List<String> getDescriptions() {
            return descriptions;
        }

        public void setDescriptions(List<String> descriptions) {
            this.descriptions = descriptions;
        }

        public List<JSONObject> getUnavailableReasons() {
            return unavailableReasons;
        }

        public void setUnavailableReasons(List<JSONObject> unavailableReasons) {
            this.unavailableReasons = unavailableReasons;
        }

        /**
         * Wraps a single string, main. getSources() returns null when never set, so reading main
         * needs a null check on the holder first.
         */
        public static class SourcesBean {

            private String main;

            public String getMain() {
                return main;
            }

            public void setMain(String main) {
                this.main = main;
            }
        }
    }
}
