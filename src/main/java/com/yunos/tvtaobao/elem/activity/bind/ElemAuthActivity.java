/*
 * Shows the signed-in user's nick and avatar, then asks the server through getOauthUrl, using the
 * request token taken from the launching intent's url, which page should follow. The asynchronous
 * reply sets toBind, and the confirm button reads that flag to open either ElemBindActivity or
 * ElemRegisterAndBindActivity, passing the token along. Success reported by that child page closes
 * this activity with result 1, while the back key closes it with result 2.
 */
package com.yunos.tvtaobao.elem.activity.bind;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.bumptech.glide.request.transition.Transition;
import com.zalriria.android.ui3.widget.ButtonView;
import com.zalriria.android.ui3.widget.RoundImageView;
import com.yunos.tv.core.account.LoginHelperImpl;
import com.yunos.tv.core.common.MImageLoader;
import com.yunos.tv.core.common.User;
import com.yunos.tv.core.util.DataEncoder;
import com.yunos.tvtaobao.biz.activity.BaseActivity;
import com.yunos.tvtaobao.biz.listener.BizRequestListener;
import com.yunos.tvtaobao.biz.request.BusinessRequest;
import com.yunos.tvtaobao.biz.request.bo.ElemeOauthBo;
import com.yunos.tvtaobao.takeoutbundle.R;

import java.lang.ref.WeakReference;
import java.util.Map;

public class ElemAuthActivity extends BaseActivity {
    private TextView elem_nick;
    private RoundImageView elem_head;
    private ButtonView confirm_btn_view;
    private BusinessRequest mBusinessRequest;
    /**
     * Read from the "traceId" key of the JSON string held in the "uccParams" extra.
     */
    private String traceId;
    /**
     * Taken from the "request_token" query parameter of the "url" extra; it is both sent in the
     * oauth request and forwarded to whichever page the button opens.
     */
    private String requestToken;
    /**
     * This page's own choice, written only by GetOauthUrlRequestListener.onSuccess; until then (or
     * when the request fails) a click leads to register-and-bind.
     */
    private boolean toBind = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_elem_auth);
        elem_nick = (TextView) findViewById(R.id.elem_nick);
        elem_nick.setText(User.getNick());
        elem_head = (RoundImageView) findViewById(R.id.elem_head);
        elem_head.setDrawWay(RoundImageView.DrawWay.normal);
        elem_head.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // The nick is GBK url-encoded into the avatar address; every callback below ends with the
        // view visible, and a failed or cleared load falls back to the default head icon.
        MImageLoader.getInstance().displayImage(this, "http://wwc.taobaocdn.com/wangwang/headshow.htm?longId=" + DataEncoder.urlEncode(User.getNick(), "GBK"),
                new BitmapImageViewTarget(elem_head) {
                    @Override
                    public void onLoadFailed(@Nullable Drawable errorDrawable) {
                        super.onLoadFailed(errorDrawable);
                        elem_head.setImageResource(R.drawable.elem_default_head_icon);
                        elem_head.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                        super.onResourceReady(resource, transition);
                        elem_head.setImageBitmap(resource);
                        elem_head.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onLoadCleared(@Nullable Drawable placeholder) {
                        super.onLoadCleared(placeholder);
                        elem_head.setImageResource(R.drawable.elem_default_head_icon);
                        elem_head.setVisibility(View.VISIBLE);
                    }
                });
        confirm_btn_view = (ButtonView) findViewById(R.id.confirm_btn_view);
        mBusinessRequest = BusinessRequest.getBusinessRequest();
        // The launching intent must carry extras with both "uccParams" and "url", since both are
        // read and parsed here without any check.
        String bundleStr = (String) getIntent().getExtras().get("uccParams");
        traceId = JSON.parseObject(bundleStr).getString("traceId");
        String url = (String) getIntent().getExtras().get("url");
        requestToken = Uri.parse(url).getQueryParameter("request_token");
        // With a token of abc, the formatted body becomes
        // {"requestToken":"abc","localSiteAuthorization":true}.
        String requestStr = "{\"requestToken\":\"%s\",\"localSiteAuthorization\":true}";
        // The listener holds the activity only through a weak reference, and the reply arrives
        // later, so a click made before it returns still sees toBind as false.
        mBusinessRequest.getOauthUrl(String.format(requestStr, requestToken), new GetOauthUrlRequestListener(new WeakReference<BaseActivity>(this)));
        confirm_btn_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                if (toBind) {
                    intent.setClassName(ElemAuthActivity.this, ElemBindActivity.class.getName());
                } else {
                    intent.setClassName(ElemAuthActivity.this, ElemRegisterAndBindActivity.class.getName());
                }
                intent.putExtra("requestToken", requestToken);
                // Request code 222 is the only one onActivityResult reacts to.
                startActivityForResult(intent, 222);
                overridePendingTransition(R.anim.elem_anim_fade_in, R.anim.elem_anim_fade_out);
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean ret = false;
        // The back key is consumed here rather than passed to the superclass, so the caller always
        // receives result 2 when the user leaves this way.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            setResult(2);
            finish();
            ret = true;
        } else {
            ret = super.onKeyDown(keyCode, event);
        }
        return ret;
    }

    @Override
    public String getFullPageName() {
        return "Authorization";
    }

    @Override

    public Map<String, String> getPageProperties() {
        // The superclass may return null, in which case no properties are added and null is
        // returned.
        Map<String, String> mPageProperties = super.getPageProperties();
        if (null != mPageProperties) {
            boolean isLogin = LoginHelperImpl.getJuLoginHelper().isLogin();
            mPageProperties.put("is_login", isLogin ? "1" : "0");
            mPageProperties.put("spm-cnt", "a2o0j.13771768");
        }
        return mPageProperties;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result 10 from the page opened with 222 is turned into result 1 for this page's
        // caller; any other result leaves this page open so the user can try again.
        if (requestCode == 222 && resultCode == 10) {
            setResult(1);
            finish();
        }
    }

    private class GetOauthUrlRequestListener extends BizRequestListener<ElemeOauthBo> {
        public GetOauthUrlRequestListener(WeakReference<BaseActivity> mBaseActivityRef) {
            super(mBaseActivityRef);
        }

        public boolean onError(int resultCode, String msg) {
            return false;
        }

        /**
         * Any null along data, its return value or its return URL counts as a miss, so for example
         * a reply with no return URL sets toBind to false.
         */
        @Override
        public void onSuccess(ElemeOauthBo data) {
            // A return URL containing "recommend_bind" leads to the bind page instead of register-and-bind
            if (null != data && null != data.getReturnValue() && null != data.getReturnValue().getReturnUrl()
                    && data.getReturnValue().getReturnUrl().contains("recommend_bind")) {
                toBind = true;

            } else {
                // onError leaves it unchanged.
                toBind = false;
            }
        }

        public boolean ifFinishWhenCloseErrorDialog() {
            return true;
        }
    }
}
