/*
 * Polls in the background until an Alipay password-free payment sign-up is found, and refreshes
 * the sign QR code whenever it expires. The constructor fetches the first QR URL through
 * ElemeQRDialogManager. Each round of doInBackground checks for cancellation, requests a new URL
 * once the current one has expired, queries the sign status, and sleeps 1500 ms. On a positive
 * status it reports success and stops. timeStamp and expireTime are shared between the worker loop
 * and the showElemeAliPaySign callback that resets them.
 */
package com.yunos.tvtaobao.elem.alipay;

import android.os.AsyncTask;

import com.yunos.tvtaobao.biz.request.BusinessRequest;
import com.yunos.tvtaobao.biz.request.core.ServiceResponse;
import com.yunos.tvtaobao.elem.bo.ElemeOrderPayAlipaySignQueryRequest;

import org.json.JSONArray;
import org.json.JSONObject;

public class ElemeAlipaySignCheckTask extends AsyncTask {

    private final AliPaySignCheckListener aliPaySignCheckListener;
    /**
     * Fallback lifetime of a QR code: 5 * 60 * 1000 = 300000 ms. isExpire uses it only while
     * expireTime is 0 or below, that is, before the first URL arrives.
     */
    public static final long EXPIRATION_MILLIS = 5 * 60 * 1000;
    /**
     * Pause between two status queries. With it the loop asks at most about 40 times a minute,
     * plus the time each query takes.
     */
    public static final long QUERY_DELAY_MILLIS = 1500;

    /**
     * Set by stop(). The loop reads it only at the top of each round, so a round already running
     * still finishes its sleep.
     */
    private boolean finish = false;
    /**
     * 时间戳
     */
    private long timeStamp = System.currentTimeMillis();

    /**
     * Lifetime in ms of the current QR code, set by showElemeAliPaySign. getAlipaySignOpenQrCode
     * always passes 900000, so after the first URL a code expires 15 minutes after it arrived.
     */
    private long expireTime;

    private String geoHash;

    public interface AliPaySignCheckListener {

        /**
         * 校验成功
         */
        void success();

        /**
         * 校验失败
         *
         * @param msg
         */
        void error(String msg);

        /**
         * 更新二维码地址
         *
         * @param url
         */
        void updateQrCode(String url);


    }

    public void stop() {
        finish = true;
    }

    private boolean isExpire() {
        boolean val = false;
        long currentMill = System.currentTimeMillis();
        // Example: with expireTime 900000 and timeStamp 600000 ms ago, 600000 > 900000 is false.
        // With expireTime still 0, the 300000 default applies and the same age counts as expired.
        if (expireTime > 0) {
            if ((currentMill - timeStamp) > expireTime)
                val = true;
        } else {
            if ((currentMill - timeStamp) > EXPIRATION_MILLIS)
                val = true;
        }

        return val;
    }

    /**
     * The first QR request is sent here, before execute(), so updateQrCode on the listener can
     * arrive before polling starts.
     */
    public ElemeAlipaySignCheckTask(String geoHash,AliPaySignCheckListener aliPaySignCheckListener) {
        this.aliPaySignCheckListener = aliPaySignCheckListener;
        this.geoHash = geoHash;
        //这里第一次需要去获取elemeAlipayToken Url
        updateQrCode();
    }

    @Override
    protected Object doInBackground(Object[] params) {
        while (!finish) {
            if (this.isCancelled()) {
                return null;
            }
            // 判断是否过期
            if (isExpire()) {
                // The clock restarts here, so a slow or failed refresh is not asked again on every
                // check; the showElemeAliPaySign callback restarts it again with the new lifetime.
                timeStamp = System.currentTimeMillis();
                updateQrCode();
            }
            // 检测是否授权
            Boolean val = checkAuthValid();
            // checkAuthValid returns only true or false. On true, the listener is told from the
            // worker thread and stop() ends the loop after this round's sleep.
            if (val) {
                if (aliPaySignCheckListener != null) {
                    aliPaySignCheckListener.success();
                }
                stop();
            }
            // An interrupt, such as one from cancel(true), is only logged; the next round then
            // sees isCancelled() and returns.
            try {
                Thread.sleep(QUERY_DELAY_MILLIS);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    private void updateQrCode() {
        ElemeQRDialogManager.getInstance().getAlipaySignOpenQrCode(geoHash,new ElemeQRDialogManager.ElemeAliPaySignResultListener() {

            @Override
            public void orderPay() {
                // A paid order is reported the same way as a found sign-up.
                aliPaySignCheckListener.success();
            }

            @Override
            public void showElemeAliPaySign(String payUrl, long expireMillis) {
                // Restarts the expiry clock when the new URL arrives, with its lifetime in ms.
                timeStamp = System.currentTimeMillis();
                // Both fields are also read by isExpire on the worker thread.
                expireTime = expireMillis;
                aliPaySignCheckListener.updateQrCode(payUrl);
            }

            @Override
            public void error(String msg) {
                aliPaySignCheckListener.error(msg);
            }
        });
    }

    /**
     * 检测是否授权
     *
     * @return true已经授权
     */
    private Boolean checkAuthValid() {
        ElemeOrderPayAlipaySignQueryRequest request = new ElemeOrderPayAlipaySignQueryRequest();
        ServiceResponse response = BusinessRequest.getBusinessRequest().normalLoad(request, true, 0);
        Boolean val = false;
        try {
            ServiceResponse<JSONObject> mtopResponse = response;
            JSONObject jsonObject = mtopResponse.getData();
            // Any non-empty result array counts as signed. A missing or empty array, or an
            // exception such as a null response or data, gives false, and the loop asks again next
            // round.
            JSONArray jsonArray = jsonObject.optJSONArray("result");
            if (jsonArray == null || jsonArray.length() <= 0) {
                val = false;
            } else {
                val = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            val = false;
        }

        return val;
    }
}
