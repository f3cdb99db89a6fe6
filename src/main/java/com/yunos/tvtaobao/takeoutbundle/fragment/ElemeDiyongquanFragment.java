/*
 * Fills the shared coupon grid with the signed-in user's diyongquan coupons from the Eleme benefit
 * API, using three columns instead of the base four. init stops early if there is no host activity
 * or no signed-in user. Otherwise it sets padding, empty-state text, span count and an
 * ElemeDiyongquanAdapter, then requests data. The callback shows the grid for a non-empty result
 * and the empty tip otherwise.
 */
package com.yunos.tvtaobao.takeoutbundle.fragment;

import android.support.v7.widget.GridLayoutManager;
import android.view.View;

import com.yunos.tvtaobao.elem.network.ElemeSession;
import com.yunos.tvtaobao.elem.network.ICallBack;
import com.yunos.tvtaobao.takeoutbundle.R;
import com.yunos.tvtaobao.takeoutbundle.activity.TakeOutCouponActivity;
import com.yunos.tvtaobao.takeoutbundle.adapter.ElemeDiyongquanAdapter;
import com.yunos.tvtaobao.takeoutbundle.bean.ElemeDiyongquanBean;

import java.util.List;
import java.util.Locale;

public class ElemeDiyongquanFragment extends BaseCouponFragment {
    private ElemeDiyongquanAdapter elemeDiyongquanAdapter;

    public void init() {
        if (getActivity() == null || ElemeSession.getInstance().getElemeUserInfo() == null) {
            return;
        }
        // Top padding uses dp_176, where the other coupon tabs use dp_136.
        rvMyCoupon.setPadding(getActivity().getResources().getDimensionPixelOffset(R.dimen.dp_80),
                getActivity().getResources().getDimensionPixelOffset(R.dimen.dp_176),
                getActivity().getResources().getDimensionPixelOffset(R.dimen.dp_60), 0);
        tvEmptyTip.setText("亲，您没有可用抵用券哦～");

        // The cast holds because BaseCouponFragment installs a GridLayoutManager before init runs.
        // A span of 3 gives wider cells than the default 4.
        GridLayoutManager gridLayoutManager = (GridLayoutManager) rvMyCoupon.getLayoutManager();
        gridLayoutManager.setSpanCount(3);
        // The host activity must be a TakeOutCouponActivity, because the adapter takes that type.
        elemeDiyongquanAdapter = new ElemeDiyongquanAdapter((TakeOutCouponActivity) getActivity());
        rvMyCoupon.setAdapter(elemeDiyongquanAdapter);

        requestData(ElemeSession.getInstance().getElemeUserInfo().id);
    }

    public void requestData(String userId) {
        // user_id is the only placeholder. The query asks for offset 0 with at most 20 entries.
        String api = ElemeSession.getInstance().getUrlPrefix() + ElemeSession.getInstance().getH5Host()
                + "/restapi/activity/benefit/user_et_coupons?user_id=%s&limit=20&offset=0";
        String url = String.format(Locale.getDefault(), api, userId);
        ElemeSession.getInstance().httpReq(url, new ICallBack<List<ElemeDiyongquanBean>>() {
            @Override
            public void onSuccess(List<ElemeDiyongquanBean> data) {
                // A null or empty list shows the empty tip and hides the grid. A non-empty list
                // shows the grid and passes the data to the adapter.
                if (data != null && data.size() > 0) {
                    flEmptyTip.setVisibility(View.GONE);
                    rvMyCoupon.setVisibility(View.VISIBLE);
                    elemeDiyongquanAdapter.setData(data);
                } else {
                    // 无数据
                    flEmptyTip.setVisibility(View.VISIBLE);
                    rvMyCoupon.setVisibility(View.GONE);
                }
            }

            // A failed request changes nothing, so whatever was visible stays visible.
            @Override
            public void onError(Throwable throwable) {
            }
        });
    }
}
