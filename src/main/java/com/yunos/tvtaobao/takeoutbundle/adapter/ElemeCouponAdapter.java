/*
 * Shows a list of coupon beans as RecyclerView rows. Each row shows the name, the amount and, when
 * present, a phone line and a spending-condition line read from the bean's JSON description map.
 * setData swaps in the list and refreshes every row, and getItemCount reports zero until then.
 * Clicking a row logs a control-hit event with the coupon's id, name, value and position. It then
 * fills one detail dialog, created on the first click and shared by every row, and shows it if it
 * is hidden. A focused row is scaled up by 5%.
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
import com.yunos.tvtaobao.takeoutbundle.bean.ElemeCouponBean;
import com.yunos.tvtaobao.takeoutbundle.dialog.ElemeCouponDetailDialog;

import java.util.List;

public class ElemeCouponAdapter extends RecyclerView.Adapter<ElemeCouponAdapter.ElemeCouponViewHolder> {

    /**
     * Owning screen: it supplies the page name for click tracking and is passed to the detail
     * dialog when that dialog is created.
     */
    private final TakeOutCouponActivity activity;
    private List<ElemeCouponBean> list;
    /**
     * Stays null until the first row click, then is reused for every later click, so this adapter
     * creates at most one dialog.
     */
    private ElemeCouponDetailDialog elemeCouponDetailDialog;

    public ElemeCouponAdapter(TakeOutCouponActivity activity) {
        this.activity = activity;
    }

    @Override
    public ElemeCouponViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_eleme_coupon, parent, false);
        return new ElemeCouponViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ElemeCouponViewHolder holder, int position) {
        // Needs setData to have run; while list is null getItemCount returns 0, so no row is
        // bound.
        final ElemeCouponBean itemData = list.get(position);
        final String name = itemData.getName();
        // Empty values are written as "" because holders are recycled and would otherwise keep an
        // earlier row's text.
        if (!TextUtils.isEmpty(name)) {
            holder.tvElemeCouponName.setText(name);
        } else {
            holder.tvElemeCouponName.setText("");
        }
        final String amount = itemData.getAmount();
        if (!TextUtils.isEmpty(amount)) {
            // The amount goes through StringUtil.subZeroAndDot and gets the 元 suffix; the dialog
            // shows the same value with a ¥ prefix instead.
            holder.tvElemeCouponAmount.setText(StringUtil.subZeroAndDot(amount)+"元");
        } else {
            holder.tvElemeCouponAmount.setText("");
        }
        final JSONObject description_map = itemData.getDescription_map();
        String phone = description_map.getString("phone");
        if (!TextUtils.isEmpty(phone)) {
            holder.tvElemeCouponPhone.setVisibility(View.VISIBLE);
            holder.tvElemeCouponPhone.setText(phone);
        } else {
            // INVISIBLE rather than GONE keeps the line's space in the row layout, so rows differ
            // only in text, not height.
            holder.tvElemeCouponPhone.setVisibility(View.INVISIBLE);
        }
        String sum_condition = description_map.getString("sum_condition");
        if (!TextUtils.isEmpty(sum_condition)) {
            holder.tvElemeCouponSum.setVisibility(View.VISIBLE);
            holder.tvElemeCouponSum.setText(sum_condition);
        } else {
            holder.tvElemeCouponSum.setVisibility(View.INVISIBLE);
        }

        // A fresh listener is set on every bind, so itemData, name, amount and description_map are
        // those of the row this holder last showed.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The spm suffix uses the holder's position at click time; for example, the third
                // row sends "a2o0j.13771709.couponlist.d2".
                Utils.utControlHit(activity.getFullPageName(),"Button_CouponList",
                        Utils.getProperties(new String[]{"coupons_id", itemData.getSn(), "coupons_name", itemData.getName(), "coupons_value", itemData.getAmount(), "spm", "a2o0j.13771709.couponlist.d" + holder.getAdapterPosition()}));
                if (elemeCouponDetailDialog == null) {
                    elemeCouponDetailDialog = new ElemeCouponDetailDialog(activity);
                }
                elemeCouponDetailDialog.setShowContent(ElemeCouponDetailDialog.Type.ElemeNoramlCoupon, name, "¥" + StringUtil.subZeroAndDot(amount), description_map);
                // The content above is replaced on every click, but show() is only called when the
                // dialog is not already showing.
                if (!elemeCouponDetailDialog.isShowing()) {
                    elemeCouponDetailDialog.show();
                }
            }
        });
        holder.itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    v.setScaleX(1.05f);
                    v.setScaleY(1.05f);
                } else {
                    v.setScaleX(1f);
                    v.setScaleY(1f);
                }
            }
        });

    }

    /**
     * Stores the given list itself, not a copy, and redraws every row instead of reporting
     * item-level changes.
     */
    public void setData(List<ElemeCouponBean> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }

    static class ElemeCouponViewHolder extends RecyclerView.ViewHolder {
        TextView tvElemeCouponName;
        TextView tvElemeCouponAmount;
        TextView tvElemeCouponPhone;
        TextView tvElemeCouponSum;

        public ElemeCouponViewHolder(View itemView) {
            super(itemView);
            tvElemeCouponName = (TextView) itemView.findViewById(R.id.tv_eleme_coupon_name);
            tvElemeCouponAmount = (TextView) itemView.findViewById(R.id.tv_eleme_coupon_amount);
            tvElemeCouponPhone = (TextView) itemView.findViewById(R.id.tv_eleme_coupon_phone);
            tvElemeCouponSum = (TextView) itemView.findViewById(R.id.tv_eleme_coupon_sum);
        }
    }

}
