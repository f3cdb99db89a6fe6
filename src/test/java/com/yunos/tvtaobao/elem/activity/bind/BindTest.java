/*
 * Drives the account-binding screens through the recommend path, the register path and a few edge
 * cases against the test server. Each path test starts its own server, so it begins unbound, logs
 * out, opens the home screen and clicks a button that needs an account. From then on, each step
 * waits for the screen a page started for its result and opens it. The test then hands the result
 * code back with receiveResult, which Robolectric leaves to the test. The @After method returns to
 * the shared server after every test.
 */
package com.yunos.tvtaobao.elem.activity.bind;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;

import com.yunos.tv.core.account.LoginHelperImpl;
import com.yunos.tvtaobao.ScreenTest;
import com.yunos.tvtaobao.elem.activity.home.TakeoutHomeActivity;
import com.yunos.tvtaobao.elem.network.ElemeSession;
import com.yunos.tvtaobao.takeoutbundle.R;
import com.yunos.tvtaobao.takeoutbundle.activity.TakeOutMineActivity;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class BindTest extends ScreenTest {
    /** A parent-app user whose mobile has no takeout account, so the server offers register-and-bind. */
    private static final String NO_ACCOUNT = "{\"city\":{\"name\":\"杭州\",\"id\":1,\"adcode\":\"330100\"},"
            + "\"user\":{\"userId\":\"2200000001\",\"nick\":\"tv_lisi\",\"mobile\":\"13900000000\"},\"accounts\":[]}";

    @After
    public void shared() {
        // Also runs after tests that never called useOwnServer; then Start.boot gives back the
        // same server, and nothing is stopped or logged out.
        useSharedServer();
    }

    /** Recommend path: "my" while logged out and unbound -> login -> auth -> bind (and its agreement) -> mine page. */
    @Test
    public void recommendedAccountBindsAndMineOpens() {
        // An own server in the data set's first state, so nothing is bound yet.
        useOwnServer(null);
        LoginHelperImpl.getJuLoginHelper().logout();
        final TakeoutHomeActivity home = open("zalriria://home?module=elemehome");
        home.findViewById(R.id.btn_my).performClick();
        // Clicking while logged out and unbound leads, through the login, to the auth screen
        // started for its result.
        Intent authIntent = next(home);
        ElemAuthActivity auth = openAuth(authIntent, true);
        assertTrue(texts(auth).contains("tv_zhangsan"));
        auth.findViewById(R.id.confirm_btn_view).performClick();
        Intent bindIntent = next(auth);
        final ElemBindActivity bind = open(bindIntent);
        // The recommended account is shown with its mobile masked.
        waitFor("recommended account", () -> texts(bind).contains("zhangsan\n(138****0000)"));

        // DPAD_DOWN on the bind page starts the agreement screen for its result.
        key(bind, KeyEvent.KEYCODE_DPAD_DOWN);
        Intent agreementIntent = next(bind);
        ElemBindAgreementActivity agreement = open(agreementIntent);
        assertTrue(texts(agreement).contains("《账户绑定协议》"));
        // Focus is put on the confirm button so that DPAD_CENTER presses it.
        agreement.findViewById(R.id.confirm_btn_view).requestFocusFromTouch();
        key(agreement, KeyEvent.KEYCODE_DPAD_CENTER);
        assertTrue(agreement.isFinishing());
        // The agreement's result code reaches the bind page only because it is passed here.
        shadowOf(bind).receiveResult(agreementIntent, shadowOf(agreement).getResultCode(), null);

        // Binding finishes the bind page; the server's bindStatus then confirms the bind before
        // the result goes back to auth.
        bind.findViewById(R.id.confirm_btn_view).performClick();
        waitFor("bound", bind::isFinishing);
        assertTrue(host("bindStatus", "{}").getBooleanValue("bound"));
        shadowOf(auth).receiveResult(bindIntent, shadowOf(bind).getResultCode(), null);
        assertTrue(auth.isFinishing());
        shadowOf(home).receiveResult(authIntent, shadowOf(auth).getResultCode(), null);
        // Home starts its waiting link only after auth's result reaches it, and the session is
        // waited for as well before that link is opened.
        waitFor("the waiting action", () -> shadowOf(home).peekNextStartedActivity() != null);
        waitFor("session", () -> ElemeSession.getInstance().isSessionOK());
        Intent mineLink = shadowOf(home).getNextStartedActivity();
        assertEquals("zalriria://home?module=takeOutMine", mineLink.getDataString());
        final TakeOutMineActivity mine = open(mineLink);
        waitFor("mine page", () -> texts(mine).contains("张三"));
    }

    /** Register path: no account to recommend -> register-and-bind (and its agreement) -> the order list opens. */
    @Test
    public void registersAndBindsWithoutAccount() {
        useOwnServer(NO_ACCOUNT);
        LoginHelperImpl.getJuLoginHelper().logout();
        final TakeoutHomeActivity home = open("zalriria://home?module=elemehome");
        waitFor("login", LoginHelperImpl.getJuLoginHelper()::isLogin);
        home.findViewById(R.id.btn_orders).performClick();
        Intent authIntent = next(home);
        // With recommend false, the test does not wait for toBind, since NO_ACCOUNT gives nothing
        // to recommend.
        ElemAuthActivity auth = openAuth(authIntent, false);
        auth.findViewById(R.id.confirm_btn_view).performClick();
        Intent registerIntent = next(auth);
        final ElemRegisterAndBindActivity register = open(registerIntent);
        waitFor("phone", () -> texts(register).contains("139****0000"));

        // This time the agreement is left with back, and its result is never passed to the
        // register page before its confirm is clicked.
        key(register, KeyEvent.KEYCODE_DPAD_DOWN);
        ElemRegisterAndBindAgreementActivity agreement = open(next(register));
        agreement.findViewById(R.id.confirm_btn_view).requestFocusFromTouch();
        key(agreement, KeyEvent.KEYCODE_BACK);
        assertTrue(agreement.isFinishing());

        register.findViewById(R.id.confirm_btn_view).performClick();
        waitFor("registered", register::isFinishing);
        assertTrue(host("bindStatus", "{}").getBooleanValue("bound"));
        shadowOf(auth).receiveResult(registerIntent, shadowOf(register).getResultCode(), null);
        shadowOf(home).receiveResult(authIntent, shadowOf(auth).getResultCode(), null);
        waitFor("the waiting action", () -> shadowOf(home).peekNextStartedActivity() != null);
        waitFor("session", () -> ElemeSession.getInstance().isSessionOK());
        assertEquals("zalriria://home?module=takeOutOrderList", shadowOf(home).getNextStartedActivity().getDataString());
        // The nick comes from NO_ACCOUNT's user, showing the session belongs to the new account.
        assertEquals("tv_lisi", ElemeSession.getInstance().getElemeUserInfo().nick);
    }

    /** The bind guide (nothing starts it) answers 2 when left with back. */
    @Test
    public void guideAnswersTwoOnBack() {
        // Opened by explicit class name, since no screen starts the guide.
        Activity guide = open(new Intent().setClassName("com.yunos.tvtaobao.takeoutbundle", ElemBindGuideActivity.class.getName()));
        key(guide, KeyEvent.KEYCODE_BACK);
        assertTrue(guide.isFinishing());
        assertEquals(2, shadowOf(guide).getResultCode());
    }

    /** An auth page whose OAuth request fails leads to register-and-bind, whatever an earlier auth page found. */
    @Test
    public void failedOauthIgnoresAnEarlierAuthPage() {
        // Logged in but not bound, so the auth pages below have a session to work from.
        signIn(false);
        // The first auth page gets a real token and finds an account; the second, with an unknown
        // token, must not carry that over.
        openAuth(authIntent(host("bindStart", "{}").getString("requestToken")), true);
        ElemAuthActivity auth = open(authIntent("unknown"));
        waitFor("the error", () -> ShadowDialog.getLatestDialog() instanceof android.app.AlertDialog);
        auth.findViewById(R.id.confirm_btn_view).performClick();
        assertEquals(ElemRegisterAndBindActivity.class.getName(), next(auth).getComponent().getClassName());
    }

    /** The bind page stays up when the server recommends no account. */
    @Test
    public void bindPageTakesAnEmptyRecommendation() {
        useOwnServer(NO_ACCOUNT);
        LoginHelperImpl.getJuLoginHelper().logout();
        // Logs in NO_ACCOUNT's user on the own server without binding it.
        signIn(false);
        final ElemBindActivity bind = open(new Intent().setClassName("com.yunos.tvtaobao.takeoutbundle", ElemBindActivity.class.getName())
                .putExtra("requestToken", host("bindStart", "{}").getString("requestToken")));
        // A non-null data means the page has taken the server's answer, even an empty one.
        waitFor("recommendation", () -> field(bind, "data") != null);
        assertFalse(bind.isFinishing());
    }

    /** The next screen a page started for its result, once the server has answered. */
    private static Intent next(final Activity activity) {
        waitFor("next screen", () -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        // getNextStartedActivityForResult removes the entry, so each call yields the next screen,
        // while peek above leaves it in place.
        return shadowOf(activity).getNextStartedActivityForResult().intent;
    }

    /** Opens the auth screen; with recommend, waits for the server's answer that there is an account to recommend. */
    private ElemAuthActivity openAuth(Intent intent, boolean recommend) {
        final ElemAuthActivity auth = open(intent);
        if (recommend) {
            // toBind turns true once the server's answer shows an account to recommend.
            waitFor("oauth url", () -> (Boolean) field(auth, "toBind"));
        }
        return auth;
    }

    /** The auth screen as the host's bind start opens it. */
    private static Intent authIntent(String token) {
        // The token goes into the url's request_token parameter, and uccParams carries a fixed
        // traceId.
        return new Intent().setClassName("com.yunos.tvtaobao.takeoutbundle", ElemAuthActivity.class.getName())
                .putExtra("uccParams", "{\"traceId\":\"t\"}").putExtra("url", "https://www.alipay.com/webviewbridge?action=auth&request_token=" + token);
    }

    private static Object field(Object owner, String name) {
        try {
            Field field = owner.getClass().getDeclaredField(name);
            field.setAccessible(true);
            return field.get(owner);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private static void key(Activity activity, int code) {
        // A down and an up event together make one full key press.
        activity.getWindow().getDecorView().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
        activity.getWindow().getDecorView().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
    }
}
