// Stand-in for the UI library's TV list (com.zalriria.android.recyclerviews): a RecyclerView with a key interceptor, a focus search rule and centring of the focused item.
package com.zalriria.android.recyclerviews;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;

public class TVRecyclerViewA extends RecyclerView {

    public interface KeyEventDispatchInterceptor {
        /** True consumes the event. */
        boolean dispatchKeyEvent(KeyEvent ev);
    }

    public interface FocusSearchRule {
        /** Gets the default result as retVal; what it returns is used. */
        View onFocusSearch(View current, int direction, View retVal);
    }

    public enum CenterStyle {
        centerItemView
    }

    private KeyEventDispatchInterceptor keyEventDispatchInterceptor;
    private FocusSearchRule focusSearchRule;
    private CenterStyle centerStyle;

    public TVRecyclerViewA(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setKeyEventDispatchInterceptor(KeyEventDispatchInterceptor i) {
        keyEventDispatchInterceptor = i;
    }

    public void setFocusSearchRule(FocusSearchRule r) {
        focusSearchRule = r;
    }

    /** With a style set, the item that takes focus is scrolled to the middle of the list. */
    public void setCenterStyle(CenterStyle s) {
        centerStyle = s;
    }

    /** Scrolls so that the item at adapterPos sits in the middle of the list. */
    public void centerPos(final int adapterPos) {
        View item = getLayoutManager().findViewByPosition(adapterPos);
        if (item != null) {
            centerItem(item);
            return;
        }
        scrollToPosition(adapterPos);
        post(new Runnable() {
            @Override
            public void run() {
                View item = getLayoutManager().findViewByPosition(adapterPos);
                if (item != null) {
                    centerItem(item);
                }
            }
        });
    }

    public boolean isScrollOrLayoutDoing() {
        return getScrollState() != SCROLL_STATE_IDLE || isComputingLayout() || (isShown() && hasPendingAdapterUpdates());
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (keyEventDispatchInterceptor != null && keyEventDispatchInterceptor.dispatchKeyEvent(event)) {
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public View focusSearch(View focused, int direction) {
        View retVal = super.focusSearch(focused, direction);
        return focusSearchRule != null ? focusSearchRule.onFocusSearch(focused, direction, retVal) : retVal;
    }

    @Override
    public void requestChildFocus(View child, View focused) {
        super.requestChildFocus(child, focused);
        if (centerStyle != null && child != null && getLayoutManager() != null && !isComputingLayout()) {
            centerItem(child);
        }
    }

    private void centerItem(View item) {
        stopScroll();
        if (getLayoutManager().canScrollVertically()) {
            scrollBy(0, (item.getTop() + item.getBottom() - getHeight()) / 2);
        } else {
            scrollBy((item.getLeft() + item.getRight() - getWidth()) / 2, 0);
        }
    }
}
