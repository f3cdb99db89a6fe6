/*
 * Full-screen dialog that lists a shop's coupons under a header row; each unclaimed coupon can be
 * claimed with a click. The constructor builds one list holding a header marker followed by the
 * coupons, and a local adapter maps each entry type to a view holder. Coupon holders enlarge on
 * focus and show a label for the coupon's status. For a claimable coupon, a click asks the shop
 * data object to claim it, and on success the row switches to its claimed state. Claiming needs a
 * valid session; without one, a broadcast asks for user info and a session instead.
 */
package com.yunos.tvtaobao.elem.activity.shop;

import android.animation.ValueAnimator;
import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.zalriria.android.recyclerviews.TVRecyclerViewA;
import com.zalriria.android.runtime.RtBaseEnv;
import com.zalriria.android.ui3.widget.UI3Toast;
import com.zalriria.android.values.ValuesHelper;
import com.yunos.tv.core.RtEnv;
import com.yunos.tvtaobao.elem.activity.shop.wares.ElemeShopData;
import com.yunos.tvtaobao.elem.bo.entity.ActivityItem;
import com.yunos.tvtaobao.elem.network.ElemeSession;
import com.yunos.tvtaobao.elem.network.ICallBack;
import com.yunos.tvtaobao.takeoutbundle.R;

import java.util.ArrayList;
import java.util.List;

public class ElemeShopCouponDialog extends Dialog {

    /**
     * Index 0 holds the header marker and the coupons follow in the given order, so position n
     * shows coupon n-1.
     */
    private List<Object> dataList = new ArrayList<>();
    private TVRecyclerViewA shopCouponList;
    /**
     * Passed to ElemeShopData.get to reach the shop data used for claiming.
     */
    private ValuesHelper valuesHelper;

    public ElemeShopCouponDialog(@NonNull Context context, ValuesHelper valuesHelper, List<ActivityItem> coupons) {
        super(context, R.style.ui3wares_dialogA);
        this.valuesHelper = valuesHelper;
        setContentView(R.layout.dialog_elem_shop_coupon);
        // Setting both window dimensions to MATCH_PARENT makes the dialog cover the whole screen.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        shopCouponList = findViewById(R.id.shop_coupon_list);
        dataList.add(new VHHead.Data());
        // coupons must not be null, since addAll throws on a null collection; an empty list leaves
        // only the header.
        dataList.addAll(coupons);
        shopCouponList.setLayoutManager(new LinearLayoutManager(getContext()));
        shopCouponList.setAdapter(new RecyclerView.Adapter() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                // View type 0 is the header and 1 is a coupon, matching getItemViewType below.
                if (viewType == 0) {
                    return new VHHead(parent);
                } else if (viewType == 1) {
                    return new VHCoupon(parent);
                }
                return null;
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                Object dataItem = dataList.get(position);
                // Header holders need no binding, so only coupon rows are filled.
                if (holder instanceof VHCoupon && dataItem instanceof ActivityItem) {
                    ((VHCoupon) holder).inflate((ActivityItem) dataItem);
                }
            }

            @Override
            public int getItemViewType(int position) {
                if (dataList.get(position) instanceof ActivityItem) {
                    return 1;
                } else if (dataList.get(position) instanceof VHHead.Data) {
                    return 0;
                }
                // Reached only by entries that are neither a coupon nor the header marker; the
                // base adapter returns 0 here.
                return super.getItemViewType(position);
            }

            @Override
            public int getItemCount() {
                return dataList.size();
            }
        });
        shopCouponList.getAdapter().notifyDataSetChanged();
    }

    /**
     * Non-static, so its click handler can reach the dialog's valuesHelper and context.
     */
    private class VHCoupon extends RecyclerView.ViewHolder {

        private TextView txtPrice, txtName, txtDescription, txtGetPackage;

        private View focus_bg;

        private void findViews() {
            txtPrice = itemView.findViewById(R.id.txt_price);
            txtName = itemView.findViewById(R.id.txt_name);
            txtDescription = itemView.findViewById(R.id.txt_description);
            txtGetPackage = itemView.findViewById(R.id.txt_get_package);
            focus_bg = itemView.findViewById(R.id.focus_bg);
        }

        public VHCoupon(ViewGroup parent) {
            super(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_shop_vouchers, parent, false));
            findViews();
            itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {

                // One flag per holder, so the pivot is set only once. While the view still has
                // zero width or height the flag stays false, and the next focus change tries
                // again.
                boolean setCenterXyDone = false;

                void setCenterXy() {
                    if (!setCenterXyDone && itemView.getHeight() > 0 && itemView.getWidth() > 0) {
                        // A centered pivot makes the item grow evenly on all sides; a 300 by 120
                        // item gets pivot (150, 60).
                        itemView.setPivotX(itemView.getWidth() / 2);
                        itemView.setPivotY(itemView.getHeight() / 2);
                        setCenterXyDone = true;
                    }
                }

                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if(hasFocus) {
                        focus_bg.setVisibility(View.VISIBLE);
                    }else{
                        // INVISIBLE rather than GONE keeps the focus background's layout space.
                        focus_bg.setVisibility(View.INVISIBLE);
                    }
                    setCenterXy();
                    if(hasFocus){
                        // Animates both axes from 1 to 1.08 over 200 ms. The focus-loss branch
                        // runs the reverse from 1.08, starting there whatever scale the item had.
                        ValueAnimator va = new ValueAnimator();
                        va.setFloatValues(1, 1.08f);
                        va.setDuration(200);
                        va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                            @Override
                            public void onAnimationUpdate(ValueAnimator animation) {
                                float val = (Float) animation.getAnimatedValue();
                                itemView.setScaleX(val);
                                itemView.setScaleY(val);
                            }
                        });
                        va.start();
                    }else{
                        ValueAnimator va = new ValueAnimator();
                        va.setFloatValues(1.08f, 1);
                        va.setDuration(200);
                        va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                            @Override
                            public void onAnimationUpdate(ValueAnimator animation) {
                                float val = (Float) animation.getAnimatedValue();
                                itemView.setScaleX(val);
                                itemView.setScaleY(val);
                            }
                        });
                        va.start();
                    }
                }
            });
        }

        void inflate(ActivityItem activityItem) {
            if (activityItem != null) {
                txtPrice.setText("¥" + activityItem.amount);
                txtName.setText(activityItem.name);
                txtDescription.setText(activityItem.description);
                // Holders are recycled, so any listener left by an earlier claimable coupon is
                // removed first; only status "0" attaches a new one.
                itemView.setOnClickListener(null);
                // Status codes map to labels: "1" already claimed, "2" used, "3" locked and "4"
                // voided, each with no click handler; "0" shows claim now and gets a click
                // handler.
                if ("1".equals(activityItem.status)) {
                    txtGetPackage.setText("已经\n领取");
                    itemView.setOnClickListener(null);
                } else if ("2".equals(activityItem.status)) {
                    txtGetPackage.setText("已使用");
                    itemView.setOnClickListener(null);
                } else if ("3".equals(activityItem.status)) {
                    txtGetPackage.setText("已锁定");
                    itemView.setOnClickListener(null);
                } else if ("4".equals(activityItem.status)) {
                    txtGetPackage.setText("已作废");
                    itemView.setOnClickListener(null);
                } else if ("0".equals(activityItem.status)) {
                    txtGetPackage.setText("立即\n领取");
                    itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Without a valid session, the click only broadcasts a request for
                            // user info and a session; the coupon is left unchanged.
                            if (!ElemeSession.getInstance().isSessionOK()) {
                                RtEnv.broadcast(RtBaseEnv.Msg.obtain("ElemeUserInfoAndSessionNeeded", null));
                            } else {
                                // If no shop data is found for valuesHelper, the click does
                                // nothing.
                                if (ElemeShopData.get(valuesHelper) != null) {
                                    ElemeShopData.get(valuesHelper)
                                            .receiptShopCoupon(activityItem, new ICallBack() {
                                                @Override
                                                public void onSuccess(Object o) {
                                                    UI3Toast.makeToast(getContext(), "领取成功", Toast.LENGTH_SHORT).show();
                                                    // Posting to itemView runs the row update on the
                                                    // thread that handles the view's messages, whichever
                                                    // thread delivers this callback.
                                                    itemView.post(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            // After a claim, the item takes status "1" and the
                                                            // view matches it: claimed label and no listener.
                                                            activityItem.status = "1";
                                                            itemView.setOnClickListener(null);
                                                            txtGetPackage.setText("已经\n领取");
                                                        }
                                                    });
                                                }

                                                @Override
                                                public void onError(Throwable throwable) {
                                                    // A failed claim only shows a try-again message. The
                                                    // status and click listener stay, so the user can
                                                    // click again.
                                                    UI3Toast.makeToast(getContext(), "系统开小差请稍后再试", Toast.LENGTH_SHORT).show();
                                                }
                                            });
                                }
                            }
                        }
                    });
                }
            }
        }
    }

    /**
     * Static holder for the header row. Data is an empty marker whose only job is to give the
     * header its own entry type in dataList.
     */
    private static class VHHead extends RecyclerView.ViewHolder {

        public static class Data {
        }

        public VHHead(ViewGroup parent) {
            super(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_shop_vouchers_header, parent, false));
        }
    }
}
