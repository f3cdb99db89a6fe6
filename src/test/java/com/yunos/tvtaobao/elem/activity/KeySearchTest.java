/*
 * Searches shops by a key word through TestRouteActivity and expects the two matching names in
 * order. It then clicks the second row and follows the link that row starts into the shop page,
 * which must list a dish.
 */
package com.yunos.tvtaobao.elem.activity;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.yunos.tvtaobao.ScreenTest;
import com.yunos.tvtaobao.takeoutbundle.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class KeySearchTest extends ScreenTest {
    @Test
    public void keyFindsShopsAndPickingOneOpensIt() {
        signIn(true); // else the shop page starts the login and session itself, still running when the test ends
        final TestRouteActivity page = open(new Intent(RuntimeEnvironment.getApplication(), TestRouteActivity.class).putExtra("key", "肉"));
        waitFor("results", () -> !texts(page).isEmpty());
        assertEquals("老王面馆\n杭帮小馆\n", texts(page));

        ListView list = (ListView) page.findViewById(R.id.result);
        // Position 1 is the second result, 杭帮小馆, whose link carries shopId 1002.
        list.performItemClick(list.getChildAt(1), 1, 1);
        Intent link = shadowOf(page).getNextStartedActivity();
        assertEquals("zalriria://home?app=takeout&module=takeouthome&shopId=1002&shopEId=E1002", link.getDataString());
        final Activity shop = open(link);
        waitFor("the shop", () -> texts(shop).contains("东坡肉"));
    }
}
