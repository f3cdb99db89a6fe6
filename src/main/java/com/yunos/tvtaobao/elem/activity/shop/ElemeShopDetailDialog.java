/*
 * Full-screen dialog that shows a shop's logo and name, taken from a shop-detail object passed in
 * at construction. The constructor sets the content view, then looks up the child views into
 * fields, then fills them. That order matters because filling writes into views that the lookup
 * must already have found. A static helper builds a styled title TextView and does not depend on
 * any dialog instance.
 */
package com.yunos.tvtaobao.elem.activity.shop;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zalriria.android.ui3.widget.RoundImageView;
import com.zalriria.android.values.ValuesHelper;
import com.yunos.tv.core.common.MImageLoader;
import com.yunos.tvtaobao.biz.request.utils.ImgHash;
import com.yunos.tvtaobao.elem.bo.ElemeShopDetail;
import com.yunos.tvtaobao.takeoutbundle.R;

public class ElemeShopDetailDialog extends Dialog {
    private ValuesHelper valuesHelper;
    private ElemeShopDetail shopInfo;
    private RoundImageView shopPic;
    private TextView shopName;
    private TextView shopScore;
    private TextView shopMonthSale;
    private View vLine;
    private TextView shopDelivery;
    private ScrollView scrollView;
    private LinearLayout linearLayout;
    public ElemeShopDetailDialog(@NonNull Context context, ValuesHelper valuesHelper, ElemeShopDetail shopInfo) {
        super(context, R.style.ui3wares_dialogA);
        this.valuesHelper = valuesHelper;
        this.shopInfo = shopInfo;
        setContentView(R.layout.dialog_elem_shop_detail);
        // Stretching the window to MATCH_PARENT both ways makes the dialog cover the whole screen
        // instead of wrapping its content.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        findViews();
        doInflate();
    }

    private void findViews() {
        shopPic = (RoundImageView) findViewById(R.id.shop_pic);
        shopName = (TextView) findViewById(R.id.shop_name);
        shopScore = (TextView) findViewById(R.id.shop_score);
        shopMonthSale = (TextView) findViewById(R.id.shop_month_sale);
        vLine = findViewById(R.id.v_line);
        shopDelivery = (TextView) findViewById(R.id.shop_delivery);
        scrollView = (ScrollView) findViewById(R.id.scroll_view);
        linearLayout = (LinearLayout) findViewById(R.id.linear_layout);
    }

    private void doInflate() {
        // If the detail, its head or its store info is null, nothing is set, and the logo and name
        // views keep whatever the layout defines.
        if(shopInfo != null && shopInfo.storeHead != null && shopInfo.storeHead.storeInfo != null) {
            // The logo is stored as an image hash, so ImgHash turns it into a loadable URL before
            // it is handed to the image loader along with the default item icon resource.
            String shopIconUrl = ImgHash.buildUrlFromHash(shopInfo.storeHead.storeInfo.storeLogo);
            MImageLoader.getInstance().displayImage(getContext(), shopIconUrl, shopPic, R.drawable.takeoutwares_good_item_default_icon, 0, 0);

            shopName.setText(shopInfo.storeHead.storeInfo.name);
        }
    }

    /**
     * The text size comes from the dp_32 dimension, which is already in pixels, so it is applied
     * with COMPLEX_UNIT_PX to avoid scaling it a second time.
     */
    public static View genTitleView(Context context, String txt) {
        TextView rtn = new TextView(context);
        rtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimensionPixelSize(R.dimen.dp_32));
        rtn.setTextColor(Color.parseColor("#e7f3ff"));
        rtn.setText(txt);
        return rtn;
    }

}
