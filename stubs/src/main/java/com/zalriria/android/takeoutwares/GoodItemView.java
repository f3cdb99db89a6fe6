// Stand-in for the takeout widget library's goods row (com.zalriria.android.takeoutwares): picture, texts, prices, add/reduce.
package com.zalriria.android.takeoutwares;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A white row: the picture (with the item number top-left and the sold-out tag top-right), a column
 * of name, description, sales line, limit, sale tips and prices, then the add/reduce control.
 */
public class GoodItemView extends LinearLayout {
    private final ImageView goodPic = new ImageView(getContext());
    private final TextView goodPicToast = AddAndReduceView.label(getContext(), 14, 0xFFFFFFFF);
    private final TextView goodItemNum = AddAndReduceView.label(getContext(), 14, 0xFFFFFFFF);
    private final TextView goodName = AddAndReduceView.label(getContext(), 20, 0xFF333333);
    private final TextView goodMake = AddAndReduceView.label(getContext(), 14, 0xFF8C94A3);
    private final TextView goodSellCount = AddAndReduceView.label(getContext(), 14, 0xFF8C94A3);
    private final TextView goodNumLimit = AddAndReduceView.label(getContext(), 14, 0xFFFF6A00);
    private final TextView saleTips = AddAndReduceView.label(getContext(), 14, 0xFFFF4A00);
    private final TextView goodRealPrice = AddAndReduceView.label(getContext(), 22, 0xFFFF4A00);
    private final TextView goodPrice = AddAndReduceView.label(getContext(), 14, 0xFF8C94A3);
    private final AddAndReduceView addAndReduce = new AddAndReduceView(getContext());

    public GoodItemView(Context context) {
        super(context);
        setGravity(Gravity.CENTER_VERTICAL);
        setPadding(12, 12, 12, 12);
        setBackgroundColor(0xFFFFFFFF);

        FrameLayout pic = new FrameLayout(context);
        goodPic.setScaleType(ImageView.ScaleType.CENTER_CROP);
        goodPic.setBackgroundColor(0xFFEEEEEE);
        pic.addView(goodPic, new FrameLayout.LayoutParams(120, 120));
        goodItemNum.setBackgroundColor(0xFFFF6A00);
        goodItemNum.setPadding(6, 0, 6, 0);
        pic.addView(goodItemNum, new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.START));
        goodPicToast.setText("已售完");
        goodPicToast.setBackgroundColor(0xB0000000);
        goodPicToast.setPadding(6, 0, 6, 0);
        pic.addView(goodPicToast, new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        addView(pic);

        LinearLayout prices = new LinearLayout(context);
        prices.setGravity(Gravity.BOTTOM);
        prices.addView(goodRealPrice);
        goodPrice.setPadding(8, 0, 0, 0);
        prices.addView(goodPrice);
        LinearLayout info = new LinearLayout(context);
        info.setOrientation(VERTICAL);
        info.setPadding(12, 0, 12, 0);
        for (View v : new View[]{goodName, goodMake, goodSellCount, goodNumLimit, saleTips, prices}) {
            info.addView(v);
        }
        addView(info, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        addView(addAndReduce);
    }

    public TextView getGoodName() {
        return goodName;
    }

    public TextView getGoodMake() {
        return goodMake;
    }

    public TextView getGoodSellCount() {
        return goodSellCount;
    }

    /** The original price (callers strike it through). */
    public TextView getGoodPrice() {
        return goodPrice;
    }

    public TextView getGoodRealPrice() {
        return goodRealPrice;
    }

    public TextView getGoodItemNum() {
        return goodItemNum;
    }

    public ImageView getGoodPic() {
        return goodPic;
    }

    public View getGoodPicToast() {
        return goodPicToast;
    }

    public View getGoodNumLimit() {
        return goodNumLimit;
    }

    public View getSaleTips() {
        return saleTips;
    }

    public AddAndReduceView getAddAndReduce() {
        return addAndReduce;
    }
}
