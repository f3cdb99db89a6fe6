/*
 * Builds the payload that describes one good for a cart add or reduce: its food id, sku id, chosen
 * attributes and chosen specs. from chooses the source by which argument is present: a cart line
 * is copied directly, a shop item without a sku picker uses its first spec food, and a sku
 * picker's selections are read and then matched against the spec foods to find the chosen food's
 * ids. Any runtime failure while reading these nested fields is caught, a long toast is posted to
 * the top activity on the main thread, and null is returned.
 */
package com.yunos.tvtaobao.elem.bo.entity;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.yunos.tv.core.aqm.ActivityQueueManager;
import com.yunos.tvtaobao.elem.bo.ElemeCartClientResponse;
import com.yunos.tvtaobao.elem.bo.ElemeShopDetail;
import com.yunos.tvtaobao.elem.bo.ItemSku;

import java.util.ArrayList;
import java.util.List;

/**
 * 购物车中操作单个商品的属性
 */
public class CartFoodOperateEntity {

    /**
     * Chosen attributes, one per attribute group that has details.
     */
    public List<CommonFoodAttr> attrs;

    /**
     * Not set by from.
     */
    public List<CartFoodOperateEntity> ingredients;

    public String id;

    public List<CommonFoodSpec> new_specs;

    /**
     * step and quantity are not set by from, so they stay 0.
     */
    public int step;

    public int quantity;

    public String sku_id;


    /**
     * The cart line wins over the other two arguments; with all three null an empty entity with
     * null fields is returned.
     */
    public static CartFoodOperateEntity from(ElemeShopDetail.Item shopItem, ItemSku skuItem, ElemeCartClientResponse.Cart.SubGroupItem cartItem){
        try{
            CartFoodOperateEntity rtn = new CartFoodOperateEntity();
            // Values are shared with the cart line, not copied, so later changes to its lists show
            // here.
            if (cartItem != null) { // 购物车列表操作
                rtn.attrs = cartItem.attrs;
                rtn.sku_id = cartItem.skuId;
                rtn.id = cartItem.id;
                rtn.new_specs = cartItem.newSpecs;
            } else {  // 商品详情操作
                // Only the first spec food is used, so a multi-spec item without a picker is
                // treated as its first variant.
                if (skuItem == null && shopItem != null) { // 商品详情，无操作按钮

                    if (shopItem.specFoods != null && shopItem.specFoods.size() > 0) {
                        ElemeShopDetail.SpecFood sf = shopItem.specFoods.get(0);
                        rtn.new_specs = new ArrayList();
                        if (sf.specs != null && sf.specs.size() > 0) {
                            for (int z = 0; z < sf.specs.size(); z++) {
                                ElemeShopDetail.Spec spec = sf.specs.get(z);
                                // Specs with a null value are skipped.
                                if (spec != null && spec.value != null) {
                                    rtn.new_specs.add(new CommonFoodSpec(spec.name, spec.value));
                                }

                            }
                        }
                        rtn.sku_id = sf.skuId;
                        rtn.id = sf.foodId;
                    }

                    // Read without null checks; a missing button or dict throws and ends in the
                    // catch below.
                    rtn.attrs = shopItem.purchaseButton.commodityDict.attrs;
                } else if (skuItem != null) {  // 有商品的操作按钮
                    // 获取attrs
                    if (skuItem.brand != null && skuItem.brand.attributes != null &&
                            skuItem.brand.attributes != null && skuItem.brand.attributes.size() > 0) {

                        // attrs stays null when the sku has no attributes.
                        rtn.attrs = new ArrayList();
                        for (ItemSku.Attribute att : skuItem.brand.attributes) {
                            if (att.details != null && att.details.size() != 0) {
                                CommonFoodAttr foodAttr = new CommonFoodAttr();
                                foodAttr.name = att.name;
                                for (ItemSku.Detail detail : att.details) {
                                    // break keeps the first selected detail; an attribute with
                                    // none selected is added with a null value.
                                    if ("true".equals(detail.selected)) {
                                        foodAttr.value = detail.name;
                                        break;
                                    }
                                }
                                rtn.attrs.add(foodAttr);
                            }
                        }
                    }

                    // 获取new_specs(包装类型)
                    if (skuItem.brand == null || skuItem.brand.specifications == null || skuItem.brand.specifications.size() <= 0) {
                        // Without specifications the first spec food gives the ids directly, and
                        // new_specs stays null.
                        if (skuItem.specFoods != null && skuItem.specFoods.size() > 0) {
                            ElemeShopDetail.SpecFood sf = skuItem.specFoods.get(0);
                            rtn.id = sf.foodId;
                            rtn.sku_id = sf.skuId;
                        }
                    } else {
                        rtn.new_specs = new ArrayList();
                        for (ItemSku.Specification specification : skuItem.brand.specifications) {
                            if (specification.details != null && specification.details.size() != 0) {
                                CommonFoodSpec foodSpec = new CommonFoodSpec();
                                foodSpec.name = specification.name;
                                for (ItemSku.Detail detail : specification.details) {
                                    // No break here, so if several details are selected the last
                                    // one wins.
                                    if ("true".equals(detail.selected)) {
                                        foodSpec.value = detail.name;
                                    }
                                }
                                rtn.new_specs.add(foodSpec);
                            }
                        }
                    }

                    // 利用以上获取到的sku里的内容，获取到之前选中的具体规格的商品的id
                    if (skuItem.specFoods != null && skuItem.specFoods.size() > 0) {
                        // A spec food matches when every chosen name/value pair is among its
                        // specs; that food sets id and sku_id.
                        for (ElemeShopDetail.SpecFood sf : skuItem.specFoods) {
                            // Foods without specs are skipped; with new_specs null no food can
                            // match, and the ids set above remain.
                            if (sf.specs == null || rtn.new_specs == null) {
                                continue;
                            }

                            // Counts chosen pairs found in this food's specs.
                            int matched = 0;
                            for (ElemeShopDetail.Spec spec : sf.specs) {
                                for (CommonFoodSpec cfs : rtn.new_specs) {
                                    if (cfs.name.equals(spec.name) && cfs.value.equals(spec.value)) {
                                        matched++;
                                    }
                                }
                            }
                            // Example: chosen specs size L and hot; a food with specs L and hot
                            // gives 2 equal to 2 and matches, one with only L gives 1 and does
                            // not. Later matches overwrite earlier ones.
                            if (matched > 0 && matched == rtn.new_specs.size()) {
                                rtn.id = sf.foodId;
                                rtn.sku_id = sf.skuId;
                            }
                        }
                    }
                }
            }

            return rtn;

        } catch(RuntimeException e) {
            // The caller gets null and must not send a cart operation with it.
            e.printStackTrace();
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    // The toast goes to whatever activity is on top when the post runs, and is
                    // skipped if there is none.
                    Activity curActivity = ActivityQueueManager.getTop();
                    if (curActivity != null) {
                        Toast.makeText(curActivity, "当前操作的商品，没有sku信息，无法加购！\n这一般是数据错误导致的，重新进入页面或许可以恢复；\n如果不能，建议联系客服反馈问题！" , Toast.LENGTH_LONG).show();
                    }
                }
            });
        }
        return null;
    }
}
