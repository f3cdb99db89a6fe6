/*
 * Fills the shared coupon grid with the signed-in user's shop coupons from the Eleme promotion
 * API. The request also carries the current latitude and longitude from AddressManager. init stops
 * early if there is no host activity or no signed-in user. Otherwise it sets padding and
 * empty-state text, attaches an ElemeShopCouponAdapter and sends the request. The callback then
 * shows either the grid or the empty tip.
 */
package com.yunos.tvtaobao.takeoutbundle.fragment;

import android.view.View;

import com.yunos.tvtaobao.elem.AddressManager;
import com.yunos.tvtaobao.elem.network.ElemeSession;
import com.yunos.tvtaobao.elem.network.ICallBack;
import com.yunos.tvtaobao.takeoutbundle.R;
import com.yunos.tvtaobao.takeoutbundle.activity.TakeOutCouponActivity;
import com.yunos.tvtaobao.takeoutbundle.adapter.ElemeShopCouponAdapter;
import com.yunos.tvtaobao.takeoutbundle.bean.ElemeShopCouponBean;

import java.util.List;
import java.util.Locale;

public class ElemeShopCouponFragment extends BaseCouponFragment {
    private ElemeShopCouponAdapter elemeShopCouponAdapter;

    public void init() {
        if (getActivity() == null || ElemeSession.getInstance().getElemeUserInfo() == null) {
            return;
        }
        rvMyCoupon.setPadding(getActivity().getResources().getDimensionPixelOffset(R.dimen.dp_80),
                getActivity().getResources().getDimensionPixelOffset(R.dimen.dp_136),
                getActivity().getResources().getDimensionPixelOffset(R.dimen.dp_60), 0);
        tvEmptyTip.setText("亲，您没有可用店铺红包哦～");

        // The host activity must be a TakeOutCouponActivity, because the adapter takes that type.
        elemeShopCouponAdapter = new ElemeShopCouponAdapter((TakeOutCouponActivity) getActivity());
        rvMyCoupon.setAdapter(elemeShopCouponAdapter);

        requestData(ElemeSession.getInstance().getElemeUserInfo().id);
    }

    /**
     * Private here, unlike in the other coupon fragments, so it runs only from init.
     */
    private void requestData(String userId) {
        String api = ElemeSession.getInstance().getUrlPrefix() + ElemeSession.getInstance().getH5Host()
                + "/restapi/promotion/v1/users/%s/coupons?latitude=%s&longitude=%s";
        // The arguments fill the three %s placeholders in order: user id, latitude, longitude. The
        // location is read from AddressManager at request time, not at fragment creation.
        String url = String.format(Locale.getDefault(), api, userId,
                AddressManager.getInstance().getLatitude(), AddressManager.getInstance().getLongitude());

        ElemeSession.getInstance().httpReq(url, new ICallBack<List<ElemeShopCouponBean>>() {
            @Override
            public void onSuccess(List<ElemeShopCouponBean> data) {
                // A null or empty list shows the empty tip and hides the grid. A non-empty list
                // shows the grid and passes the data to the adapter.
                if (data != null && data.size() > 0) {
                    flEmptyTip.setVisibility(View.GONE);
                    rvMyCoupon.setVisibility(View.VISIBLE);
                    elemeShopCouponAdapter.setData(data);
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
