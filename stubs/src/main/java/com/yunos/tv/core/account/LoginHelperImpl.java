// Stand-in for the parent TV app's login (com.yunos.tv.core.account): logged out at first; login() signs in the
// replacement server's user (POST /host/user) and tells the listeners on the main thread.
package com.yunos.tv.core.account;

import android.content.Context;

import com.yunos.tvtaobao.biz.request.BusinessRequest;

import org.json.JSONObject;

import java.util.concurrent.CopyOnWriteArrayList;

public class LoginHelperImpl implements LoginHelper {
    private static final LoginHelperImpl instance = new LoginHelperImpl();
    private final CopyOnWriteArrayList<SyncLoginListener> listeners = new CopyOnWriteArrayList<>();
    private volatile String userId;
    private volatile String nick;

    public static LoginHelperImpl getJuLoginHelper() {
        return instance;
    }

    @Override
    public boolean isLogin() {
        return userId != null;
    }

    @Override
    public String getUserId() {
        return userId;
    }

    public String getNick() {
        return nick;
    }

    @Override
    public void addSyncLoginListener(SyncLoginListener listener) {
        listeners.addIfAbsent(listener);
    }

    public void removeSyncLoginListener(SyncLoginListener listener) {
        listeners.remove(listener);
    }

    @Override
    public void login(Context context) {
        BusinessRequest.getBusinessRequest().hostRequest("user", "{}", (data, code, msg) -> {
            if (code == 200) {
                nick = ((JSONObject) data).optString("nick");
                userId = ((JSONObject) data).optString("userId");
            }
            tell(code == 200);
        });
    }

    public void logout() {
        userId = null;
        nick = null;
        tell(false);
    }

    private void tell(boolean success) {
        for (SyncLoginListener listener : listeners) {
            listener.onLogin(success);
        }
    }
}
