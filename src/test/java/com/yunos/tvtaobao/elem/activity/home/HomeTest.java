package com.yunos.tvtaobao.elem.activity.home;

import android.app.Dialog;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import com.yunos.tv.core.account.LoginHelperImpl;
import com.yunos.tvtaobao.ScreenTest;
import com.yunos.tvtaobao.elem.activity.address.AddAddressDialog;
import com.yunos.tvtaobao.elem.dialog.AddressChooseDialog;
import com.yunos.tvtaobao.takeoutbundle.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import stub.host.Start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class HomeTest extends ScreenTest {
    /**
     * Signed in first, so the home does not start the login and session itself: a session start still running
     * when a test ends never finishes (its answers are posted to the next test's looper, which drops them).
     */
    @Before
    public void signedIn() {
        signIn(true);
    }

    /**
     * The address a test picks stays the module's current one; a login change drops it (AddressManager).
     * A server of the test's own stops.
     */
    @After
    public void dropPickedAddress() {
        useSharedServer();
        LoginHelperImpl.getJuLoginHelper().logout();
        signIn(true);
    }

    @Test
    public void homeShowsLocationCategoriesAndNearbyShops() {
        final TakeoutHomeActivity home = open("zalriria://home?module=elemehome");
        waitFor("recommended shops", () -> texts(home).contains("城北炸鸡"));
        String texts = texts(home);
        assertTrue(texts, texts.contains("当前为定位地址，如不准确请切换地址"));
        assertTrue(texts, texts.contains("美食\n甜品饮品\n炸鸡汉堡\n面馆\n杭帮菜\n猜你喜欢\n老王面馆\n4.7\n月销1200笔\n起送 ¥ 20 | 配送 ¥ 3"));
        assertTrue(texts, texts.indexOf("杭帮小馆") < texts.indexOf("甜心奶茶") && texts.indexOf("甜心奶茶") < texts.indexOf("城北炸鸡"));
        clickText(home.getWindow().getDecorView(), "美食");
        assertEquals("zalriria://home?module=elemeshops&id=1", shadowOf(home).getNextStartedActivity().getDataString());
    }

    @Test
    public void noLocationShowsTheTip() {
        System.clearProperty("takeout.location");
        final TakeoutHomeActivity home = open("zalriria://home?module=elemehome");
        waitFor("no-location tip", () -> texts(home).contains("Wi-Fi定位失败，请到右上角手动选择地址"));
        assertFalse(texts(home), texts(home).contains("老王面馆"));
        assertTrue(texts(home), texts(home).contains("当前为定位地址，如不准确请切换地址"));
        assertEquals(home.findViewById(R.id.btn_location), home.getWindow().getDecorView().findFocus());
    }

    /** Categories but no shop delivering there: the no-merchants row under the header. */
    @Test
    public void noShopNearbyShowsTheNoMerchantsRow() {
        System.setProperty("takeout.location", "31.230416,121.473701,021");
        final TakeoutHomeActivity home = open("zalriria://home?module=elemehome");
        waitFor("categories", () -> texts(home).contains("美食"));
        assertTrue(texts(home), texts(home).contains("杭帮菜\n猜你喜欢\n附近没有外卖商家，努力覆盖中"));
    }

    @Test
    public void pickedAddressBecomesCurrentAndHomeReloads() {
        final TakeoutHomeActivity home = open("zalriria://home?module=elemehome");
        waitFor("recommended shops", () -> texts(home).contains("甜心奶茶"));
        home.findViewById(R.id.btn_location).performClick();
        waitFor("addresses", () -> ShadowDialog.getLatestDialog() instanceof AddressChooseDialog
                && dialogTexts().contains("萧山区机场路1号 航站楼\n"));
        assertTrue(dialogTexts(), dialogTexts().contains("请选择饿了么收货地址\n张三  13800000000\n西湖区文三路100号 3幢501\n"));
        final Dialog choose = ShadowDialog.getLatestDialog();

        clickText(choose.getWindow().getDecorView(), "添加或编辑地址");
        assertTrue(ShadowDialog.getLatestDialog() instanceof AddAddressDialog);
        assertTrue(dialogTexts(), dialogTexts().contains("打开【手机淘宝】扫码，即可在手机上添加或编辑地址"));
        ShadowDialog.getLatestDialog().cancel();

        waitFor("addresses again", () -> Start.texts(choose.getWindow().getDecorView()).contains("上城区解放路200号"));
        assertEquals(1, ((RecyclerView) ((ViewGroup) choose.findViewById(R.id.list_area)).getChildAt(0)).getItemDecorationCount());
        clickText(choose.getWindow().getDecorView(), "上城区解放路200号");
        assertFalse(choose.isShowing());
        // The shops around the picked address: 甜心奶茶 delivers only 3 km, too short for it.
        waitFor("shops for the address", () -> !texts(home).contains("甜心奶茶") && texts(home).contains("城北炸鸡"));
        String texts = texts(home);
        assertTrue(texts, texts.startsWith("上城区解放路200号\n切换地址\n"));
        assertFalse(texts, texts.contains("当前为定位地址"));
        assertTrue(texts, texts.indexOf("杭帮小馆") < texts.indexOf("老王面馆"));
    }

    /** Focus on one of the last three rows fetches the next page of 20 and appends it. */
    @Test
    public void focusNearTheEndLoadsTheNextPage() throws Exception {
        final TakeoutHomeActivity home = openWithMoreShops(21);   // 25 near shops in all
        RecyclerView list = home.findViewById(R.id.recyclerview_shops);
        ViewGroup row = focusRow(list, list.getAdapter().getItemCount() - 2);   // the last restaurant row, above the footer
        assertTrue(Start.texts(row), Start.texts(row).contains("分店27") && Start.texts(row).contains("分店28"));
        assertFalse(texts(home), texts(home).contains("分店29"));
        waitFor("the next page", () -> texts(home).contains("分店29"));
        assertTrue(texts(home), texts(home).indexOf("分店28") < texts(home).indexOf("分店29"));
    }

    /** Focus moving on over the last rows while a page loads asks for that one page only (45 near shops: 40 after it). */
    @Test
    public void focusMovesWhileAPageLoadsAsksOnce() throws Exception {
        RecyclerView list = openWithMoreShops(41).findViewById(R.id.recyclerview_shops);
        int last = list.getAdapter().getItemCount() - 2;
        focusRow(list, last);
        ((ViewGroup) list.getLayoutManager().findViewByPosition(last - 1)).getChildAt(0).requestFocus();
        passTime(2);
        assertEquals(2 + 1 + 20 + 1, list.getAdapter().getItemCount());
    }

    /** The home page on a server of the test's own with n more shops as near as 老王面馆 (分店10, 分店11, ...), its first page shown. */
    private TakeoutHomeActivity openWithMoreShops(int n) throws Exception {
        JSONObject data = JSON.parseObject(getClass().getResourceAsStream("/stub/takeout-data.json"), JSONObject.class);
        JSONArray shops = data.getJSONArray("shops");
        for (int i = 10; i < 10 + n; i++) {
            JSONObject copy = (JSONObject) shops.getJSONObject(0).clone();
            shops.add(copy.fluentPut("id", "90" + i).fluentPut("eid", "E90" + i).fluentPut("name", "分店" + i));
        }
        useOwnServer(data.toJSONString());
        signIn(true);
        final TakeoutHomeActivity home = open("zalriria://home?module=elemehome");
        waitFor("recommended shops", () -> texts(home).contains("分店10"));
        return home;
    }

    /** Scrolls the list to the row and focuses its first card. */
    private static ViewGroup focusRow(RecyclerView list, int position) {
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup row = (ViewGroup) list.getLayoutManager().findViewByPosition(position);
        row.getChildAt(0).requestFocus();
        return row;
    }

    private static String dialogTexts() {
        return Start.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
    }
}
