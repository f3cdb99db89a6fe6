/*
 * Shows the takeout "mine" page. On creation it inflates the layout and wires the coupon tile's
 * click. Only if ElemeSession holds user info does it ask the session for this user's page data; a
 * successful callback then fills the coupon count, the user name and the avatar. Without user info
 * a toast is shown and no request is made. Clicking the coupon tile logs a tracking hit with an
 * spm value and opens TakeOutCouponActivity, while getFullPageName and getPageProperties supply
 * the page name and spm-cnt used for tracking.
 */
package com.yunos.tvtaobao.takeoutbundle.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.yunos.tv.core.common.MImageLoader;
import com.yunos.tv.core.util.Utils;
import com.yunos.tvtaobao.biz.activity.BaseActivity;
import com.yunos.tvtaobao.biz.request.utils.ImgHash;
import com.yunos.tvtaobao.elem.network.ElemeSession;
import com.yunos.tvtaobao.elem.network.ICallBack;
import com.yunos.tvtaobao.takeoutbundle.R;
import com.yunos.tvtaobao.takeoutbundle.bean.ElemeMineBean;

import java.util.Map;

/**
 * 外卖 我的页面
 */
public class TakeOutMineActivity extends BaseActivity implements View.OnClickListener {
    private TextView tvUserName, tvNotUsedCoupon;
    private ImageView imgUserIcon;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_take_out);
        initView();
    }

    /**
     * 初始化布局并加载数据
     */
    private void initView() {
        tvUserName = (TextView) findViewById(R.id.tv_user_name);
        tvNotUsedCoupon = (TextView) findViewById(R.id.tv_not_used_coupon);
        FrameLayout flMyTakeOutCoupon = (FrameLayout) findViewById(R.id.fl_my_take_out_coupon);
        imgUserIcon = (ImageView) findViewById(R.id.img_user_icon);
        flMyTakeOutCoupon.setOnClickListener(this);
        // The views are looked up before this branch because the request's callback writes into
        // tvNotUsedCoupon, tvUserName and imgUserIcon.
        if (ElemeSession.getInstance().getElemeUserInfo() != null) {
            String userId = ElemeSession.getInstance().getElemeUserInfo().id;
            requestMyTakeOut(userId);
        } else {
            Toast.makeText(this, "还未登录授权饿了么，请先登录授权饿了么", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 加载我的页面数据
     */
    private void requestMyTakeOut(String id) {
        ElemeSession.getInstance().qryMyTakeOut(id, new ICallBack<ElemeMineBean>() {
            @Override
            public void onSuccess(ElemeMineBean takeOutMineBeen) {
                if (takeOutMineBeen != null) {
                    ElemeMineBean.RedPacketInfoBean redPacketInfoBean = takeOutMineBeen.getRedPacketInfo();
                    // The count text is updated only for a positive count, so a missing block or a
                    // zero count leaves the layout's text. Number and subtitle are joined with no
                    // separator, e.g. 3 and " coupons" give "3 coupons".
                    if (redPacketInfoBean != null && redPacketInfoBean.getRedPacketNumber() > 0) {
                        String subTitle = redPacketInfoBean.getSubTitle();
                        int number = redPacketInfoBean.getRedPacketNumber();
                        tvNotUsedCoupon.setText(number + subTitle);
                    }
                    ElemeMineBean.UserProfileBean userProfileBean = takeOutMineBeen.getUserProfile();
                    if (userProfileBean != null) {
                        tvUserName.setText(userProfileBean.getUsername());
                        // The profile carries an avatar hash, not a URL, so
                        // ImgHash.buildUrlFromHash turns it into the address handed to the image
                        // loader.
                        String iconUrl = ImgHash.buildUrlFromHash(userProfileBean.getAvatar());
                        MImageLoader.getInstance().displayImage(TakeOutMineActivity.this, iconUrl, imgUserIcon, R.drawable.icon_eleme_default,
                                R.drawable.icon_eleme_default, 0);
                    }
                }
            }

            // Errors are ignored: the views keep their layout text and nothing is shown to the
            // user.
            @Override
            public void onError(Throwable error) {
            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.fl_my_take_out_coupon) {
            // The same spm string is logged with this click and passed to updateNextPageProperties
            // before the coupon page is started.
            Utils.utControlHit(getFullPageName(), "Button_CouponList", initTBSProperty("a2o0j.13771696.mylist.coupon"));
            Utils.updateNextPageProperties("a2o0j.13771696.mylist.coupon");
            Intent intent = new Intent();
            intent.setClass(this, TakeOutCouponActivity.class);
            startActivity(intent);
        }
    }

    /**
     * 初始化UT SPM参数
     *
     * @param spm
     * @return
     */
    public Map<String, String> initTBSProperty(String spm) {
        // A null or empty spm leaves the map as returned by Utils.getProperties, with no spm key
        // added.
        Map<String, String> properties = Utils.getProperties();
        if (!TextUtils.isEmpty(spm))
            properties.put("spm", spm);
        return properties;
    }

    @Override
    public String getFullPageName() {
        return "Page_waimai_My";
    }

    @Override
    public Map<String, String> getPageProperties() {
        // Adds spm-cnt on top of whatever properties the base activity returns.
        Map<String, String> properties = super.getPageProperties();
        properties.put("spm-cnt", "a2o0j.13771696");
        return properties;
    }
}
