// Stand-in for the parent TV app's listener of its own (sign-in / bind) calls (com.yunos.tvtaobao.biz).
package com.yunos.tvtaobao.biz.listener;

import com.yunos.tvtaobao.biz.activity.BaseActivity;

import java.lang.ref.WeakReference;

public abstract class BizRequestListener<T> {
    protected WeakReference<BaseActivity> mBaseActivityRef;

    public BizRequestListener(WeakReference<BaseActivity> baseActivityRef) {
        mBaseActivityRef = baseActivityRef;
    }

    public abstract void onSuccess(T data);

    /** true = handled; false = the page shows its error dialog. */
    public abstract boolean onError(int resultCode, String msg);

    public abstract boolean ifFinishWhenCloseErrorDialog();

    /** Called by BusinessRequest on the main thread when a call fails. */
    public void onFailure(int resultCode, String msg) {
        BaseActivity activity = mBaseActivityRef.get();
        if (!onError(resultCode, msg) && activity != null && !activity.isFinishing()) {
            activity.showErrorDialog(msg, ifFinishWhenCloseErrorDialog());
        }
    }
}
