/*
 * Shows an agreement page in a scroll view and keeps focus on its confirm button, which takes
 * every key while it holds focus. Up and down scroll the text while a running offset decides when
 * an up press should close the page; back, center and Enter close it, with center and Enter first
 * logging a click. A nested request listener, on success, opens a web page built from a returned
 * trust token and closes this page with result code 10 once that page reports success.
 */
package com.yunos.tvtaobao.elem.activity.bind;

import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.ScrollView;

import com.ali.user.open.ucc.UccCallback;
import com.ali.user.open.ucc.biz.UccH5Presenter;
import com.zalriria.android.ui3.widget.ButtonView;
import com.yunos.tv.core.account.LoginHelperImpl;
import com.yunos.tv.core.util.Utils;
import com.yunos.tvtaobao.biz.activity.BaseActivity;
import com.yunos.tvtaobao.biz.listener.BizRequestListener;
import com.yunos.tvtaobao.biz.request.bo.ElemeOauthBo;
import com.yunos.tvtaobao.takeoutbundle.R;
import com.ixravan.dev.android.logger.ZpLogger;

import java.lang.ref.WeakReference;
import java.util.Map;

/**
 * The activity reports the page name and properties used by its own click and page tracking.
 */
public class ElemRegisterAndBindAgreementActivity extends BaseActivity {
    private ScrollView scrollView;
    private ButtonView confirm_btn_view;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The same agreement page as ElemBindAgreementActivity.
        setContentView(R.layout.activity_elem_bind_agreement);
        confirm_btn_view = (ButtonView) findViewById(R.id.confirm_btn_view);
        scrollView = (ScrollView) findViewById(R.id.scrollView);
        confirm_btn_view.requestFocus();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Every key event is consumed here while the button has focus, key-up included, so focus
        // can never move off the button.
        if(confirm_btn_view.hasFocus()) {
            //确定按钮随便消化了
            if (event.getAction() == KeyEvent.ACTION_DOWN && (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN
                    || event.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP)) {
                int distant = 200;
                switch (event.getKeyCode()) {
                    case KeyEvent.KEYCODE_DPAD_UP:
                        // Example: from 0, two downs give 400, then ups give 200, 0 and -200, and
                        // only the third up closes the page.
                        count = count - distant;
                        scrollView.smoothScrollBy(0,-distant);
                        ZpLogger.e("ljyljy",""+count);
                        // Strictly below zero is needed, so an up press at offset 0 closes at
                        // once, while one at 200 only scrolls.
                        if(count < 0) {
                            finish();
                            overridePendingTransition(R.anim.elem_anim_fade_in, R.anim.elem_anim_fade_out);
                        }
                        break;
                    case KeyEvent.KEYCODE_DPAD_DOWN:
                        // The offset counts presses, not the real scroll position, so it keeps
                        // rising after the view reaches its bottom.
                        count = count + distant;
                        ZpLogger.e("ljyljy",""+count);
                        scrollView.smoothScrollBy(0,distant);
                        break;
                    default:
                        break;
                }
            } else if(event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                // Back, center and Enter act on key down, as up and down do.
                finish();
                overridePendingTransition(R.anim.elem_anim_fade_in, R.anim.elem_anim_fade_out);
            } else if(event.getAction() == KeyEvent.ACTION_DOWN && (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_CENTER || event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                //确定按钮utConfirm_Button
                Map<String, String> propertiesConfirm = Utils.getProperties();
                // The login flag is sent as "1" or "0" with the confirm click.
                propertiesConfirm.put("is_login", LoginHelperImpl.getJuLoginHelper().isLogin() ? "1" : "0");
                Utils.utControlHit(getFullPageName(), "Button_Confirm", propertiesConfirm);
                finish();
                overridePendingTransition(R.anim.elem_anim_fade_in, R.anim.elem_anim_fade_out);
            }
            // Returning true keeps the key from reaching the default handling.
            return true;
        } else {
            return super.dispatchKeyEvent(event);
        }
    }

    /**
     * Holds the up and down offset in 200 steps.
     */
    private int count = 0;

    @Override
    protected void onResume() {
        super.onResume();
        // Resetting on each resume means the first up press after coming back closes the page.
        count = 0;
    }

    @Override
    public String getFullPageName() {
        return "registbind_Pact";
    }

    @Override
    public Map<String, String> getPageProperties() {
        Map<String, String> pageProperties = super.getPageProperties();
        // If the base class gives null, null is returned without the added keys.
        if(pageProperties != null) {
            pageProperties.put("is_login", LoginHelperImpl.getJuLoginHelper().isLogin() ? "1" : "0");
            pageProperties.put("spm-cnt", "a2o0j.13847903");
        }
        return pageProperties;
    }

    private class GetElemeRegisterAndBindListener extends BizRequestListener<ElemeOauthBo> {

        public GetElemeRegisterAndBindListener(WeakReference<BaseActivity> mBaseActivityRef) {
            super(mBaseActivityRef);
        }

        @Override
        public boolean onError(int errorCode, String errorDesc) {
            // Only this exact description shows a dialog, yet every error returns true.
            if("CREATE_ACCOUNT_FAIL".equals(errorDesc)) {
                showErrorDialog("创建账号失败，请稍后再试", true);
            }
            return true;
        }

        @Override
        public void onSuccess(ElemeOauthBo bo) {
            String stringUrl = "https://www.alipay.com/webviewbridge?trustToken=" + "%s&action=registerSuc";
            // The token fills the single %s placeholder in the template.
            String url = String.format(stringUrl, bo.getReturnValue().getTrustLoginToken());
            Bundle bundle = new Bundle();
            bundle.putString("url", url);
            UccH5Presenter.openUrl(ElemRegisterAndBindAgreementActivity.this, bundle, new UccCallback() {
                @Override
                public void onSuccess(String action, Map data) {
                    // Result code 10 is set before finishing so the calling activity receives it.
                    setResult(10);
                    finish();
                    overridePendingTransition(R.anim.elem_anim_fade_in, R.anim.elem_anim_fade_out);
                }

                @Override
                public void onFail(String action, int errorCode, String errorMessage) {
                    // Failure only logs, and this page stays open.
                    ZpLogger.e("ljyljy", "onFailonFail");
                }
            });

        }

        @Override
        public boolean ifFinishWhenCloseErrorDialog() {
            return true;
        }
    }


}
