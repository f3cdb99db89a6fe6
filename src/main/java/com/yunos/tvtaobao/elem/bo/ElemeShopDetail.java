/*
 * Holds the shop-detail payload as a tree of plain public-field classes that fastjson fills from
 * the server JSON: shop, then menu, then item groups, then items, with specs, purchase buttons and
 * store header data hanging off them. Item and ItemGroup extend Node, which adds a back-reference
 * to the enclosing object and two weakly held observers. Every field marked serialize = false,
 * deserialize = false is runtime state that fastjson neither reads nor writes. After parsing,
 * those fields are still null, false or 0 until other code sets them. Most numeric-looking values
 * such as price, stock and soldOut are kept as strings and must be parsed before arithmetic.
 */
package com.yunos.tvtaobao.elem.bo;

import com.alibaba.fastjson.annotation.JSONField;
import com.yunos.tvtaobao.elem.bo.entity.CommonFoodAttr;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Observer;

import org.json.JSONObject;

/**
 * 饿了么商店详情
 */
public class ElemeShopDetail {

    /**
     * Base for tree nodes, where T is the type of the enclosing object. None of its fields are
     * filled by parsing, so parent stays null and no observer is attached until code sets them.
     */
    public static class Node<T>  {

        @JSONField(serialize = false, deserialize = false)
        public T parent;

        @JSONField(serialize = false, deserialize = false)
        public WeakReference<Observer> wrObserver;

        @JSONField(serialize = false, deserialize = false)
        public WeakReference<Observer> wrObserver2;

        /**
         * Sends data to at most two observers, first wrObserver and then wrObserver2. A null
         * reference, or one whose observer has been collected, is skipped silently rather than
         * failing, and nothing is removed or cleared afterwards.
         */
        public void notifyObservers(Object data) {
            if (wrObserver != null) {
                Observer observer = wrObserver.get();
                if (observer != null) {
                    // The Observable argument is null, so an observer receives only the data and
                    // cannot tell which node sent it.
                    observer.update(null, data);
                }
            }
            if (wrObserver2 != null) {
                Observer observer = wrObserver2.get();
                if (observer != null) {
                    observer.update(null, data);
                }
            }
        }
    }

    public static class Reason {

        public String code;
        public String text;
        public String textColor;
        public String rgbFrom;
        public String rgbTo;
        public String width;
        public String height;
    }

    public static class ItemRecommend {

        public List<Reason> reasons;
        public String totalNumber;
    }

    public static class Spec {
        public String name;
        public String value;
    }

    public static class SpecFood {

        public String foodId;
        public List<Spec> specs;
        public String packageFee;
        public String price;
        public String originalPrice;
        public String stock;
        public String soldOut;
        public String pid;
        public String skuId;
        public String itemId;
    }

    public static class CornerMark {

        public String image;
        public String width;
        public String height;
        public String text;
    }

    public static class CommodityDict {

        public List<CommonFoodAttr> attrs;
        public String quantity;
        public String step;
        public String id;
        public String itemId;
        public String foodType;
        public String skuId;
        /**
         * Kept as a raw fastjson object, so its keys are not checked by any typed class here.
         */
        public com.alibaba.fastjson.JSONObject ingredients;
    }

    public static class PurchaseButton {

        public String soldOut;
        public String minPurchase;
        public String multiSpecsBtnStr;
        public String needMultiSpecs;
        public String stock;
        public CommodityDict commodityDict;
    }

    /**
     * Its parent is the ItemGroup that lists it in items, once something sets that link.
     */
    public static class Item extends Node<ItemGroup> {

        public String watermarkImage;
        public String description;
        public List<String> tipTextList;
        public String imageHash;
        public String itemType;
        public CornerMark cornerMark;
        public String floorType;
        public String groupId;
        public String price;
        public String priceColor;
        public List<SpecFood> specFoods;
        public String boughtTimes;
        public String itemId;
        public String storeId;
        public String name;
        public PurchaseButton purchaseButton;
        public String pricePostfix;
        public ItemRecommend itemRecommend;

        /**
         * A local count of this item in the cart. It starts at 0 after every parse because the
         * JSON never supplies it.
         */
        @JSONField(serialize = false, deserialize = false)
        public int inCartCount = 0;

    }

    /**
     * Its parent is the whole ElemeShopDetail, which gives a two-level back-path from Item to
     * ItemGroup to shop.
     */
    public static class ItemGroup extends Node<ElemeShopDetail> {

        public String groupType;
        public boolean hasSubCategory;
        public String itemCellType;
        public List<Item> items;
        public String iconUrl;
        public String name;
        public String description;

        /**
         * UI selection flag, false after parsing.
         */
        @JSONField(serialize = false, deserialize = false)
        public boolean isSelected;
    }

    public static class Menu {

        public List<ItemGroup> itemGroups;
    }

    public static class StoreCouponInfo {

        public String acceptText;
        public String amount;
        public String couponId;
        public String jumpLink;
        public String splitePhotoUrl;
        public String status;
        public String titleDetail;
        public String type;
    }

    public static class StoreActivityTag {

        public String border;
        public String color;
        public String desc;
        public String text;
        public String type;
    }

    public static class StorePromotionInfo {

        public String action;
        public String jumpLink;
        public List<StoreActivityTag> storeActivityTags;
        public List<StoreCouponInfo> storeCouponInfos;
    }

    public static class StoreBusiness {

        public String businessStatus;
        public String closingTime;
        public String nextCloseTime;
        public String nextOpenTime;
        public String closingCountDown;
        public List<String> servingTime;
    }

    public static class StoreInfo {

        public String storeId;
        public String brandId;
        public String name;
        public String storeLogo;
        public String storeLogoBadge;
        public StoreBusiness storeBusiness;
        public String[] serviceDesc;
        public String announcement;
        /**
         * Raw fastjson object, with no typed mapping.
         */
        public com.alibaba.fastjson.JSONObject deliveryTag;
    }

    public static class StoreHeadPoster {

        public String headImage;
        public String bizType;
    }

    public static class StoreHead {

        public StoreInfo storeInfo;
        public StoreHeadPoster storeHeadPoster;
        public StorePromotionInfo storePromotionInfo;
        /**
         * Separate from the top-level menu field below. The two are parsed independently from
         * different JSON locations, and either may be null.
         */
        public Menu menu;
    }

    public StoreHead storeHead;
    public Menu menu;

    /**
     * An org.json object, not a fastjson one. ElemeShopInfoRequest sets it to the unparsed
     * response after fastjson builds this object, so it is null for instances created any other
     * way.
     */
    @JSONField(serialize = false, deserialize = false)
    public JSONObject jsonData;
}
