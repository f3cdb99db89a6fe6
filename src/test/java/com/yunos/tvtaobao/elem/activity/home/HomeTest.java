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

    /** The address a test picks stays the module's current one; a login change drops it (AddressManager). */
    @After
    public void dropPickedAddress() {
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
        JSONObject data = JSON.parseObject(getClass().getResourceAsStream("/stub/takeout-data.json"), JSONObject.class);
        JSONArray shops = data.getJSONArray("shops");
        for (int i = 10; i <= 30; i++) {   // 21 more shops beside 老王面馆, as near as it: 25 near shops in all
            JSONObject copy = (JSONObject) shops.getJSONObject(0).clone();
            shops.add(copy.fluentPut("id", "90" + i).fluentPut("eid", "E90" + i).fluentPut("name", "分店" + i));
        }
        useOwnServer(data.toJSONString());
        try {
            signIn(true);
            final TakeoutHomeActivity home = open("zalriria://home?module=elemehome");
            waitFor("recommended shops", () -> texts(home).contains("分店10"));
            RecyclerView list = home.findViewById(R.id.recyclerview_shops);
            int last = list.getAdapter().getItemCount() - 2;   // the last restaurant row, above the footer
            list.scrollToPosition(last);
            shadowOf(Looper.getMainLooper()).idle();
            ViewGroup row = (ViewGroup) list.getLayoutManager().findViewByPosition(last);
            assertTrue(Start.texts(row), Start.texts(row).contains("分店27") && Start.texts(row).contains("分店28"));
            assertFalse(texts(home), texts(home).contains("分店29"));
            row.getChildAt(0).requestFocus();
            waitFor("the next page", () -> texts(home).contains("分店29"));
            assertTrue(texts(home), texts(home).indexOf("分店28") < texts(home).indexOf("分店29"));
        } finally {
            useSharedServer();
        }
    }

    private static String dialogTexts() {
        return Start.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
    }
}
