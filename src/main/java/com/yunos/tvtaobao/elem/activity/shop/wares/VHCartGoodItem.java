/*
 * Binds one cart line to a reusable CartItemView row in the shop page's cart list. Each inflate
 * call reads the page's ElemeShopData from the shared ValuesHelper, fills name, count, prices and
 * sku text, and installs plus and minus handlers that send add or reduce cart operations through
 * the "cartOperateCallBack" stored in that same helper. The holder is rebound as the list scrolls,
 * so per-line state lives in cache and the click listener is replaced on every bind.
 */
package com.yunos.tvtaobao.elem.activity.shop.wares;

import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.zalriria.android.takeoutwares.AddAndReduceView;
import com.zalriria.android.takeoutwares.CartItemView;
import com.zalriria.android.ui3.widget.UI3Toast;
import com.zalriria.android.values.ValuesHelper;
import com.yunos.tv.core.util.Utils;
import com.yunos.tvtaobao.elem.bo.ElemeCartClientRequest;
import com.yunos.tvtaobao.elem.bo.ElemeCartClientResponse;
import com.yunos.tvtaobao.elem.bo.ElemeShopDetail;
import com.yunos.tvtaobao.elem.network.ICallBack;

/**
 * <p>描述：商品的数量控制视图holder</p>
 */
public class VHCartGoodItem extends RecyclerView.ViewHolder {
    /**
     * Page-wide store shared with the other holders; this class reads ElemeShopData and the
     * "cartOperateCallBack" entry from it.
     */
    ValuesHelper valuesHelper;
    /**
     * The cart line bound most recently; it stays null until the first inflate, which is how the
     * focus listener is attached only once.
     */
    ElemeCartClientResponse.Cart.SubGroupItem cache;

    public VHCartGoodItem(ViewGroup parent, ValuesHelper valuesHelper) {
        super(new CartItemView(parent.getContext()));
        this.valuesHelper = valuesHelper;
        itemView.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
    }

    /**
     * When the page has no ElemeShopData the method returns at once, so a recycled row keeps
     * whatever it showed before.
     */
    public void inflate(final ElemeCartClientResponse.Cart.SubGroupItem cartItem) {
        ElemeShopData elemeShopData = ElemeShopData.get(valuesHelper);
        if (elemeShopData == null) {
            return;
        }
        CartItemView civ = (CartItemView) itemView;
        civ.getGoodName().setText(cartItem.name);
        // A new click listener is set on each bind, so plus and minus always act on the line
        // passed in here, not on an earlier one.
        civ.getAddAndReduce().setAARVBtnClickListener(new AddAndReduceView.AARVBtnClickListener() {
            @Override
            public void onAddClick() {
                ElemeShopDetail.Item item = ElemeShopData.get(valuesHelper).findRelativeGoodItem(cartItem);
                if (item != null) {
                    // At the purchase limit only a toast is shown and nothing is sent; otherwise
                    // the add goes ahead.
                    if (ElemeShopData.get(valuesHelper).isShowSkuPromotionStockTip(cartItem)) {
                        UI3Toast.makeToast(itemView.getContext(), "已经到达选购上限").show();
                    } else {
                        // The activity toast is informational only; the add on the next line still
                        // runs whether or not a toast was shown.
                        String toast = ElemeShopData.getActivityAddCartToast(item);
                        if (!TextUtils.isEmpty(toast)) {
                            UI3Toast.makeToast(itemView.getContext(), toast).show();
                        }
                        // The callback is read from the helper at click time, so whatever the page
                        // stored there last receives the result.
                        elemeShopData.cartOperate(ElemeCartClientRequest.OperateType.add, item, null, cartItem, (ICallBack) valuesHelper.get("cartOperateCallBack"));
                        Utils.utControlHit("Button_Cart_ItemList_Join", Utils.getProperties(new String[]{"item_id", cartItem.id}));
                    }
                }
            }

            @Override
            public void onReduceClick() {
                // Reduce has no limit check; it only needs the matching shop item.
                ElemeShopDetail.Item item = ElemeShopData.get(valuesHelper).findRelativeGoodItem(cartItem);
                if (item != null) {
                    elemeShopData.cartOperate(ElemeCartClientRequest.OperateType.reduce, item, null, cartItem, (ICallBack) valuesHelper.get("cartOperateCallBack"));
                    Utils.utControlHit("Button_Cart_ItemList_Delete", Utils.getProperties(new String[]{"item_id", cartItem.id}));
                }
            }
        });
        // One focus listener a row; it reports the line bound last (cache).
        if (cache == null) civ.getAddAndReduce().addFocusChangeListener(new AddAndReduceView.AARVFocusChangeListener() {
            @Override
            public void onFocusChange(boolean hasFocus) {
                if (hasFocus) {
                    Utils.utCustomHit("Focus_Cart_ItemList", Utils.getProperties(new String[]{"item_id", cache.id}));
                }
            }
        });
        // Set after the listener check, so the listener added on the first bind then reads this
        // and every later line.
        cache = cartItem;
        civ.getAddAndReduce().setCountValue(cartItem.quantity);
        // A focused row keeps its current control style; only unfocused rows are reset to the
        // plain style.
        if (!civ.hasFocus()) {
            civ.getAddAndReduce().setStyle(AddAndReduceView.Style._m_);
        }
        if (civ.hasFocus()) {
            civ.setBackgroundDrawable(civ.getFocusBg());
        } else {
            civ.setBackgroundDrawable(civ.getUnfocusBg());
        }

        // Hidden first, and shown again below only when an original price differs from the
        // discounted one.
        civ.getGoodOriPrice().setVisibility(View.GONE);
        String realPrice = ElemeShopData.getTotalPriceStrAfterDiscount(cartItem);
        String oriPrice = ElemeShopData.getTotalPriceStr(cartItem);

        if (!TextUtils.isEmpty(realPrice)) {
            civ.getGoodPrice().setVisibility(View.VISIBLE);
            civ.getGoodPrice().setText(realPrice);
        } else {
            civ.getGoodPrice().setVisibility(View.GONE);
        }

        // If both strings are equal, for example both "15.00", no struck-through price appears; if
        // the real price is "12.00" and the original "15.00", the original is shown with a
        // strike-through.
        if (!TextUtils.isEmpty(oriPrice) && !oriPrice.equals(realPrice)) {
            civ.getGoodOriPrice().setVisibility(View.VISIBLE);
            civ.getGoodOriPrice().getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
            civ.getGoodOriPrice().setText(oriPrice);
        } else {
            civ.getGoodOriPrice().setVisibility(View.GONE);
        }

        // The sku line is hidden when there is no sku text, so single-spec goods show only name
        // and price.
        String skuStr = ElemeShopData.get(valuesHelper).getSkuStr(cartItem);
        if (TextUtils.isEmpty(skuStr)) {
            civ.getGoodSku().setVisibility(View.GONE);
        } else {
            civ.getGoodSku().setVisibility(View.VISIBLE);
            civ.getGoodSku().setText(skuStr);
        }

    }


}
