/*
 * Shows a fullscreen dialog that asks whether to exchange for a member-only coupon, comparing what
 * is given up (left card) with the coupon amount gained (right card). The constructor inflates the
 * layout and caches every view, so setButtonListener and setData can be called any time after
 * construction. The two buttons restyle themselves as focus moves between them, and a single
 * caller-supplied listener receives both clicks.
 */
package com.yunos.tvtaobao.elem.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.constraint.ConstraintLayout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.yunos.tvtaobao.biz.util.StringUtil;
import com.yunos.tvtaobao.elem.bo.ElemeBuildOrderCouponResponse;
import com.yunos.tvtaobao.takeoutbundle.R;

public class ElemeExchangeSVIPCouponDialog extends Dialog {

    private TextView tvTitle;
    private TextView tvLeftTip;
    private TextView tvLeftAmount;
    private TextView tvRightTip;
    private TextView tvRightAmount;
    private TextView positiveButton;
    private TextView negativeButton;
    private ConstraintLayout clLeft;
    private ConstraintLayout clRight;

    /**
     * setContentView must run before initView, because findViewById searches the content that was
     * just set; in the other order every view field would be null.
     */
    public ElemeExchangeSVIPCouponDialog(Context context) {
        super(context, R.style.takeout_Dialog_Fullscreen);
        setContentView(R.layout.dialog_eleme_exchange_svip_coupon);
        this.initView();
    }

    private void initView() {
        negativeButton = (TextView) findViewById(R.id.negativeButton);
        positiveButton = (TextView) findViewById(R.id.positiveButton);
        clLeft = (ConstraintLayout) findViewById(R.id.cl_left);
        tvLeftAmount = (TextView) findViewById(R.id.tv_left_amount);
        tvLeftTip = (TextView) findViewById(R.id.tv_left_tip);
        clRight = (ConstraintLayout) findViewById(R.id.cl_right);
        tvRightAmount = (TextView) findViewById(R.id.tv_right_amount);
        tvRightTip = (TextView) findViewById(R.id.tv_right_tip);
        tvTitle = (TextView) findViewById(R.id.tv_title);

        // The positive button takes the initial focus, so the confirm choice starts selected.
        positiveButton.requestFocus();
        // Focused buttons get the gradient background with white text, and unfocused ones get a
        // transparent background with grey text.
        positiveButton.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    positiveButton.setBackgroundResource(com.yunos.tvtaobao.businessview.R.drawable.gradient_dialog_right_focus);
                    positiveButton.setTextColor(getContext().getResources().getColor(com.yunos.tvtaobao.businessview.R.color.ytm_white));
                } else {
                    positiveButton.setBackgroundResource(com.yunos.tvtaobao.businessview.R.color.transparent);
                    positiveButton.setTextColor(getContext().getResources().getColor(com.yunos.tvtaobao.businessview.R.color.new_cart_grey));
                }
            }
        });
        negativeButton.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    negativeButton.setBackgroundResource(com.yunos.tvtaobao.businessview.R.drawable.gradient_dialog_left_focus);
                    negativeButton.setTextColor(getContext().getResources().getColor(com.yunos.tvtaobao.businessview.R.color.ytm_white));
                } else {
                    negativeButton.setBackgroundResource(com.yunos.tvtaobao.businessview.R.color.transparent);
                    negativeButton.setTextColor(getContext().getResources().getColor(com.yunos.tvtaobao.businessview.R.color.new_cart_grey));
                }
            }
        });
    }

    /**
     * Both buttons report to the same listener, which tells them apart by the DialogInterface
     * constants BUTTON_POSITIVE and BUTTON_NEGATIVE. The listener must be non-null because clicks
     * call it directly. Nothing here dismisses the dialog, so the listener has to do that itself.
     */
    public void setButtonListener(final DialogInterface.OnClickListener listener) {
        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(ElemeExchangeSVIPCouponDialog.this, BUTTON_POSITIVE);
            }
        });
        negativeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(ElemeExchangeSVIPCouponDialog.this, BUTTON_NEGATIVE);
            }
        });
    }

    /**
     * Both arguments must be non-null. svpInfo must contain exchangeType, because getInteger
     * returns an Integer that is unboxed for the comparison and a missing key would throw.
     */
    public void setData(ElemeBuildOrderCouponResponse.PromotionViewItem itemData, JSONObject svpInfo) {
        String prefixText = "兑换";
        String suffixText = "超级会员专享红包？";
        String amountString = "¥" + StringUtil.subZeroAndDot(itemData.getAmount());
        // The orange span covers only the currency sign and the number. For example, the prefix
        // has length 2 and an amountString of "¥5" has length 2, so the span runs from index 2 to
        // 4.
        int amountStart = prefixText.length();
        int amountEnd = prefixText.concat(amountString).length();
        SpannableString spanText = new SpannableString(prefixText + amountString + suffixText);
        // This is an ARGB literal with a fully opaque alpha byte, so the highlight is solid
        // orange.
        ForegroundColorSpan orangeSpan = new ForegroundColorSpan(0xffff5500);
        spanText.setSpan(orangeSpan, amountStart, amountEnd, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        tvTitle.setText(spanText);

        // The right card always shows the coupon amount, with the same ¥ prefix used in the title.
        tvRightAmount.setText(amountString);
        // When exchangeType is 3, the left card shows exchangeConsumeAmount with the bounty tip
        // and background. Any other value shows hongbaoOriginalAmount with the member-only coupon
        // tip and background.
        if (svpInfo.getInteger("exchangeType") == 3) {
            tvLeftAmount.setText(StringUtil.subZeroAndDot(svpInfo.getString("exchangeConsumeAmount")));
            tvLeftTip.setText("奖励金");
            clLeft.setBackgroundResource(R.drawable.bg_eleme_coupon_exchange_left_bounty);
        } else {
            tvLeftAmount.setText(StringUtil.subZeroAndDot(svpInfo.getString("hongbaoOriginalAmount")));
            tvLeftTip.setText("会员专享");
            clLeft.setBackgroundResource(R.drawable.bg_eleme_coupon_exchange_left_coupon);
        }
    }
}
