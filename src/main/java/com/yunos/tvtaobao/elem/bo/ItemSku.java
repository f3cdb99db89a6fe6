/*
 * Describes the choosable options for one dish. Brand holds attribute and specification groups,
 * and each group holds Detail choices. The priced variants reuse ElemeShopDetail.SpecFood, so the
 * same class describes SKUs here and in the shop menu.
 */
package com.yunos.tvtaobao.elem.bo;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Observer;

public class ItemSku {

    public static class Detail {

        public String name;
        public String desc;
        /**
         * A string, not a boolean, so comparisons must match the exact text the server sends.
         */
        public String selected;
        /**
         * Held weakly so that a Detail does not keep its observer alive. Callers must handle the
         * observer being collected.
         */
        public WeakReference<Observer> observer;
    }

    public static class Attribute {

        public String name;
        public List<Detail> details;
    }


    public static class Specification {

        public String name;
        /**
         * Kept as raw text; nothing in this class interprets it.
         */
        public String linkageStatus;
        public List<Detail> details;
    }

    public static class Brand {

        public String showPhotoType;
        public List<Attribute> attributes;
        public List<Specification> specifications;
    }

    public Brand brand;
    public List<ElemeShopDetail.SpecFood> specFoods;
    public String imageHash;
    public String storeId;
    public String watermarkImage;
    public String name; // 菜的名称
    public String groupId;
    public String minPurchase;
    public String error;

}
