/*
 * Tests of the shop page opened by the SHOP link against the stub server. They read the group list
 * and goods list as joined texts and move focus to switch groups. They run in-shop searches from
 * the link and by voice, and claim a shop coupon. The static helpers are shared with CartTest. row
 * and find walk the shown view tree for a view of a given kind showing a name on a line of its
 * own. tap clicks the nearest clickable view holding an exact text, and hits filters logged
 * tracking hits by name.
 */
package com.yunos.tvtaobao.elem.activity.shop;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.yunos.tv.core.account.LoginHelperImpl;
import com.yunos.tvtaobao.ScreenTest;
import com.yunos.tvtaobao.elem.activity.shop.wares.ElemeShopData;
import com.yunos.tvtaobao.elem.bo.entity.ActivityItem;
import com.yunos.tvtaobao.elem.network.ICallBack;
import com.yunos.tvtaobao.takeoutbundle.R;
import com.zalriria.android.takeoutwares.GoodItemView;
import com.zalriria.android.values.ValuesHelper;
import com.zalriria.voicesdk.ASRNotify;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;

import stub.host.Start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The shop page: header, menu groups and goods, the detail dialog, in-shop search and the shop coupons. */
public class ShopTest extends ScreenTest {
    /**
     * Shop 1001 (老王面馆), used by this class and by CartTest.
     */
    static final String SHOP = "zalriria://home?app=takeout&module=takeouthome&shopId=1001&shopEId=E1001";

    @Test
    public void opensShopAndSwitchesGroups() {
        // Logged out so that the groups show no cart counts.
        LoginHelperImpl.getJuLoginHelper().logout();
        final ElemeShopActivity shop = open(SHOP);
        waitFor("menu", () -> goods(shop).contains("红烧牛肉面"));
        assertEquals("招牌面\n小菜\n饮料\n", groups(shop));
        assertTrue(goods(shop).startsWith("老王面馆\n减\n满30减5\n红烧牛肉面\n大块牛腱，慢火红烧\n月售120份\n¥18 起\n¥22\n+\n葱油拌面\n"));
        assertFalse(goods(shop).contains("卤蛋"));

        // Focus resting on a group selects it.
        row(shop.findViewById(R.id.shop_category_list), TextView.class, "小菜").requestFocusFromTouch();
        // Focus must rest 300 ms on a group before it is selected.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        waitFor("the group's goods", () -> goods(shop).contains("卤蛋\n") && !goods(shop).contains("红烧牛肉面"));
        assertTrue(goods(shop).endsWith("凉拌黄瓜\n爽口开胃\n月售45份\n¥6\n¥8\n+\n"));

        // A row bound again, to the new group's good, reports its focus once, for the good it shows.
        ShadowLog.clear();
        row(row(shop, GoodItemView.class, "卤蛋").getAddAndReduce(), TextView.class, "+").requestFocus();
        // Exactly one hit, for 卤蛋's id, though the row was bound before for a good of the first
        // group.
        assertEquals("[custom Focus_ItemList {P=1, item_id=200201}]", hits("Focus_ItemList").toString());

        ((ViewGroup) shop.findViewById(R.id.right_menu_view)).getChildAt(0).performClick();
        Dialog detail = ShadowDialog.getLatestDialog();
        assertTrue(detail instanceof ElemeShopDetailDialog && detail.isShowing());
        assertEquals("老王面馆", ((TextView) detail.findViewById(R.id.shop_name)).getText().toString());
    }

    @Test
    public void searchesInShop() {
        LoginHelperImpl.getJuLoginHelper().logout();   // no cart counts on the groups
        // A searchWords value adds a group named after the word in front of the shop's groups and
        // selects it.
        final ElemeShopActivity shop = open(SHOP + "&searchWords=蛋");
        waitFor("the search group", () -> groups(shop).startsWith("蛋\n招牌面\n"));
        waitFor("its goods", () -> goods(shop).contains("卤蛋\n"));
        assertFalse(goods(shop).contains("红烧牛肉面"));

        // true when the open shop page handled the spoken search.
        assertTrue(ASRNotify.getInstance().notifySearch("酸梅", null, null));
        // The new search group replaces 蛋 rather than being added beside it.
        waitFor("the spoken search", () -> groups(shop).equals("酸梅\n招牌面\n小菜\n饮料\n") && goods(shop).contains("酸梅汤\n"));
        assertFalse(goods(shop).contains("卤蛋"));
    }

    @Test
    public void emptySearchWordIsRefused() {
        LoginHelperImpl.getJuLoginHelper().logout();   // no cart counts on the groups
        final ElemeShopActivity shop = open(SHOP + "&searchWords=");
        waitFor("menu", () -> goods(shop).contains("红烧牛肉面"));
        ASRNotify.getInstance().notifySearch("", null, null);
        waitFor("toast", () -> "未能识别搜索词".equals(ShadowToast.getTextOfLatestToast()));
        // An empty word adds no group, so the groups are as before.
        assertEquals("招牌面\n小菜\n饮料\n", groups(shop));
    }

    @Test
    public void claimsShopCoupon() throws Exception {
        // A fresh server on which no coupon has been claimed.
        useOwnServer(null);   // no coupon claimed yet
        try {
            signIn(true);
            // Shop 1002 (杭帮小馆) is opened first and has no coupons, so its entry must stay hidden.
            final ElemeShopActivity noCoupons = open("zalriria://home?app=takeout&module=takeouthome&shopId=1002&shopEId=E1002");
            final ElemeShopActivity shop = open(SHOP);
            final View entry = shop.findViewById(R.id.fl_vouchers);
            waitFor("the vouchers entry", entry::isShown);
            Start.settle(500);   // 杭帮小馆's coupons are answered meanwhile
            assertEquals(View.GONE, noCoupons.findViewById(R.id.fl_vouchers).getVisibility());

            entry.performClick();
            final View coupons = ShadowDialog.getLatestDialog().getWindow().getDecorView();
            // Start.texts puts each shown text on its own line, so the button reads "立即\n领取".
            waitFor("coupon", () -> Start.texts(coupons).contains("¥3\n店铺红包\n满20元可用\n立即\n领取\n"));
            tap(coupons, "立即\n领取");
            waitFor("claimed", () -> Start.texts(coupons).contains("已经\n领取"));
            assertEquals("领取成功", ((TextView) ShadowToast.getLatestToast().getView()).getText().toString());
            // The page's private ValuesHelper is read by reflection so that the coupons can be
            // asked for again, as the page asks for them.
            Field field = ElemeShopActivity.class.getDeclaredField("valuesHelper");
            field.setAccessible(true);
            // The server now reports the claimed coupon with status "1".
            assertEquals("1", shopCoupons((ValuesHelper) field.get(shop)).get(0).status);
        } finally {
            useSharedServer();
        }
    }

    /** The shop's coupon activities, as ElemeShopData asks the server for them. */
    private static List<ActivityItem> shopCoupons(ValuesHelper values) {
        // A one-slot array, because the anonymous callback can only change what a final variable
        // points to. The slot holds either the list or the error.
        final Object[] got = new Object[1];
        ElemeShopData.get(values).qryShopCoupon(new ICallBack<List<ActivityItem>>() {
            @Override
            public void onSuccess(List<ActivityItem> data) {
                got[0] = data;
            }

            @Override
            public void onError(Throwable throwable) {
                got[0] = throwable;
            }
        });
        waitFor("shop coupons", () -> got[0] != null);
        // An error from the query fails the test with its cause.
        if (got[0] instanceof Throwable) {
            throw new AssertionError((Throwable) got[0]);
        }
        @SuppressWarnings("unchecked")
        List<ActivityItem> list = (List<ActivityItem>) got[0];
        return list;
    }

    /** The tracking hits logged of that name. */
    static List<String> hits(String name) {
        List<String> hits = new java.util.ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("UT")) {
            // Spaces on both sides keep "Focus_ItemList" from matching "Focus_Cart_ItemList".
            if (item.msg.contains(" " + name + " ")) {
                hits.add(item.msg);
            }
        }
        return hits;
    }

    static String groups(Activity shop) {
        return Start.texts(shop.findViewById(R.id.shop_category_list));
    }

    static String goods(Activity shop) {
        return Start.texts(shop.findViewById(R.id.shop_goods_list));
    }

    /** The shown view of that kind (a goods row, a cart row, a label) that shows the name on a line of its own. */
    static <T extends View> T row(Activity activity, Class<T> type, String name) {
        return row(activity.getWindow().getDecorView(), type, name);
    }

    static <T extends View> T row(View root, Class<T> type, String name) {
        T found = find(root, type, name);
        if (found == null) {
            // The failure message lists the texts under root, to show what was there instead.
            throw new AssertionError("no " + type.getSimpleName() + " shows " + name + " in:\n" + Start.texts(root));
        }
        return found;
    }

    private static <T extends View> T find(View view, Class<T> type, String name) {
        // The leading "\n" and the trailing line break make the name match a whole line, so "1"
        // does not match "12". The view itself is tried before its children, so the outermost
        // matching view is returned.
        if (type.isInstance(view) && ("\n" + Start.texts(view)).contains("\n" + name + "\n")) {
            return type.cast(view);
        }
        // Descends only into shown views, depth first in child order; the first match wins.
        for (int i = 0; view.isShown() && view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type, name);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Clicks the button or row that shows exactly this text, as the OK key on it does. */
    static void tap(View in, String text) {
        View view = row(in, TextView.class, text);
        // Climbs from the matched label to the nearest clickable ancestor, such as the row or
        // button around it.
        while (!view.isClickable()) {
            view = (View) view.getParent();
        }
        view.performClick();
    }
}
