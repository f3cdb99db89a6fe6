// Stand-in for the UI library's TV list (com.zalriria.android.recyclerviews): a RecyclerView that keeps vertical focus inside unless allowed out, and asks for more items near its end.
package com.zalriria.android.recyclerviews;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewParent;

public class TvRecyclerViewB extends RecyclerView {

    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    private boolean canFocusOutVertical;
    private int loadMoreBeforehandCount;
    private OnLoadMoreListener onLoadMoreListener;
    private boolean enableLoadMore = true;
    private boolean loadMoreAsked;

    public TvRecyclerViewB(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** True lets D-pad up/down take focus out of the list at its ends; by default it stays in. */
    public void setCanFocusOutVertical(boolean b) {
        canFocusOutVertical = b;
    }

    /** Focus entering the list is left to Android's own search, which is what false asks for. */
    public void setIsFirstChildFocus(boolean b) {
    }

    public void setLoadMoreBeforehandCount(int n) {
        loadMoreBeforehandCount = n;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener l) {
        onLoadMoreListener = l;
    }

    /** Also re-arms load-more: it is asked for once, then again only after this is called. */
    public void setEnableLoadMore(boolean b) {
        enableLoadMore = b;
        loadMoreAsked = false;
    }

    @Override
    public View focusSearch(View focused, int direction) {
        View next = super.focusSearch(focused, direction);
        boolean vertical = direction == FOCUS_UP || direction == FOCUS_DOWN;
        if (vertical && !canFocusOutVertical && (next == null || !isInside(next))) {
            return focused;
        }
        return next;
    }

    @Override
    public void onScrolled(int dx, int dy) {
        super.onScrolled(dx, dy);
        if (!enableLoadMore || loadMoreAsked || onLoadMoreListener == null || getAdapter() == null || getChildCount() == 0) {
            return;
        }
        int last = getChildAdapterPosition(getChildAt(getChildCount() - 1));
        if (last >= getAdapter().getItemCount() - 1 - loadMoreBeforehandCount) {
            loadMoreAsked = true;
            onLoadMoreListener.onLoadMore();
        }
    }

    private boolean isInside(View view) {
        for (ViewParent p = view.getParent(); p != null; p = p.getParent()) {
            if (p == this) {
                return true;
            }
        }
        return false;
    }
}
