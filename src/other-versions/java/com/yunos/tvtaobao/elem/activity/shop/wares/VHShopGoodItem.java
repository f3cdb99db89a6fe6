/*
 * Binds one shop category item to a GoodItemView row in a RecyclerView and keeps its cart controls
 * current. inflate caches the item. inflateNormalInfo then fills all fields, loads the picture
 * through Glide and wires the add and reduce buttons, and inflateMutableInfo refreshes the count,
 * the minimum-order tip and the sold-out state. The item keeps a weak reference to this holder as
 * its Observer, and update() repeats inflateMutableInfo on the UI thread for the cached item.
 * Screen-wide state comes from the shared ValuesHelper and from the static isShowNum flag.
 */
package com.yunos.tvtaobao.elem.activity.shop.wares;

import android.animation.ValueAnimator;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.zalriria.android.runtime.RtBaseEnv;
import com.zalriria.android.takeoutwares.AddAndReduceView;
import com.zalriria.android.takeoutwares.GoodItemView;
import com.zalriria.android.takeoutwares.SaleTipView;
import com.zalriria.android.ui3.widget.UI3Toast;
import com.zalriria.android.values.ValuesHelper;
import com.yunos.tv.core.RtEnv;
import com.yunos.tv.core.common.GlideManager;
import com.yunos.tv.core.util.Utils;
import com.yunos.tvtaobao.elem.activity.shop.ElemeSkuDialog;
import com.yunos.tvtaobao.elem.bo.ElemeCartClientRequest;
import com.yunos.tvtaobao.elem.bo.ElemeCartClientResponse;
import com.yunos.tvtaobao.elem.bo.ElemeShopInfoResponse;
import com.yunos.tvtaobao.elem.network.ElemeSession;
import com.yunos.tvtaobao.elem.network.ICallBack;

import java.lang.ref.WeakReference;
import java.util.Observable;
import java.util.Observer;

public class VHShopGoodItem extends RecyclerView.ViewHolder implements Observer {
    /**
     * Shared screen values holding the shop data lookup, the closed-shop flag and the cart
     * callback.
     */
    ValuesHelper valuesHelper;
    /**
     * Item bound last; the image callback compares against it, and the focus listener and update()
     * read it, so all three follow the holder through recycling.
     */
    ElemeShopInfoResponse.ItemCategory.Item cache;
    /**
     * Set after the first bind so that the focus listener is added only once per holder.
     */
    boolean focusListened;
    /**
     * One switch for every holder; a row picks up a change only when it is next bound.
     */
    private static boolean isShowNum = false;

    /**
     * Creates the row view once; the row spans the full list width and takes its content's height.
     */
    public VHShopGoodItem(ViewGroup parent, ValuesHelper vh) {
        super(new GoodItemView(parent.getContext()));
        valuesHelper = vh;
        itemView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /**
     * A null item is ignored, leaving the old binding shown. cache is set before both steps
     * because callbacks made in them compare with it or read it. position is only displayed as the
     * item number.
     */
    public void inflate(ElemeShopInfoResponse.ItemCategory.Item item, int position) {
        if (item == null)
            return;
        cache = item;
        inflateNormalInfo(item, position);
        inflateMutableInfo(item);
    }

    /**
     * 设置是否显示序列号
     */
    public static void setShowGoodsNum(boolean isShow){
        VHShopGoodItem.isShowNum = isShow;
    }


    /**
     * 判断是否显示序列号
     */
    public static boolean isShowNum(){
       return VHShopGoodItem.isShowNum;
    }


    /**
     * After the name, stops when no shop data is stored, so nothing else is set, including the
     * observer link. The click listener is replaced on every bind and captures this item and this
     * shop data.
     */
    private void inflateNormalInfo(ElemeShopInfoResponse.ItemCategory.Item item, final int position) {
        final GoodItemView goodItemView = (GoodItemView) itemView;
        goodItemView.getGoodName().setText(item.name);
        final ElemeShopData elemeShopData = ElemeShopData.get(valuesHelper);
        if (elemeShopData == null)
            return;
        String goodImgUrl = ElemeShopData.getGoodImgUrl(item);
        // The load finishes asynchronously; onLoadCleared does nothing, so the view keeps whatever
        // picture it last received.
        GlideManager.get().loadImage(itemView.getContext(), goodImgUrl, new CustomTarget<Bitmap>() {
            @Override
            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                // A load that ends after the holder is bound to another item leaves its picture.
                if (resource != null && cache == item)
                    goodItemView.getGoodPic().setImageBitmap(resource);
            }

            @Override
            public void onLoadCleared(@Nullable Drawable placeholder) {
            }
        });

        //添加减按钮业务触发
        goodItemView.getAddAndReduce().setAARVBtnClickListener(new AddAndReduceView.AARVBtnClickListener() {
            @Override
            public void onAddClick() {
                // Guards run in order: closed shop first, then no valid session, where a broadcast
                // of ElemeUserInfoAndSessionNeeded leaves the next step to other code.
                if (valuesHelper.has("shopIsRest")) {
                    UI3Toast.makeToast(itemView.getContext(), "店家打烊了").show();
                    return;
                }

                if (!ElemeSession.getInstance().isSessionOK()) {
                    RtEnv.broadcast(RtBaseEnv.Msg.obtain("ElemeUserInfoAndSessionNeeded", null));
                    return;
                }
                // The activity notice is only shown; adding goes on afterwards.
                String limitAddCartTip = ElemeShopData.getActivityAddCartToast(item);
                if (!TextUtils.isEmpty(limitAddCartTip))
                    UI3Toast.makeToast(itemView.getContext(), limitAddCartTip).show();
                Utils.utControlHit("Button_ItemList_Join", Utils.getProperties("item_id", item.itemId));

                // Items that need a spec choice go through the dialog. Other items check the
                // purchase limit and then send the add request, whose result goes to the ICallBack
                // stored under cartOperateCallBack.
                if (ElemeShopData.needSkuSelect(item)) {
                    ElemeSkuDialog dialog = new ElemeSkuDialog(itemView.getContext(), valuesHelper, item);
                    dialog.show();
                } else {
                    if (ElemeShopData.get(valuesHelper).isShowSkuPromotionStockTip(item)) {
                        UI3Toast.makeToast(itemView.getContext(), "已经到达选购上限").show();
                        return;
                    }
                    elemeShopData.cartOperate(ElemeCartClientRequest.OperateType.add, item, null, (ICallBack) valuesHelper.get("cartOperateCallBack"));
                }
            }

            @Override
            public void onReduceClick() {
                // Reduce has the same closed-shop and session guards, but no limit check and no
                // spec dialog.
                if (valuesHelper.has("shopIsRest")) {
                    UI3Toast.makeToast(itemView.getContext(), "店家打烊了").show();
                    return;
                }

                if (!ElemeSession.getInstance().isSessionOK()) {
                    RtEnv.broadcast(RtBaseEnv.Msg.obtain("ElemeUserInfoAndSessionNeeded", null));
                    return;
                }

                Utils.utControlHit("Button_ItemList_Delete", Utils.getProperties("item_id", item.itemId));

                // When isOkToFastDelete allows it, rtnObj is the cart entry passed to the reduce
                // request; otherwise a toast sends the user to the cart.
                ElemeShopData.Result<ElemeCartClientResponse.Cart.SubGroupItem> cartItemResult = ElemeShopData.get(valuesHelper).isOkToFastDelete(item);
                if (cartItemResult.isOk())
                    elemeShopData.cartOperate(ElemeCartClientRequest.OperateType.reduce, item, cartItemResult.rtnObj, (ICallBack) valuesHelper.get("cartOperateCallBack"));
                else {
                    UI3Toast toast = UI3Toast.makeToast(itemView.getContext(), "多规格商品\n只能去购物车删除哦");
                    // The two-line text is centered.
                    toast.getTextView().setGravity(Gravity.CENTER);
                    toast.show();
                }
            }
        });

        // One focus listener a holder; it reports the item bound last (cache).
        if (!focusListened) goodItemView.getAddAndReduce().addFocusChangeListener(new AddAndReduceView.AARVFocusChangeListener() {
            boolean setCenterXyDone = false;

            // Puts the scale pivot at the view's center, e.g. 300x200 gives (150,100). Before
            // layout it returns early and is retried on the next focus change, and once set it is
            // never recomputed.
            void setCenterXy() {
                if (setCenterXyDone)
                    return;
                if (itemView.getHeight() <= 0 || itemView.getWidth() <= 0)
                    return;
                itemView.setPivotX(itemView.getWidth() / 2);
                itemView.setPivotY(itemView.getHeight() / 2);
                setCenterXyDone = true;
            }

            @Override
            public void onFocusChange(boolean hasFocus) {
                setCenterXy(); // for zoom in/out animation
                if (hasFocus) {
                    // P is the adapter position; item_id comes from cache, not from the item this
                    // listener was created with.
                    Utils.utCustomHit("Focus_ItemList", Utils.getProperties("P", getAdapterPosition() + "", "item_id", cache.itemId));
                    ValueAnimator va = new ValueAnimator();
                    // Scales the row to 108% over 200 ms on focus, and back to 100% on focus loss
                    // below.
                    va.setFloatValues(1, 1.08f);
                    va.setDuration(200);
                    va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            float val = (float) animation.getAnimatedValue();
                            itemView.setScaleX(val);
                            itemView.setScaleY(val);
                        }
                    });
                    va.start();
                } else {
                    ValueAnimator va = new ValueAnimator();
                    va.setFloatValues(1.08f, 1);
                    va.setDuration(200);
                    va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            float val = (float) animation.getAnimatedValue();
                            itemView.setScaleX(val);
                            itemView.setScaleY(val);
                        }
                    });
                    va.start();
                }
            }
        });
        focusListened = true;
        // A positive count uses style lmr with that count, otherwise __r with 0; the sold-out
        // check further down may replace this style.
        if (item.inCartCount > 0) {
            goodItemView.getAddAndReduce().setStyle(AddAndReduceView.Style.lmr);
            goodItemView.getAddAndReduce().setCountValue(item.inCartCount);
        } else {
            goodItemView.getAddAndReduce().setStyle(AddAndReduceView.Style.__r);
            goodItemView.getAddAndReduce().setCountValue(0);
        }
        goodItemView.getGoodMake().setText(item.description);
        // The number label may be missing from the row; the position text is set even when
        // isShowNum hides the label with GONE.
        if(goodItemView.getGoodItemNum()!=null){
            goodItemView.getGoodItemNum().setText(position + "");
            if(isShowNum){
                goodItemView.getGoodItemNum().setVisibility(View.VISIBLE);
            }else{
                goodItemView.getGoodItemNum().setVisibility(View.GONE);
            }

        }

        //设置月销
        goodItemView.getGoodSellCount().setText("月销" + item.sales);
        String oriPrice = ElemeShopData.getOriPriceStr(item);
        String price = ElemeShopData.getPriceStr(item);
        goodItemView.getGoodPrice().setVisibility(View.VISIBLE);
        goodItemView.getGoodPrice().setText(oriPrice);
        // setFlags replaces all paint flags with strike-through and anti-aliasing.
        goodItemView.getGoodPrice().getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);

        // Only the first 起 is greyed and set to 30 px. For example, "12起" has 起 at index 2, so the
        // span covers [2,3).
        if (price != null && price.contains("起")) {
            int idx = price.indexOf("起");
            SpannableString ss = new SpannableString(price);
            ss.setSpan(new ForegroundColorSpan(Color.parseColor("#8C94A3")), idx, idx + 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            ss.setSpan(new AbsoluteSizeSpan(30), idx, idx + 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            goodItemView.getGoodRealPrice().setText(ss);
        } else
            goodItemView.getGoodRealPrice().setText(price);


       //起售信息
        if (item.step != 1) {
            // With a step other than 1, the "N份起售" tip shows until the cart holds at least step
            // units: with step 3 it shows at counts 0 to 2 and hides at 3.
            if (item.inCartCount >= item.step)
                goodItemView.getGoodNumLimit().setVisibility(View.GONE);
            else {
                goodItemView.getGoodNumLimit().setVisibility(View.VISIBLE);
                goodItemView.getGoodNumLimit().setTipTxt(item.step + "份起售");
            }
        } else
            goodItemView.getGoodNumLimit().setVisibility(View.GONE);


        //条件+满减
        String conditionTxt = ElemeShopData.getActivityConditionTxt(item);
        String priceOff = ElemeShopData.getPriceOffStr(item);
        final String actTxt = ElemeShopData.getActivityTxt(item);

        // The sale-tip row is hidden only when both the price-off text and the activity text are
        // empty.
        if (TextUtils.isEmpty(priceOff) && TextUtils.isEmpty(actTxt))
            goodItemView.getSaleTips().setVisibility(View.GONE);
        else {
            SaleTipView saleTipView = new SaleTipView(itemView.getContext());
            saleTipView.setStyle(SaleTipView.Style.mainAndExtTip);
            // When both texts are present, the main part is the condition plus the price-off text
            // and the extra part is the activity text; in any other case priceOff alone goes in
            // the second slot.
            if (!TextUtils.isEmpty(actTxt) && !TextUtils.isEmpty(priceOff))
                saleTipView.setTipTxt(conditionTxt + priceOff, actTxt);
            else
                saleTipView.setTipTxt(null, priceOff);
            // Old tip views are removed first so that rebinding does not stack them.
            goodItemView.getSaleTips().removeAllViews();
            goodItemView.getSaleTips().addView(saleTipView);
            goodItemView.getSaleTips().setVisibility(View.VISIBLE);
        }

        // Checked last, so the sold-out style ___ replaces the count style.
        if (ElemeShopData.get(valuesHelper).isSaleOut(item)) {
            goodItemView.getAddAndReduce().setStyle(AddAndReduceView.Style.___);
            goodItemView.getGoodPicToast().setVisibility(View.VISIBLE);
        } else
            goodItemView.getGoodPicToast().setVisibility(View.INVISIBLE);
        // Held weakly, so the item does not keep the holder reachable; update() is the Observer
        // method this link reaches.
        item.wrObserver = new WeakReference<Observer>(this);
    }

    private void inflateMutableInfo(ElemeShopInfoResponse.ItemCategory.Item item) {
        final GoodItemView goodItemView = (GoodItemView) itemView;
        // Like inflateNormalInfo, nothing is refreshed while no shop data is stored.
        if (ElemeShopData.get(valuesHelper) == null)
            return;
        // A zero count sets plsIgnoreNextRequestFocus in the shared values before switching to
        // __r. Because inflate also calls this method, every bind of an item that is not in the
        // cart sets the flag.
        if (item.inCartCount > 0) {
            goodItemView.getAddAndReduce().setStyle(AddAndReduceView.Style.lmr);
            goodItemView.getAddAndReduce().setCountValue(item.inCartCount);
        } else {
            valuesHelper.set("plsIgnoreNextRequestFocus", true);
            goodItemView.getAddAndReduce().setStyle(AddAndReduceView.Style.__r);
            goodItemView.getAddAndReduce().setCountValue(0);
        }

        // The minimum-order tip is recomputed with the same rule as in inflateNormalInfo, because
        // the count may have changed since binding.
        if (item.step != 1) {
            if (item.inCartCount >= item.step)
                goodItemView.getGoodNumLimit().setVisibility(View.GONE);
            else {
                goodItemView.getGoodNumLimit().setVisibility(View.VISIBLE);
                goodItemView.getGoodNumLimit().setTipTxt(item.step + "份起售");
            }
        } else
            goodItemView.getGoodNumLimit().setVisibility(View.GONE);

        if (ElemeShopData.get(valuesHelper).isSaleOut(item)) {
            goodItemView.getAddAndReduce().setStyle(AddAndReduceView.Style.___);
            goodItemView.getGoodPicToast().setVisibility(View.VISIBLE);
        } else
            goodItemView.getGoodPicToast().setVisibility(View.INVISIBLE);

        // redraw the views shortly after the update
        itemView.postDelayed(new Runnable() {
            @Override
            public void run() {
                goodItemView.getAddAndReduce().postInvalidate();
                itemView.postInvalidate();
            }
        }, 300);
    }

    @Override
    public void update(Observable o, Object arg) {
        itemView.post(new Runnable() {
            @Override
            public void run() {
                inflateMutableInfo(cache);
            }
        });
    }
}
