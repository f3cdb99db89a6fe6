/*
 * Shows a QR code for paying an order from a phone and polls the order's status until it is paid,
 * the user presses Back, or 150 seconds pass. Builder.create inflates the layout, copies the order
 * id, user id, price and optional error text onto the dialog, and sizes the views;
 * onAttachedToWindow then draws the QR bitmap at the matching size. show() stamps the start time
 * and sends the first query at once. Each negative, unparsable or failed reply goes through
 * queryAgain, which reposts the query on the dialog's handler while the dialog is showing and not
 * expired. The delegate is told true on a non-negative status code and false on Back.
 */
package com.yunos.tvtaobao.elem.alipay;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.zxing.WriterException;
import com.yunos.tv.core.util.Utils;
import com.yunos.tvtaobao.biz.util.StringUtil;
import com.yunos.tvtaobao.elem.network.ElemeSession;
import com.yunos.tvtaobao.elem.network.ICallBack;
import com.yunos.tvtaobao.payment.R;
import com.yunos.tvtaobao.payment.qrcode.QRCodeManager;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class ElemeTaobaoQRDialog extends Dialog {

    /**
     * Pause between one status reply and the next query, so polls run about every 3 s plus the
     * network round trip.
     */
    private static final long QUERY_DELAY_MILLIS = 3 * 1000L;
    /**
     * Polling window measured from show(); past 150,000 ms queryAgain stops scheduling, which caps
     * polling at roughly 50 queries.
     */
    private static final long EXPIRE_TIME = 150 * 1000L;
    /**
     * Cleared in onDetachedFromWindow, so replies that arrive after the window is gone reach no
     * caller.
     */
    private QRDialogDelegate delegate;

    public interface QRDialogDelegate {
        void QRDialogComplete(ElemeTaobaoQRDialog dialog, boolean success);
    }

    private TextView mQRTitle1;
    private TextView mQRTitle2;

    private String TAG = "ElemeTaobaoQRDialog";
    private ImageView qrCodeImageView;
    /**
     * Created with the dialog and bound to that thread's looper; every poll runs there, so the
     * reposts share one queue.
     */
    private Handler handler = new Handler();
    private String orderId;
    private String userId;
    private float price;
    private String errorDesc;
    /**
     * Wall-clock start of the current polling window; each call to show() resets it, which
     * restarts the 150 s window.
     */
    private long timeMillis;
    /**
     * One shared instance, so removeCallbacks in queryAgain and dismiss can find and cancel the
     * pending poll.
     */
    private Runnable queryCurrentRunnable = new Runnable() {
        @Override
        public void run() {
            queryCurrent();
        }
    };
    private TextView errorTv;

    public ElemeTaobaoQRDialog(Context context) {
        super(context);
    }

    public ElemeTaobaoQRDialog(Context context, int theme) {
        super(context, theme);
    }

    public ElemeTaobaoQRDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    public void setDelegate(QRDialogDelegate delegate) {
        this.delegate = delegate;
    }

    /**
     * Removing the pending poll first keeps at most one scheduled query, however many callbacks
     * land at once. A reply that lands after dismiss() schedules nothing.
     */
    private void queryAgain() {
        if (!isExpire() && isShowing()) {
            handler.removeCallbacks(queryCurrentRunnable);
            handler.postDelayed(queryCurrentRunnable, QUERY_DELAY_MILLIS);
        }
    }

    /**
     * Sends one status query for this order. Without both ids nothing is sent and nothing is
     * rescheduled, so polling never starts. A non-negative status_code_v2 reports success and ends
     * polling. A negative code, a missing or non-integer field (JSONException) or a network error
     * each lead to queryAgain.
     */
    private void queryCurrent() {
        if (TextUtils.isEmpty(orderId) || TextUtils.isEmpty(userId)) return;
        ElemeSession.getInstance().queryOrderStatus(userId, orderId, new ICallBack<JSONObject>() {
            @Override
            public void onSuccess(JSONObject data) {
                try {
                    int status_code_v2 = data.getInt("status_code_v2");
                    // Example: status_code_v2 = 0 tells the delegate true and schedules nothing
                    // more; -1 sends the next query 3 s later.
                    if (status_code_v2 >= 0) {
                        if (delegate != null) {
                            delegate.QRDialogComplete(ElemeTaobaoQRDialog.this, true);
                        }
                    } else {
                        queryAgain();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    queryAgain();
                }
            }

            @Override
            public void onError(Throwable throwable) {
                queryAgain();
            }
        });
    }

    /**
     * Example: shown at t = 0, a reply at 149,000 ms still reposts and one at 150,001 ms does not.
     * Exactly 150,000 ms counts as live because the test is strictly greater.
     */
    private boolean isExpire() {
        long curr = System.currentTimeMillis();
        if (curr - timeMillis > EXPIRE_TIME) {
            return true;
        }
        return false;
    }


    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        delegate = null;
    }

    /**
     * The first query goes out immediately rather than after the 3 s delay. Any exception,
     * including one from super.show(), is printed and swallowed, and then the later steps are
     * skipped.
     */
    @Override
    public void show() {
        try {
            super.show();
            timeMillis = System.currentTimeMillis();
            queryCurrent();
            Utils.utExposeHit(Utils.utGetCurrentPage(), "Expose_Code_Pay", Utils.getProperties());
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Back reports failure to the delegate before dismissing, and the key event is still passed to
     * the base class afterwards.
     */
    @Override
    public boolean onKeyUp(int keyCode, @NonNull KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (delegate != null) {
                delegate.QRDialogComplete(this, false);
            }
            dismiss();
        }
        return super.onKeyUp(keyCode, event);
    }

    /**
     * Cancels the pending poll after hiding. A reply already in flight then finds isShowing()
     * false, so queryAgain schedules nothing.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        if (handler != null) {
            handler.removeCallbacks(queryCurrentRunnable);
        }
    }

    /**
     * create() fills in the layout, the view fields and the order data that show(), generateQRCode
     * and the span helpers rely on.
     */
    public static class Builder {

        private Context context;

        private float orderPrice;

        private String orderId;

        private String userId;
        private String errorDesc;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setOrderPrice(float orderPrice) {
            this.orderPrice = orderPrice;
            return this;
        }

        public Builder setErrorDesc(String errorDesc) {
            this.errorDesc = errorDesc;
            return this;
        }

        public Builder setOrderId(String orderId) {
            this.orderId = orderId;
            return this;
        }

        public Builder setUserId(String userId) {
            this.userId = userId;
            return this;
        }

        public ElemeTaobaoQRDialog create() {
            final ElemeTaobaoQRDialog dialog = new ElemeTaobaoQRDialog(context, R.style.payment_QRdialog);
            dialog.setContentView(R.layout.payment_dialog_taobaoqrcode);

            dialog.mQRTitle1 = (TextView) dialog.findViewById(R.id.tv_qrcode_title_1);
            dialog.mQRTitle2 = (TextView) dialog.findViewById(R.id.tv_qrcode_title_2);
            dialog.qrCodeImageView = (ImageView) dialog.findViewById(R.id.qrcode_image);
            dialog.messageTv = (TextView) dialog.findViewById(R.id.message1);
            dialog.errorTv = (TextView) dialog.findViewById(R.id.errordesc);
            dialog.price = orderPrice;
            dialog.orderId = orderId;
            dialog.userId = userId;
            dialog.errorDesc = errorDesc;
            // Example: String.valueOf(25.5f) gives "25.5", which subZeroAndDot rewrites before the
            // result is placed in the title.
            String priceTitle = String.format("订单合计 ¥ %s 元", StringUtil.subZeroAndDot(String.valueOf(orderPrice)));
            dialog.mQRTitle2.setText(dialog.spanPrice(priceTitle));

            LinearLayout.LayoutParams qrCodeImglp = (LinearLayout.LayoutParams) dialog.qrCodeImageView.getLayoutParams();
            LinearLayout.LayoutParams msgLp = (LinearLayout.LayoutParams) dialog.messageTv.getLayoutParams();
            // Without error text the QR image takes the dp_400 size and the error line is hidden.
            // With error text it shrinks to dp_324 to make room for that line. generateQRCode
            // repeats this test so the bitmap matches the view.
            if (TextUtils.isEmpty(errorDesc)) {
                // 没异常处理信息
                int dp_400 = context.getResources().getDimensionPixelOffset(R.dimen.dp_400);
                int dp_12 = context.getResources().getDimensionPixelOffset(R.dimen.dp_12);
                qrCodeImglp.height = dp_400;
                qrCodeImglp.width = dp_400;
                dialog.errorTv.setVisibility(View.GONE);
                // The message margin is set only here; with error text it keeps whatever the
                // layout declares.
                msgLp.topMargin = context.getResources().getDimensionPixelOffset(R.dimen.dp_26);
                qrCodeImglp.topMargin = dp_12;
            } else {
                int dp_324 = context.getResources().getDimensionPixelOffset(R.dimen.dp_324);
                int dp_8 = context.getResources().getDimensionPixelOffset(R.dimen.dp_8);
                qrCodeImglp.height = dp_324;
                qrCodeImglp.width = dp_324;
                dialog.errorTv.setText(errorDesc);
                dialog.errorTv.setVisibility(View.VISIBLE);
                qrCodeImglp.topMargin = dp_8;
            }

            String taobaoMessage = "打开【手机淘宝】扫码付款";

            dialog.messageTv.setText(dialog.spanTaobao(taobaoMessage));

            // The dialog cannot be cancelled, so Back does not close it on its own; onKeyUp
            // handles Back, telling the delegate before dismissing.
            dialog.setCancelable(false);
            return dialog;
        }
    }

    /**
     * The bitmap is sized with getDimensionPixelSize, while create() sized the view with
     * getDimensionPixelOffset. Both read the same dimension and differ only in rounding. A
     * WriterException from the encoder is printed and leaves the image empty.
     */
    private void generateQRCode() {
        int width, height;
        if (TextUtils.isEmpty(errorDesc)) {
            width = getContext().getResources().getDimensionPixelSize(R.dimen.dp_400);
        } else {
            width = getContext().getResources().getDimensionPixelSize(R.dimen.dp_324);
        }
        height = width;
        try {
            Bitmap logo = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.icon_taobao_qr_small);
            // The encoded content is a fixed URL carrying no order data; the order is followed
            // only through the status polling.
            String url = "http://short.example/taobao-app";
            Bitmap qrBitmap = QRCodeManager.create2DCode(url, width, height, logo);
            qrCodeImageView.setImageBitmap(qrBitmap);
        } catch (WriterException e) {
            e.printStackTrace();
        }
    }

    /**
     * Regenerates the bitmap on every attach, after create() has set errorDesc and
     * qrCodeImageView.
     */
    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        generateQRCode();
    }

    /**
     * Colours each match with the opaque colour 0xFFFF5500. The (.)* part is greedy and matches
     * any character, so for "订单合计 ¥ 25.5 元" the match runs from the currency sign to the end of
     * the line, the trailing 元 included.
     */
    private SpannableStringBuilder spanPrice(String src) {
        SpannableStringBuilder style = new SpannableStringBuilder(src);
        int foregroundColor = 0xFFFF5500;
        Pattern p = Pattern.compile("¥ \\d+(.)*\\d*");
        Matcher m = p.matcher(src);
        //查找符合正则表达式的字符串
        while (m.find()) {
            int start = m.start();//start为匹配到的起始位置
            int end = m.end();//end为匹配到的结束位置
            style.setSpan(new ForegroundColorSpan(foregroundColor), start, end, Spannable.SPAN_INCLUSIVE_INCLUSIVE);//设置start到end之间的字符串颜色
        }
        return style;
    }

    /**
     * Set by Builder.create; it holds the scan instruction, whose bracketed name spanTaobao
     * colours.
     */
    private TextView messageTv;

    /**
     * Works like spanPrice but with a literal pattern: the full-width brackets are not regex
     * metacharacters, so only that exact bracketed text is coloured. The fixed message contains it
     * once.
     */
    private SpannableStringBuilder spanTaobao(String src) {
        SpannableStringBuilder style = new SpannableStringBuilder(src);
        int foregroundColor = 0xFFFF5500;
        Pattern p = Pattern.compile("【手机淘宝】");
        Matcher m = p.matcher(src);
        //查找符合正则表达式的字符串
        while (m.find()) {
            int start = m.start();//start为匹配到的起始位置
            int end = m.end();//end为匹配到的结束位置
            style.setSpan(new ForegroundColorSpan(foregroundColor), start, end, Spannable.SPAN_INCLUSIVE_INCLUSIVE);//设置start到end之间的字符串颜色
        }
        return style;
    }

}
