/*
 * Binds ElemeShopCouponBean coupons into RecyclerView cards for TakeOutCouponActivity and opens a
 * shared detail dialog on click, using the same bind, click and focus steps as
 * ElemeDiyongquanAdapter. It differs in two ways. The card layout has no stock badge. The card
 * puts a unit suffix after the amount, while the dialog receives the amount with a currency
 * prefix. Rows appear only after setData supplies a list, because getItemCount reports zero until
 * then.
 */
package com.yunos.tvtaobao.takeoutbundle.adapter;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.yunos.tv.core.util.Utils;
import com.yunos.tvtaobao.biz.util.StringUtil;
import com.yunos.tvtaobao.takeoutbundle.R;
import com.yunos.tvtaobao.takeoutbundle.activity.TakeOutCouponActivity;
import com.yunos.tvtaobao.takeoutbundle.bean.ElemeShopCouponBean;
import com.yunos.tvtaobao.takeoutbundle.dialog.ElemeCouponDetailDialog;

import java.util.ArrayList;
import java.util.List;

public class ElemeShopCouponAdapter extends RecyclerView.Adapter<ElemeShopCouponAdapter.ElemeShopCouponViewHolder> {

    private final TakeOutCouponActivity activity;
    private List<ElemeShopCouponBean> list;
    /**
     * Built on the first click and reused afterwards, so every card in this adapter shares one
     * dialog instance.
     */
    private ElemeCouponDetailDialog elemeCouponDetailDialog;

    public ElemeShopCouponAdapter(TakeOutCouponActivity activity) {
        this.activity = activity;
    }

    @Override
    public ElemeShopCouponViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_eleme_coupon, parent, false);
        return new ElemeShopCouponViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ElemeShopCouponViewHolder holder, int position) {
        final ElemeShopCouponBean itemData = list.get(position);

        final String name = itemData.getName();
        // Blank values clear the view explicitly because a recycled holder would otherwise keep
        // the previous coupon's text.
        if (!TextUtils.isEmpty(name)) {
            holder.tvElemeCouponName.setText(name);
        } else {
            holder.tvElemeCouponName.setText("");
        }

        final String amount = itemData.getReduce_amount();
        if (!TextUtils.isEmpty(amount)) {
            // The card text places the unit after the formatted amount. The dialog string built at
            // click time uses a currency prefix instead.
            holder.tvElemeCouponAmount.setText(StringUtil.subZeroAndDot(amount) + "元");
        } else {
            holder.tvElemeCouponAmount.setText("");
        }

        // Only the values are kept, in the map's key iteration order. The full JSONObject is also
        // passed to the dialog.
        final JSONObject descriptionJson = itemData.getDescription_map();
        List<String> descriptionList = new ArrayList<>();
        for (String key : descriptionJson.keySet()) {
            descriptionList.add(descriptionJson.getString(key));
        }
        // Both lines are reset to GONE before revealing one per value, so a coupon with a single
        // description does not inherit the previous row's second line. Values past the second are
        // ignored.
        holder.tvElemeCouponDescription1.setVisibility(View.GONE);
        holder.tvElemeCouponDescription2.setVisibility(View.GONE);
        for (int i = 0; i < descriptionList.size(); i++) {
            String descripitonValue = descriptionList.get(i);
            if (i == 0) {
                holder.tvElemeCouponDescription1.setVisibility(View.VISIBLE);
                holder.tvElemeCouponDescription1.setText(descripitonValue);
            } else if (i == 1) {
                holder.tvElemeCouponDescription2.setVisibility(View.VISIBLE);
                holder.tvElemeCouponDescription2.setText(descripitonValue);
            }
        }

        // Tracking reads getAdapterPosition at click time, so the logged position matches the
        // holder's current place in the list.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //UT
                Utils.utControlHit(activity.getFullPageName(), "Button_CouponList", Utils.getProperties(new String[]{"coupons_id", itemData.getSn(), "coupons_name", itemData.getName(), "coupons_value", itemData.getReduce_amount(), "spm", "a2o0j.13771709.couponlist.d" + holder.getAdapterPosition()}));

                if (elemeCouponDetailDialog == null) {
                    elemeCouponDetailDialog = new ElemeCouponDetailDialog(activity);
                }
                // Content is refreshed before the isShowing check, so a click while the dialog is
                // open updates it without showing it a second time.
                elemeCouponDetailDialog.setShowContent(ElemeCouponDetailDialog.Type.ElemeShopCoupon, name, "¥" + StringUtil.subZeroAndDot(amount), descriptionJson);
                if (!elemeCouponDetailDialog.isShowing()) {
                    elemeCouponDetailDialog.show();
                }
            }
        });

        // Focus scales the card to 105% and blur returns it to 100%, which also clears any scale a
        // recycled view carried over.
        holder.itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    v.setScaleX(1.05f);
                    v.setScaleY(1.05f);
                } else {
                    v.setScaleX(1.0f);
                    v.setScaleY(1.0f);
                }
            }
        });
    }

    public void setData(List<ElemeShopCouponBean> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }

    static class ElemeShopCouponViewHolder extends RecyclerView.ViewHolder {

        TextView tvElemeCouponName;
        TextView tvElemeCouponAmount;
        TextView tvElemeCouponDescription1;
        TextView tvElemeCouponDescription2;

        public ElemeShopCouponViewHolder(View itemView) {
            super(itemView);
            tvElemeCouponName = (TextView) itemView.findViewById(R.id.tv_eleme_coupon_name);
            tvElemeCouponAmount = (TextView) itemView.findViewById(R.id.tv_eleme_coupon_amount);
            // The description fields are bound to views with the ids tv_eleme_coupon_phone and
            // tv_eleme_coupon_sum. They display whichever description values come first, whatever
            // those ids suggest.
            tvElemeCouponDescription1 = (TextView) itemView.findViewById(R.id.tv_eleme_coupon_phone);
            tvElemeCouponDescription2 = (TextView) itemView.findViewById(R.id.tv_eleme_coupon_sum);
        }
    }
}
