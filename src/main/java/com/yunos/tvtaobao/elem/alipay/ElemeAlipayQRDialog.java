/*
 * Shows a non-cancelable dialog with the order total and a QR code, and runs a background sign
 * check that supplies the code and reports completion. Dialogs come from Builder.create, which
 * inflates the layout and binds the views and titles; setGeoHash and setDelegate are then called
 * before show. show starts an ElemeAlipaySignCheckTask through getQRCode, and the task calls back
 * updateQrCode, success or error. The first two of these post to the handler, so view work runs on
 * the dialog's thread. dismiss stops and cancels the task.
 */
package com.yunos.tvtaobao.elem.alipay;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.zxing.WriterException;
import com.yunos.tv.core.util.Utils;
import com.yunos.tvtaobao.biz.util.StringUtil;
import com.yunos.tvtaobao.payment.R;
import com.yunos.tvtaobao.payment.qrcode.QRCodeManager;
import com.yunos.tvtaobao.payment.utils.UtilsDistance;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ElemeAlipayQRDialog extends Dialog implements ElemeAlipaySignCheckTask.AliPaySignCheckListener{

    private String TAG = "ElemeAlipayQRDialog";
    private TextView mQRTitle1 ;
    private TextView mQRTitle2 ;
    private TextView messageTv;
    private ImageView qrCodeImageView;

    private ElemeAlipaySignCheckTask elemeAlipaySignCheckTask;
    private String geoHash;

    private QRDialogDelegate mDelegate;
    /**
     * Bound to the looper of the thread that constructs the dialog; the callbacks post here before
     * touching views.
     */
    private Handler handler = new Handler(Looper.myLooper());

    public ElemeAlipayQRDialog(Context context) {
        super(context);

    }

    public ElemeAlipayQRDialog(Context context, int theme) {
        super(context, theme);
    }

    public void setDelegate(QRDialogDelegate mDelegate){
        this.mDelegate = mDelegate;
    }

    public void setGeoHash(String geoHash){
        this.geoHash = geoHash;
    }

    /**
     * Any exception from showing, the exposure hit or starting the task is caught and printed
     * rather than thrown to the caller.
     */
    public void show() {
        try {
            super.show();
            Utils.utExposeHit(Utils.utGetCurrentPage(), "Expose_Popup_Pay", Utils.getProperties());
            getQRCode();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 开始扫描获取二维码
     */
    private void getQRCode() {
        // Cancelling an earlier task keeps a repeated show from running two checks. The geohash is
        // read at this moment, so it must be set beforehand.
        if (elemeAlipaySignCheckTask != null) {
            elemeAlipaySignCheckTask.cancel(true);
        }
        elemeAlipaySignCheckTask = new ElemeAlipaySignCheckTask(geoHash, this);
        elemeAlipaySignCheckTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();

    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // With the delegate cleared, a success that arrives after detach still dismisses but
        // notifies nobody.
        mDelegate = null;
    }

    @Override
    public void updateQrCode(final String qrCode) {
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

    @Override
    public void success() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if(mDelegate!=null){
                    // This callback carries no result, so the delegate is always told true.
                    mDelegate.QRDialogSuccess(ElemeAlipayQRDialog.this,true);
                }
                ElemeAlipayQRDialog.this.dismiss();
            }
        });
    }

    @Override
    public void error(String msg) {
        Toast.makeText(getContext(),msg,Toast.LENGTH_SHORT).show();
    }

    public static class Builder {
        private Context context;
        private double orderPrice;

        public Builder (Context context){
            this.context = context;
        }


        public Builder setOrderPrice(double orderPrice){
            this.orderPrice = orderPrice;
            return this;
        }

        public ElemeAlipayQRDialog create(){
            // Views are bound only here, so a dialog built with the plain constructors has null
            // view fields.
            final ElemeAlipayQRDialog dialog = new ElemeAlipayQRDialog(context, R.style.payment_QRdialog);
            dialog.setContentView(R.layout.payment_dialog_alipayqrcode);
            dialog.mQRTitle1 = (TextView) dialog.findViewById(R.id.tv_qrcode_title_1);
            dialog.mQRTitle2 = (TextView) dialog.findViewById(R.id.tv_qrcode_title_2);
            dialog.messageTv = (TextView) dialog.findViewById(R.id.msg3);
            dialog.qrCodeImageView = (ImageView) dialog.findViewById(R.id.qrcode_image);

            // For a price of 12.5, String.valueOf gives "12.5", which passes through
            // StringUtil.subZeroAndDot before being formatted into the title.
            String price_title = String.format("订单合计 ¥ %s 元",StringUtil.subZeroAndDot(String.valueOf(orderPrice)));

            dialog.messageTv.setText("饿了么需要您确认开通免密支付");
            dialog.mQRTitle1.setText(dialog.spanPrice(price_title));

            String alipayTitle = "请使用【支付宝】完成付款";
            dialog.mQRTitle2.setText(dialog.spanAlipay(alipayTitle));
            // The back key cannot close the dialog, so it ends through dismiss, as success does.
            dialog.setCancelable(false);
            return dialog;
        }
    }

    //为了区分样式
    private SpannableStringBuilder spanPrice(String title) {
        SpannableStringBuilder ss = new SpannableStringBuilder(title);
        int foregroundColor = 0xFFFF5500;
        // Colors from "¥ " onward. \d+ needs at least one digit, the greedy (.)* then runs to the
        // end, and \d* may match nothing, so for a title ending "¥ 12.5 元" the span covers "¥ 12.5
        // 元". If no digit follows "¥ ", nothing is colored.
        Pattern p = Pattern.compile("¥ \\d+(.)*\\d*");
        Matcher m = p.matcher(title);
        while (m.find()) {
            int start = m.start();
            int end = m.end();
            // INCLUSIVE_INCLUSIVE means text later inserted at either edge of the span also takes
            // the color.
            ss.setSpan(new ForegroundColorSpan(foregroundColor), start, end, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        }
        return ss;
    }

    //为了区分样式
    private SpannableStringBuilder spanAlipay(String title) {
        SpannableStringBuilder ss = new SpannableStringBuilder(title);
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
        // The task is stopped and cancelled after the window closes, and the field is nulled so a
        // later show builds a fresh task.
        if(elemeAlipaySignCheckTask!=null){
            elemeAlipaySignCheckTask.stop();
            elemeAlipaySignCheckTask.cancel(true);
        }
        elemeAlipaySignCheckTask = null;
    }

    public interface QRDialogDelegate {
        public void QRDialogSuccess(ElemeAlipayQRDialog dialog, boolean success);
    }
}
