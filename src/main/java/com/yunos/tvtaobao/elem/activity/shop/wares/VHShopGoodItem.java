/*
 * Binds one shop goods entry to a GoodItemView row in a RecyclerView and keeps its cart controls
 * current. inflate stores the item in cache. inflateNormalInfo then fills every field and wires
 * the add and reduce buttons, and inflateMutableInfo refreshes only the cart count and the
 * sold-out state. The item gets a weak back-reference to this holder, and update() re-runs
 * inflateMutableInfo on the UI thread for whichever item is cached. Screen-wide state comes from
 * the shared ValuesHelper, which holds the shop data lookup and the keys shopIsRest,
 * cartOperateCallBack and plsIgnoreNextRequestFocus, and from the static isShowNum flag that every
 * holder shares.
 */
package com.yunos.tvtaobao.elem.activity.shop.wares;

import android.animation.ValueAnimator;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import com.zalriria.android.runtime.RtBaseEnv;
import com.zalriria.android.takeoutwares.AddAndReduceView;
import com.zalriria.android.takeoutwares.GoodItemView;
import com.zalriria.android.ui3.widget.UI3Toast;
import com.zalriria.android.values.ValuesHelper;
import com.yunos.tv.core.RtEnv;
import com.yunos.tv.core.common.MImageLoader;
import com.yunos.tv.core.util.Utils;
import com.yunos.tvtaobao.elem.activity.shop.ElemeSkuDialog;
import com.yunos.tvtaobao.elem.bo.ElemeCartClientRequest;
import com.yunos.tvtaobao.elem.bo.ElemeCartClientResponse;
import com.yunos.tvtaobao.elem.bo.ElemeShopDetail;
import com.yunos.tvtaobao.elem.network.ElemeSession;
import com.yunos.tvtaobao.elem.network.ICallBack;

import java.lang.ref.WeakReference;
import java.util.Observable;
import java.util.Observer;

/**
 * <p>描述：商品货物的视图holder</p>
 */
public class VHShopGoodItem extends RecyclerView.ViewHolder implements Observer {
    /**
     * Shared screen values; the shop data, the closed-shop flag and the cart callback are all read
     * from here.
     */
    ValuesHelper valuesHelper;
    /**
     * Item bound last; the focus listener and update() read this field instead of the item they
     * were created with, so they follow the holder through recycling.
     */
    ElemeShopDetail.Item cache;
    /**
     * Set after the first bind so that the focus listener is added once per holder, not once per
     * bind.
     */
    boolean focusListened;


    /**
     * The row view is created once here and kept for the holder's life; MATCH_PARENT width and
     * WRAP_CONTENT height make each row span the list and size to its content.
     */
    public VHShopGoodItem(ViewGroup parent, ValuesHelper valuesHelper) {
        super(new GoodItemView(parent.getContext()));
        this.valuesHelper = valuesHelper;
        itemView.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
    }

    /**
     * A null item is ignored, and the previous binding stays on screen. cache must be set before
     * both steps because listeners created in them read it. grpItemIdx is only written into the
     * number label.
     */
    public void inflate(final ElemeShopDetail.Item item, int grpItemIdx) {
        if (item == null) {
            return;
        }
        cache = item;

        inflateNormalInfo(item, grpItemIdx);
        inflateMutableInfo(item);
    }

    /**
     * Static, so one switch governs every holder; a change shows only in rows bound afterwards,
     * because the setter refreshes nothing.
     */
    private static boolean isShowNum = false;

    public static void setShowGoodsNum(boolean isShowGoodsNum) {
        isShowNum = isShowGoodsNum;
    }

    public static boolean isShowNum() {
        return isShowNum;
    }

    /**
     * Sets the name first, then stops if no shop data is stored, which leaves the rest of the row
     * and the item's observer link as they were. The button listener is replaced on every bind and
     * captures this item and this ElemeShopData.
     */
    private void inflateNormalInfo(final ElemeShopDetail.Item item, int grpItemIdx) {
        final GoodItemView giv = (GoodItemView) itemView;
        giv.getGoodName().setText(item.name);
        final ElemeShopData elemeShopData = ElemeShopData.get(valuesHelper);
        if (elemeShopData == null) {
            return;
        }
        MImageLoader.getInstance().displayImage(itemView.getContext(), ElemeShopData.getGoodImgUrl(item), giv.getGoodPic());
        giv.getAddAndReduce().setAARVBtnClickListener(new AddAndReduceView.AARVBtnClickListener() {
            @Override
            public void onAddClick() {
                // Each failing guard ends the click, in this order: shop closed, no valid session
                // (it broadcasts ElemeUserInfoAndSessionNeeded for other code to handle), sold
                // out, multi-spec, purchase limit.
                if (valuesHelper.has("shopIsRest")) {
                    UI3Toast.makeToast(itemView.getContext(), "店家打烊了").show();
                    return;
                }
                if (!ElemeSession.getInstance().isSessionOK()) {
                    RtEnv.broadcast(RtBaseEnv.Msg.obtain("ElemeUserInfoAndSessionNeeded", null));
                    return;
                }
                {
                    //add cart 活动限制文案
                    String toast = ElemeShopData.getActivityAddCartToast(item);
                    // The activity notice only informs the user; the click goes on to the sold-out
                    // check.
                    if (!TextUtils.isEmpty(toast)) {
                        UI3Toast.makeToast(itemView.getContext(), toast).show();
                    }
                    // soldOut is compared with the string "true", so null or any other value
                    // counts as not sold out.
                    if (item.purchaseButton != null && "true".equals(item.purchaseButton.soldOut)) {
                        UI3Toast.makeToast(itemView.getContext(), "已售完").show();
                        return;
                    }
                }
                // The click is logged only after the closed, session and sold-out guards pass, and
                // before the multi-spec branch.
                Utils.utControlHit("Button_ItemList_Join", Utils.getProperties(new String[]{"item_id", item.itemId}));
                {
                    //多规格商品点击加号出规格选择框
                    if (ElemeShopData.hasMultipleSpecFoods(item)) {
                        // Items with several specs are added through the dialog, which handles
                        // spec choice; this row never sends the add request for them.
                        ElemeSkuDialog dialog = new ElemeSkuDialog(itemView.getContext(), valuesHelper, item);
                        dialog.show();
                        return;
                    }
                }
                // Stops at the per-item purchase limit before any request is sent.
                if (ElemeShopData.get(valuesHelper).isShowSkuPromotionStockTip(item)) {
                    UI3Toast.makeToast(itemView.getContext(), "已经到达选购上限").show();
                    return;
                }
                // The request's outcome goes to whatever ICallBack is stored under
                // cartOperateCallBack; this method does not change the shown count itself.
                elemeShopData.cartOperate(ElemeCartClientRequest.OperateType.add, item, null, null, (ICallBack) valuesHelper.get("cartOperateCallBack"));
            }

            @Override
            public void onReduceClick() {
                // Same closed-shop and session guards as adding, but there is no sold-out or
                // multi-spec guard before reducing.
                if (valuesHelper.has("shopIsRest")) {
                    UI3Toast.makeToast(itemView.getContext(), "店家打烊了").show();
                    return;
                }
                if (!ElemeSession.getInstance().isSessionOK()) {
                    RtEnv.broadcast(RtBaseEnv.Msg.obtain("ElemeUserInfoAndSessionNeeded", null));
                    return;
                }
                //button hit
                Utils.utControlHit("Button_ItemList_Delete", Utils.getProperties(new String[]{"item_id", item.itemId}));

                // isOkToFastDelete decides whether one unit may be removed from the list directly;
                // if it may, rtnObj is the cart entry passed to the reduce request, and otherwise
                // the user is sent to the cart.
                ElemeShopData.Result<ElemeCartClientResponse.Cart.SubGroupItem> result = ElemeShopData.get(valuesHelper).isOkToFastDelete(item);
                if (result.isOk()) {
                    elemeShopData.cartOperate(ElemeCartClientRequest.OperateType.reduce, item, null, result.rtnObj, (ICallBack) valuesHelper.get("cartOperateCallBack"));
                } else {
                    UI3Toast ui3Toast = UI3Toast.makeToast(itemView.getContext(), "多规格商品\n只能去购物车删除哦");
                    // The toast text spans two lines, so it is centered.
                    ui3Toast.getTextView().setGravity(Gravity.CENTER);
                    ui3Toast.show();
                }
            }
        });
        // One focus listener a holder; it reports the item bound last (cache).
        if (!focusListened) giv.getAddAndReduce().addFocusChangeListener(new AddAndReduceView.AARVFocusChangeListener() {
            boolean setCenterXyDone = false;
            // Puts the scale pivot at the view's center so the row grows around its middle, e.g.
            // 300x200 gives (150,100), and width 301 gives 150 by integer division. Before layout
            // the size is zero, so it is retried on each focus change until set once.
            void setCenterXy() {
                if (!setCenterXyDone && itemView.getHeight() > 0 && itemView.getWidth() > 0) {
                    itemView.setPivotX(itemView.getWidth() / 2);
                    itemView.setPivotY(itemView.getHeight() / 2);
                    setCenterXyDone = true;
                }
            }
            @Override
            public void onFocusChange(boolean hasFocus) {
                setCenterXy();
                if (hasFocus) {
                    // P is the current adapter position; item_id comes from cache, the item bound
                    // last.
                    Utils.utCustomHit("Focus_ItemList", Utils.getProperties(new String[]{"P", "" + getAdapterPosition(), "item_id", cache.itemId}));
                    {
                        //scale itemView -- start
                        ValueAnimator va = new ValueAnimator();
                        // Grows the row to 108% over 200 ms when the buttons gain focus.
                        va.setFloatValues(1.0f, 1.08f);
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
                        //scale itemView -- end
                    }
                } else {
                    {//scale itemView -- start
                        ValueAnimator va = new ValueAnimator();
                        // Shrinks the row from 108% back to normal size over 200 ms when focus
                        // leaves.
                        va.setFloatValues(1.08f, 1.0f);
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
                    }//scale itemView -- end
                }
            }
        });
        focusListened = true;
        // A positive in-cart count uses style lmr with that count; zero or less uses __r with 0.
        // For example, inCartCount 2 gives lmr showing 2.
        if (item.inCartCount > 0) {
            giv.getAddAndReduce().setStyle(AddAndReduceView.Style.lmr);
            giv.getAddAndReduce().setCountValue(item.inCartCount);
        } else {
            giv.getAddAndReduce().setStyle(AddAndReduceView.Style.__r);
            giv.getAddAndReduce().setCountValue(0);
        }
        giv.getGoodMake().setText(item.description);

        // The number label may be absent from the row view; grpItemIdx is written even when
        // isShowNum hides the label with GONE.
        if (giv.getGoodItemNum() != null) {
            giv.getGoodItemNum().setText(grpItemIdx + "");
            if (isShowNum) {
                giv.getGoodItemNum().setVisibility(View.VISIBLE);
            } else {
                giv.getGoodItemNum().setVisibility(View.GONE);
            }
        }
        // Only the first tip is shown; INVISIBLE rather than GONE keeps the line's space when
        // there are no tips.
        if (item.tipTextList != null && item.tipTextList.size() > 0) {
            giv.getGoodSellCount().setText(item.tipTextList.get(0));
            giv.getGoodSellCount().setVisibility(View.VISIBLE);
        } else {
            giv.getGoodSellCount().setVisibility(View.INVISIBLE);
        }
        String oriPrice = ElemeShopData.getOriPriceStr(item);
        String price = ElemeShopData.getPriceStr(item);
        giv.getGoodPrice().setVisibility(View.VISIBLE);
        giv.getGoodPrice().setText(oriPrice);
        // setFlags replaces all paint flags, leaving the original price struck through and
        // anti-aliased.
        giv.getGoodPrice().getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        // Sets price markers to 30 px: the first 起 is also greyed, and a leading ¥ is shrunk. For
        // "¥12起", 起 sits at index 3, so the spans cover [3,4) and [0,1).
        if (price != null && price.contains("起")) {
            int idx = price.indexOf("起");
            SpannableString ss = new SpannableString(price);
            ss.setSpan(new ForegroundColorSpan(Color.parseColor("#8C94A3")), idx, idx + 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            ss.setSpan(new AbsoluteSizeSpan(30), idx, idx + 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            if (price.startsWith("¥")) {
                ss.setSpan(new AbsoluteSizeSpan(30), 0, 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            }
            giv.getGoodRealPrice().setText(ss);
        } else {
            if (price != null && price.startsWith("¥")) {
                SpannableString ss = new SpannableString(price);
                ss.setSpan(new AbsoluteSizeSpan(30), 0, 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                giv.getGoodRealPrice().setText(ss);
            } else {
                giv.getGoodRealPrice().setText(price);
            }
        }
        {//个人限购 -- start
            // The limit and sale-tip areas are always hidden in this row.
            giv.getGoodNumLimit().setVisibility(View.GONE);
        }//个人限购 -- end
        {//商品优惠活动 - start
            giv.getSaleTips().setVisibility(View.GONE);
        }//商品优惠活动 - end

        // Runs after the count style, so a sold-out item ends with style ___ whatever its cart
        // count.
        if (ElemeShopData.get(valuesHelper).isSaleOut(item)) {//图片右上角已售完吊牌
            giv.getAddAndReduce().setStyle(AddAndReduceView.Style.___);
            giv.getGoodPicToast().setVisibility(View.VISIBLE);
        } else {
            giv.getGoodPicToast().setVisibility(View.INVISIBLE);
        }
        // Held weakly, so the item does not keep a scrolled-away holder reachable; update() is the
        // Observer method this link reaches.
        item.wrObserver = new WeakReference<Observer>(this);
    }

    /**
     * Refreshes only the count, limit and sold-out state; name, image and prices stay as bound.
     * Like inflateNormalInfo, it changes nothing while no shop data is stored.
     */
    private void inflateMutableInfo(final ElemeShopDetail.Item item) {
        final GoodItemView giv = (GoodItemView) itemView;
        if (ElemeShopData.get(valuesHelper) == null) {
            return;
        }
        // A zero count first sets plsIgnoreNextRequestFocus in the shared values. Because inflate
        // also calls this method, every bind of an item that is not in the cart sets that flag.
        if (item.inCartCount > 0) {
            giv.getAddAndReduce().setStyle(AddAndReduceView.Style.lmr);
            giv.getAddAndReduce().setCountValue(item.inCartCount);
        } else {
            valuesHelper.set("plsIgnoreNextRequestFocus", true);
            giv.getAddAndReduce().setStyle(AddAndReduceView.Style.__r);
            giv.getAddAndReduce().setCountValue(0);
        }

        giv.getGoodNumLimit().setVisibility(View.GONE);

        // Checked after the count, so the sold-out style ___ wins over lmr or __r.
        if (ElemeShopData.get(valuesHelper).isSaleOut(item)) {
            giv.getAddAndReduce().setStyle(AddAndReduceView.Style.___);
            giv.getGoodPicToast().setVisibility(View.VISIBLE);
        } else {
            giv.getGoodPicToast().setVisibility(View.INVISIBLE);
        }
        // After 300 ms both the buttons and the row are invalidated; postInvalidate may be called
        // from any thread.
        itemView.postDelayed(new Runnable() {
            @Override
            public void run() {
                giv.getAddAndReduce().postInvalidate();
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
