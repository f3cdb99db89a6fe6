/*
 * Lays out the goods, service fees and discounts of a built order as one list of rows. setData
 * pulls the three lists out of the order response. getItemCount recomputes the section sizes and
 * the start of the discount section on each call. onBindViewHolder relies on those values to
 * decide which kind of row a position is. For 3 goods, 2 fees and 1 discount, positions 0 to 2 are
 * goods, 3 and 4 are fees and 5 is the discount, out of 6 rows.
 */
package com.yunos.tvtaobao.takeoutbundle.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yunos.tvtaobao.biz.util.StringUtil;
import com.yunos.tvtaobao.elem.bo.buildorder.BuildOrderResponse;
import com.yunos.tvtaobao.elem.bo.buildorder.ComponentInfo;
import com.yunos.tvtaobao.elem.bo.buildorder.FavourVO;
import com.yunos.tvtaobao.elem.bo.buildorder.OrderLineItemDetailVO;
import com.yunos.tvtaobao.elem.bo.buildorder.OrderLineItemVO;
import com.yunos.tvtaobao.elem.bo.buildorder.OrderLineService;
import com.yunos.tvtaobao.takeoutbundle.R;

import java.util.ArrayList;
import java.util.List;

public class ElemeCreateOrderGoodsInfoAdapter extends RecyclerView.Adapter<ElemeCreateOrderGoodsInfoAdapter.ElemeOrderGoodsViewHolder> {
    private Context context;
    private List<OrderLineItemDetailVO> elemeGoods;
    private List<OrderLineService> services;
    private List<FavourVO.Favour> favourList;
    /**
     * Section sizes and the discount start index, recomputed by getItemCount before binding reads
     * them.
     */
    private int othersIndex, packingFeeIndex, agentFeeIndex, hongbaoIndex, hongbaoSize, elemeGoodsSize, otherSize;

    @Override
    public ElemeOrderGoodsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Saved for resource lookups while binding.
        context = parent.getContext();
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_eleme_create_order_goods_info, parent, false);
        return new ElemeOrderGoodsViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ElemeOrderGoodsViewHolder holder, int position) {


        // Nothing is drawn until setData has run.
        if (elemeGoods == null) return;

        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) holder.clElemeCreateOrderGoodsInfoItem.getLayoutParams();
        int singleFeeHeight = context.getResources().getDimensionPixelOffset(R.dimen.dp_48);
        int heightOneLine = context.getResources().getDimensionPixelOffset(R.dimen.dp_72);

        //处理其他费用
        if (position >= elemeGoodsSize && position < hongbaoIndex) {
            layoutParams.height = singleFeeHeight;
            // Only the first fee row, whose position equals elemeGoodsSize, shows the divider that
            // separates fees from goods.
            holder.flMiddleDivider.setVisibility(position > elemeGoodsSize ? View.GONE : View.VISIBLE);
            holder.tvGoodsNum.setTextColor(Color.parseColor("#202020"));
            holder.tvGoodsPrice.setTextColor(Color.parseColor("#202020"));
            // Fee rows index services by their offset past the goods, so position 3 with 3 goods
            // reads service 0.
            OrderLineService fee = services.get(position - elemeGoodsSize);
            showFeeView(holder, fee.title, "¥" + fee.price);
        }

        //处理商品信息
        if (position < elemeGoodsSize) {
            // Goods rows use the taller dp_72 height, while fee and discount rows use dp_48.
            layoutParams.height = heightOneLine;
            holder.flMiddleDivider.setVisibility(View.GONE);
            holder.tvTitle.setTextColor(Color.parseColor("#202020"));
            holder.tvGoodsNum.setTextColor(Color.parseColor("#a2aaba"));
            holder.tvGoodsPrice.setTextColor(Color.parseColor("#a2aaba"));
            showElemeGoods(holder, elemeGoods.get(position));
        }

        //处理红包信息
        if (hongbaoSize > 0) {
            if (position >= hongbaoIndex) {
                // hongbaoIndex equals goods plus fees, so the first discount row maps to favour 0.
                FavourVO.Favour favour = favourList.get(position - hongbaoIndex);
                layoutParams.height = singleFeeHeight;
                holder.flMiddleDivider.setVisibility(View.GONE);
                showFeeView(holder, favour.title, favour.plainNoticeText);
                // These colors must follow showFeeView, which resets both texts to the default
                // dark color.
                holder.tvTitle.setTextColor(Color.parseColor("#ff6000"));
                holder.tvGoodsPrice.setTextColor(Color.parseColor("#ff6000"));
            }
        }
    }

    static class ElemeOrderGoodsViewHolder extends RecyclerView.ViewHolder {
        FrameLayout flMiddleDivider;
        ConstraintLayout clElemeCreateOrderGoodsInfoItem;
        TextView tvTitle, tvGoodsNum, tvGoodsPrice, tvSubTitle;

        public ElemeOrderGoodsViewHolder(View itemView) {
            super(itemView);
            clElemeCreateOrderGoodsInfoItem = itemView.findViewById(R.id.cl_eleme_create_order_goods_info_item);
            tvTitle = itemView.findViewById(R.id.tv_title);
            tvGoodsNum = itemView.findViewById(R.id.tv_goods_num);
            tvGoodsPrice = itemView.findViewById(R.id.tv_goods_price);
            tvSubTitle = itemView.findViewById(R.id.tv_sub_title);
            flMiddleDivider = itemView.findViewById(R.id.fl_middle_divider);
        }
    }


    /**
     * Hides the subtitle and quantity and shows the title and amount. Every call applies the dark
     * color, so callers wanting another color must set it afterwards.
     */
    private void showFeeView(ElemeOrderGoodsViewHolder holder, String title, String fee) {
        holder.tvSubTitle.setVisibility(View.GONE);
        holder.tvGoodsNum.setVisibility(View.GONE);

        holder.tvTitle.setVisibility(View.VISIBLE);
        holder.tvGoodsPrice.setVisibility(View.VISIBLE);

        holder.tvTitle.setText(title);
        holder.tvGoodsPrice.setText(fee);
        int color = Color.parseColor("#202020");
        holder.tvTitle.setTextColor(color);
        holder.tvGoodsPrice.setTextColor(color);

    }

    private void showElemeGoods(ElemeOrderGoodsViewHolder holder, OrderLineItemDetailVO lineItem) {
        String title = lineItem.itemName;
        // An empty name leaves the title INVISIBLE, keeping its space, while an empty description
        // removes the subtitle with GONE.
        holder.tvTitle.setVisibility(View.INVISIBLE);
        if (!TextUtils.isEmpty(title)) {
            holder.tvTitle.setVisibility(View.VISIBLE);
            holder.tvTitle.setText(title);
        }

        holder.tvSubTitle.setVisibility(View.GONE);
        String subTitle = lineItem.description;
        if (!TextUtils.isEmpty(subTitle)) {
            holder.tvSubTitle.setVisibility(View.VISIBLE);
            holder.tvSubTitle.setText(subTitle);
        }

        String count = lineItem.quantity;
        holder.tvGoodsNum.setVisibility(View.VISIBLE);
        holder.tvGoodsNum.setText("x" + count);

        String salePriceString;
        // The price is parsed and printed with two decimals before StringUtil.subZeroAndDot; if it
        // is not numeric, originPrice is formatted instead.
        try {
            float salePrice = Float.parseFloat(lineItem.price);
            salePriceString = StringUtil.subZeroAndDot(String.format("¥ %.2f", salePrice));
        } catch (NumberFormatException e) {
            salePriceString = StringUtil.subZeroAndDot(String.format("¥ %.2f", lineItem.originPrice));
        }

        holder.tvGoodsPrice.setVisibility(View.GONE);
        if (!TextUtils.isEmpty(salePriceString)) {
            holder.tvGoodsPrice.setVisibility(View.VISIBLE);
            holder.tvGoodsPrice.setText(salePriceString);
        }


    }


    /**
     * A null response or component info leaves the current data untouched; otherwise goods are
     * copied into a new list and the adapter is notified once.
     */
    public void setData(BuildOrderResponse elemeBuildOrderResponse) {
        if (elemeBuildOrderResponse == null) return;
        ComponentInfo componentInfo = elemeBuildOrderResponse.componentInfo;
        if (componentInfo == null) return;
        // Missing fee or discount groups give null lists, which getItemCount counts as zero rows.
        services = componentInfo.OrderLineServiceVO == null ? null : componentInfo.OrderLineServiceVO.orderLineServiceList;
        favourList = componentInfo.FavourVO == null ? null : componentInfo.FavourVO.favourList;

        OrderLineItemVO elemeGroup = componentInfo.OrderLineItemVO;
        elemeGoods = new ArrayList<>();
        for (OrderLineItemDetailVO v : elemeGroup.orderLineItemDetailVOList) {
            elemeGoods.add(v);
        }
        notifyDataSetChanged();
    }

    private String getFormatPrice(double price) {
        // Negative amounts put the minus sign before the currency symbol: -3.5 becomes "-¥"
        // followed by the processed "3.5".
        boolean isNegtive = price < 0;
        String priceString;
        if (isNegtive)
            priceString = "-¥" + StringUtil.subZeroAndDot(String.valueOf(Math.abs(price)));
        else priceString = "¥" + StringUtil.subZeroAndDot(String.valueOf(price));
        return priceString;
    }

    @Override
    public int getItemCount() {
        // Counts are recomputed on every call, and RecyclerView calls this before binding, so bind
        // positions match the latest lists.
        elemeGoodsSize = elemeGoods == null ? 0 : elemeGoods.size();
        otherSize = services == null ? 0 : services.size();
        hongbaoSize = 0;
        hongbaoIndex = elemeGoodsSize + otherSize;
        if (favourList != null) {
            hongbaoSize = favourList.size();
        } else {
            hongbaoSize = 0;
        }
        return elemeGoodsSize + otherSize + hongbaoSize;
    }
}
