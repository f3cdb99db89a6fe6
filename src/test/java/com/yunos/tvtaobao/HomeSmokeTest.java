package com.yunos.tvtaobao;

import android.app.Activity;

import org.junit.Test;

public class HomeSmokeTest extends ScreenTest {
    @Test
    public void homeShowsShops() {
        final Activity home = open("zalriria://home?module=elemehome");
        waitFor("recommended shops", () -> texts(home).contains("老王面馆"));
        signIn(true);
    }
}
