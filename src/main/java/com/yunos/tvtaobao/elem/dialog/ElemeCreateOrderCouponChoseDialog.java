/*
 * Shows a full-screen, remote-driven list of the coupons in one coupon group for the order being
 * created, and hands the server's re-rendered coupon groups back through a listener. show() calls
 * requestCoupon, which posts the scheme and selectedMap to ElemeSession.requestRenderCoupons. The
 * response refills the adapter with the first group's valid coupons, replaces selectedMap with the
 * server's selection and fills the bottom summary bar. Clicking an item stores it as currentCoupon
 * and requests again, so the server re-renders with that choice. Clicking the bottom bar either
 * runs the super-VIP exchange chain (confirm dialog, tier lookup, exchange) or notifies the
 * listener and closes; the adapter and the bottom bar share focus state through focusedPosition
 * and isFirstInto.
 */
package com.yunos.tvtaobao.elem.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.yunos.tv.core.util.Utils;
import com.yunos.tvtaobao.biz.util.StringUtil;
import com.yunos.tvtaobao.elem.AddressManager;
import com.yunos.tvtaobao.elem.bo.ElemeBuildOrderCouponResponse;
import com.yunos.tvtaobao.elem.bo.ElemeRenderCouponResponse;
import com.yunos.tvtaobao.elem.bo.HongponEntity;
import com.yunos.tvtaobao.elem.network.ElemeSession;
import com.yunos.tvtaobao.elem.network.ICallBack;
import com.yunos.tvtaobao.takeoutbundle.R;
import com.yunos.tvtaobao.takeoutbundle.activity.TakeOutCreateOrderActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;

public class ElemeCreateOrderCouponChoseDialog extends Dialog {
    private RecyclerView rvChoseCoupon;
    private ConstraintLayout clElemeChoseCouponBottom;
    private TextView tvChoseCouponTip;
    private View vBottomLine;
    private TextView tvSureUse;
    private View vBottomTopLine;
    private  ElemeChoseCouponAdapter elemeChoseCouponAdapter;
    /**
     * Coupon status value that marks a coupon as usable. Only coupons with this status show the
     * check icon, can be picked, and get the normal colour scheme.
     */
    private  String availableStauts = "1";
    /**
     * Holds exchanged or supplied coupons keyed by sn, so an entry with the same sn replaces the
     * earlier one.
     */
    private HashMap<String,HongponEntity> hongponEntityMap;
    private int promotionTypeVoucher = 2;
    private int specifyTypeVoucher = 1;
    private ElemeExchangeSVIPCouponDialog exchangeSuperVIPCouponDialog;
    private String scheme;
    /**
     * Holds the last successful render response. It stays null until the first request succeeds,
     * and in that state notifyListener passes null.
     */
    private ElemeRenderCouponResponse couponResponse;
    /**
     * Holds the displayCode of the group shown in the list; requestCoupon uses it as the key when
     * it writes the picked coupon into selectedMap.
     */
    private String currentGroupName;
    /**
     * One-shot flag: the first time the bottom bar loses focus, focus moves to the first coupon.
     * It is never reset, so this happens once per dialog instance.
     */
    private boolean isFirstInto = true;
    private JSONObject selectedMap;//被选中的所有红包
    /**
     * Holds the last clicked coupon that was usable; its checkOutCouponJson is sent with the next
     * render request.
     */
    private ElemeRenderCouponResponse.FavourCoupon currentCoupon;
    private ElemeBuildOrderCouponResponse.PromotionViewItem currentVipCouponItem;

    /**
     * Adds each entity under its sn; a null list is ignored. The map is created in the
     * constructor, so this works on any constructed dialog.
     */
    public void setHongponEntityMap(List<HongponEntity> list){
        if(list!=null){
            for(HongponEntity hongponEntity:list){
                hongponEntityMap.put(hongponEntity.sn,hongponEntity);
            }
        }
    }

    public void setScheme(String scheme){
       this.scheme = scheme;
    }

    private ElemeCouponPickListener listener;
    private TakeOutCreateOrderActivity takeOutCreateOrderActivity;
    /**
     * The content view is set before initView, because initView looks up its views in that layout.
     * The adapter and map are created first, because initView attaches the adapter.
     */
    public ElemeCreateOrderCouponChoseDialog(TakeOutCreateOrderActivity context ) {
        super(context, R.style.takeout_Dialog_Fullscreen);
        setContentView(R.layout.dialog_eleme_coupon_chose);
        takeOutCreateOrderActivity = context;
        elemeChoseCouponAdapter = new ElemeChoseCouponAdapter();
        elemeChoseCouponAdapter.setHasStableIds(true);
        hongponEntityMap = new HashMap<>();
        initView();
    }
    private void initView(){
        rvChoseCoupon  = findViewById(R.id.rv_chose_coupon);
        clElemeChoseCouponBottom  = findViewById(R.id.cl_eleme_chose_coupon_bottom);
        tvChoseCouponTip  = findViewById(R.id.tv_chose_coupon_tip);
        vBottomLine  = findViewById(R.id.v_bottom_line);
        tvSureUse  = findViewById(R.id.tv_sure_use);
        vBottomTopLine  = findViewById(R.id.v_bottom_top_line);

        // The focus handling centres the focused child. For example, a child with top 300 and
        // bottom 500 has its centre at 400; in a 600-high list the centre is at 300, so the list
        // smooth-scrolls down by 100. Returning true tells RecyclerView the scroll is handled, so
        // its default scroll-into-view does not also run.
        rvChoseCoupon.setLayoutManager(new LinearLayoutManager(takeOutCreateOrderActivity){
            @Override
            public boolean onRequestChildFocus(RecyclerView parent, RecyclerView.State state, View child, View focused) {
                if(focused==null){
                    return super.onRequestChildFocus(parent,state,child,focused);
                }else{
                    int offsetChildUp = (focused.getTop() + focused.getBottom()) / 2;     //获取需要滚动的距离
                    int offsetParentUp = parent.getHeight() / 2;
                    parent.smoothScrollBy(0, offsetChildUp - offsetParentUp);//滚动使焦点项居中
                    return true;
                }
            }
        });
        rvChoseCoupon.setAdapter(elemeChoseCouponAdapter);
        // Item focus changes call notifyDataSetChanged, so with no animator those full rebinds
        // apply at once.
        rvChoseCoupon.setItemAnimator(null);//去掉动画更新
        // The bottom bar holds focus when the dialog opens. Its focus listener, set after the
        // first response, moves focus to the first coupon the first time the bar loses focus.
        clElemeChoseCouponBottom.requestFocus();
        clElemeChoseCouponBottom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An item that is super-VIP and not yet exchanged goes through the exchange flow
                // first. Only the exchange success path then dismisses this dialog.
                if(currentVipCouponItem!=null&&currentVipCouponItem.isSvpType()&&!currentVipCouponItem.isExchanged()){//super vip未兑换的要优先兑换
                    showExchangeSuperVIPCouponDialog(currentVipCouponItem);
                }else{//普通红包
                    // The listener is told before the dismiss, so it gets the latest
                    // couponResponse groups.
                    notifyListener();
                    dismiss();
                }
            }
        });
    }

    private void notifyListener(){
        if(listener!=null){
            listener.onElemeCouponPicked(couponResponse==null? null:couponResponse.favourCouponGroupList);
        }
    }
    /**
     * Asks for confirmation; the positive button looks up the exchange tier and then exchanges.
     */
    private void showExchangeSuperVIPCouponDialog(ElemeBuildOrderCouponResponse.PromotionViewItem itemData){
        // svpInfo is parsed once here and shared with both the confirmation dialog and the tier
        // lookup. The lookup gets a null activityId and the exchangeType taken from svpInfo.
        final JSONObject svpInfo = JSON.parseObject(itemData.getSvpInfo());
        exchangeSuperVIPCouponDialog = new ElemeExchangeSVIPCouponDialog(takeOutCreateOrderActivity);
        exchangeSuperVIPCouponDialog.setData(itemData, svpInfo);
        exchangeSuperVIPCouponDialog.setButtonListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    reqQuerySuperVIPCoupon(itemData, svpInfo, takeOutCreateOrderActivity.userId,
                            takeOutCreateOrderActivity.getIntent().getStringExtra(TakeOutCreateOrderActivity.KEY_ELEME_CREAT_ORDER_SHOPID),
                            AddressManager.getInstance().getLatitude(), AddressManager.getInstance().getLongitude(),
                            null, svpInfo.getString("exchangeType"));
                } else {
                    // Any button other than positive closes only the confirmation dialog; this
                    // coupon dialog stays open.
                    dialog.dismiss();
                }
            }
        });
        exchangeSuperVIPCouponDialog.show();
    }
    /**
     * Performs the exchange for the grade found by reqQuerySuperVIPCoupon, always sending platform
     * "1".
     */
    private void exchangeSuperVIPCoupon(ElemeBuildOrderCouponResponse.PromotionViewItem itemData, final String userId, final String restaurantId, final String latitude, final String longitude, final String activityId, final String exchangeType, final String grade){
        String platform = "1";
        ElemeSession.getInstance().exchangeSuperVIPCoupon(userId, restaurantId, latitude, longitude, activityId, exchangeType,grade, platform, new ICallBack<org.json.JSONObject>() {
            @Override
            public void onSuccess(org.json.JSONObject data) {
                if(data.optJSONObject("header")!=null){
                    // A header code of "0" means success. The new coupon is recorded as type 2
                    // under the returned coupon id, with its quantity taken from the item, and the
                    // listener is then notified.
                    if("0".equals(data.optJSONObject("header").optString("code"))){
                        HongponEntity hongponEntity = new HongponEntity();
                        hongponEntity.quantity = itemData.getQuantity();
                        hongponEntity.sn = data.optJSONObject("coupon").optString("id");
                        hongponEntity.type = 2;
                        hongponEntityMap.put(hongponEntity.sn,hongponEntity);
                        notifyListener();
                    }else{
                        if(takeOutCreateOrderActivity!=null){
                            // A non-zero code shows the header's message as an error.
                            takeOutCreateOrderActivity.showErrorDialog(data.optJSONObject("header").optString("message"),false);
                        }
                    }
                }
                // Both dialogs close after any successful callback: on success, on a non-zero
                // code, and when the header is absent. On onError they stay open, so the user can
                // retry.
                exchangeSuperVIPCouponDialog.dismiss();
                dismiss();
            }

            @Override
            public void onError(Throwable throwable) {
                if(takeOutCreateOrderActivity!=null){
                    takeOutCreateOrderActivity.showErrorDialog(throwable.getMessage(),false);
                }
            }
        });
    }

    /**
     * Looks up the exchange tiers for this single restaurant. It then runs exchangeSuperVIPCoupon
     * for the first tier whose exchangeType and exchangeConsume both match the clicked item's
     * svpInfo.
     */
    private void reqQuerySuperVIPCoupon(ElemeBuildOrderCouponResponse.PromotionViewItem itemData,JSONObject svpInfo,final String userId,final String restaurantId,final String latitude,final String longitude,final String activityId,final String exchangeType){
        List<String> list = new ArrayList<>();
        list.add(restaurantId);
        ElemeSession.getInstance().reqQuerySuperVIPCoupon(userId,list,latitude,longitude,new ICallBack<org.json.JSONObject>(){
            @Override
            public void onSuccess(org.json.JSONObject response) {
                org.json.JSONObject couponInfoMap = response.optJSONObject("couponInfoMap");
                // A response with no couponInfoMap ends the flow silently, and so does a map with
                // no matching tier: no exchange and no message.
                if( couponInfoMap!=null){
                    try{
                        Iterator<String> iterator = couponInfoMap.keys();//format基线id，value兑换档位 json 数组
                        while (iterator.hasNext()) {
                            String formatId = iterator.next();
                            JSONArray jsonArray = couponInfoMap.optJSONArray(formatId);
                            for(int i=0;i<jsonArray.length();i++){
                                org.json.JSONObject couponInfo = jsonArray.optJSONObject(i);
                                //红包支付额度 与 exchangeConsume 红包额度相等就是当前点击的档位
                                double exchangeConsumeAmount = svpInfo.getDouble("exchangeConsumeAmount");
                                // Both fields must match; the amounts are compared as doubles with
                                // ==. For example, exchangeConsumeAmount 3 matches a tier whose
                                // exchangeConsume is 3.0, and that tier's grade is passed on. The
                                // return stops the search after the first match, so the exchange
                                // runs at most once.
                                if(exchangeType.equals(couponInfo.optString("exchangeType"))&&exchangeConsumeAmount==couponInfo.optDouble("exchangeConsume")){
                                    exchangeSuperVIPCoupon(itemData,userId,restaurantId,latitude,longitude,activityId,exchangeType,couponInfo.optString("grade"));
                                    return;
                                }
                            }
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                        takeOutCreateOrderActivity.showErrorDialog("查询红包档位失败，请稍后在试",false);
                    }
                }
            }

            @Override
            public void onError(Throwable throwable) {
                if(takeOutCreateOrderActivity!=null){
                    takeOutCreateOrderActivity.showErrorDialog(throwable.getMessage(),false);
                }
            }
        });
    }

    /**
     * Caches one coupon row's views so binding does no lookups.
     */
    static class  ElemeChoseCouponViewHolder extends RecyclerView.ViewHolder{
        ConstraintLayout clItemView;
        TextView tvElemeCouponAmount;
        TextView tvElemeCouponAmountTip;
        TextView tvElemeCouponName;
        ImageView imgElemeExchangedTip;
        TextView tvElemeCouponRestrictiveConditionTip;
        ImageView imgElemeCouponChoseLine;
        ImageView imgUnableIcon1;
        ImageView imgUnableIcon2;
        ImageView imgUnableIcon3;
        TextView tvUnableTip2;
        TextView tvUnableTip1;
        TextView tvUnableTip3;
        View vBottomLine;
        ImageView imgElemeCouponChose;
        ImageView imgDiyongquan;
        public ElemeChoseCouponViewHolder(View itemView) {
            super(itemView);
            clItemView  = itemView.findViewById(R.id.cl_item_view);
            tvElemeCouponAmount  = itemView.findViewById(R.id.tv_eleme_coupon_amount);
            tvElemeCouponAmountTip  = itemView.findViewById(R.id.tv_eleme_coupon_amount_tip);
            tvElemeCouponName  = itemView.findViewById(R.id.tv_eleme_coupon_name);
            imgElemeExchangedTip  = itemView.findViewById(R.id.img_eleme_exchanged_tip);
            tvElemeCouponRestrictiveConditionTip  = itemView.findViewById(R.id.tv_eleme_coupon_restrictive_condition_tip);
            imgElemeCouponChoseLine  = itemView.findViewById(R.id.img_eleme_coupon_chose_line);
            imgUnableIcon1  = itemView.findViewById(R.id.img_unable_icon1);
            imgUnableIcon2  = itemView.findViewById(R.id.img_unable_icon2);
            imgUnableIcon3  = itemView.findViewById(R.id.img_unable_icon3);
            tvUnableTip2  = itemView.findViewById(R.id.tv_unable_tip2);
            tvUnableTip1  = itemView.findViewById(R.id.tv_unable_tip1);
            tvUnableTip3  = itemView.findViewById(R.id.tv_unable_tip3);
            vBottomLine  = itemView.findViewById(R.id.v_bottom_line);
            imgElemeCouponChose  = itemView.findViewById(R.id.img_eleme_coupon_chose);
            imgDiyongquan  = itemView.findViewById(R.id.img_diyongquan_icon);
        }
    }

    private class ElemeChoseCouponAdapter extends RecyclerView.Adapter<ElemeChoseCouponViewHolder>{
        /**
         * Holds a private copy of the shown group's valid coupons, replaced as a whole by setData.
         */
        private List<ElemeRenderCouponResponse.FavourCoupon> list;
        private int normalTextColror;
        private int focusTextColor;
        private int normalVipTextColror;
        private int unableTextColor;
        private int amountTextColor;
        private int unableFocusTextColor;
        private int unableTipTextColor;
        /**
         * Holds the adapter position of the focused coupon; it is set to 0 when the bottom bar
         * gains focus. Binding uses it to hide the divider of the row just above the focused one.
         */
        private int focusedPosition;//用于控制item显示

        /**
         * Set by setFirstItemFocused and cleared on the next bind of position 0. That bind then
         * takes focus.
         */
        private boolean isFirstItemFocused = false;
        @Override
        public ElemeChoseCouponViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Colours are re-parsed on every holder creation, which yields the same values each
            // time; this keeps them ready before any bind reads them.
            initUIStatus();
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_eleme_chose_coupon, parent, false);
            return new ElemeChoseCouponViewHolder(view);
        }
        private void initUIStatus(){
            normalVipTextColror = Color.parseColor("#513722");
            normalTextColror = Color.parseColor("#202020");
            unableTextColor = Color.parseColor("#b2b2b2");
            unableFocusTextColor = Color.parseColor("#ffdbbb");
            unableTipTextColor = Color.parseColor("#65472f");
            focusTextColor = Color.parseColor("#ffffff");
            amountTextColor = Color.parseColor("#ff5500");
        }

        /**
         * Rebinds every row, so the flag is seen by the bind of position 0.
         */
        public void setFirstItemFocused(boolean hasFocus){
            this.isFirstItemFocused = hasFocus;
            notifyDataSetChanged();
        }
        @Override
        public void onBindViewHolder(final ElemeChoseCouponViewHolder holder, int position) {
            // The flag is cleared before requestFocus, so only one bind takes focus, even if
            // position 0 is bound again.
            if(position ==0&&isFirstItemFocused){
                isFirstItemFocused = false;
                holder.clItemView.requestFocus();
            }
            final ElemeRenderCouponResponse.FavourCoupon itemData = list.get(position);
            String name = itemData.plainTitle;
            if(!TextUtils.isEmpty(name)){
                holder.tvElemeCouponName.setText(name);
            }
            String amount = itemData.displayAmountText;
            if(!TextUtils.isEmpty(amount)){
                 // An empty amount leaves the view's previous text, which may belong to another
                 // coupon on a reused holder; the same holds for the name above.
                 holder.tvElemeCouponAmount.setText("¥"+ StringUtil.subZeroAndDot(amount));
            }
            String amountTip = "";
            int threshold = itemData.threshold;
            try {

                // A threshold of 0 shows the fixed "no threshold" text; any other value shows the
                // server's threshold text.
                if(threshold==0){
                    amountTip = "无金额门槛";
                }else{//没有金额门槛，显示无金额门槛，有显示文案
                    amountTip = itemData.displayThresholdText;
                }
            }catch (Exception e){
                e.printStackTrace();
            }
            holder.tvElemeCouponAmountTip.setText(amountTip);
            // Every optional view is hidden on each bind, because holders are reused and would
            // otherwise keep views shown for an earlier coupon.
            holder.imgElemeCouponChoseLine.setVisibility(View.GONE);
            holder.imgUnableIcon1.setVisibility(View.GONE);
            holder.imgUnableIcon2.setVisibility(View.GONE);
            holder.imgUnableIcon3.setVisibility(View.GONE);
            holder.tvUnableTip1.setVisibility(View.GONE);
            holder.tvUnableTip2.setVisibility(View.GONE);
            holder.tvUnableTip3.setVisibility(View.GONE);
            holder.imgDiyongquan.setVisibility(View.GONE);
            List<ElemeRenderCouponResponse.Desc>  descriptions = itemData.descList;
            StringBuilder descriptionsStr = new StringBuilder();
            if(descriptions!=null){
                // Each description's "text" is stripped of HTML markup and joined with newlines.
                // For example, descriptions "A" and "B" give "A\nB", and no descriptions give
                // empty text.
                for(int i=0;i<descriptions.size();i++){
                    if(i>0){
                        descriptionsStr.append("\n");
                    }
                    ElemeRenderCouponResponse.Desc desc =  descriptions.get(i);
                    String text = desc.descText.getString("text");
                    text =  Html.fromHtml(text).toString();
                    descriptionsStr.append(text);
                }
            }
            holder.tvElemeCouponRestrictiveConditionTip.setText(descriptionsStr);
            if(availableStauts.equals(itemData.couponStatus)){
                holder.imgElemeCouponChose.setVisibility(View.VISIBLE);
            }else{
                holder.imgElemeCouponChose.setVisibility(View.GONE);
            }
            holder.imgElemeExchangedTip.setVisibility(View.GONE);

            // Chooses focused or unfocused styling from the holder's current focus, which also
            // covers a rebind of the focused row after notifyDataSetChanged.
            if(holder.clItemView.hasFocus()){
                showFocusedItemUI(itemData,holder);
            }else{
                showUnFocusItemUI(itemData,holder);
            }
            // Hides the divider of the row directly above the focused one: with focusedPosition 3,
            // row 2 loses its divider, and the focused row hides its own. With focusedPosition 0
            // no row is hidden by the first branch.
            if(focusedPosition>0&&position==focusedPosition-1){
                holder.vBottomLine.setVisibility(View.GONE);
            }else{
                if(holder.clItemView.hasFocus()) {
                    holder.vBottomLine.setVisibility(View.GONE);
                }
                else {
                    holder.vBottomLine.setVisibility(View.VISIBLE);
                }
            }

            holder.clItemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if(hasFocus){
                        focusedPosition = holder.getAdapterPosition();
                        showFocusedItemUI(itemData,holder);
                        // Notifying the adapter while RecyclerView computes a layout raises an
                        // IllegalStateException, so in that case the rebind is posted to run
                        // afterwards.
                        if (rvChoseCoupon.isComputingLayout()) {
                            rvChoseCoupon.post(new Runnable() {
                                @Override
                                public void run() {
                                    notifyDataSetChanged();
                                }
                            });

                        } else {
                            notifyDataSetChanged();
                        }
                    }else{
                        showUnFocusItemUI(itemData,holder);
                    }
                }
            });
            holder.clItemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // checkChoseCoupon ignores unusable coupons, but the request still runs,
                    // re-rendering with the previous selection.
                    checkChoseCoupon(itemData,false);
                    requestCoupon(scheme);//点击调用接口
                }
            });

        }
        /**
         * Usable and unusable coupons differ in text colour and in the voucher icon when focused.
         * The unusable-tip rows use the focus icon and white text in both cases.
         */
        private void showFocusedItemUI(ElemeRenderCouponResponse.FavourCoupon itemData,ElemeChoseCouponViewHolder holder){
            holder.vBottomLine.setVisibility(View.GONE);
            holder.clItemView.setBackgroundResource(R.drawable.bg_eleme_chose_coupon_normal_item_focused);
            holder.imgElemeCouponChoseLine.setBackgroundResource(R.drawable.bg_item_eleme_chose_coupon_foucs_line);
            if(itemData.beSelected){
                holder.imgElemeCouponChose.setBackgroundResource(R.drawable.bg_eleme_coupon_focus_checked);
            }else{
                holder.imgElemeCouponChose.setBackgroundResource(R.drawable.bg_eleme_coupon_focus_uncheck);
            }

            if(availableStauts.equals(itemData.couponStatus)){//可用的普通红包，获取焦点时的取色
                setTextUIStatus(holder,focusTextColor);
                setUnableStyle(holder,R.drawable.icon_unable_focus_tip,focusTextColor);
                holder.imgDiyongquan.setBackgroundResource(R.drawable.icon_eleme_coupon_diyongquan_focus);
            }else {
                setTextUIStatus(holder,unableFocusTextColor);
                setUnableStyle(holder,R.drawable.icon_unable_focus_tip,focusTextColor);
                holder.imgDiyongquan.setBackgroundResource(R.drawable.icon_eleme_coupon_diyongquan_unable_focus);
            }

        }
        /**
         * For a usable coupon the amount gets its highlight colour after setTextUIStatus, because
         * that call sets all four texts, the amount included. Swapping the order would lose the
         * highlight.
         */
        private void showUnFocusItemUI(ElemeRenderCouponResponse.FavourCoupon itemData,ElemeChoseCouponViewHolder holder){
            holder.vBottomLine.setVisibility(View.VISIBLE);
            holder.imgElemeCouponChoseLine.setBackgroundResource(R.drawable.bg_item_eleme_chose_coupon_line);
            if(itemData.beSelected){
                holder.imgElemeCouponChose.setBackgroundResource(R.drawable.bg_eleme_coupon_checked);
            }else{
                holder.imgElemeCouponChose.setBackgroundResource(R.drawable.bg_eleme_coupon_uncheck);
            }
            if(availableStauts.equals(itemData.couponStatus)){//可用的普通红包，未获取焦点时的取色
                setTextUIStatus(holder,normalTextColror);
                setUnableStyle(holder,R.drawable.icon_unable_tip,normalTextColror);
                holder.tvElemeCouponAmount.setTextColor(amountTextColor);
                holder.clItemView.setBackgroundResource(R.drawable.bg_eleme_chose_coupon_normal_item);
                holder.imgDiyongquan.setBackgroundResource(R.drawable.icon_eleme_coupon_diyongquan);
            }else {
                setTextUIStatus(holder,unableTextColor);
                setUnableStyle(holder,R.drawable.icon_unable_tip,normalTextColror);
                holder.clItemView.setBackgroundResource(R.drawable.bg_eleme_chose_coupon_normal_item);
                holder.imgDiyongquan.setBackgroundResource(R.drawable.icon_eleme_coupon_diyongquan_unable);
            }
        }
        /**
         * Shows super-VIP hints from the item's svpInfo JSON. Each block has its own try, so a
         * failure reading bottomTips does not stop the condition text.
         */
        private void showVipItemTip(ElemeBuildOrderCouponResponse.PromotionViewItem itemData,ElemeChoseCouponViewHolder holder){
            if(!TextUtils.isEmpty(itemData.getSvpInfo())){
                JSONObject svpInfo  = JSON.parseObject(itemData.getSvpInfo());
                 try{
                     com.alibaba.fastjson.JSONObject bottomTips =   svpInfo.getJSONObject("bottomTips");
                     // A non-empty bottomTips text shows the divider, the first unusable icon and
                     // the first tip row with that text.
                     if(bottomTips!=null&&!TextUtils.isEmpty(bottomTips.getString("text"))){
                         holder.imgElemeCouponChoseLine.setVisibility(View.VISIBLE);
                         holder.imgUnableIcon1.setVisibility(View.VISIBLE);
                         holder.tvUnableTip1.setVisibility(View.VISIBLE);
                         holder.tvUnableTip1.setText(bottomTips.getString("text"));
                     }
                }catch (Exception e){
                    e.printStackTrace();
                }

                try{
                    com.alibaba.fastjson.JSONObject buttonTips =   svpInfo.getJSONObject("buttonTips");
                    // With buttonTips, the condition reads its text prefixed by "需". Otherwise it
                    // is formatted from exchangeConsumeAmount and hongbaoOriginalAmount, in that
                    // order, into the count and amount placeholders.
                    if(buttonTips!=null){
                       String text = "需"+ buttonTips.getString("text");
                       holder.tvElemeCouponRestrictiveConditionTip.setText(text);
                    }else{
                       String text = "需要%s个%s元红包";
                       String tipText =  String.format(text,StringUtil.subZeroAndDot(svpInfo.getString("exchangeConsumeAmount")),StringUtil.subZeroAndDot(svpInfo.getString("hongbaoOriginalAmount")));
                        holder.tvElemeCouponRestrictiveConditionTip.setText(tipText);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        }

        public void setFocusedPosition(int focusedPosition) {
            this.focusedPosition = focusedPosition;
        }

        private void setUnableStyle(ElemeChoseCouponViewHolder holder,int res,int color){
            holder.imgUnableIcon1.setBackgroundResource(res);
            holder.imgUnableIcon2.setBackgroundResource(res);
            holder.imgUnableIcon3.setBackgroundResource(res);
            holder.tvUnableTip1.setTextColor(color);
            holder.tvUnableTip2.setTextColor(color);
            holder.tvUnableTip3.setTextColor(color);
        }
        private void setTextUIStatus(ElemeChoseCouponViewHolder holder,int color){
            holder.tvElemeCouponAmount.setTextColor(color);
            holder.tvElemeCouponAmountTip.setTextColor(color);
            holder.tvElemeCouponName.setTextColor(color);
            holder.tvElemeCouponRestrictiveConditionTip.setTextColor(color);
        }
        /**
         * Ids equal positions, which goes with setHasStableIds(true) from the constructor.
         */
        @Override
        public long getItemId(int position) {
            return position;
        }
        private void checkChoseCoupon(ElemeRenderCouponResponse.FavourCoupon itemData,boolean isRecomment){
            // A null or unusable coupon leaves currentCoupon unchanged.
            if(itemData==null||!availableStauts.equals(itemData.couponStatus)){
                return;
            }
            currentCoupon = itemData;
        }
        /**
         * Records the group's displayCode for requestCoupon and copies validCouponList into a
         * fresh list before rebinding.
         */
        public void setData(ElemeRenderCouponResponse.FavourCouponGroup group) {
            currentGroupName = group.displayCode;
           List<ElemeRenderCouponResponse.FavourCoupon> data = new ArrayList<>();
           data.addAll(group.validCouponList);
           this.list = data;
            notifyDataSetChanged();
        }
        @Override
        public int getItemCount() {
            return list == null ? 0 : list.size();
        }
    }

    /**
     * Sends the current selection to be re-rendered; an empty scheme makes this a no-op. The
     * chosen coupon is merged in only once a prior response has supplied selectedMap, so the first
     * request sends selectedMap as null.
     */
    private void requestCoupon(String scheme){
        if(TextUtils.isEmpty(scheme)){
            return;
        }
        if(currentCoupon!=null&&selectedMap!=null){
            // The picked coupon replaces the whole entry for the current group as a one-element
            // array, so each group carries a single pick.
            com.alibaba.fastjson.JSONArray selectList = new com.alibaba.fastjson.JSONArray();
            selectList.add(currentCoupon.checkOutCouponJson);
            selectedMap.put(currentGroupName,selectList);
        }
      ElemeSession.getInstance().requestRenderCoupons(scheme, selectedMap, new ICallBack<ElemeRenderCouponResponse>() {
          @Override
          public void onSuccess(ElemeRenderCouponResponse data) {
              // The wait dialog is closed first, before any field of the response is read.
              if (takeOutCreateOrderActivity != null) takeOutCreateOrderActivity.OnWaitProgressDialog(false);
              if(data.favourCouponGroupList!=null&&data.favourCouponGroupList.size()>0)
                elemeChoseCouponAdapter.setData(data.favourCouponGroupList.get(0));
              couponResponse =data;
              // The server's selection replaces the local one and becomes the base for the next
              // request.
              selectedMap = couponResponse.extraInfo.favourGroupSelectedMap;
              String selectionBar = Html.fromHtml(data.selectionBar.favourDesc).toString();
              // With limit 2 the selection bar splits at its first full-width comma into tip and
              // price, so "已选1张，可减5元" gives tip "已选1张" and price "可减5元". Without a comma the
              // whole bar is the tip and the price is empty.
              String[] strings = selectionBar.split("，",2);
              String tip = strings[0];
              String price =strings.length > 1 ? strings[1] : "";
             // The bar is styled from its focus at the moment the response arrives.
             if(clElemeChoseCouponBottom.isFocused()){
                 showFocusedBottomUI(tip,price);
             }else{
                 showUnFocusBottomUI(tip,price);
             }
              // The listener is set again on every success, so it always uses the latest tip and
              // price.
              clElemeChoseCouponBottom.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                  @Override
                  public void onFocusChange(View v, boolean hasFocus) {
                      if(hasFocus){
                          showFocusedBottomUI(tip,price);
                          // Position 0 keeps the row-above-focus rule from hiding any row's
                          // divider while the bar is focused.
                          elemeChoseCouponAdapter.setFocusedPosition(0);
                          elemeChoseCouponAdapter.notifyDataSetChanged();
                      }else{
                          showUnFocusBottomUI(tip,price);
                          if(isFirstInto){
                              isFirstInto = false;
                              // The first time the bar loses focus, focus goes to the first coupon
                              // through the adapter's one-shot flag.
                              elemeChoseCouponAdapter.setFirstItemFocused(true);
                          }
                      }
                  }
              });
          }

          @Override
          public void onError(Throwable throwable) {
              if (takeOutCreateOrderActivity != null) {
                  takeOutCreateOrderActivity.OnWaitProgressDialog(false);
                  takeOutCreateOrderActivity.showErrorDialog(throwable.getMessage(), false);
              }
          }
      });
    }


    /**
     * In the focused state the tip and price show as one plain text with no coloured part.
     */
    private void showFocusedBottomUI(String tip,String price){
        vBottomTopLine.setVisibility(View.GONE);
        tvSureUse.setTextColor(Color.parseColor("#ffffff"));
        tvChoseCouponTip.setTextColor(Color.parseColor("#ffffff"));
        vBottomLine.setBackgroundColor(Color.parseColor("#ffffff"));
        tvChoseCouponTip.setText(tip+price);
    }
    /**
     * Colours only the price part of the text. For example, tip "已选1张" (4 characters) with price
     * "可减5元" gives a span from 4 to 8; an empty price gives a span from 4 to 4.
     */
    private void showUnFocusBottomUI(String tip,String price){
        vBottomTopLine.setVisibility(View.VISIBLE);
        tvSureUse.setTextColor(Color.parseColor("#202020"));
        tvChoseCouponTip.setTextColor(Color.parseColor("#202020"));
        vBottomLine.setBackgroundColor(Color.parseColor("#cacbcd"));
        int start = tip.length();
        int end = (tip+price).length();
        SpannableString spanText = new SpannableString(tip+price);
        ForegroundColorSpan span = new ForegroundColorSpan(0xFFFF5500);
        spanText.setSpan(span, start, end, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        tvChoseCouponTip.setText(spanText);
    }
    /**
     * Each show records an exposure hit and then requests again, using the current scheme and
     * selectedMap.
     */
    @Override
    public void show() {
        super.show();
        Utils.utExposeHit(Utils.utGetCurrentPage(), "Expose_CouponList", Utils.getProperties());
        requestCoupon(scheme);
    }
    @Override
    public void dismiss() {
        super.dismiss();
    }

    public void setListener(ElemeCouponPickListener listener) {
        this.listener = listener;
    }
    /**
     * Receives the favourCouponGroupList of the last successful render, or null when no request
     * has succeeded.
     */
    public interface ElemeCouponPickListener {
        public void onElemeCouponPicked(List<ElemeRenderCouponResponse.FavourCouponGroup> list);
    }
}
