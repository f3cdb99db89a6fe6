/*
 * Shows a full-screen dialog that describes one Eleme coupon. Its bottom button leads back to the
 * takeout home screen. The constructor inflates the layout and binds every view once, so
 * setShowContent can be called at any later point to fill in the title, amount and condition
 * lines. setShowContent picks the title icon, the content icon and that icon's size and top margin
 * from the coupon Type. It then writes the name, the amount and one bullet line for each
 * description entry.
 */
package com.yunos.tvtaobao.takeoutbundle.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.support.constraint.ConstraintLayout;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.yunos.tv.core.util.Utils;
import com.yunos.tvtaobao.elem.activity.home.TakeoutHomeActivity;
import com.yunos.tvtaobao.takeoutbundle.R;

public class ElemeCouponDetailDialog extends Dialog {

    /**
     * Kept so that the click handler and setShowContent can start activities and read dimension
     * resources after construction.
     */
    private Context context;

    private FrameLayout flTop;
    private ImageView imgTitleIcon;
    private TextView tvTitle;
    private TextView tvBottomBtn;
    private ImageView imgContextTypeIcon;
    private TextView tvElemeCouponAmout;
    private TextView tvElemeCouponConditionsTip;
    private TextView tvElemeCouponAmoutTip;
    private TextView tvConditionsMsg;

    public ElemeCouponDetailDialog(Context context) {
        super(context, R.style.takeout_Dialog_Fullscreen);
        this.context = context;
        // The layout must be set before initView, because findViewById looks up views in the
        // content view set here.
        setContentView(R.layout.elem_coupon_detail_layout);

        initView();
    }

    private void initView() {
        flTop = (FrameLayout) findViewById(R.id.fl_top);
        imgTitleIcon = (ImageView) findViewById(R.id.img_title_icon);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvBottomBtn = (TextView) findViewById(R.id.tv_bottom_btn);
        imgContextTypeIcon = (ImageView) findViewById(R.id.img_context_type_icon);
        tvElemeCouponAmout = (TextView) findViewById(R.id.tv_eleme_coupon_amount);
        tvElemeCouponConditionsTip = (TextView) findViewById(R.id.tv_eleme_coupon_conditions_tip);
        tvElemeCouponAmoutTip = (TextView) findViewById(R.id.tv_eleme_coupon_amout_tip);
        tvConditionsMsg = (TextView) findViewById(R.id.tv_conditions_msg);

        tvBottomBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tracking properties are updated before the activity starts, so they apply to
                // the page that opens next.
                Utils.updateNextPageProperties("a2o0j.13771709.couponlist");
                Intent intent = new Intent();
                intent.setClass(context, TakeoutHomeActivity.class);
                // If a TakeoutHomeActivity already exists in the task, CLEAR_TOP closes the
                // activities above it and returns to that instance instead of stacking a new one.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                context.startActivity(intent);
            }
        });
    }

    /**
     * Chooses the icons and content-icon geometry that setShowContent applies. The normal and shop
     * kinds share the same content icon and size and differ only in the title icon.
     */
    public enum Type {
        ElemeNoramlCoupon, ElemeShopCoupon, ElemeDiyongquan
    }

    public void setShowContent(Type type, String name, String amount, JSONObject description) {
        // The icon's existing params object is changed in place. A null type leaves both icons and
        // these params as they were.
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) imgContextTypeIcon
                .getLayoutParams();
        if (type == Type.ElemeNoramlCoupon) {
            imgTitleIcon.setBackgroundResource(R.drawable.icon_eleme_coupon_detail_title_type_normal);
            imgContextTypeIcon.setBackgroundResource(R.drawable.icon_eleme_coupon_detail_context_type_normal);

            layoutParams.topMargin = context.getResources().getDimensionPixelOffset(R.dimen.dp_40);
            layoutParams.height = context.getResources().getDimensionPixelOffset(R.dimen.dp_105);
            layoutParams.width = context.getResources().getDimensionPixelOffset(R.dimen.dp_85);
        } else if (type == Type.ElemeShopCoupon) {
            imgTitleIcon.setBackgroundResource(R.drawable.icon_eleme_coupon_detail_title_type_shop);
            imgContextTypeIcon.setBackgroundResource(R.drawable.icon_eleme_coupon_detail_context_type_normal);

            layoutParams.topMargin = context.getResources().getDimensionPixelOffset(R.dimen.dp_40);
            layoutParams.height = context.getResources().getDimensionPixelOffset(R.dimen.dp_105);
            layoutParams.width = context.getResources().getDimensionPixelOffset(R.dimen.dp_85);
        } else if (type == Type.ElemeDiyongquan) {
            imgTitleIcon.setBackgroundResource(R.drawable.icon_eleme_coupon_detail_title_type_diyongquan);
            imgContextTypeIcon.setBackgroundResource(R.drawable.icon_eleme_coupon_detail_context_type_diyongquan);

            // The diyongquan kind uses the dimensions named dp_56, dp_73 and values_dp_154 for top
            // margin, height and width. The other two kinds use dp_40, dp_105 and dp_85.
            layoutParams.topMargin = context.getResources().getDimensionPixelOffset(R.dimen.dp_56);
            layoutParams.height = context.getResources().getDimensionPixelOffset(R.dimen.dp_73);
            layoutParams.width = context.getResources().getDimensionPixelOffset(R.dimen.values_dp_154);
        }
        tvTitle.setText(name);
        tvElemeCouponAmout.setText(amount);
        // Each value in description becomes one line that starts with a middle dot, in the
        // object's key iteration order. For example, {"a":"x","b":"y"} gives "·x\n·y\n", which
        // ends with a trailing newline. description must be non-null because its keySet is read.
        // An empty object produces empty text.
        StringBuilder descriptionStr = new StringBuilder();
        for (String key : description.keySet()) {
            descriptionStr.append("·").append(description.getString(key)).append("\n");
        }
        tvConditionsMsg.setText(descriptionStr);
    }
}
