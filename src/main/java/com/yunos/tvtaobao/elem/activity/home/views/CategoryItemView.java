/*
 * Category tile that shows focus in three ways: it changes the title's text color, swaps the title
 * container's background, and scales the title container and the icon with view animations. Focus
 * changes and resetStatus apply the same look, so a caller can use resetStatus to reapply it from
 * the current hasFocus() state. Child views are found by id, so the inflated content must contain
 * the icon, title and titleContainer ids. The scaling methods use iconView and titleContainer
 * without null checks.
 */
package com.yunos.tvtaobao.elem.activity.home.views;

import android.content.Context;
import android.graphics.Rect;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.util.AttributeSet;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.yunos.tvtaobao.takeoutbundle.R;

public class CategoryItemView extends ConstraintLayout {

    /**
     * Scale factors for the focused state: a 100 px wide icon grows to about 111 px, and a 100 px
     * wide title container grows to 114 px.
     */
    private static final float ImageScaleRate = 1.11f;
    private static final float TextScaleRate = 1.14f;

    private ImageView iconView;
    private TextView titleView;
    private FrameLayout titleContainer;

    public CategoryItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    public CategoryItemView(Context context) {
        super(context);
        initViews();
    }

    public CategoryItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    /**
     * When the layout is inflated from XML, the children are added after the constructors run, so
     * lookups made there can find nothing; onFinishInflate repeats the lookup once the children
     * exist.
     */
    private void initViews() {
        iconView = findViewById(R.id.icon);
        titleView = findViewById(R.id.title);
        titleContainer = findViewById(R.id.titleContainer);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initViews();
    }

    public TextView getTitleView() {
        return titleView;
    }

    public ImageView getIconView() {
        return iconView;
    }

    /**
     * Reapplies the focused or unfocused look from hasFocus() without waiting for a focus change.
     */
    public void resetStatus() {
        if (titleView != null) {
            titleView.setTextColor(hasFocus() ? 0xffffffff : 0xfff9e1d6);
        }
        if (titleContainer != null) {
            titleContainer.setBackgroundResource(hasFocus() ? R.drawable.eleme_category_bg : R.drawable.eleme_category_bg_f);
        }
        if (hasFocus()) {
            doScale();
        } else {
            clearScale();
        }
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, @Nullable Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        if (titleView != null) {
            titleView.setTextColor(gainFocus ? 0xffffffff : 0xfff9e1d6);
        }
        if (titleContainer != null) {
            titleContainer.setBackgroundResource(gainFocus ? R.drawable.eleme_category_bg : R.drawable.eleme_category_bg_f);
        }
        if (gainFocus) {
            doScale();
        } else {
            clearScale();
        }
    }

    /**
     * The title container scales about its center. The icon scales about its right edge and
     * vertical middle, so it grows to the left. setFillAfter keeps the enlarged size after the
     * animation ends, until clearScale removes it.
     */
    private void doScale() {
        ScaleAnimation titleAnimation = new ScaleAnimation(1, TextScaleRate, 1, TextScaleRate, ScaleAnimation.RELATIVE_TO_SELF, 0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
        titleAnimation.setFillAfter(true);
        ScaleAnimation iconAnimation = new ScaleAnimation(1, ImageScaleRate, 1, ImageScaleRate, ScaleAnimation.RELATIVE_TO_SELF, 1f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
        iconAnimation.setFillAfter(true);
        titleContainer.startAnimation(titleAnimation);
        iconView.startAnimation(iconAnimation);
    }

    /**
     * Clearing the animations drops the fill-after transform, so both views return to normal size
     * at once.
     */
    private void clearScale() {
        iconView.clearAnimation();
        titleContainer.clearAnimation();
    }
}
