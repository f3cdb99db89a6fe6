/*
 * Tests of the shop page's cart against the stub server. Each test changes the cart in one way: a
 * goods row's "+" or "-", the SKU dialog, a voice intent, or the broadcast sent after an order is
 * created. It then compares the cart area's texts with a string holding the prices, packing fees
 * and totals worked out by the server. Tests with a server of their own rely on the @After method
 * to bring back the shared one. One test checks the spec food chosen from an ItemSku without a
 * page. Another checks that "+" with no session leads to login and then to the bind screen.
 */
package com.yunos.tvtaobao.elem.activity.shop;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.yunos.tv.core.account.LoginHelperImpl;
import com.yunos.tv.tao.speech.client.domain.result.multisearch.general.BuyIndexResultVO;
import com.yunos.tvtaobao.ScreenTest;
import com.yunos.tvtaobao.elem.activity.shop.wares.VHShopGoodItem;
import com.yunos.tvtaobao.elem.bo.ItemSku;
import com.yunos.tvtaobao.elem.bo.entity.CartFoodOperateEntity;
import com.yunos.tvtaobao.takeoutbundle.activity.TakeOutCreateOrderActivity;
import com.yunos.tvtaobao.takeoutbundle.R;
import com.zalriria.android.takeoutwares.AddAndReduceView;
import com.zalriria.android.takeoutwares.CartItemView;
import com.zalriria.android.takeoutwares.GoodItemView;
import com.zalriria.voicesdk.ASRNotify;
import com.zalriria.voicesdk.bean.DomainResultVo;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import stub.host.Start;

import static com.yunos.tvtaobao.elem.activity.shop.ShopTest.row;
import static com.yunos.tvtaobao.elem.activity.shop.ShopTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The shop page's cart: every change goes to the server, and the cart shows the server's recompute. */
public class CartTest extends ScreenTest {

    /** Opens the shop with the account bound on a server of the test's own, whose carts are empty. */
    private ElemeShopActivity shopWithEmptyCart() {
        useOwnServer(null);
        // Signed in after the server switch, so the account is bound on the fresh server.
        signIn(true);
        final ElemeShopActivity shop = open(ShopTest.SHOP);
        // Only the minimum order line is shown while the cart is empty.
        waitFor("empty cart", () -> cart(shop).equals("¥20起送\n"));
        return shop;
    }

    @After
    public void backToSharedServer() {
        useSharedServer();
    }

    /** The cart area's texts: lines, totals and the action button. */
    static String cart(Activity shop) {
        return Start.texts(shop.findViewById(R.id.right_area));
    }

    @Test
    public void cartFollowsEveryChange() {
        final ElemeShopActivity shop = shopWithEmptyCart();
        tap(row(shop, GoodItemView.class, "葱油拌面").getAddAndReduce(), "+");
        // The food is 12 plus a packing fee of 1, giving 13. The shortfall counts only the food:
        // 20 − 12 = 8.
        waitFor("one in the cart", () -> cart(shop).equals("葱油拌面\n¥ 12\n1\n餐盒费\n¥ 1\n¥ 13\n另需配送费¥3\n还差¥8起送\n"));
        assertTrue(Start.texts(row(shop, GoodItemView.class, "葱油拌面")).endsWith("-\n1\n+\n"));

        // On the cart row, "-" and "+" show while the focus is on it.
        AddAndReduceView line = row(shop, CartItemView.class, "葱油拌面").getAddAndReduce();
        // Focus inside the cart row makes its "-" and "+" show, so they can be tapped.
        row(line, TextView.class, "1").requestFocusFromTouch();
        tap(line, "+");
        // A regex, hence the escaped "+". Two items are 24 plus a packing fee of 2, giving 26; 24
        // reaches the minimum of 20, so 去结算 replaces the shortfall.
        waitFor("two in the cart", () -> cart(shop).matches("葱油拌面\n¥ 24\n-\n2\n\\+\n餐盒费\n¥ 2\n¥ 26\n另需配送费¥3\n去结算\n"));
        // The row, bound again for the new count, reports its next focus once.
        row(row(shop, GoodItemView.class, "葱油拌面").getAddAndReduce(), TextView.class, "+").requestFocus();
        // Cleared so that only the focus hit of the next line is counted.
        ShadowLog.clear();
        row(line, TextView.class, "2").requestFocus();
        // The row logs exactly one focus hit, carrying the id of the good it now shows.
        assertEquals("[custom Focus_Cart_ItemList {item_id=300103}]", ShopTest.hits("Focus_Cart_ItemList").toString());

        tap(row(shop, GoodItemView.class, "葱油拌面").getAddAndReduce(), "-");
        waitFor("one again", () -> cart(shop).contains("葱油拌面\n¥ 12\n") && cart(shop).endsWith("¥ 13\n另需配送费¥3\n还差¥8起送\n"));

        // The broadcast that empties the cart after an order is created.
        shop.sendBroadcast(new Intent("createOrderSuccessPlsEmptyShoppingCart"));
        waitFor("cart cleared", () -> cart(shop).equals("¥20起送\n"));
        // With nothing in the cart, the goods row shows sales, prices and "+" only, with no count
        // and no "-".
        assertTrue(Start.texts(row(shop, GoodItemView.class, "葱油拌面")).endsWith("月售86份\n¥12\n¥12\n+\n"));
    }

    @Test
    public void cartTotalsComeFromTheServer() {
        final ElemeShopActivity shop = shopWithEmptyCart();
        // A good with several specs opens the SKU dialog; the chosen spec and attribute go to the cart.
        tap(row(shop, GoodItemView.class, "红烧牛肉面").getAddAndReduce(), "+");
        final Dialog sku = ShadowDialog.getLatestDialog();
        assertTrue(sku instanceof ElemeSkuDialog);
        waitFor("specs", () -> Start.texts(sku.getWindow().getDecorView()).contains("大份"));
        tap(sku.getWindow().getDecorView(), "大份");
        tap(sku.getWindow().getDecorView(), "特辣");
        // The price shown follows the chosen spec: 大份 costs 24.
        assertEquals("¥24", ((TextView) sku.findViewById(R.id.sku_good_price)).getText().toString());
        sku.findViewById(R.id.sku_ok_btn).performClick();
        final String spec = "红烧牛肉面\n大份,特辣\n¥ 24\n¥ 28\n1\n";
        // Line prices 24 and 28 each gain the packing fee of 1: 25 and 29.
        waitFor("the chosen spec", () -> cart(shop).equals(spec + "餐盒费\n¥ 1\n¥ 25\n¥ 29\n另需配送费¥3\n去结算\n"));

        // Two lines: the shop's reduction (30 - 5) and the packing fees come into the total.
        tap(row(shop, GoodItemView.class, "葱油拌面").getAddAndReduce(), "+");
        // The food is 12 + 24 = 36, plus 2 packing, giving 38; 36 reaches 30, so 5 is taken off
        // for 33. The other total is 12 + 28 + 2 = 42.
        waitFor("two lines", () -> cart(shop).equals("葱油拌面\n¥ 12\n1\n" + spec + "餐盒费\n¥ 2\n¥ 33\n¥ 42\n另需配送费¥3\n去结算\n"));

        // Reducing a line to zero removes it; the total drops below the reduction's threshold.
        tap(row(shop, GoodItemView.class, "葱油拌面").getAddAndReduce(), "-");
        // Only 24 of food is left, below 30, so no reduction applies: 24 + 1 = 25.
        waitFor("one line", () -> cart(shop).equals(spec + "餐盒费\n¥ 1\n¥ 25\n¥ 29\n另需配送费¥3\n去结算\n"));
    }

    @Test
    public void skuOfTwoSpecsAddsTheFoodOfBoth() {
        // fastjson accepts the unquoted keys and single quotes. The selected details are 大份 and 热,
        // which only food 2 / sku 12 has.
        ItemSku sku = JSON.parseObject("{brand:{specifications:["
                + "{name:'规格',details:[{name:'小份',selected:'false'},{name:'大份',selected:'true'}]},"
                + "{name:'温度',details:[{name:'热',selected:'true'},{name:'冰',selected:'false'}]}]},specFoods:["
                + "{foodId:'1',skuId:'11',specs:[{name:'规格',value:'小份'},{name:'温度',value:'热'}]},"
                + "{foodId:'2',skuId:'12',specs:[{name:'规格',value:'大份'},{name:'温度',value:'热'}]},"
                + "{foodId:'3',skuId:'13',specs:[{name:'规格',value:'大份'},{name:'温度',value:'冰'}]}]}", ItemSku.class);
        CartFoodOperateEntity entity = CartFoodOperateEntity.from(null, sku, null);
        assertEquals("2/12", entity.id + "/" + entity.sku_id);
    }

    @Test
    public void voiceAddsToCartAndChecksOut() {
        final ElemeShopActivity shop = shopWithEmptyCart();
        BuyIndexResultVO second = new BuyIndexResultVO();
        // The norm "2" picks the good shown as number 2, which is 葱油拌面.
        second.setNorm("2");
        DomainResultVo buy = new DomainResultVo();
        buy.setIntent("buy_index");
        buy.setResultVO(second);
        try {
            ASRNotify.getInstance().notifyDomain(buy);
            waitFor("one in the cart", () -> cart(shop).startsWith("葱油拌面\n¥ 12\n1\n"));
            // After a voice command the goods rows show their numbers in front of the names.
            assertTrue(Start.texts(row(shop, GoodItemView.class, "葱油拌面")).startsWith("2\n葱油拌面\n"));
            ASRNotify.getInstance().notifyDomain(buy);
            // The second command adds the same good again: 2 × 12 + 2 packing = 26.
            waitFor("two in the cart", () -> cart(shop).endsWith("¥ 26\n另需配送费¥3\n去结算\n"));

            DomainResultVo checkout = new DomainResultVo();
            checkout.setIntent("settle_accounts");
            ASRNotify.getInstance().notifyDomain(checkout);
            assertEquals(TakeOutCreateOrderActivity.class.getName(), shadowOf(shop).getNextStartedActivity().getComponent().getClassName());
        } finally {
            // Turns off the static number display so that later tests do not see numbered rows.
            VHShopGoodItem.setShowGoodsNum(false);
        }
    }

    @Test
    public void plusWithoutSessionStartsLoginAndBind() {
        LoginHelperImpl.getJuLoginHelper().logout();
        // The account is logged out and no one is bound on this server, so the shop has no
        // session.
        useOwnServer(null);   // nobody bound yet
        try {
            final ElemeShopActivity shop = open(ShopTest.SHOP);
            waitFor("menu", () -> ShopTest.goods(shop).contains("葱油拌面"));
            tap(row(shop, GoodItemView.class, "葱油拌面").getAddAndReduce(), "+");
            waitFor("bind screen", () -> shadowOf(shop).peekNextStartedActivityForResult() != null);
            // Login has finished by the time something is started for result, so that activity is
            // the bind screen.
            assertTrue(LoginHelperImpl.getJuLoginHelper().isLogin());
            assertEquals("com.yunos.tvtaobao.elem.activity.bind.ElemAuthActivity",
                    shadowOf(shop).getNextStartedActivityForResult().intent.getComponent().getClassName());
        } finally {
            useSharedServer();
        }
    }
}
