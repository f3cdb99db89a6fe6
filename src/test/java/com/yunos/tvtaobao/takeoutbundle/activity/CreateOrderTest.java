/*
 * Tests the order confirmation page from a filled cart to a submitted order, and holds steps that
 * other tests reuse. checkoutIntent drives a shop page: it presses a good's plus button until the
 * cart holds the wanted count, then presses checkout and returns the intent that this starts.
 * checkout opens that intent and waits for the page to render. newestOrder reads the server's
 * order list through ElemeSession, so a test can check what a submit created. row, count and find
 * search the live view tree by visible text, and every step uses them to locate the controls it
 * clicks.
 */
package com.yunos.tvtaobao.takeoutbundle.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.yunos.tvtaobao.ScreenTest;
import com.yunos.tvtaobao.elem.activity.home.TakeoutHomeActivity;
import com.yunos.tvtaobao.elem.alipay.ElemeAlipayScanPayDialog;
import com.yunos.tvtaobao.elem.bo.OrderListResponse;
import com.yunos.tvtaobao.elem.dialog.AddressChooseDialog;
import com.yunos.tvtaobao.elem.dialog.ElemeCreateOrderCouponChoseDialog;
import com.yunos.tvtaobao.elem.network.ElemeSession;
import com.yunos.tvtaobao.elem.network.ICallBack;
import com.yunos.tvtaobao.takeoutbundle.R;
import com.zalriria.android.takeoutwares.GoodItemView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import stub.host.Start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class CreateOrderTest extends ScreenTest {

    @Test
    public void checkoutRendersTheOrderAndSubmitsIt() {
        signIn(true);
        final TakeOutCreateOrderActivity page = checkout("1002", "东坡肉", 2);
        String shown = texts(page);
        // two at ¥28, ¥2 packing each, ¥5 delivery; no reduction below ¥60
        for (String s : new String[]{"杭帮小馆", "东坡肉", "x2", "¥ 56", "餐盒费", "¥4", "配送费", "¥5", "¥65", "个红包可用", "提交订单"}) {
            assertTrue(s + " in " + shown, shown.contains(s));
        }
        // (?s) lets .* cross the newlines between texts, and matches must cover the whole string,
        // so the time is bracketed by .* on both sides.
        assertTrue(shown, shown.matches("(?s).*预计\\d\\d:\\d\\d送达.*"));
        page.findViewById(R.id.cl_eleme_create_order_deliver_times).performClick(); // the server offers no other time
        View tip = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertTrue(Start.texts(tip), Start.texts(tip).contains("不支持选择其他时间"));
        ShadowDialog.getLatestDialog().dismiss();

        // Picks whichever of the two addresses is not shown now, so the click is a real change
        // whichever one the page started with.
        String other = shown.contains("上城区解放路200号") ? "西湖区文三路100号" : "上城区解放路200号";
        page.findViewById(R.id.fl_eleme_address_view).performClick();
        final Dialog addresses = ShadowDialog.getLatestDialog();
        // The dialog fills its list asynchronously, so the click waits until the target address is
        // visible.
        waitFor("addresses", () -> find(addresses.getWindow().getDecorView(), other) != null);
        clickText(addresses.getWindow().getDecorView(), other);
        waitFor("render for " + other, () -> texts(page).contains(other));
        assertTrue(texts(page).contains("张三  13800000000"));

        page.findViewById(R.id.tv_eleme_create_order_btn).performClick();
        // Once the pay dialog shows, the new order is expected to be the newest in the server's
        // list.
        waitFor("pay dialog", () -> ShadowDialog.getLatestDialog() instanceof ElemeAlipayScanPayDialog);
        OrderListResponse.OrderInfo order = newestOrder();
        assertEquals("杭帮小馆", order.storeName);
        assertEquals("65", order.orderAmount);
        assertEquals("WAIT_PAY", order.orderStatus);
        assertEquals("2", order.orderItemCount);
    }

    @Test
    public void couponChoiceChangesTheServerTotalsAndAnAddressOutOfRangeIsRefused() {
        signIn(true);
        final TakeOutCreateOrderActivity page = checkout("1004", "香辣鸡腿堡", 2);
        // two at ¥19, ¥1 packing each, ¥6 delivery
        assertTrue(texts(page), texts(page).contains("¥46"));

        page.findViewById(R.id.cl_eleme_create_order_coupon).performClick();
        final Dialog coupons = ShadowDialog.getLatestDialog();
        assertTrue(coupons instanceof ElemeCreateOrderCouponChoseDialog);
        final View list = coupons.getWindow().getDecorView();
        // The list counts as loaded only when both the 平台红包 row and the 未选红包 option are visible.
        waitFor("coupons", () -> find(list, "平台红包") != null && find(list, "未选红包") != null);
        clickText(list, "平台红包");
        waitFor("chosen", () -> Start.texts(list).contains("已选1张可减5元"));
        coupons.findViewById(R.id.cl_eleme_chose_coupon_bottom).performClick();
        // Confirming the choice gives new totals: ¥46 − ¥5 = ¥41, with the reduction shown as -¥5.
        waitFor("render with the coupon", () -> texts(page).contains("¥41"));
        assertTrue(texts(page), texts(page).contains("-¥5"));

        page.findViewById(R.id.fl_eleme_address_view).performClick();
        final Dialog addresses = ShadowDialog.getLatestDialog();
        waitFor("addresses", () -> find(addresses.getWindow().getDecorView(), "萧山区机场路1号") != null);
        clickText(addresses.getWindow().getDecorView(), "萧山区机场路1号");
        // An address outside the delivery range brings up a tip dialog at once, and the page keeps
        // its address.
        Dialog refused = ShadowDialog.getLatestDialog();
        View tip = refused.getWindow().getDecorView();
        assertTrue(Start.texts(tip), Start.texts(tip).contains("地址超出配送范围"));
        assertFalse(texts(page).contains("萧山区"));
        clickText(tip, "确定");
        waitFor("home", () -> shadowOf(page).peekNextStartedActivity() != null);
        assertEquals(TakeoutHomeActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
    }

    /** A cart without the tbOrder payload builds for the shop it was opened for; with no address the page offers to add one, and submit picks one. */
    @Test
    public void cartWithoutTbOrderAndAccountWithoutAddress() throws Exception {
        // Loads the server data from the classpath and empties the first account's address list,
        // so this test's own server has no address for the user.
        JSONObject data = JSON.parseObject(getClass().getResourceAsStream("/stub/takeout-data.json"), JSONObject.class);
        data.getJSONArray("accounts").getJSONObject(0).put("addresses", new JSONArray());
        useOwnServer(data.toJSONString());
        try {
            signIn(true);
            Intent intent = checkoutIntent("1004", "香辣鸡腿堡", 2);
            JSONObject cart = JSON.parseObject(intent.getStringExtra(TakeOutCreateOrderActivity.KEY_ELEME_CREAT_ORDER_CART_RESPONSE));
            // The cart extra is parsed, stripped of tbOrder, and put back under the same key
            // before the page opens.
            cart.remove("tbOrder");
            final TakeOutCreateOrderActivity page = open(intent.putExtra(TakeOutCreateOrderActivity.KEY_ELEME_CREAT_ORDER_CART_RESPONSE, cart.toJSONString()));
            waitFor("order", () -> texts(page).contains("¥46"));
            assertTrue(texts(page), texts(page).contains("新增收货地址"));
            page.findViewById(R.id.tv_eleme_create_order_btn).performClick();
            assertTrue(ShadowDialog.getLatestDialog() instanceof AddressChooseDialog);
        } finally {
            useSharedServer();
        }
    }

    /**
     * The shop page as a restaurant tile opens it: "+" on a good until the cart holds n of it, then the
     * checkout button; returns the order page it starts, rendered.
     */
    static TakeOutCreateOrderActivity checkout(String shopId, final String good, int n) {
        final TakeOutCreateOrderActivity page = open(checkoutIntent(shopId, good, n));
        waitFor("order", () -> texts(page).contains(good));
        return page;
    }

    /** The shop page's steps of checkout; returns the intent of the order page it starts. */
    static Intent checkoutIntent(String shopId, final String good, int n) {
        final Activity shop = open("zalriria://home?app=takeout&module=takeouthome&shopId=" + shopId + "&shopEId=E" + shopId);
        final View root = shop.getWindow().getDecorView();
        // Before any click, the wait needs both the good's row and one of the cart bar's texts, 起送
        // or 去结算.
        waitFor(good, () -> row(root, good) != null && texts(shop).matches("(?s).*(起送|去结算).*"));
        // For n = 2 from an empty cart, want becomes 1 and the click is awaited until count
        // reaches 1, then the same again for 2. If the cart already holds n or more, no click is
        // made.
        while (count(root, good) < n) {
            final int want = count(root, good) + 1;
            // Child 2 of the add-and-reduce group is clicked to add one, and child 1, read by
            // count, holds the quantity.
            row(root, good).getAddAndReduce().getChildAt(2).performClick();
            waitFor(good + " x" + want, () -> count(root, good) >= want);
        }
        waitFor("checkout", () -> texts(shop).contains("去结算"));
        shop.findViewById(R.id.cart_action_view).performClick();
        return shadowOf(shop).getNextStartedActivity();
    }

    /** The user's newest order on the server, as the module's order list call reads it. */
    static OrderListResponse.OrderInfo newestOrder() {
        final OrderListResponse[] reply = new OrderListResponse[1];
        // The first entry of the reply is taken as the newest order, so this depends on the order
        // of the server's list.
        ElemeSession.getInstance().getElemeOrders(null, null, 0, new ICallBack<OrderListResponse>() {
            @Override
            public void onSuccess(OrderListResponse data) {
                reply[0] = data;
            }

            @Override
            public void onError(Throwable error) {
                // An error fails the test by throwing from the callback, on whatever thread
                // ElemeSession calls it.
                throw new AssertionError(error);
            }
        });
        waitFor("orders", () -> reply[0] != null);
        return reply[0].orderList.get(0);
    }

    /**
     * Climbs from the first visible text view containing good to its nearest GoodItemView
     * ancestor. Returns null if the text is not found or no ancestor is a GoodItemView.
     */
    private static GoodItemView row(View v, String good) {
        View name = find(v, good);
        while (name != null && !(name instanceof GoodItemView)) {
            name = name.getParent() instanceof View ? (View) name.getParent() : null;
        }
        return (GoodItemView) name;
    }

    /**
     * Reads child 1 of the row's add-and-reduce group as a whole number; the row must exist and
     * the text must parse, or this throws.
     */
    private static int count(View root, String good) {
        return Integer.parseInt(((TextView) row(root, good).getAddAndReduce().getChildAt(1)).getText().toString());
    }

    /**
     * Searches depth-first, each parent before its children, and returns the first shown TextView
     * whose text contains text. Because the match is by substring, a short name can also hit a
     * longer label.
     */
    static View find(View v, String text) {
        if (v instanceof TextView && v.isShown() && ((TextView) v).getText().toString().contains(text)) {
            return v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View r = find(((ViewGroup) v).getChildAt(i), text);
            if (r != null) {
                return r;
            }
        }
        return null;
    }
}
