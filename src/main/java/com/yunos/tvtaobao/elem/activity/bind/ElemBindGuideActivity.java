/*
 * Shows a static bind guide page with its own tracking page name and properties. Pressing back
 * returns result code 2 to the caller and closes the page.
 */
package com.yunos.tvtaobao.elem.activity.bind;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.KeyEvent;

import com.yunos.tv.core.account.LoginHelperImpl;
import com.yunos.tvtaobao.biz.activity.BaseActivity;
import com.yunos.tvtaobao.takeoutbundle.R;

import java.util.Map;

public class ElemBindGuideActivity extends BaseActivity {

    private boolean isVoice ;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_guide);
        // Defaults to false when the launching intent has no isVoice extra.
        isVoice = getIntent().getBooleanExtra("isVoice",false);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // After the result is set to 2 and finish is called, the key still goes to the base class,
        // so back is not consumed here.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            setResult(2);
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public String getFullPageName() {
        return "Verification";
    }

    @Override
    public Map<String, String> getPageProperties() {
        Map<String, String> properties = super.getPageProperties();
        if (properties != null) {
            properties.put("is_login", (LoginHelperImpl.getJuLoginHelper().isLogin() ? "1" : "0"));
            properties.put("spm-cnt", "a2o0j.13867786");
        }
        return properties;
    }
}
