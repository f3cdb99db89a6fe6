/*
 * Shows one cart extra item, its name and price, as a RecyclerView row built on a CartItemView
 * whose quantity, SKU, original-price and limit views are hidden and which takes no focus. The
 * constructor sets up the view once, and inflate fills in the text each time the row is bound.
 */
package com.yunos.tvtaobao.elem.activity.shop.wares;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.zalriria.android.focus3.Focus3Util;
import com.zalriria.android.takeoutwares.CartItemView;
import com.zalriria.android.values.ValuesHelper;
import com.yunos.tvtaobao.elem.bo.ElemeCartClientResponse;

public class VHCartExtItem extends RecyclerView.ViewHolder{
    /**
     * inflate uses this to look up the shop data.
     */
    ValuesHelper valuesHelper;

    public VHCartExtItem(ViewGroup parent, final ValuesHelper valuesHelper) {
        super(new CartItemView(parent.getContext()));
        this.valuesHelper = valuesHelper;
        itemView.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));

        // 额外项只展示名称和价格，不可获得焦点
        ((CartItemView) itemView).getGoodNumLimit().setVisibility(View.GONE);
        ((CartItemView) itemView).getAddAndReduce().setVisibility(View.GONE);
        ((CartItemView) itemView).getGoodSku().setVisibility(View.GONE);
        ((CartItemView) itemView).getGoodOriPrice().setVisibility(View.GONE);
        ((CartItemView) itemView).setBackgroundDrawable(null);
        ((CartItemView) itemView).setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        ((CartItemView) itemView).setFocusable(false);
    }

    public void inflate(final ElemeCartClientResponse.Cart.ExtraItem extraItem) {
        // With no shop data, binding stops here, and the row keeps whatever name and price it
        // showed before.
        ElemeShopData shopData = ElemeShopData.get(valuesHelper);
        if(shopData == null)
            return;

        final CartItemView cartItemView = ((CartItemView) itemView);

        cartItemView.getGoodName().setText(extraItem.name); // 名称
        // The price is appended after a "¥ " prefix, so a price of 12 shows as "¥ 12".
        cartItemView.getGoodPrice().setText("¥ "+extraItem.price); // 价格
        cartItemView.postInvalidate();
        // Passes a redraw request from the hidden add-and-reduce child up to the root.
        Focus3Util.callInvalidateFromChildToRoot(null, ((CartItemView) itemView).getAddAndReduce());
    }

}
