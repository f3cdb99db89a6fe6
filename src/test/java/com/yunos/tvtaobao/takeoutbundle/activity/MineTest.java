package com.yunos.tvtaobao.takeoutbundle.activity;

import com.yunos.tvtaobao.ScreenTest;

import org.junit.After;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MineTest extends ScreenTest {
    @After
    public void shared() {
        useSharedServer();
    }

    /** The mine page shows the takeout user and the count of unused red packets from the server; it opens the coupon page. */
    @Test
    public void mineShowsUserAndOpensCoupons() {
        useOwnServer(null);
        signIn(true);
        final TakeOutMineActivity mine = open("zalriria://home?module=takeOutMine");
        waitFor("user data", () -> texts(mine).contains("张三"));
        assertTrue(texts(mine), texts(mine).contains("2个红包可用"));
        clickText(mine.getWindow().getDecorView(), "我的红包");
        assertEquals(TakeOutCouponActivity.class.getName(), shadowOf(mine).getNextStartedActivity().getComponent().getClassName());
    }
}
