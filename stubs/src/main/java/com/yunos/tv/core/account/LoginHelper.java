// Stand-in for the parent TV app's login interface (com.yunos.tv.core.account).
package com.yunos.tv.core.account;

import android.content.Context;

public interface LoginHelper {
    /** onLogin(true) after a login, onLogin(false) after a failed login or a logout; on the main thread. */
    interface SyncLoginListener {
        void onLogin(boolean success);
    }

    boolean isLogin();

    String getUserId();

    void addSyncLoginListener(SyncLoginListener listener);

    void login(Context context);
}
