/*
 * Checks that the order list page shows the orders the server holds for the signed-in user.
 * placeOrder creates an order directly through ElemeSession.createOrder, without any screens, so
 * the list has one to show; other tests can call it too.
 */
package com.yunos.tvtaobao.takeoutbundle.activity;

import android.app.Activity;

import com.yunos.tvtaobao.ScreenTest;
import com.yunos.tvtaobao.elem.bo.ElemeCartClientResponse;
import com.yunos.tvtaobao.elem.bo.ElemeCreateOrderResponse;
import com.yunos.tvtaobao.elem.bo.buildorder.TakeOutAddressVO;
import com.yunos.tvtaobao.elem.network.ElemeSession;
import com.yunos.tvtaobao.elem.network.ICallBack;

import org.junit.Test;

import java.util.Collections;

import static org.junit.Assert.assertTrue;

public class OrderListTest extends ScreenTest {

    /** Two burgers from 城北炸鸡 to address 7001, ordered through the module's own order call; returns the order id. */
    public static String placeOrder() {
        ElemeCartClientResponse.Cart.SubGroupItem burger = new ElemeCartClientResponse.Cart.SubGroupItem();
        burger.tbItemId = "200801";
        burger.tbSkuId = "400801";
        burger.quantity = 2;
        TakeOutAddressVO.AddressVO address = new TakeOutAddressVO.AddressVO();
        address.addressId = "7001";
        final ElemeCreateOrderResponse[] made = new ElemeCreateOrderResponse[1];
        ElemeSession.getInstance().createOrder("1004", address, null, Collections.singletonList(burger), null, new ICallBack<ElemeCreateOrderResponse>() {
            @Override
            public void onSuccess(ElemeCreateOrderResponse data) {
                made[0] = data;
            }

            @Override
            public void onError(Throwable error) {
                // Any error fails the caller by throwing from the callback.
                throw new AssertionError(error);
            }
        });
        waitFor("order", () -> made[0] != null);
        // The reply can list several order ids, and only the first is returned.
        return made[0].bizOrderIdList.get(0);
    }

    @Test
    public void orderListShowsTheUsersOrdersFromTheServer() {
        signIn(true);
        // Placing an order first ensures the list holds one from 城北炸鸡.
        placeOrder();
        final Activity list = open("zalriria://home?module=takeOutOrderList");
        waitFor("orders", () -> texts(list).contains("城北炸鸡"));
        String shown = texts(list);
        // ¥38 of goods, ¥2 packing, ¥6 delivery
        for (String s : new String[]{"香辣鸡腿堡 x2", "共2件", "待支付", "¥46", "下单时间 "}) {
            assertTrue(s + " in " + shown, shown.contains(s));
        }
    }
}
