package com.yunos.tvtaobao.elem.activity.home.views;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

/**
 * A row whose focused child is drawn last, so a focused tile scaled up is not covered by its
 * neighbours. The ordering applies once setChildrenDrawingOrderEnabled(true) is called.
 */
public class CDOLinearLayout extends LinearLayout {

    public CDOLinearLayout(Context context) {
        super(context);
    }

    @Override
    public void setChildrenDrawingOrderEnabled(boolean enabled) {
        super.setChildrenDrawingOrderEnabled(enabled);
    }

    @Override
    protected int getChildDrawingOrder(int childCount, int i) {
        View focused = getFocusedChild();
        int focusedIndex = focused == null ? -1 : indexOfChild(focused);
        if (focusedIndex < 0) {
            return i;
        }
        if (i == childCount - 1) {
            return focusedIndex;
        }
        return i < focusedIndex ? i : i + 1;
    }
}
