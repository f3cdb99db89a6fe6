// Stand-in for the parent TV app's activity base class (com.yunos.tvtaobao.biz): page name and properties, wait and
// error dialogs, login hooks (login stand-in LoginHelperImpl) and the takeout-account bind check.
package com.yunos.tvtaobao.biz.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.ProgressBar;

import com.alibaba.fastjson.JSON;
import com.yunos.tv.core.RtEnv;
import com.yunos.tv.core.account.LoginHelper;
import com.yunos.tv.core.account.LoginHelperImpl;
import com.yunos.tv.core.aqm.ActivityQueueManager;
import com.yunos.tvtaobao.biz.interfaces.IElemBindCallBack;
import com.yunos.tvtaobao.biz.request.BusinessRequest;
import com.zalriria.android.runtime.RtBaseEnv;
import com.zalriria.voicesdk.ASRNotify;
import com.zalriria.voicesdk.bean.DomainResultVo;
import com.zalriria.voicesdk.bean.PageReturn;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BaseActivity extends Activity {
    private static final int REQUEST_ELEM_BIND = 0xE1E;

    public static class DialogUtil {
        private final Dialog mWaitProgressDialog;

        DialogUtil(Activity activity) {
            mWaitProgressDialog = new Dialog(activity);
            mWaitProgressDialog.setContentView(new ProgressBar(activity));
        }

        public Dialog getmWaitProgressDialog() {
            return mWaitProgressDialog;
        }
    }

    protected DialogUtil mDialogUtil;
    private boolean mLoginAsked;
    /** Callbacks waiting for the bind check that is running; all of them get its answer. */
    private final List<IElemBindCallBack> mElemBindCallBacks = new ArrayList<>();

    private final LoginHelper.SyncLoginListener mLoginListener = new LoginHelper.SyncLoginListener() {
        @Override
        public void onLogin(boolean success) {
            if (success) {
                BaseActivity.this.onLogin();
            } else if (mLoginAsked) {
                onLoginCancel();
            } else {
                onLogout();
            }
            mLoginAsked = false;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mDialogUtil = new DialogUtil(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        ActivityQueueManager.setTop(this);
        // The page in front receives the voice commands.
        ASRNotify.getInstance().setHandlerDomain(this::onVoiceAction);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (ActivityQueueManager.getTop() == this) {
            ActivityQueueManager.setTop(null);
            ASRNotify.getInstance().setHandlerDomain(null);
        }
    }

    @Override
    protected void onDestroy() {
        unRegisterLoginListener();
        super.onDestroy();
    }

    public String getFullPageName() {
        return getClass().getSimpleName();
    }

    public Map<String, String> getPageProperties() {
        return new HashMap<>();
    }

    public void OnWaitProgressDialog(boolean show) {
        if (show) {
            mDialogUtil.getmWaitProgressDialog().show();
        } else {
            mDialogUtil.getmWaitProgressDialog().dismiss();
        }
    }

    public void showErrorDialog(String msg, final boolean finishOnClose) {
        new AlertDialog.Builder(this).setMessage(msg).setPositiveButton(android.R.string.ok, null)
                .setOnDismissListener(dialog -> {
                    if (finishOnClose) {
                        finish();
                    }
                }).show();
    }

    protected boolean isHasDestroyActivity() {
        return isFinishing() || isDestroyed();
    }

    /** Voice-command hook; pages that take voice commands override it. */
    protected PageReturn onVoiceAction(DomainResultVo action) {
        return null;
    }

    protected void registerLoginListener() {
        LoginHelperImpl.getJuLoginHelper().addSyncLoginListener(mLoginListener);
    }

    protected void unRegisterLoginListener() {
        LoginHelperImpl.getJuLoginHelper().removeSyncLoginListener(mLoginListener);
    }

    /** Logs the user in (the login stand-in asks the server); a registered page then gets onLogin or onLoginCancel. */
    protected void startLoginActivity(String from, boolean flag) {
        mLoginAsked = true;
        LoginHelperImpl.getJuLoginHelper().login(this);
    }

    protected void onLogin() {
    }

    protected void onLoginCancel() {
    }

    protected void onLogout() {
    }

    /**
     * Logs in first when needed, then asks the server whether the user is bound to a takeout account; if not, runs
     * this module's bind screens (ElemAuthActivity) and answers cb when they return.
     */
    protected void setElemBindCallBack(IElemBindCallBack cb) {
        mElemBindCallBacks.add(cb);
        if (mElemBindCallBacks.size() > 1) {
            return;
        }
        final LoginHelperImpl helper = LoginHelperImpl.getJuLoginHelper();
        if (helper.isLogin()) {
            checkElemBind();
            return;
        }
        helper.addSyncLoginListener(new LoginHelper.SyncLoginListener() {
            @Override
            public void onLogin(boolean success) {
                helper.removeSyncLoginListener(this);
                if (success) {
                    checkElemBind();
                } else {
                    elemBindDone(false);
                }
            }
        });
        helper.login(this);
    }

    private void checkElemBind() {
        final BusinessRequest request = BusinessRequest.getBusinessRequest();
        request.hostRequest("bindStatus", "{}", (status, code, msg) -> {
            if (code != 200 || ((JSONObject) status).optBoolean("bound")) {
                elemBindDone(code == 200);
                return;
            }
            request.hostRequest("bindStart", "{}", (start, startCode, startMsg) -> {
                if (startCode != 200) {
                    elemBindDone(false);
                    return;
                }
                Intent intent = new Intent();
                intent.setClassName(this, "com.yunos.tvtaobao.elem.activity.bind.ElemAuthActivity");
                intent.putExtra("uccParams", JSON.toJSONString(Collections.singletonMap("traceId", ((JSONObject) start).optString("traceId"))));
                intent.putExtra("url", "https://www.alipay.com/webviewbridge?action=auth&request_token="
                        + Uri.encode(((JSONObject) start).optString("requestToken")));
                startActivityForResult(intent, REQUEST_ELEM_BIND);
            });
        });
    }

    private void elemBindDone(boolean bound) {
        List<IElemBindCallBack> callBacks = new ArrayList<>(mElemBindCallBacks);
        mElemBindCallBacks.clear();
        for (IElemBindCallBack callBack : callBacks) {
            if (bound) {
                callBack.onSuccess(null);
            } else {
                callBack.cancel();
            }
        }
    }

    /** ElemAuthActivity answers 1 once bound. */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_ELEM_BIND) {
            if (resultCode == 1) {
                // The module starts its session and goes on with the waiting action once the session holds.
                RtEnv.broadcast(RtBaseEnv.Msg.obtain("elemeBindSuccess", (Runnable) () -> elemBindDone(true)));
            } else {
                elemBindDone(false);
            }
        }
    }
}
