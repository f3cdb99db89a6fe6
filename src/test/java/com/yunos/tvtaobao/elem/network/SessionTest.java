package com.yunos.tvtaobao.elem.network;

import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;

import com.yunos.tv.core.account.LoginHelperImpl;
import com.yunos.tvtaobao.ScreenTest;
import com.yunos.tvtaobao.elem.activity.bind.ElemAuthActivity;
import com.yunos.tvtaobao.elem.activity.home.TakeoutHomeActivity;
import com.yunos.tvtaobao.takeoutbundle.R;
import com.yunos.tvtaobao.takeoutbundle.activity.TakeOutMineActivity;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SessionTest extends ScreenTest {
    @After
    public void shared() {
        useSharedServer();
    }

    /** "orders" while logged out logs in, starts the takeout session from the server, then opens the order list. */
    @Test
    public void ordersWhileLoggedOutLogsInAndStartsSession() {
        signIn(true);
        final TakeoutHomeActivity home = open("zalriria://home?module=elemehome");
        // Logging out after the home page is open means the click below meets a logged-out account
        // on a page that was built logged in.
        LoginHelperImpl.getJuLoginHelper().logout();
        home.findViewById(R.id.btn_orders).performClick();
        // Login, session start and navigation after the click finish asynchronously, so the test
        // waits for a started activity before reading it.
        waitFor("order list", () -> shadowOf(home).peekNextStartedActivity() != null);
        assertEquals("zalriria://home?module=takeOutOrderList", shadowOf(home).getNextStartedActivity().getDataString());
        assertTrue(LoginHelperImpl.getJuLoginHelper().isLogin());
        waitFor("session", () -> ElemeSession.getInstance().isSessionOK());
        assertEquals("100000001", ElemeSession.getInstance().getElemeUserInfo().id);
    }

    /** A plain HTTP call that cannot reach its server answers its error on the main thread, as its other answers. */
    @Test
    public void unreachableServerErrorReachesTheMainThread() throws Exception {
        // Binding port 0 gets a free port from the system, and closing the socket at once leaves
        // that port with no listener, so a connection sent there is refused.
        java.net.ServerSocket closed = new java.net.ServerSocket(0);
        closed.close();
        System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
        // A one-element array lets the anonymous callback store the thread it ran on where the
        // waitFor lambda can read it.
        final Thread[] answered = new Thread[1];
        ElemeSession.getInstance().httpReq(ElemeSession.getInstance().getUrlPrefix() + ElemeSession.getInstance().getH5Host() + "/", new ICallBack<String>() {
            @Override
            public void onSuccess(String data) {
            }

            @Override
            public void onError(Throwable error) {
                answered[0] = Thread.currentThread();
            }
        });
        waitFor("the error", () -> answered[0] != null);
        assertEquals(Looper.getMainLooper().getThread(), answered[0]);
    }

    /**
     * The server refuses the session start (401) while the account is not bound: no takeout user, the mine page asks
     * to log in and authorise; an action that needs the account goes to binding, and backing out of it drops the action.
     */
    @Test
    public void refusedSessionLeadsToBinding() {
        useOwnServer(null);
        signIn(false);
        final boolean[] refused = {false};
        waitFor("refused session start", () -> {
            // Each poll starts the session again, and the second argument runs on refusal, which
            // ends the wait.
            ElemeSession.getInstance().doSessionInit(null, () -> refused[0] = true);
            return refused[0];
        });
        assertNull(ElemeSession.getInstance().getElemeUserInfo());
        TakeOutMineActivity mine = open("zalriria://home?module=takeOutMine");
        assertEquals("还未登录授权饿了么，请先登录授权饿了么", ShadowToast.getTextOfLatestToast());
        assertFalse(texts(mine).contains("张三"));

        final TakeoutHomeActivity home = open("zalriria://home?module=elemehome");
        home.findViewById(R.id.btn_my).performClick();
        waitFor("bind screen", () -> shadowOf(home).peekNextStartedActivityForResult() != null);
        Intent authIntent = shadowOf(home).getNextStartedActivityForResult().intent;
        // Clearing the recorded starts means the later assertNull sees only what home starts after
        // the bind screen's result arrives.
        shadowOf(home).clearNextStartedActivities();
        ElemAuthActivity auth = open(authIntent);
        auth.getWindow().getDecorView().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(auth.isFinishing());
        // Robolectric does not pass results between activities on its own, so the auth screen's
        // result code is handed to home here.
        shadowOf(home).receiveResult(authIntent, shadowOf(auth).getResultCode(), null);
        waitFor("idle", () -> true);
        assertNull(shadowOf(home).getNextStartedActivity());
        // Asks the test server's bindStatus endpoint whether backing out left the account unbound.
        assertFalse(host("bindStatus", "{}").getBooleanValue("bound"));
    }
}
