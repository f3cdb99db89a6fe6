/*
 * Binds a list of ElemeDiyongquanBean vouchers into RecyclerView cards for TakeOutCouponActivity
 * and opens a detail dialog when a card is clicked. setData swaps in the list and triggers a full
 * rebind. onBindViewHolder fills the name, the amount, a rotated stock badge and up to two
 * description lines, then attaches click and focus listeners. One ElemeCouponDetailDialog is
 * created on the first click and shared by every card after that, with its content replaced before
 * each show.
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
import com.yunos.tvtaobao.takeoutbundle.bean.ElemeDiyongquanBean;
import com.yunos.tvtaobao.takeoutbundle.dialog.ElemeCouponDetailDialog;
import com.yunos.tvtaobao.takeoutbundle.view.RotateTextView;

import java.util.ArrayList;
import java.util.List;

public class ElemeDiyongquanAdapter extends RecyclerView.Adapter<ElemeDiyongquanAdapter.ElemeDiyongquanViewHolder> {

    private final TakeOutCouponActivity activity;
    /**
     * Holds the reference passed to setData. It is null until then, which getItemCount treats as
     * an empty list, so onBindViewHolder is never reached without data.
     */
    private List<ElemeDiyongquanBean> list;
    /**
     * Created lazily on the first card click and reused for all later clicks, so each adapter has
     * at most one detail dialog.
     */
    private ElemeCouponDetailDialog elemeCouponDetailDialog;

    public ElemeDiyongquanAdapter(TakeOutCouponActivity activity) {
        this.activity = activity;
    }

    @Override
    public ElemeDiyongquanViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_eleme_diyongquan, parent, false);
        return new ElemeDiyongquanViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ElemeDiyongquanViewHolder holder, int position) {
        final ElemeDiyongquanBean itemData = list.get(position);

        final String name = itemData.getName();
        // Empty or null text is cleared explicitly because holders are recycled and would
        // otherwise keep the previous voucher's text.
        if (!TextUtils.isEmpty(name)) {
            holder.tvElemeDiyongquanName.setText(name);
        } else {
            holder.tvElemeDiyongquanName.setText("");
        }

        final String amount = itemData.getReduce_amount();
        if (!TextUtils.isEmpty(amount)) {
            // The card shows a currency prefix followed by the amount passed through
            // StringUtil.subZeroAndDot. The same string is rebuilt for the dialog at click time.
            holder.tvElemeDiyongquanAmount.setText("¥" + StringUtil.subZeroAndDot(amount));
        } else {
            holder.tvElemeDiyongquanAmount.setText("");
        }

        final ElemeDiyongquanBean.VarietyBean variety = itemData.getVariety();

        holder.tvElemeDiyongquanStock.setRotateDegrees(45);
        // The badge is blanked if either the variety or its stock is absent. Otherwise the stock
        // string is inserted between fixed label texts.
        if (variety != null && variety.getStock() != null) {
            holder.tvElemeDiyongquanStock.setText("剩" + variety.getStock() + "张");
        } else {
            holder.tvElemeDiyongquanStock.setText("");
        }

        // Only the values of description_map are kept, in its key iteration order. The whole
        // object is also captured for the dialog.
        final JSONObject descriptionJson = itemData.getDescription_map();
        List<String> descriptionList = new ArrayList<>();
        for (String key : descriptionJson.keySet()) {
            descriptionList.add(descriptionJson.getString(key));
        }
        // Both lines start hidden so a recycled holder shows no stale lines. With three values,
        // the first two are shown and the third is dropped. With one value, the second line stays
        // GONE.
        holder.tvElemeDiyongquanDescription1.setVisibility(View.GONE);
        holder.tvElemeDiyongquanDescription2.setVisibility(View.GONE);
        for (int i = 0; i < descriptionList.size(); i++) {
            String descripitonValue = descriptionList.get(i);
            if (i == 0) {
                holder.tvElemeDiyongquanDescription1.setVisibility(View.VISIBLE);
                holder.tvElemeDiyongquanDescription1.setText(descripitonValue);
            } else if (i == 1) {
                holder.tvElemeDiyongquanDescription2.setVisibility(View.VISIBLE);
                holder.tvElemeDiyongquanDescription2.setText(descripitonValue);
            }
        }

        // getAdapterPosition is read when the click happens, so the tracked position is the
        // holder's current place in the list, not the one it had at bind time.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //UT
                Utils.utControlHit(activity.getFullPageName(), "Button_CouponList", Utils.getProperties(new String[]{"coupons_id", itemData.getSn(), "coupons_name", itemData.getName(), "coupons_value", itemData.getReduce_amount(), "spm", "a2o0j.13771709.couponlist.d" + holder.getAdapterPosition()}));

                if (elemeCouponDetailDialog == null) {
                    elemeCouponDetailDialog = new ElemeCouponDetailDialog(activity);
                }
                // Content is set before the isShowing check, so clicking while the dialog is open
                // refreshes it without calling show again.
                elemeCouponDetailDialog.setShowContent(ElemeCouponDetailDialog.Type.ElemeDiyongquan, name, "¥" + StringUtil.subZeroAndDot(amount), descriptionJson);
                if (!elemeCouponDetailDialog.isShowing()) {
                    elemeCouponDetailDialog.show();
                }
            }
        });

        // A focused card scales up 5%. Losing focus restores 1.0, so a recycled view does not stay
        // enlarged.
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

    public void setData(List<ElemeDiyongquanBean> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }

    static class ElemeDiyongquanViewHolder extends RecyclerView.ViewHolder {

        TextView tvElemeDiyongquanName;
        TextView tvElemeDiyongquanAmount;
        RotateTextView tvElemeDiyongquanStock;
        TextView tvElemeDiyongquanDescription1;
        TextView tvElemeDiyongquanDescription2;

        public ElemeDiyongquanViewHolder(View itemView) {
            super(itemView);
            tvElemeDiyongquanName = (TextView) itemView.findViewById(R.id.tv_eleme_diyongquan_name);
            tvElemeDiyongquanAmount = (TextView) itemView.findViewById(R.id.tv_eleme_diyongquan_amount);
            tvElemeDiyongquanStock = (RotateTextView) itemView.findViewById(R.id.tv_eleme_diyongquan_stock);
            tvElemeDiyongquanDescription1 = (TextView) itemView.findViewById(R.id.tv_eleme_diyongquan_description1);
            tvElemeDiyongquanDescription2 = (TextView) itemView.findViewById(R.id.tv_eleme_diyongquan_description2);
        }
    }
}
