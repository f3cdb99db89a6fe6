/*
 * Lists the user's takeout orders as a vertical list of focusable rows on a TV screen. onCreate
 * builds the list and its adapter, then loads at once if the ElemeSession already holds. Otherwise
 * it asks the session to start, passing the same load to run afterwards and a second runnable that
 * toasts a request to log in and authorize. requestOrders asks the session for orders at
 * AddressManager's coordinates, then either hands them to the adapter or shows the empty tip
 * instead of the list. OrderAdapter fills one OrderViewHolder row per order.
 */
package com.yunos.tvtaobao.takeoutbundle.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.yunos.tv.core.common.MImageLoader;
import com.yunos.tvtaobao.biz.activity.BaseActivity;
import com.yunos.tvtaobao.biz.request.utils.ImgHash;
import com.yunos.tvtaobao.elem.AddressManager;
import com.yunos.tvtaobao.elem.bo.OrderListResponse;
import com.yunos.tvtaobao.elem.network.ElemeSession;
import com.yunos.tvtaobao.elem.network.ICallBack;
import com.yunos.tvtaobao.takeoutbundle.R;

import java.util.List;

/**
 * 外卖订单列表
 */
public class TakeOutOrderListActivity extends BaseActivity {
    private RecyclerView rvOrderList;
    private TextView tvEmptyTip;
    /**
     * Created once in onCreate; requestOrders hands it each non-empty result.
     */
    private OrderAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_take_out_order_list);
        rvOrderList = (RecyclerView) findViewById(R.id.rv_order_list);
        tvEmptyTip = (TextView) findViewById(R.id.tv_order_list_empty);
        rvOrderList.setLayoutManager(new LinearLayoutManager(this));
        adapter = new OrderAdapter();
        rvOrderList.setAdapter(adapter);

        // Wrapped as a Runnable so the same load can run right now or be handed to doSessionInit
        // to run after the session starts.
        Runnable load = new Runnable() {
            @Override
            public void run() {
                requestOrders();
            }
        };
        // The opening pages log in and bind first; the session may still be starting then.
        if (ElemeSession.getInstance().isSessionOK()) {
            load.run();
        } else {
            ElemeSession.getInstance().doSessionInit(load, new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(TakeOutOrderListActivity.this, "还未登录授权饿了么，请先登录授权饿了么", Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    private void requestOrders() {
        ElemeSession.getInstance().getElemeOrders(AddressManager.getInstance().getLatitude(),
                AddressManager.getInstance().getLongitude(), 0, new ICallBack<OrderListResponse>() {
                    @Override
                    public void onSuccess(OrderListResponse data) {
                        // A null response, a null list and an empty list all count as no orders.
                        // For example, 3 orders hide the tip and show the list, and 0 orders do
                        // the reverse.
                        boolean hasOrders = data != null && data.orderList != null && data.orderList.size() > 0;
                        tvEmptyTip.setVisibility(hasOrders ? View.GONE : View.VISIBLE);
                        rvOrderList.setVisibility(hasOrders ? View.VISIBLE : View.GONE);
                        // On an empty answer the adapter keeps what it held before; only the
                        // list's visibility hides it.
                        if (hasOrders) {
                            adapter.setData(data.orderList);
                        }
                    }

                    @Override
                    public void onError(Throwable error) {
                        // An error only toasts; the list and tip keep the visibility they had.
                        Toast.makeText(TakeOutOrderListActivity.this, "获取订单失败", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    @Override
    public String getFullPageName() {
        return "Page_waimai_OrderList";
    }

    private static class OrderAdapter extends RecyclerView.Adapter<OrderViewHolder> {
        private List<OrderListResponse.OrderInfo> list;

        /**
         * Replaces the whole list by reference and redraws every row.
         */
        void setData(List<OrderListResponse.OrderInfo> list) {
            this.list = list;
            notifyDataSetChanged();
        }

        @Override
        public OrderViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_take_out_order, parent, false);
            return new OrderViewHolder(view);
        }

        @Override
        public void onBindViewHolder(OrderViewHolder holder, int position) {
            // list is not null here, because getItemCount reports 0 rows until setData has run.
            OrderListResponse.OrderInfo order = list.get(position);
            holder.tvStoreName.setText(order.storeName);
            // Builds the item line, e.g. items 米饭 x2 and 可乐 x1 with orderItemCount "3" give "米饭
            // x2，可乐 x1  共3件".
            StringBuilder items = new StringBuilder();
            if (order.orderItemList != null) {
                for (OrderListResponse.OrderItem item : order.orderItemList) {
                    // The separator goes only between items, never before the first.
                    if (items.length() > 0) {
                        items.append("，");
                    }
                    items.append(item.name).append(" x").append(item.count);
                }
            }
            if (!TextUtils.isEmpty(order.orderItemCount)) {
                items.append("  共").append(order.orderItemCount).append("件");
            }
            holder.tvItems.setText(items);
            // A status bar title, when present, is shown in place of the raw orderStatus.
            holder.tvStatus.setText(order.orderStatusBar != null ? order.orderStatusBar.title : order.orderStatus);
            holder.tvAmount.setText("¥" + order.orderAmount);
            holder.tvTime.setText("下单时间 " + order.orderCreateTime);
            // Cleared first so a recycled row never shows the previous order's cover while
            // loading, or when this order has none.
            holder.ivCover.setImageDrawable(null);
            if (!TextUtils.isEmpty(order.storeCover)) {
                // storeCover holds a hash that ImgHash turns into the image URL.
                MImageLoader.getInstance().displayImage(holder.ivCover.getContext(),
                        ImgHash.buildUrlFromHash(order.storeCover), holder.ivCover);
            }
        }

        @Override
        public int getItemCount() {
            return list == null ? 0 : list.size();
        }
    }

    private static class OrderViewHolder extends RecyclerView.ViewHolder {
        ImageView ivCover;
        TextView tvStoreName, tvItems, tvTime, tvStatus, tvAmount;

        OrderViewHolder(View itemView) {
            super(itemView);
            ivCover = (ImageView) itemView.findViewById(R.id.iv_order_store_cover);
            tvStoreName = (TextView) itemView.findViewById(R.id.tv_order_store_name);
            tvItems = (TextView) itemView.findViewById(R.id.tv_order_items);
            tvTime = (TextView) itemView.findViewById(R.id.tv_order_time);
            tvStatus = (TextView) itemView.findViewById(R.id.tv_order_status);
            tvAmount = (TextView) itemView.findViewById(R.id.tv_order_amount);
            itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    // Focused rows grow a little and light up, as on the coupon page.
                    v.setScaleX(hasFocus ? 1.03f : 1f);
                    v.setScaleY(hasFocus ? 1.03f : 1f);
                    v.setBackgroundColor(hasFocus ? 0xff3d4a63 : 0xff2b3242);
                }
            });
        }
    }
}
