package com.yunos.tvtaobao;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.yunos.tv.core.account.LoginHelperImpl;
import com.yunos.tvtaobao.elem.network.ElemeSession;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;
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

    @Before
    public void setUpHost() {
        System.setProperty("takeout.location", LOCATION);
        server = Start.boot();
    }

    /** Opens the screen a zalriria:// link names, as the parent app does. */
    protected <T extends Activity> T open(String link) {
        return open(Start.route(new Intent(Intent.ACTION_VIEW, Uri.parse(link))));
    }

    /** Opens the screen an intent names (an explicit intent, or one a screen started). */
    @SuppressWarnings("unchecked")
    protected <T extends Activity> T open(Intent intent) {
        if (intent.getComponent() == null) {
            intent = Start.route(intent);
        }
        try {
            Class<T> screen = (Class<T>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(screen, intent).setup().get();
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
            ElemeSession.getInstance().doSessionInit(null, null);
        }
        if (bind) {
            waitFor("session", () -> ElemeSession.getInstance().isSessionOK());
        }
    }

    /** A sign-in call to the server, as the login stand-in sends it; returns the reply's data. */
    protected JSONObject host(String name, String body) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(server.getBaseUrl() + "/host/" + name).openConnection(Proxy.NO_PROXY);
            c.setRequestMethod("POST");
            c.setDoOutput(true);
            c.setRequestProperty("X-Tb-User", LoginHelperImpl.getJuLoginHelper().getUserId());
            try (OutputStream out = c.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
            try (InputStream in = c.getInputStream(); Scanner s = new Scanner(in, "UTF-8").useDelimiter("\\A")) {
                JSONObject reply = JSON.parseObject(s.next());
                if (reply.getIntValue("code") != 200) {
                    throw new AssertionError(name + ": " + reply);
                }
                return reply.getJSONObject("data");
            }
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }

    public static String texts(Activity activity) {
        return Start.texts(activity.getWindow().getDecorView());
    }
}
