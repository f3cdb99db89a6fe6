// The host's part of the start (stand-in for the parent TV app, which opens this module from its links):
// starts the replacement server, points the module at it, boots the module under Robolectric (Android's
// stand-in here), opens the screen that a zalriria:// link names, prints its texts and writes a PNG of it.
package stub.host;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.yunos.tvtaobao.elem.network.ElemeSession;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Request;
import org.junit.runner.RunWith;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;

import stub.server.TakeoutServer;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1920dp-h1080dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
    private static TakeoutServer server;

    public static void main(String[] args) {
        System.setProperty("takeout.link", args.length > 0 ? args[0] : "zalriria://home?module=elemehome");
        Result result = new JUnitCore().run(Request.method(Start.class, "open"));
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /**
     * Starts the replacement server once and points the module at it, as the parent app's setup does; the device
     * is a TV, driven by its remote, not in touch mode (the window gives its first focusable view the focus).
     */
    public static TakeoutServer boot() {
        InstrumentationRegistry.getInstrumentation().setInTouchMode(false);
        if (server == null) {
            server = TakeoutServer.start(0);
        }
        System.setProperty("takeout.server", server.getBaseUrl());
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
        ElemeSession.getInstance().setHttpClientCfg(ElemeSession.ElemeAPCfg.http, ElemeSession.ElemeEnvCfg.pe);
        return server;
    }

    /** The parent app's router: a zalriria://home link names the module's screen; its query becomes extras. */
    public static Intent route(Intent link) {
        Uri uri = link.getData();
        String module = uri.getQueryParameter("module");
        String screen = "elemehome".equals(module) ? "com.yunos.tvtaobao.elem.activity.home.TakeoutHomeActivity"
                : "takeouthome".equals(module) ? "com.yunos.tvtaobao.elem.activity.shop.ElemeShopActivity"
                : "elemeshops".equals(module) ? "com.yunos.tvtaobao.elem.activity.category.CategoryActivity"
                : "takeOutMine".equals(module) ? "com.yunos.tvtaobao.takeoutbundle.activity.TakeOutMineActivity"
                : "takeOutOrderList".equals(module) ? "com.yunos.tvtaobao.takeoutbundle.activity.TakeOutOrderListActivity"
                : null;
        if (screen == null) {
            throw new IllegalArgumentException("not a screen of this module (the parent app's page): " + uri);
        }
        Intent intent = new Intent(link).setData(null).setClassName("com.yunos.tvtaobao.takeoutbundle", screen);
        for (String name : uri.getQueryParameterNames()) {
            intent.putExtra(name, uri.getQueryParameter(name));
        }
        return intent;
    }

    /** Lets the main looper run while the module's requests are answered. */
    public static void settle(long millis) {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)); // the screens' delayed posts come due too
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    @Test
    public void open() throws Exception {
        boot();
        Intent intent = route(new Intent(Intent.ACTION_VIEW, Uri.parse(System.getProperty("takeout.link"))));
        @SuppressWarnings("unchecked")
        Class<? extends Activity> screen = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
        settle(Long.getLong("takeout.settle", 5000));
        View root = activity.getWindow().getDecorView();
        System.out.println("== " + screen.getSimpleName());
        System.out.print(texts(root));
        Intent next = shadowOf(activity).peekNextStartedActivity();
        if (next != null) {
            System.out.println("== it opened next: " + next);
        }
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target", "screen-" + intent.getStringExtra("module") + ".png").getAbsoluteFile();
        try (OutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== PNG: " + png);
    }

    /** The texts a user sees on a screen, one a line. */
    public static String texts(View view) {
        StringBuilder out = new StringBuilder();
        if (view.isShown()) {
            if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
                out.append(((TextView) view).getText()).append('\n');
            }
            if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    out.append(texts(((ViewGroup) view).getChildAt(i)));
                }
            }
        }
        return out.toString();
    }
}
