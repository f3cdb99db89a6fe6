/*
 * Tests of the Alipay QR dialogs for a takeout order placed on the stub server by a signed-in
 * account. The sign dialog must show the server's sign link as its code. While the account stays
 * unsigned, the dialog stays open and calls neither success nor error. The Taobao pay dialog polls
 * the order's status; after the server marks the order paid, it closes, shows a toast, calls back
 * and opens the order list.
 */
package com.yunos.tvtaobao.elem.alipay;

import android.app.Activity;
import android.app.Dialog;
import android.widget.ImageView;

import com.yunos.tvtaobao.ScreenTest;
import com.yunos.tvtaobao.elem.network.ElemeSession;
import com.yunos.tvtaobao.payment.R;
import com.yunos.tvtaobao.takeoutbundle.activity.OrderListTest;
import com.yunos.tvtaobao.takeoutbundle.activity.TakeOutOrderListActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

import stub.host.Start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class QRDialogTest extends ScreenTest {

    @Test
    public void signDialogShowsTheServersSignCodeAndStaysOpenWhileUnsigned() {
        signIn(true);
        // Places an order on the stub server; the dialogs work on its id.
        String orderId = OrderListTest.placeOrder();
        Activity home = open("zalriria://home?module=elemehome");
        final String[] outcome = new String[1];
        // The listener keeps "paid" or the error message, so a null at the end means neither was
        // called.
        ElemeQRDialogManager.getInstance().elemeOrderPay(home, Collections.singletonList(orderId), 46, new ElemeQRDialogManager.ElemeAliPayResultListener() {
            @Override
            public void success() {
                outcome[0] = "paid";
            }

            @Override
            public void error(String msg, boolean sign) {
                outcome[0] = msg;
            }
        });
        waitFor("sign dialog", () -> ShadowDialog.getLatestDialog() instanceof ElemeAlipayQRDialog);
        final Dialog sign = ShadowDialog.getLatestDialog();
        final ImageView code = (ImageView) sign.findViewById(R.id.qrcode_image);
        waitFor("sign code", () -> code.getDrawable() != null);
        // The code holds the server's sign URL for the signed-in user's id.
        assertEquals(server.getBaseUrl() + "/alipay/sign?user_id=100000001", qrText(code));
        String shown = Start.texts(sign.getWindow().getDecorView());
        assertTrue(shown, shown.contains("饿了么需要您确认开通免密支付") && shown.contains("订单合计 ¥ 46 元"));

        // 3.5 s covers two sign checks at 1.5 s, and the dialog must still be open with no
        // outcome.
        Start.settle(3500);   // the sign check asks every 1.5 s
        assertTrue(sign.isShowing());
        assertNull(outcome[0]);
        sign.dismiss();
    }

    @Test
    public void taobaoPayDialogPollsTheOrderUntilPaid() {
        signIn(true);
        String orderId = OrderListTest.placeOrder();
        Activity home = open("zalriria://home?module=elemehome");
        final boolean[] done = new boolean[1];
        // The last argument runs on success and sets done[0].
        ElemeQRDialogManager.getInstance().showTaobaoPayDialog(home, ElemeSession.getInstance().getElemeUserId(), orderId, 46, null, () -> done[0] = true);
        Dialog pay = ShadowDialog.getLatestDialog();
        assertTrue(pay instanceof ElemeTaobaoQRDialog);
        final ImageView code = (ImageView) pay.findViewById(R.id.qrcode_image);
        waitFor("code", () -> code.getDrawable() != null);
        assertEquals("http://short.example/taobao-app", qrText(code));
        assertTrue(Start.texts(pay.getWindow().getDecorView()).contains("订单合计 ¥ 46 元"));

        // 7 s covers two status polls at 3 s while the order is still unpaid.
        passTime(7);   // the order's status is asked every 3 s
        assertTrue(pay.isShowing());
        assertFalse(done[0]);

        // true when the server knew the order and marked it paid.
        assertTrue(server.markPaid(orderId));
        // passTime(0) runs inside the condition so each check also runs pending work; it must
        // return true for done[0] to be tested.
        waitFor("paid", () -> passTime(0) && done[0]);
        assertFalse(pay.isShowing());
        // The amount 46 is shown as 46.0.
        assertEquals("成功支付46.0元，祝您用餐愉快", ShadowToast.getTextOfLatestToast());
        assertEquals(TakeOutOrderListActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }
}
