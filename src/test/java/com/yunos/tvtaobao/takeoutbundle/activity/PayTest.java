/*
 * Follows the scan-to-pay dialog shown after an order is submitted. Both tests check out two 东坡肉
 * at shop 1002 through CreateOrderTest's helpers. One marks the order paid on the server and
 * expects the page to move on to the order list. The other leaves the order unpaid and expects the
 * dialog to stay up. passTime moves time forward, so the dialog's status polling runs.
 */
package com.yunos.tvtaobao.takeoutbundle.activity;

import android.app.Dialog;
import android.widget.ImageView;

import com.yunos.tvtaobao.ScreenTest;
import com.yunos.tvtaobao.elem.alipay.ElemeAlipayScanPayDialog;
import com.yunos.tvtaobao.payment.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stub.host.Start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PayTest extends ScreenTest {

    /** Submits an order from the order page; returns the pay dialog it shows. */
    private Dialog submit(TakeOutCreateOrderActivity page) {
        // The takeoutbundle R is named in full because the imported R belongs to the payment
        // module, which holds the QR image id.
        page.findViewById(com.yunos.tvtaobao.takeoutbundle.R.id.tv_eleme_create_order_btn).performClick();
        waitFor("pay dialog", () -> ShadowDialog.getLatestDialog() instanceof ElemeAlipayScanPayDialog);
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void paidOrderGoesOnToTheOrderList() {
        signIn(true);
        TakeOutCreateOrderActivity page = CreateOrderTest.checkout("1002", "东坡肉", 2);
        Dialog pay = submit(page);
        String id = CreateOrderTest.newestOrder().orderId;
        assertTrue(Start.texts(pay.getWindow().getDecorView()).contains("订单合计 ¥ 65 元"));
        // The QR code holds the server's pay link for the new order's id.
        assertEquals(server.getBaseUrl() + "/pay?order_id=" + id, qrText((ImageView) pay.findViewById(R.id.qrcode_image)));

        passTime(2);
        // markPaid returning true confirms that the server knew the order, so the next status poll
        // can see it as paid.
        assertTrue(server.markPaid(id));
        waitFor("order list", () -> passTime(0) && shadowOf(page).peekNextStartedActivity() != null);
        assertEquals(TakeOutOrderListActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
        assertEquals("成功支付65元，祝您用餐愉快", ShadowToast.getTextOfLatestToast());
        assertFalse(pay.isShowing());
        assertTrue(page.isFinishing());
    }

    @Test
    public void unpaidOrderKeepsTheDialogPolling() {
        signIn(true);
        TakeOutCreateOrderActivity page = CreateOrderTest.checkout("1002", "东坡肉", 2);
        Dialog pay = submit(page);
        passTime(5);   // the dialog asks for the order's status every 2 s
        assertTrue(pay.isShowing());
        assertNull(shadowOf(page).peekNextStartedActivity());
        // The latest toast is still the one from submitting, so no payment toast was shown.
        assertEquals("下单成功", ShadowToast.getTextOfLatestToast());
        assertEquals("WAIT_PAY", CreateOrderTest.newestOrder().orderStatus);
    }
}
