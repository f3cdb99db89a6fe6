/*
 * Binds one take-out menu item to a TV list row and turns focus and clicks on the row's inner add
 * and reduce buttons into cart actions. loadData fills in the title, description, picture,
 * attribute badge, prices, monthly sales and up to three tag pairs, then sets which controls are
 * visible from the item's status. A focus listener attached in the constructor tracks whether the
 * row has focus and which inner view holds it. Each change re-runs loadData with position -1,
 * which keeps the last stored position. Clicks send analytics and, depending on the status, open a
 * SKU dialog, add to the bag directly, or pass the item to TakeOutShopHomeActivity.updateBag.
 */
package com.yunos.tvtaobao.takeoutbundle.adapter;

import android.app.Activity;
import android.graphics.Paint;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.powyin.scroll.adapter.AdapterDelegate;
import com.powyin.scroll.adapter.PowViewHolder;
import com.yunos.tv.core.common.AppDebug;
import com.yunos.tv.core.common.ImageLoaderManager;
import com.yunos.tv.core.util.Utils;
import com.yunos.tvtaobao.biz.activity.BaseActivity;
import com.yunos.tvtaobao.biz.request.BusinessRequest;
import com.yunos.tvtaobao.biz.request.bo.ItemListBean;
import com.yunos.tvtaobao.takeoutbundle.R;
import com.yunos.tvtaobao.takeoutbundle.activity.TakeOutShopHomeActivity;
import com.yunos.tvtaobao.takeoutbundle.listener.OnDialogReturnListener;
import com.yunos.tvtaobao.takeoutbundle.view.PromptPop;
import com.yunos.tvtaobao.takeoutbundle.view.SkuSelectDialog;
import com.yunos.tvtaobao.takeoutbundle.widget.InnerFocusDispatchFrameLayout;

import java.text.DecimalFormat;
import java.util.Map;

/**
 * The host activity must be a TakeOutShopHomeActivity, which is also a BaseActivity, because both
 * casts are made on mActivity without a check.
 */
public class ViewHolderGood extends PowViewHolder<ItemListBean> {

    /**
     * Stays null until the first loadData, and the focus callbacks skip their refresh until then.
     */
    private AdapterDelegate<? super ItemListBean> mMultipleAdapter;
    // Pairs of tag text / tag sub text views
    private TextView[] sale_tip = new TextView[]{

            (TextView) findViewById(R.id.sale_tip_0),
            (TextView) findViewById(R.id.sale_tip_0_more),

            (TextView) findViewById(R.id.sale_tip_1),
            (TextView) findViewById(R.id.sale_tip_1_more),

            (TextView) findViewById(R.id.sale_tip_2),
            (TextView) findViewById(R.id.sale_tip_2_more),
    };

    private TextView good_real_price;
    private TextView good_price;
    private TextView good_name;
    private TextView good_make;

    private ImageView good_pic;
    /**
     * Overlay on the picture, made visible only for the outStock status.
     */
    private View good_pic_toast;

    /**
     * Field initializers such as sale_tip, innerFocusDispatchFrameLayout and mOnFocusDropListener
     * run after super(...) returns and before this body, so the listener is already set when it is
     * registered at the end.
     */
    public ViewHolderGood(Activity activity, ViewGroup parent) {
        super(activity, parent);

        good_shop_mark = (ImageView) findViewById(R.id.good_shop_mark);
        good_real_price = (TextView) findViewById(R.id.good_real_price);
        good_price = (TextView) findViewById(R.id.good_price);
        // Strike-through marks the original price, which is shown only when a lower promotion
        // price exists.
        good_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        good_name = (TextView) findViewById(R.id.good_name);
        good_make = (TextView) findViewById(R.id.good_make);
        good_sell_count = (TextView) findViewById(R.id.good_sell_count);

        good_pic = (ImageView) findViewById(R.id.good_pic);
        good_count = (TextView) findViewById(R.id.good_count);
        good_focus_status = findViewById(R.id.good_focus_status);

        good_reduce = (ImageView) findViewById(R.id.good_reduce);
        good_add = (ImageView) findViewById(R.id.good_add);
        good_pic_toast = findViewById(R.id.good_pic_toast);

        innerFocusDispatchFrameLayout.setOnFocusDropListener(mOnFocusDropListener);
    }

    /**
     * API 21 (Lollipop) and above get the high variant. Both layouts must contain every id looked
     * up here, and their root must be an InnerFocusDispatchFrameLayout for the cast of mItemView.
     */
    @Override
    protected int getItemViewRes() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            return R.layout.item_takeout_good_api_high;
        } else {
            return R.layout.item_takeout_good_api_low;
        }
    }

    /**
     * True while any child of the row holds focus, so the enter animation and focus analytics fire
     * once per entry rather than on each inner focus move.
     */
    private boolean isFocus = false;

    /**
     * "#.##" drops trailing zeros: 1250 cents gives 12.5 and prints "¥12.5", and 1200 prints
     * "¥12".
     */
    private static final DecimalFormat format = new DecimalFormat("¥#.##");
    /**
     * Last non-negative position, used as the suffix of the analytics control names.
     */
    private int mPosition = 0;

    @Override
    public void loadData(AdapterDelegate<? super ItemListBean> multipleAdapter, ItemListBean data,int position) {
        mMultipleAdapter = multipleAdapter;
        // Refreshes from the focus listener pass -1, so they keep the stored position.
        mPosition = position < 0 ? mPosition : position;
        // Rows are recycled, so the badge, button levels and overlay go back to their defaults
        // before the item and its status override them. Level 1 on both buttons means not focused.
        good_shop_mark.setImageLevel(0);
        good_add.setImageLevel(1);
        good_reduce.setImageLevel(1);
        good_pic_toast.setVisibility(View.INVISIBLE);

        good_name.setText(mData.getTitle());
        good_make.setText(mData.getDescription());
        // An empty or null picture URL falls back to the no-picture drawable.
        if (!TextUtils.isEmpty(mData.getItemPicts())) {
            ImageLoaderManager.getImageLoaderManager(mActivity).displayImage(mData.getItemPicts(), good_pic);
        } else {
            good_pic.setImageResource(R.drawable.good_icon_no_pic);
        }

        good_count.setText(String.valueOf(mData.__intentCount));

        // The first attribute of type "1", "2" or "3" picks the badge level. Other types and null
        // entries are skipped, and if none matches the badge keeps level 0 from the reset above.
        for (int i = 0; mData.getItemAttrList() != null && i < mData.getItemAttrList().size(); i++) {
            ItemListBean.ItemAttrListBean itemAttrListBean = mData.getItemAttrList().get(i);
            if (itemAttrListBean != null && "1".equals(itemAttrListBean.getAttrType())) {
                good_shop_mark.setImageLevel(1);
                break;
            } else if (itemAttrListBean != null && "2".equals(itemAttrListBean.getAttrType())) {
                good_shop_mark.setImageLevel(2);
                break;
            } else if (itemAttrListBean != null && "3".equals(itemAttrListBean.getAttrType())) {
                good_shop_mark.setImageLevel(3);
                break;
            }
        }

        // Prices are given in cents; -1 marks a missing or malformed value
        int intPromotionPrice = mData.getPromotionPrice() != null && mData.getPromotionPrice().matches("^[0-9]+$") ? Integer.valueOf(mData.getPromotionPrice()) : -1;
        // Only pure digit strings are parsed, so "12.5", "-3" or null become -1.
        int intPrice = mData.getPrice() != null && mData.getPrice().matches("^[0-9]+$") ? Integer.valueOf(mData.getPrice()) : -1;

        // Each price falls back to the other, and zero counts as missing. For example, promotion
        // -1 and price 1500 make both 1500, which shows "¥15" with no struck price.
        if (intPromotionPrice <= 0) intPromotionPrice = intPrice;
        if (intPrice <= 0) intPrice = intPromotionPrice;


        // After the fallbacks, a negative promotion price means both inputs were unusable.
        if (intPromotionPrice < 0) {
            // Neither price is usable here (-1 marks it missing), so none is shown.
            good_real_price.setText("");
            good_price.setText("");
        } else {
            good_real_price.setText(format.format(intPromotionPrice / 100f));
            good_price.setText(format.format(intPrice / 100f));
        }

        // The struck original shows only for a real discount. For example, 990 against 1290 shows
        // "¥9.9" and a struck "¥12.9", while equal prices, or both -1, hide it.
        if (intPromotionPrice < intPrice) {
            good_price.setVisibility(View.VISIBLE);
        } else {
            good_price.setVisibility(View.GONE);
        }

        // An empty or null sale count is shown as "0".
        good_sell_count.setText(String.format("月销%s笔", TextUtils.isEmpty(mData.getSaleCount()) ? "0" : mData.getSaleCount()));

        // count walks sale_tip in pairs, with the tag text at even slots and the subText at the
        // next slot. It moves on by 2 only when a tag had some text, so an empty tag leaves its
        // pair to be reused by the next tag. count stays even, so count + 1 never passes the six
        // slots, which means at most three tags show.
        int count = 0;
        for (int i = 0; mData.tagList != null && i < mData.tagList.size() && count < sale_tip.length; i++) {
            ItemListBean.Tag tag = mData.tagList.get(i);
            boolean hasData = false;
            if (tag != null && !TextUtils.isEmpty(tag.text)) {
                sale_tip[count].setText(tag.text);
                sale_tip[count].setVisibility(View.VISIBLE);
                hasData = true;
            } else {
                sale_tip[count].setVisibility(View.GONE);
            }

            if (tag != null && !TextUtils.isEmpty(tag.subText)) {
                sale_tip[count + 1].setText(tag.subText);
                sale_tip[count + 1].setVisibility(View.VISIBLE);
                hasData = true;
            } else {
                sale_tip[count + 1].setVisibility(View.GONE);
            }

            if (hasData) {
                count += 2;
            }
        }

        // Hides every pair no tag filled. For example, one usable tag leaves count at 2, so slots
        // 2 to 5 are hidden.
        for (; count < sale_tip.length; count++) {
            sale_tip[count].setVisibility(View.GONE);
        }

        // edit shows the quantity and both buttons, normal shows only add, outStock hides all
        // three and shows the overlay, and rest keeps add visible at level 0. In edit and normal,
        // the focused inner button is raised to level 2 while the other keeps level 1 from the
        // reset.
        switch (data.getGoodStatus()) {
            case edit:
                good_count.setVisibility(View.VISIBLE);
                good_reduce.setVisibility(View.VISIBLE);
                good_add.setVisibility(View.VISIBLE);
                if (currentFocus != null) {
                    currentFocus.setImageLevel(2);
                }
                break;
            case normal:
                good_count.setVisibility(View.GONE);
                good_reduce.setVisibility(View.GONE);
                good_add.setVisibility(View.VISIBLE);
                if (currentFocus != null) {
                    currentFocus.setImageLevel(2);
                }
                break;
            case outStock:
                good_count.setVisibility(View.GONE);
                good_reduce.setVisibility(View.GONE);
                good_add.setVisibility(View.GONE);
                good_pic_toast.setVisibility(View.VISIBLE);
                good_add.setImageLevel(0);
                break;
            case rest:
                good_count.setVisibility(View.GONE);
                good_reduce.setVisibility(View.GONE);
                good_add.setVisibility(View.VISIBLE);
                good_add.setImageLevel(0);
                break;
            default:
                break;
        }
        innerFocusDispatchFrameLayout.notifyFocusChangeIfNeed();
    }

    /**
     * The inner button that holds focus, set to null when the row loses focus. Focus targets are
     * cast to ImageView, so they must be image views.
     */
    private ImageView currentFocus;
    private View good_focus_status;
    private TextView good_count;

    private ImageView good_shop_mark;
    private TextView good_sell_count;
    private ImageView good_reduce;
    private ImageView good_add;

    private InnerFocusDispatchFrameLayout innerFocusDispatchFrameLayout = (InnerFocusDispatchFrameLayout) mItemView;
    private InnerFocusDispatchFrameLayout.OnFocusDropListener mOnFocusDropListener = new InnerFocusDispatchFrameLayout.OnFocusDropListener() {
        // When the row loses focus, this hides the highlight, stops the enter animation, forgets
        // the focused button and reloads, so both buttons drop back to level 1.
        @Override
        public void onFocusLeave(View... unFocusView) {

            if (isFocus){
                isFocus = false;
                good_focus_status.setVisibility(View.INVISIBLE);
                mItemView.clearAnimation();
                currentFocus = null;
                if (mMultipleAdapter != null) {
                    loadData(mMultipleAdapter, mData,-1);
                }
            }
        }

        // On first entry, this shows the highlight, plays the focus-in animation, reloads and logs
        // a shop-floor focus hit with the position. After that, moving between the inner buttons
        // only reloads, so the level 2 marker follows the focused one.
        @Override
        public void onFocusEnter(View focusView, View... unFocusView) {
            if (!isFocus) {
                isFocus = true;
                good_focus_status.setVisibility(View.VISIBLE);
                mItemView.startAnimation(AnimationUtils.loadAnimation(mActivity,R.anim.toke_out_good_focus_in));
                if (mMultipleAdapter != null) {
                    loadData(mMultipleAdapter, mData,-1);
                    Map<String, String> args = Utils.getProperties();
                    args.put("shop id", mData.getShopId());
                    Utils.utControlHit(((BaseActivity)mActivity).getFullPageName(), "Focus_waimai_shop_floor_name_p" + mPosition, args);
                    AppDebug.e("ViewHolder", "focus");
                }
            }

            if (currentFocus != focusView) {
                currentFocus = (ImageView) focusView;
                if (mMultipleAdapter != null) {
                    loadData(mMultipleAdapter, mData,-1);
                }
            }
        }

        // A click sets the focus state directly, so the reload that follows after the action marks
        // the clicked button even without an earlier enter event.
        @Override
        public void onFocusClick(View focus, View... unFocusView) {

            isFocus = true;
            currentFocus = (ImageView) focus;
            performClick(focus);
            if (mMultipleAdapter != null) {
                loadData(mMultipleAdapter, mData,-1);
            }
        }
    };

    /**
     * Logs an item click first, then dispatches by view id. Add acts only in normal or edit, and
     * reduce only in edit, but the increase and decrease hits are logged whatever the status is. A
     * null view does nothing.
     */
    private void performClick(View focusView) {
        if (focusView != null) {
            Map<String, String> args = Utils.getProperties();
            args.put("item id", mData.getItemId());
            Utils.utControlHit(((BaseActivity)mActivity).getFullPageName(), "Page_waimai_shop_pit_name_p" + mPosition, args);
            AppDebug.e("ViewHolder", "focus");

            if (focusView.getId() == R.id.good_add) {
                switch (mData.getGoodStatus()) {
                    case normal:
                    case edit:
                        addItemToCollection();
                        break;
                }

                Map<String, String> addArg = Utils.getProperties();
                addArg.put("item id", mData.getItemId());
                addArg.put("spm", "a2o0j.11562928.item.pit_name_p_AddToCart");
                Utils.utControlHit(((BaseActivity)mActivity).getFullPageName(), "Page_waimai_shop_button_increase", addArg);
                AppDebug.e("ViewHolder", "focus");
            } else if (focusView.getId() == R.id.good_reduce) {
                switch (mData.getGoodStatus()) {
                    case edit:
                        removeItemFromCollection();
                        break;
                }
                Map<String, String> deleteArg = Utils.getProperties();
                deleteArg.put("item id", mData.getItemId());
                Utils.utControlHit(((BaseActivity)mActivity).getFullPageName(), "Page_waimai_shop_button_decrease", deleteArg);
                AppDebug.e("ViewHolder", "focus");
            }
        }
    }

    /**
     * Because && binds tighter than ||, this opens the SKU dialog when the item has a non-empty
     * attribute list or more than one SKU; otherwise the item goes straight to addGoodToBag. On
     * success the dialog tells the activity that the collection changed, on failure it shows the
     * add-to-bag error prompt, and exceptions thrown while setting it up are only printed.
     */
    private void addItemToCollection() {
        if(mData.getMultiAttr()!=null&&mData.getMultiAttr().getAttrList()!=null && mData.getMultiAttr().getAttrList().size()>0
                || (mData.getSkuList()!=null && mData.getSkuList().size()>1)){
            try{
                SkuSelectDialog.getSkuDialogInstance(mActivity,mActivity.getPackageName()).setSkuData(BusinessRequest.getBusinessRequest(), new OnDialogReturnListener() {
                    @Override
                    public void addBagSuccess() {
                        AppDebug.e("TAG", "addItemToCollection .addBagSuccess");
                        ((TakeOutShopHomeActivity) mActivity).notifyCollectionChange(true);
                    }

                    @Override
                    public void addBagFailure(int errType, String errMsg) {
                        AppDebug.e("TAG", "addItemToCollection .addBagFailure");
                        PromptPop.getInstance(mActivity).showPromptWindow(mActivity.getResources().getString(R.string.sku_addbag_error));
                    }

                },mData);
            }catch (Exception e){
                e.printStackTrace();
            }
        }else {
            TakeOutShopHomeActivity activity = (TakeOutShopHomeActivity) mActivity;
            activity.addGoodToBag(mData);
        }
    }

    private void removeItemFromCollection() {
        // With a quantity of zero nothing is sent. Otherwise the item goes to the activity's
        // updateBag.
        if (mData.__intentCount > 0) {
            TakeOutShopHomeActivity activity = (TakeOutShopHomeActivity) mActivity;
            activity.updateBag(mData);
        }
    }
}
