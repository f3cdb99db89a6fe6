package com.yunos.tvtaobao;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.yunos.tv.core.account.LoginHelperImpl;
import com.yunos.tvtaobao.biz.request.BusinessRequest;
import com.yunos.tvtaobao.elem.network.ElemeSession;
import com.zalriria.android.values.ValuesHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import stub.host.Start;
import stub.server.TakeoutServer;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * The screen tests' host: the replacement server and the settings as the start sets them up, links
 * opened as the parent app opens them, and the main looper run while the server answers.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1920dp-h1080dp-land-mdpi")
public abstract class ScreenTest {
    public static final String LOCATION = "30.274085,120.155070,0571";
    protected TakeoutServer server;
    private static final List<ActivityController<?>> OPENED = new ArrayList<>();

    @Before
    public void setUpHost() {
        System.setProperty("takeout.location", LOCATION);
        server = Start.boot();
    }

    /**
     * Closes the screens a test opened (a live one would still hear the next test's broadcasts) and waits for a
     * session start still running: left over, it answers into a cleared looper and blocks every later one.
     */
    @After
    public void closeScreens() {
        for (ActivityController<?> screen : OPENED) {
            screen.pause().stop().destroy();
        }
        OPENED.clear();
        settleSession(false);
    }

    /** Waits until no session start runs (one clears the session while it runs) and, with held, the session holds. */
    protected static void settleSession(boolean held) {
        try {
            Field field = ElemeSession.class.getDeclaredField("valuesHelper");
            field.setAccessible(true);
            ValuesHelper values = (ValuesHelper) field.get(ElemeSession.getInstance());
            waitFor("the session start", () -> !values.has("doSessionInit_ing") && (!held || ElemeSession.getInstance().isSessionOK()));
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Opens the screen a zalriria:// link names, as the parent app does. */
    protected static <T extends Activity> T open(String link) {
        return open(Start.route(new Intent(Intent.ACTION_VIEW, Uri.parse(link))));
    }

    /** Opens the screen an intent names (an explicit intent, or one a screen started). */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T open(Intent intent) {
        if (intent.getComponent() == null) {
            intent = Start.route(intent);
        }
        try {
            Class<T> screen = (Class<T>) Class.forName(intent.getComponent().getClassName());
            ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
            OPENED.add(controller);
            return controller.get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Runs the main looper until the condition holds; the server answers on other threads. */
    public static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * Logs the data set's user in through the module's login entry; with bind, binds the takeout account
     * on the server as the bind screens end, and waits for the module's session start.
     */
    protected void signIn(boolean bind) {
        final LoginHelperImpl login = LoginHelperImpl.getJuLoginHelper();
        if (!login.isLogin()) {
            login.login(RuntimeEnvironment.getApplication());
            waitFor("login", login::isLogin);
        }
        if (bind && !host("bindStatus", "{}").getBooleanValue("bound")) {
            String token = host("bindStart", "{}").getString("requestToken");
            String userToken = host("recommend", "{\"requestToken\":\"" + token + "\"}").getJSONObject("returnValue")
                    .getJSONArray("recommendAccountList").getJSONObject(0).getString("bindUserToken");
            host("bindConfirm", "{\"requestToken\":\"" + token + "\",\"bindUserToken\":\"" + userToken + "\"}");
        }
        if (bind) {
            // The login's own session start may still be running (it fails while unbound, and a start asked for
            // meanwhile is dropped): start again until the session holds.
            waitFor("session", () -> {
                if (!ElemeSession.getInstance().isSessionOK()) {
                    ElemeSession.getInstance().doSessionInit(null, null);
                }
                return ElemeSession.getInstance().isSessionOK();
            });
        }
    }

    /** A sign-in call to the server, through the host's pipeline; returns the reply's data. */
    protected static JSONObject host(String name, String body) {
        final Object[] reply = new Object[2];
        BusinessRequest.getBusinessRequest().hostRequest(name, body, (data, code, msg) -> {
            reply[0] = code == 200 ? data : msg;
            reply[1] = code;
        });
        waitFor(name, () -> reply[1] != null);
        if (!Integer.valueOf(200).equals(reply[1])) {
            throw new AssertionError(name + ": " + reply[0]);
        }
        return JSON.parseObject(reply[0].toString());
    }

    public static String texts(Activity activity) {
        return Start.texts(activity.getWindow().getDecorView());
    }

    /** Points the module at a server of the test's own: the data set's first state (nothing bound, no orders), or the given data text. */
    protected void useOwnServer(String data) {
        try {
            if (data != null) {
                java.nio.file.Path file = java.nio.file.Files.createTempFile("takeout-data", ".json");
                java.nio.file.Files.write(file, data.getBytes(StandardCharsets.UTF_8));
                System.setProperty("takeout.data", file.toString());
            }
            server = TakeoutServer.start(0);
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        } finally {
            System.clearProperty("takeout.data");
        }
        System.setProperty("takeout.server", server.getBaseUrl());
        System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
    }

    /** Stops a server of the test's own, logs out (no session of it stays) and points the module back at the shared one. */
    protected void useSharedServer() {
        TakeoutServer own = server;
        server = Start.boot();
        if (own != server) {
            own.stop();
            LoginHelperImpl.getJuLoginHelper().logout();
        }
    }

    /** Clicks, as a user's OK key does, the row or button that shows the text. */
    protected static void clickText(android.view.View root, String text) {
        android.view.View view = find(root, text);
        if (view == null) {
            throw new AssertionError("nothing shows \"" + text + "\" in:\n" + Start.texts(root));
        }
        while (!view.isClickable()) {
            view = (android.view.View) view.getParent();
        }
        view.performClick();
    }

    private static android.view.View find(android.view.View view, String text) {
        if (view.isShown() && view instanceof android.widget.TextView && ((android.widget.TextView) view).getText().toString().contains(text)) {
            return view;
        }
        for (int i = 0; view.isShown() && view instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) view).getChildCount(); i++) {
            android.view.View found = find(((android.view.ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The text the QR code shown in an image view reads as. */
    protected static String qrText(android.widget.ImageView view) {
        android.graphics.Bitmap bitmap = ((android.graphics.drawable.BitmapDrawable) view.getDrawable()).getBitmap();
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        try {
            return new com.google.zxing.qrcode.QRCodeReader().decode(new com.google.zxing.BinaryBitmap(new com.google.zxing.common.HybridBinarizer(
                    new com.google.zxing.RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels))),
                    java.util.Collections.singletonMap(com.google.zxing.DecodeHintType.PURE_BARCODE, true)).getText();
        } catch (com.google.zxing.ReaderException e) {
            throw new AssertionError(e);
        }
    }

    /** Lets the seconds pass on the main looper's clock (its delayed polls come due), a quarter second at a time, the server answering meanwhile. */
    protected static boolean passTime(int seconds) {
        for (int i = 0; i <= seconds * 4; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(250));
            Start.settle(50);
        }
        return true;
    }
}
