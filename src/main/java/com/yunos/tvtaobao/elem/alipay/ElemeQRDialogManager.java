/*
 * Lazily created singleton that runs the Eleme payment flows through ElemeSession callbacks and
 * dialogs. elemeOrderPay first queries the sign status. If the user is signed, it pays right away
 * through orderPay; if not, it shows the Alipay QR dialog, whose success delegate then calls
 * orderPay. getAlipaySignOpenQrCode fetches the sign URL used by ElemeAlipaySignCheckTask.
 * showTaobaoPayDialog shows a Taobao QR dialog that ends on the order list. Both dialogs intercept
 * Back and ask for confirmation before closing.
 */
package com.yunos.tvtaobao.elem.alipay;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.Toast;

import com.yunos.tvtaobao.elem.network.ElemeSession;
import com.yunos.tvtaobao.elem.network.ICallBack;
import com.yunos.tvtaobao.payment.view.CustomConfirmDialog;
import com.yunos.tvtaobao.takeoutbundle.activity.TakeOutOrderListActivity;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ElemeQRDialogManager {

    private static ElemeQRDialogManager instance = null;
    
    /**
     * Lazily creates one shared instance; synchronized so that two threads calling at once cannot
     * build two.
     */
    public static synchronized ElemeQRDialogManager getInstance(){
        if(instance == null){
            instance = new ElemeQRDialogManager();
        }
        return instance;
    }

    /**
     * Callbacks of getAlipaySignOpenQrCode: showElemeAliPaySign receives the sign URL and its
     * lifetime in ms, and error receives a message.
     */
    public interface ElemeAliPaySignResultListener {
        void orderPay();

        void showElemeAliPaySign(String payUrl, long expireMillis);

        void error(String msg);
    }

    public interface ElemeAliPayResultListener {
        void success();

        /**
         * @param msg
         * @param sign 是否签约成功后调用失败
         */
        void error(String msg, boolean sign);
    }

    public interface ElemeTaobaoPayResultListener {
        void success();
    }
    
    /**
     * 饿了么免密支付
     * @param orderIds
     * @param totalPrice 当前价格
     */
    public void elemeOrderPay(final Context context,final List<String> orderIds,final double totalPrice,final ElemeAliPayResultListener listener){
        // Every call queries the sign status anew; nothing is kept between payments.
        ElemeSession.getInstance().qryElemeAlipaySign(new ICallBack<JSONObject>() {
            @Override
            public void onSuccess(JSONObject responseJson) {
                JSONArray jsonArray = null;
                try {
                    // If responseJson is null, the exception is caught and jsonArray stays null,
                    // so the user gets the sign dialog.
                    jsonArray = responseJson.optJSONArray("result");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if(jsonArray == null || jsonArray.length() == 0){// 未开启饿了么支付宝免密支付，
                    // Not signed: the QR dialog is shown with isSign false. Signed: the order is
                    // paid at once with isSign true, so listener.error tells which path failed.
                    showAliPaySignDialog(context, totalPrice, orderIds, false, listener);
                }else{
                    orderPay(orderIds,true,listener);
                }
            }
            
            @Override
            public void onError(Throwable e) {
                // A failed status query ends the flow without a dialog and reports isSign false.
                listener.error(e.getMessage(), false);
            }
        });
    }
    

    /**
     * 开通免密QrCode
     * @param geohash
     * @param listener
     */
    public void getAlipaySignOpenQrCode(String geohash,final ElemeAliPaySignResultListener listener) {
        ElemeSession.getInstance().elemeAlipaySignOpenQrCode(new ICallBack<JSONObject>() {

            @Override
            public void onSuccess(JSONObject data) {
                try {
                    // signParam holds a JSON string that is parsed a second time. A missing or
                    // malformed signParam, or a missing signUrl, throws and is reported through
                    // error rather than onError.
                    String signParam = data.optString("signParam");
                    JSONObject signParamJson = new JSONObject(signParam);
                    String signUrl = signParamJson.getString("signUrl");
                    // The lifetime is fixed at 900000 ms, 15 minutes. It becomes expireTime in
                    // ElemeAlipaySignCheckTask, replacing the five-minute default.
                    listener.showElemeAliPaySign(signUrl, 900000L);
                } catch (Exception e) {
                    e.printStackTrace();
                    listener.error("获取支付宝二维码地址失败");
                }
            }

            @Override
            public void onError(Throwable e) {
                listener.error(e.getMessage());
            }
        });
    }

    /**
     * Returns expireTime minus timeNow in ms, both parsed as yyyy-MM-dd HH:mm:ss; 12:00:00 and
     * 12:15:00 on the same day give 900000. If either string fails to parse, the 300000 ms default
     * of ElemeAlipaySignCheckTask is returned.
     */
    private long getExpireTime(String timeNow, String expireTime){
        long t = ElemeAlipaySignCheckTask.EXPIRATION_MILLIS;
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date gmtNow = null;
        Date expire = null;
        try{
            gmtNow = formatter.parse(timeNow);
            expire = formatter.parse(expireTime);
            t = expire.getTime() - gmtNow.getTime();
        }catch (Exception e) {
            e.printStackTrace();
        }

        return t;
    }

    /**
     * 饿了么订单支付
     * @param orderIds
     * @param isSign 是否是签约支付
     * @param listener
     */
    public void orderPay(final List<String> orderIds,final boolean isSign,final ElemeAliPayResultListener listener){
        ElemeSession.getInstance().elemeAliDirectPay(orderIds, new ICallBack<JSONObject>() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                try {
                    String success = jsonObject.optString("success");
                    // optString turns a boolean true into "true" as well, so both a string and a
                    // boolean success field pass. Anything else, including a missing field, goes
                    // to error with the server's msg.
                    if ("true".equals(success)) {
                        listener.success();
                    } else {
                        listener.error(jsonObject.optString("msg"),isSign);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // An exception here, such as a null jsonObject, is reported as a generic
                    // payment error, with isSign passed through unchanged.
                    listener.error("支付异常，请在订单中查看支付状态",isSign);
                }
            }

            @Override
            public void onError(Throwable e) {
                listener.error(e.getMessage(), isSign);
            }
        });
    }
    
    /**
     * 显示支付宝开通支付二维码对话框
     * @param totalPrice
     * @param orderIds
     */
    public void showAliPaySignDialog(final Context context,final double totalPrice,final List<String> orderIds,final boolean isSign,final ElemeAliPayResultListener listener){
        // Only the price goes into the dialog; the delegate holds orderIds for the payment after
        // sign-up.
        ElemeAlipayQRDialog qrDialog = new ElemeAlipayQRDialog
                .Builder(context)
                .setOrderPrice(totalPrice)
                .create();
        qrDialog.setDelegate(new ElemeAlipayQRDialog.QRDialogDelegate() {

            @Override
            public void QRDialogSuccess(ElemeAlipayQRDialog dialog, boolean result) {
                dialog.dismiss();
                // Reaching this delegate means sign-up finished, so the order is paid next. The
                // isSign value from elemeOrderPay, false, is kept for error reports.
                ElemeQRDialogManager.getInstance().orderPay(orderIds, isSign, listener);
            }
        });

        qrDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(final DialogInterface dialog, int keyCode,
                    KeyEvent event) {
                // Back is consumed on both down and up, so the QR dialog never closes by itself.
                // The confirmation opens on ACTION_DOWN only, once per press.
                if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                    if (event.getAction() == KeyEvent.ACTION_DOWN) {
                        final CustomConfirmDialog customConfirmDialog = new CustomConfirmDialog.Builder(context)
                        .setMessage("支付未完成,是否确认退出?")
                        .setPositiveButton("确定退出", new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialogInterface,
                                    int which) {
                                dialogInterface.dismiss();
                                // Quitting closes the confirmation and the QR dialog without
                                // calling the listener, so the caller gets neither success nor
                                // error.
                                dialog.dismiss();
                            }
                        }).setNegativeButton("继续支付", new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialogInterface, int which) {
                                dialogInterface.dismiss();
                            }
                        }).create();
                        customConfirmDialog.show();
                    }
                    return true;
                }
                // Other keys keep their default handling.
                return false;
            }
        });
        qrDialog.show();
    }

    public void showTaobaoPayDialog(final Activity activity,String userId,String orderId,final float totalPrice,String errorDesc,final ElemeTaobaoPayResultListener listener){
        ElemeTaobaoQRDialog qrDialog = new ElemeTaobaoQRDialog
                .Builder(activity)
                .setOrderPrice(totalPrice)
                .setUserId(userId)
                .setOrderId(orderId)
                .setErrorDesc(errorDesc)
                .create();
        qrDialog.setDelegate(new ElemeTaobaoQRDialog.QRDialogDelegate() {
            @Override
            public void QRDialogComplete(ElemeTaobaoQRDialog dialog, boolean result) {
                Toast.makeText(activity,"成功支付"+totalPrice+"元，祝您用餐愉快",Toast.LENGTH_SHORT).show();
                dialog.dismiss();
                // Order matters here: the dialog closes, then the order list may start and this
                // activity finish, and only then is the optional listener told of success.
                gotoOrderList(activity);
                if (listener != null) {
                    listener.success();
                }
            }

        });
        qrDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(final DialogInterface dialog, int keyCode, KeyEvent event) {
                if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                    if (event.getAction() == KeyEvent.ACTION_DOWN) {
                        final CustomConfirmDialog customConfirmDialog = new CustomConfirmDialog.Builder(activity)
                        .setMessage("支付未完成,是否确认退出?")
                        .setPositiveButton("确定退出", new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialogInterface,
                                    int which) {
                                dialogInterface.dismiss();
                                dialog.dismiss();
                                // Unlike the Alipay dialog, quitting here also leads to the order
                                // list; the listener is still not called.
                                gotoOrderList(activity);
                            }
                        }).setNegativeButton("继续支付", new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialogInterface, int which) {
                                dialogInterface.dismiss();
                            }
                        }).create();
                        customConfirmDialog.show();
                    }
                    return true;
                }
                return false;
            }
        });
        qrDialog.show();
    }
    
    /**
     * Does nothing when already on the order list. Otherwise it starts the list and finishes the
     * current activity, so Back does not return to the payment screen.
     */
    private void gotoOrderList(Activity activity){
        if (!(activity instanceof TakeOutOrderListActivity)) {
            Intent intent = new Intent();
            intent.setClass(activity, TakeOutOrderListActivity.class);
            activity.startActivity(intent);
            activity.finish();
        }
    }
    
}
