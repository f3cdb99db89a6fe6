/*
 * Limits where D-pad focus may leave this list. focusSearch lets the normal search choose a target
 * first. No target, or a target nested inside this view at any depth, passes through unchanged.
 * For a target outside, a closed axis keeps focus on the current view; an open one gives the
 * listener a veto before focus moves.
 */
package com.yunos.tvtaobao.takeoutbundle.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewParent;

/**
 * The delivery-time row. Focus may leave it only in the allowed directions; when it leaves, the
 * FocusLostListener is told, and returning true keeps the focus inside.
 */
public class TvDeliverTimesRecyclerView extends RecyclerView {

    public interface FocusLostListener {
        boolean onFocusLost(View view, int direction);
    }

    private boolean canFocusOutVertical = true;
    private boolean canFocusOutHorizontal = true;
    private FocusLostListener focusLostListener;

    public TvDeliverTimesRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCanFocusOutVertical(boolean canFocusOutVertical) {
        this.canFocusOutVertical = canFocusOutVertical;
    }

    public void setCanFocusOutHorizontal(boolean canFocusOutHorizontal) {
        this.canFocusOutHorizontal = canFocusOutHorizontal;
    }

    public void setFocusLostListener(FocusLostListener focusLostListener) {
        this.focusLostListener = focusLostListener;
    }

    @Override
    public View focusSearch(View focused, int direction) {
        View next = super.focusSearch(focused, direction);
        if (next == null || isInside(next)) {
            return next;
        }
        // Every direction other than up and down, including forward and backward, falls under the
        // horizontal flag.
        boolean vertical = direction == FOCUS_UP || direction == FOCUS_DOWN;
        if (vertical ? !canFocusOutVertical : !canFocusOutHorizontal) {
            return focused;
        }
        // The listener is asked only when the axis is open; with no listener, focus simply leaves.
        if (focusLostListener != null && focusLostListener.onFocusLost(focused, direction)) {
            return focused;
        }
        return next;
    }

    private boolean isInside(View view) {
        // Walks the target's parents up to the root, so a descendant at any depth counts as
        // inside.
        for (ViewParent p = view.getParent(); p != null; p = p.getParent()) {
            if (p == this) {
                return true;
            }
        }
        return false;
    }
}
