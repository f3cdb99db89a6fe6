/*
 * Restaurant card that exposes its child views as public fields for callers to fill, and enlarges
 * itself by 6% while focused. The scale is set directly on the view, with no animation, about its
 * default pivot.
 */
package com.yunos.tvtaobao.elem.activity.home.views;

import android.content.Context;
import android.graphics.Rect;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yunos.tvtaobao.takeoutbundle.R;

public class RecommendRestaurantView extends ConstraintLayout {

    private static final float ScaleRate = 1.06f;
    /**
     * These fields stay null until onFinishInflate runs, so callers can fill them only after
     * inflation.
     */
    public ImageView ivLogo;
    public TextView tvTitle;
    public TextView tvRate;
    public TextView tvSale;
    public TextView tvStatus;
    public TextView tvDelivery;
    public TextView tvComment;
    public LinearLayout tagContainer;

    public RecommendRestaurantView(Context context) {
        super(context);
    }

    public RecommendRestaurantView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RecommendRestaurantView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initViews();
    }

    private void initViews() {
        tagContainer = findViewById(R.id.tags);
        ivLogo = findViewById(R.id.logo);
        tvTitle = findViewById(R.id.title);
        tvRate = findViewById(R.id.tv_rate);
        tvSale = findViewById(R.id.tv_sale);
        tvStatus = findViewById(R.id.tv_status);
        tvDelivery = findViewById(R.id.delivery);
        tvComment = findViewById(R.id.comment);
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, @Nullable Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        // Focus gain and loss switch between ScaleRate and 1 on both axes.
        if (gainFocus) {
            bianDa();
        } else {
            bianXiao();
        }
    }

    /**
     * Applies the focused scale without a focus change: a 200 px wide card draws at 212 px. A
     * later focus loss resets it through bianXiao.
     */
    public void initscale() {

        setScaleY(ScaleRate);
        setScaleX(ScaleRate);
    }

    private void bianDa() {
        setScaleX(ScaleRate);
        setScaleY(ScaleRate);
    }

    private void bianXiao() {
        setScaleY(1f);
        setScaleX(1f);
    }
}
