// Stand-in for the takeout widget library's cart row (com.zalriria.android.takeoutwares): name, sku, prices and count.
package com.zalriria.android.takeoutwares;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Unfocused, the row is white and its control shows the count only; while focus is in the control
 * it is light orange and shows "-", count and "+".
 */
public class CartItemView extends LinearLayout {
    private final TextView goodName = AddAndReduceView.label(getContext(), 18, 0xFF333333);
    private final TextView goodSku = AddAndReduceView.label(getContext(), 14, 0xFF8C94A3);
    private final TextView goodNumLimit = AddAndReduceView.label(getContext(), 14, 0xFFFF6A00);
    private final TextView goodPrice = AddAndReduceView.label(getContext(), 18, 0xFFFF4A00);
    private final TextView goodOriPrice = AddAndReduceView.label(getContext(), 14, 0xFF8C94A3);
    private final AddAndReduceView addAndReduce = new AddAndReduceView(getContext());
    private final Drawable focusBg = new ColorDrawable(0xFFFFE4CC);
    private final Drawable unfocusBg = new ColorDrawable(0xFFFFFFFF);

    public CartItemView(Context context) {
        super(context);
        setGravity(Gravity.CENTER_VERTICAL);
        setPadding(12, 8, 12, 8);
        addView(column(goodName, goodSku, goodNumLimit), new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        addView(column(goodPrice, goodOriPrice));
        addView(addAndReduce);
        setBackgroundDrawable(unfocusBg);
        addAndReduce.setStyle(AddAndReduceView.Style._m_);
        addAndReduce.addFocusChangeListener(new AddAndReduceView.AARVFocusChangeListener() {
            @Override
            public void onFocusChange(boolean hasFocus) {
                addAndReduce.setStyle(hasFocus ? AddAndReduceView.Style.lmr : AddAndReduceView.Style._m_);
                setBackgroundDrawable(hasFocus ? focusBg : unfocusBg);
            }
        });
    }

    /** A row that drops its white background shows the dark cart panel: its name turns light to stay readable. */
    @Override
    public void setBackgroundDrawable(Drawable background) {
        super.setBackgroundDrawable(background);
        if (goodName != null) {
            goodName.setTextColor(background == null ? 0xFFFFFFFF : 0xFF333333);
        }
    }

    private LinearLayout column(View... views) {
        LinearLayout column = new LinearLayout(getContext());
        column.setOrientation(VERTICAL);
        column.setPadding(8, 0, 8, 0);
        for (View v : views) {
            column.addView(v);
        }
        return column;
    }

    public TextView getGoodName() {
        return goodName;
    }

    public TextView getGoodPrice() {
        return goodPrice;
    }

    public TextView getGoodOriPrice() {
        return goodOriPrice;
    }

    public TextView getGoodSku() {
        return goodSku;
    }

    public View getGoodNumLimit() {
        return goodNumLimit;
    }

    public AddAndReduceView getAddAndReduce() {
        return addAndReduce;
    }

    public Drawable getFocusBg() {
        return focusBg;
    }

    public Drawable getUnfocusBg() {
        return unfocusBg;
    }
}
