/*
 * Supplies the shared list screen for the coupon tabs: a four-column focusable grid, an
 * empty-state tip, and an optional header view that scrolls in step with the grid. onCreateView
 * inflates the layout, binds the views and then calls the init hook. Subclasses that override init
 * can therefore rely on rvMyCoupon, flEmptyTip and tvEmptyTip already being set.
 */
package com.yunos.tvtaobao.takeoutbundle.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.zalriria.android.recyclerviews.TvRecyclerViewB;
import com.yunos.tvtaobao.takeoutbundle.R;

public class BaseCouponFragment extends Fragment {
    protected TvRecyclerViewB rvMyCoupon;
    protected FrameLayout flEmptyTip;
    protected TextView tvEmptyTip;
    /**
     * Optional. While it is null, list scrolling is not mirrored anywhere.
     */
    private View headerView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_base_coupon_fragment, container, false);
        initView(view);
        init();
        return view;
    }

    private void initView(View view) {
        rvMyCoupon = (TvRecyclerViewB) view.findViewById(R.id.rv_my_coupon);
        flEmptyTip = (FrameLayout) view.findViewById(R.id.fl_empty_tip);
        tvEmptyTip = (TextView) view.findViewById(R.id.tv_empty_tip);

        // Four columns by default. Subclasses may cast this back to GridLayoutManager to change
        // the span count.
        rvMyCoupon.setLayoutManager(new GridLayoutManager(getActivity(), 4));
        rvMyCoupon.setCanFocusOutVertical(true);
        rvMyCoupon.setIsFirstChildFocus(false);

        rvMyCoupon.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Applies the same dx and dy the list just scrolled to the header, so both move
                // together. For example, if the list scrolls down 30px, the header scrolls by 30px
                // too.
                if (headerView != null) {
                    headerView.scrollBy(dx, dy);
                }
            }
        });
    }

    /**
     * Can be set before or after the view is created, because the listener reads the field on
     * every scroll.
     */
    public void setHeaderView(View headerView) {
        this.headerView = headerView;
    }

    /**
     * Hook that runs at the end of onCreateView, after the views are bound. The base version does
     * nothing.
     */
    public void init() {

    }
}
