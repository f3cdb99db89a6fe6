/*
 * Shows a non-cancelable dialog with the order total and a given payment QR code, then polls the
 * order status until it leaves the waiting state. Builder.create inflates the layout, binds the
 * views and stores the order id and QR text. show draws the code and sends the first order-detail
 * query, with this dialog as the callback. Each reply that is still waiting, and each error,
 * schedules another query 2 seconds later while the dialog is showing. Any other status reports
 * the result to the delegate and dismisses, and detaching drops pending queries and the delegate.
 */
package com.yunos.tvtaobao.elem.alipay;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.WriterException;
import com.yunos.tv.core.util.Utils;
import com.yunos.tvtaobao.biz.util.StringUtil;
import com.yunos.tvtaobao.elem.bo.OrderDetailResponse;
import com.yunos.tvtaobao.elem.network.ElemeSession;
import com.yunos.tvtaobao.elem.network.ICallBack;
import com.yunos.tvtaobao.payment.R;
import com.yunos.tvtaobao.payment.qrcode.QRCodeManager;
import com.yunos.tvtaobao.payment.utils.UtilsDistance;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ElemeAlipayScanPayDialog extends Dialog implements ICallBack<OrderDetailResponse> {

    private String TAG = "ElemeAlipayQRDialog";
    private TextView mQRTitle1 ;
    private TextView mQRTitle2 ;
    private TextView messageTv;
    private ImageView qrCodeImageView;

    private String qrCode;
    private String orderId;


    private QRDialogDelegate mDelegate;
    /**
     * Replaced in both constructors by a handler on the current thread's looper; all re-queries
     * and view work are posted through it, which is why clearing its callbacks stops the loop.
     */
    private Handler handler = new Handler(Looper.myLooper());

    public ElemeAlipayScanPayDialog(Context context) {
        super(context);
        handler = new Handler();
    }

    public ElemeAlipayScanPayDialog(Context context, int theme) {
        super(context, theme);
        handler = new Handler();
    }

    public void setQrCode(String qrCode){
        this.qrCode = qrCode;
    }

    public void setOrderId(String orderId){
        this.orderId = orderId;
    }

    /**
     * Reads order_detail_base_info.order_status from the reply; any status other than the waiting
     * one ends the loop.
     */
    @Override
    public void onSuccess(OrderDetailResponse response) {
        // Keep polling every 2 seconds while the order is still waiting for payment
        if("WAIT_PAY".equals(response.order_detail_base_info.order_status)) {
            // This check is what stops the loop after the dialog closes, since dismiss here
            // cancels nothing itself.
            if (isShowing()) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        startQuery();
                    }
                }, 2000);
            }
        } else {
            // Only "STATUS_NEXT" counts as paid; any other non-waiting status is reported with
            // paid set to false.
            final boolean paid = "STATUS_NEXT".equals(response.order_detail_base_info.order_status);
            success(paid);
        }
    }

    @Override
    public void onError(Throwable throwable) {
        // Errors are retried on the same 2-second schedule, with no retry limit, for as long as
        // the dialog stays open.
        if (isShowing()) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    startQuery();
                }
            }, 2000);
        }
    }

    public void setDelegate(QRDialogDelegate mDelegate){
        this.mDelegate = mDelegate;
    }

    private String geoHash;
    public void setGeoHash(String geoHash){
        this.geoHash = geoHash;
    }

    /**
     * qrCode and orderId must already be set, as create does, because both are used right away;
     * exceptions are caught and printed.
     */
    public void show() {
        try {
            super.show();
            Utils.utExposeHit(Utils.utGetCurrentPage(), "Expose_Popup_Pay", Utils.getProperties());
            updateQrCode(qrCode);
            startQuery();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void startQuery() {
        // The user id is fetched from the session singleton on every call, and the reply comes
        // back through onSuccess or onError.
        ElemeSession.getInstance().getOrderDetail(ElemeSession.getInstance().getElemeUserId(),orderId, this);
    }


    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();

    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        mDelegate = null;

        // Removing all pending runnables drops any scheduled re-query, so polling stops after
        // detach even when a retry was due.
        handler.removeCallbacksAndMessages(null);
    }


    private void updateQrCode(final String qrCode) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    Bitmap logo = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.payment_icon_alipay);
                    // The code is rendered 347 dp square, with the logo bitmap passed in at 55 dp
                    // square; on an encoding failure the error is printed and the image stays as
                    // it was.
                    Bitmap bitmap = QRCodeManager.create2DCode(qrCode, UtilsDistance.dp2px(getContext(), 347), UtilsDistance.dp2px(getContext(), 347),logo, UtilsDistance.dp2px(getContext(), 55),UtilsDistance.dp2px(getContext(),55));
                    qrCodeImageView.setImageBitmap(bitmap);
                } catch (WriterException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Callable from any thread: the delegate call and the dismiss both run on the handler's
     * looper, and the delegate learns whether the order was paid.
     */
    public void success(final boolean paid) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if(mDelegate!=null){
                    mDelegate.QRDialogSuccess(ElemeAlipayScanPayDialog.this,paid);
                }
                ElemeAlipayScanPayDialog.this.dismiss();
            }
        });

    }


    public static class Builder {
        private Context context;
        private double orderPrice;
        private String orderId;
        private String qrUrl;

        public Builder (Context context){
            this.context = context;
        }


        public Builder setOrderPrice(double orderPrice){
            this.orderPrice = orderPrice;
            return this;
        }

        public Builder setOrderId(String orderId){
            this.orderId = orderId;
            return this;
        }

        public Builder setQrUrl(String qrUrl){
            this.qrUrl = qrUrl;
            return this;
        }

        public ElemeAlipayScanPayDialog create(){
            final ElemeAlipayScanPayDialog dialog = new ElemeAlipayScanPayDialog(context, R.style.payment_QRdialog);
            // Uses the scan-pay layout. Views are bound only here, so dialogs built with the plain
            // constructors have null view fields.
            dialog.setContentView(R.layout.payment_dialog_alipayscanqrcode);
            dialog.mQRTitle1 = (TextView) dialog.findViewById(R.id.tv_qrcode_title_1);
            dialog.mQRTitle2 = (TextView) dialog.findViewById(R.id.tv_qrcode_title_2);
            dialog.messageTv = (TextView) dialog.findViewById(R.id.msg3);
            dialog.qrCodeImageView = (ImageView) dialog.findViewById(R.id.qrcode_image);

            String price_title = String.format("订单合计 ¥ %s 元",StringUtil.subZeroAndDot(String.valueOf(orderPrice)));

            dialog.messageTv.setText("扫码支付");
            dialog.mQRTitle1.setText(dialog.spanPrice(price_title));

            String alipayTitle = "请使用【支付宝】完成付款";
            dialog.mQRTitle2.setText(dialog.spanAlipay(alipayTitle));
            // Stored for show, which needs the QR text to draw the code and the order id to query.
            dialog.setOrderId(orderId);
            dialog.setQrCode(qrUrl);
            dialog.setCancelable(false);
            return dialog;
        }
    }

    //为了区分样式
    private SpannableStringBuilder spanPrice(String title) {
        SpannableStringBuilder ss = new SpannableStringBuilder(title);
        int foregroundColor = 0xFFFF5500;
        // Colors from "¥ " to the end of the title, since the greedy (.)* runs on and \d* can
        // match nothing; for a title ending "¥ 8 元" the span is "¥ 8 元".
        Pattern p = Pattern.compile("¥ \\d+(.)*\\d*");
        Matcher m = p.matcher(title);
        while (m.find()) {
            int start = m.start();
            int end = m.end();
            ss.setSpan(new ForegroundColorSpan(foregroundColor), start, end, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        }
        return ss;
    }

    //为了区分样式
    private SpannableStringBuilder spanAlipay(String title) {
        SpannableStringBuilder ss = new SpannableStringBuilder(title);
        // Every occurrence of the bracketed marker in the title gets this color; a title without
        // it stays uncolored.
        int foregroundColor = 0xFF00A0E9;
        Pattern p = Pattern.compile("【支付宝】");
        Matcher m = p.matcher(title);
        while (m.find()) {
            int start = m.start();
            int end = m.end();
            ss.setSpan(new ForegroundColorSpan(foregroundColor), start, end, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        }
        return ss;
    }

    @Override
    public void dismiss() {
        super.dismiss();

    }

    public interface QRDialogDelegate {
        public void QRDialogSuccess(ElemeAlipayScanPayDialog dialog, boolean success);
    }
}
