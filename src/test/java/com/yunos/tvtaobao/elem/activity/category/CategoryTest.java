/*
 * Tests of the category page opened by a category link, run in Robolectric against the stub
 * takeout server. Each test waits for the sub-category names to appear in order. It then lets
 * focus rest on one so that its shops are queried, and checks which shop names are shown. One test
 * puts a local HTTP gate in front of the server to hold the first shop query until after a later
 * one has been answered. Tests that point the "takeout.server" property elsewhere set it back in
 * finally.
 */
package com.yunos.tvtaobao.elem.activity.category;

import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;

import com.yunos.tvtaobao.ScreenTest;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.sun.net.httpserver.HttpServer;

import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.time.Duration;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class CategoryTest extends ScreenTest {
    @Test
    public void categoryLinkShowsTheShopsOfTheSubCategoryUnderFocus() {
        final CategoryActivity page = open("zalriria://home?module=elemeshops&id=1");
        // texts(page) joins the shown texts one per line, so startsWith checks both the names and
        // their order, with 全部 first and focused.
        waitFor("sub-categories", () -> texts(page).startsWith("全部\n面食粥点\n地方菜系\n快餐便当\n"));
        // Without this rest no sub-category is chosen and no shop query starts.
        dwell();
        waitFor("shops of 全部", () -> texts(page).contains("城北炸鸡"));
        assertTrue(texts(page), texts(page).contains("老王面馆") && texts(page).contains("杭帮小馆"));
        // 甜心奶茶 is a shop of category 2 (see categoryIsMatchedOnItsId), so it must not appear here.
        assertFalse(texts(page), texts(page).contains("甜心奶茶"));

        pressDown(page);
        dwell();
        // 城北炸鸡 leaving the page is the sign that the 面食粥点 list has replaced the 全部 list.
        waitFor("shops of 面食粥点", () -> !texts(page).contains("城北炸鸡"));
        assertTrue(texts(page), texts(page).contains("老王面馆") && !texts(page).contains("杭帮小馆"));
    }

    /** Focus moved on before the first sub-category's shops arrive, which come last: only the shops of the one it rests on. */
    @Test
    public void quickFocusMoveShowsTheShopsOfTheLastSubCategoryOnly() throws Exception {
        final CategoryActivity page = open("zalriria://home?module=elemeshops&id=1");
        waitFor("sub-categories", () -> texts(page).startsWith("全部\n面食粥点\n"));
        // held opens when the gate has received the 全部 query; release lets the gate forward it.
        CountDownLatch held = new CountDownLatch(1), release = new CountDownLatch(1);
        // Port 0 lets the system pick a free port; backlog 0 takes the default.
        HttpServer gate = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        gate.createContext("/", exchange -> {   // holds the 全部 query until released, then passes it on
            held.countDown();
            try {
                release.await();
                // Forwards the held request to the shared stub server with the same path, query,
                // X-Tb-User header and body, so the page gets the reply it would have got
                // directly, only later.
                HttpURLConnection forward = (HttpURLConnection) new URL(server.getBaseUrl() + exchange.getRequestURI()).openConnection();
                forward.setRequestProperty("X-Tb-User", exchange.getRequestHeaders().getFirst("X-Tb-User"));
                forward.setDoOutput(true);
                forward.getOutputStream().write(exchange.getRequestBody().readAllBytes());
                byte[] reply = forward.getInputStream().readAllBytes();
                exchange.sendResponseHeaders(200, reply.length);
                exchange.getResponseBody().write(reply);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            exchange.close();
        });
        gate.start();
        // Set before the dwell so that the 全部 query started by the dwell goes to the gate.
        System.setProperty("takeout.server", "http://127.0.0.1:" + gate.getAddress().getPort());
        try {
            dwell();
            // Fails within 10 s if the 全部 query never reached the gate.
            assertTrue(held.await(10, TimeUnit.SECONDS));
            // Pointed back at the server before moving focus, so the 面食粥点 query is not held and is
            // answered first.
            System.setProperty("takeout.server", server.getBaseUrl());
            pressDown(page);
            dwell();
            waitFor("shops of 面食粥点", () -> texts(page).contains("老王面馆"));
            // Only now does the 全部 reply reach the page, after the shops of the newer choice.
            release.countDown();
            passTime(1);
            // Both shops are in 全部 but not in 面食粥点, so seeing either would mean the late reply
            // overwrote the list.
            assertFalse(texts(page), texts(page).contains("城北炸鸡") || texts(page).contains("杭帮小馆"));
        } finally {
            // A second countDown on an open latch does nothing. It unblocks the handler if an
            // assertion failed before release.
            release.countDown();
            gate.stop(0);
        }
    }

    /** A failed category query does not leave the page behind the wait dialog. */
    @Test
    public void failedCategoryQueryClosesTheWaitDialog() {
        // A path prefix that does not exist on the stub server, so each query the page makes
        // fails.
        System.setProperty("takeout.server", server.getBaseUrl() + "/gone");   // every call fails
        try {
            open("zalriria://home?module=elemeshops&id=1");
            waitFor("the failure", () -> "获取类目失败".equals(ShadowToast.getTextOfLatestToast()));
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
        } finally {
            useSharedServer();
        }
    }

    @Test
    public void categoryIsMatchedOnItsId() {
        // Opened before the id-2 page. By the time the sweets page shows its shops, the unknown
        // page's answer has been handled too.
        final CategoryActivity unknown = open("zalriria://home?module=elemeshops&id=99");
        final CategoryActivity sweets = open("zalriria://home?module=elemeshops&id=2");
        waitFor("sub-categories of 甜品饮品", () -> texts(sweets).startsWith("全部\n奶茶果汁\n甜品\n"));
        dwell();
        waitFor("shops of 甜品饮品", () -> texts(sweets).contains("甜心奶茶"));
        // Neither a sub-category nor a shop of category 1 leaks into category 2.
        assertFalse(texts(sweets), texts(sweets).contains("面食粥点") || texts(sweets).contains("老王面馆"));
        assertEquals("", texts(unknown)); // its categories were asked for first
    }

    /** DPAD down as Android's view root takes it when no view uses the key: focus moves to the view below. */
    private static void pressDown(CategoryActivity page) {
        View decor = page.getWindow().getDecorView();
        // false means no view used the key. The focus move down is then done by hand, as the view
        // root would do it.
        if (!decor.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_DOWN))) {
            decor.findFocus().focusSearch(View.FOCUS_DOWN).requestFocus(View.FOCUS_DOWN);
        }
    }

    /** The sub-category under focus is chosen once focus rests on it for 300 ms. */
    private static void dwell() {
        // Advances the main looper's clock by 300 ms and runs the tasks that fall due, so the rest
        // on the focused row completes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }
}
