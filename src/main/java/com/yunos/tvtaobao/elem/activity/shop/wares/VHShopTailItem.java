/*
 * Builds the list's closing row: one centered, grey TextView with a large top gap that shows a
 * text the caller passes in.
 */
package com.yunos.tvtaobao.elem.activity.shop.wares;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalriria.android.values.ValuesHelper;
import com.yunos.tvtaobao.takeoutbundle.R;

public class VHShopTailItem extends RecyclerView.ViewHolder {
    ValuesHelper valuesHelper;
    /**
     * Pixel sizes read once per holder from dimension resources.
     */
    int dp26, dp160, dp32;

    public VHShopTailItem(ViewGroup parent, ValuesHelper vh) {
        super(new TextView(parent.getContext()));
        valuesHelper = vh;
        dp160 = parent.getContext().getResources().getDimensionPixelSize(R.dimen.values_dp_160);
        dp26 = parent.getContext().getResources().getDimensionPixelSize(R.dimen.values_dp_26);
        dp32 = parent.getContext().getResources().getDimensionPixelSize(R.dimen.values_dp_32);
        // The padding leaves 160dp above the text and 32dp below it; the text size uses the 26dp
        // value as raw pixels, so it matches that resource exactly.
        itemView.setPadding(0, dp160, 0, dp32);
        ((TextView) itemView).setTextColor(Color.parseColor("#7e8da0"));
        ((TextView) itemView).setTextSize(TypedValue.COMPLEX_UNIT_PX, dp26);
        ((TextView) itemView).setGravity(Gravity.CENTER);
        itemView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public void inflate(String tailStr) {
        ((TextView) itemView).setText(tailStr);
    }
}
