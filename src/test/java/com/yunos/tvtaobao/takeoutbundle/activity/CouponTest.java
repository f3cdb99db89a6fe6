/*
 * Checks the coupon page against the server's data. The mine page's red-packet entry opens it, and
 * the first tab lists red packets. A packet's detail dialog shows its terms, and its use button
 * returns to the takeout home. Moving focus onto the other tabs loads shop coupons and vouchers.
 * The test uses its own server and claims a shop coupon first, so the shop tab has something to
 * list.
 */
package com.yunos.tvtaobao.takeoutbundle.activity;

import android.app.Dialog;
import android.content.Intent;

import com.yunos.tvtaobao.ScreenTest;
import com.yunos.tvtaobao.elem.activity.home.TakeoutHomeActivity;
import com.yunos.tvtaobao.takeoutbundle.R;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;

import stub.host.Start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class CouponTest extends ScreenTest {
    @After
    public void shared() {
        useSharedServer();
    }

    /** Each tab lists the account's coupons from the server; a red packet's detail dialog; "use" goes home. */
    @Test
    public void tabsListCouponsAndUseGoesHome() throws Exception {
        useOwnServer(null);
        signIn(true);
        // the account claims the shop coupon activity A1001 (as the shop's coupon dialog does), so the shop tab has one
        HttpURLConnection claim = (HttpURLConnection) new URL(server.getBaseUrl()
                + "/promotion/v2/users/100000001/activities/A1001/receipt").openConnection(Proxy.NO_PROXY);
        assertEquals(200, claim.getResponseCode());
        TakeOutMineActivity mine = open("zalriria://home?module=takeOutMine");
        clickText(mine.getWindow().getDecorView(), "我的红包");
        final TakeOutCouponActivity coupons = open(shadowOf(mine).getNextStartedActivity());
        // The wait ends only when both packets appear in this order, each with its terms.
        waitFor("red packets", () -> texts(coupons).contains("5元\n平台红包\n限绑定手机号138****0000\n满30元可用\n8元\n品质联盟红包\n"));

        clickText(coupons.getWindow().getDecorView(), "品质联盟红包");
        Dialog detail = ShadowDialog.getLatestDialog();
        String shown = Start.texts(detail.getWindow().getDecorView());
        assertTrue(shown, shown.startsWith("品质联盟红包\n¥8\n") && shown.contains("·满45元可用\n") && shown.contains("·有效期至2099-12-31\n"));
        clickText(detail.getWindow().getDecorView(), "去使用");
        Intent home = shadowOf(coupons).getNextStartedActivity();
        assertEquals(TakeoutHomeActivity.class.getName(), home.getComponent().getClassName());
        // Comparing the whole flag set checks that FLAG_ACTIVITY_CLEAR_TOP is the only flag on the
        // intent.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, home.getFlags());

        coupons.findViewById(R.id.rb_coupon_shop).requestFocusFromTouch();   // the D-pad moving onto the tab
        waitFor("shop coupons", () -> texts(coupons).contains("3元\n老王面馆店铺红包\n满20元可用\n限老王面馆使用\n"));
        coupons.findViewById(R.id.rb_coupon_diyongquan).requestFocusFromTouch();
        waitFor("vouchers", () -> texts(coupons).contains("¥10\n面馆抵用券\n满50元可用\n限老王面馆使用\n剩3张\n"));
    }
}
