/*
 * Fills the shared coupon grid with the signed-in user's general red-packet coupons, fetched from
 * the Eleme promotion API. init sets the grid padding and the empty-state text, attaches an
 * ElemeCouponAdapter, then requests data for the current user id. The response callback switches
 * between the grid and the empty tip, depending on whether any coupons came back.
 */
package com.yunos.tvtaobao.takeoutbundle.fragment;

import android.view.View;

import com.yunos.tvtaobao.elem.network.ElemeSession;
import com.yunos.tvtaobao.elem.network.ICallBack;
import com.yunos.tvtaobao.takeoutbundle.R;
import com.yunos.tvtaobao.takeoutbundle.activity.TakeOutCouponActivity;
import com.yunos.tvtaobao.takeoutbundle.adapter.ElemeCouponAdapter;
import com.yunos.tvtaobao.takeoutbundle.bean.ElemeCouponBean;

import java.util.List;
import java.util.Locale;

public class ElemeCouponFragment extends BaseCouponFragment {
    private ElemeCouponAdapter elemeCouponAdapter;

    public void init() {
        // With no host activity or no signed-in user, setup stops here. No adapter is attached and
        // no request is sent.
        if (getActivity() == null || ElemeSession.getInstance().getElemeUserInfo() == null) {
            return;
        }
        rvMyCoupon.setPadding(getActivity().getResources().getDimensionPixelOffset(R.dimen.dp_80),
                getActivity().getResources().getDimensionPixelOffset(R.dimen.dp_136),
                getActivity().getResources().getDimensionPixelOffset(R.dimen.dp_60), 0);
        tvEmptyTip.setText("亲，您没有可用红包哦～");

        // The host activity must be a TakeOutCouponActivity, because the adapter takes that type.
        elemeCouponAdapter = new ElemeCouponAdapter((TakeOutCouponActivity) getActivity());
        rvMyCoupon.setAdapter(elemeCouponAdapter);

        requestData(ElemeSession.getInstance().getElemeUserInfo().id);
    }

    public void requestData(String userId) {
        // The URL is prefix plus H5 host plus path, with the user id put in place of %s. offset=0
        // and limit=20 ask for the first page of at most 20 entries.
        String api = ElemeSession.getInstance().getUrlPrefix() + ElemeSession.getInstance().getH5Host()
                + "/restapi/promotion/v3/users/%s/hongbaos?offset=0&limit=20&";
        String url = String.format(Locale.getDefault(), api, userId);
        ElemeSession.getInstance().httpReq(url, new ICallBack<List<ElemeCouponBean>>() {
            @Override
            public void onSuccess(List<ElemeCouponBean> data) {
                // A null or empty list shows the empty tip and hides the grid. A non-empty list
                // does the reverse and hands the data to the adapter.
                if (data != null && data.size() > 0) {
                    flEmptyTip.setVisibility(View.GONE);
                    rvMyCoupon.setVisibility(View.VISIBLE);
                    elemeCouponAdapter.setData(data);
                } else {
                    // 无数据
                    flEmptyTip.setVisibility(View.VISIBLE);
                    rvMyCoupon.setVisibility(View.GONE);
                }
            }

            // A failed request changes nothing, so the views keep whatever visibility they already
            // had.
            @Override
            public void onError(Throwable throwable) {
            }
        });
    }
}
