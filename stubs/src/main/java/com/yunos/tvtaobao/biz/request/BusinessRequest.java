// Stand-in for the parent TV app's request pipeline (com.yunos.tvtaobao.biz.request): sends each call over HTTP to
// the replacement server (setting takeout.server), on a background thread.
package com.yunos.tvtaobao.biz.request;

import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.yunos.tv.core.account.LoginHelperImpl;
import com.yunos.tv.core.common.RequestListener;
import com.yunos.tvtaobao.biz.listener.BizRequestListener;
import com.yunos.tvtaobao.biz.request.base.BaseMtopRequest;
import com.yunos.tvtaobao.biz.request.bo.ElemeOauthBo;
import com.yunos.tvtaobao.biz.request.bo.ElemeRecommandBo;
import com.yunos.tvtaobao.biz.request.core.ServiceResponse;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Collections;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BusinessRequest {
    private static final BusinessRequest instance = new BusinessRequest();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final ExecutorService executor = Executors.newCachedThreadPool(r -> {
        Thread thread = new Thread(r, "BusinessRequest");
        thread.setDaemon(true);
        return thread;
    });

    public static BusinessRequest getBusinessRequest() {
        return instance;
    }

    /** The listener is called on the background thread. */
    public void baseRequest(final BaseMtopRequest request, final RequestListener listener, boolean flag, final boolean isPost) {
        executor.execute(() -> {
            ServiceResponse response = load(request, isPost);
            listener.onRequestDone(response.getData(), response.getCode(), response.getMsg());
        });
    }

    public ServiceResponse normalLoad(BaseMtopRequest request, boolean flag, int n) {
        return load(request, true);
    }

    /** A sign-in / bind call: POST /host/{name}; the listener gets the reply's data object on the main thread. */
    public void hostRequest(final String name, final String body, final RequestListener listener) {
        executor.execute(() -> {
            final ServiceResponse<JSONObject> response = send("/host/" + name, body, true);
            mainHandler.post(() -> listener.onRequestDone(response.getData(), response.getCode(), response.getMsg()));
        });
    }

    public void getOauthUrl(String requestJson, BizRequestListener<ElemeOauthBo> listener) {
        bizRequest("oauthUrl", requestJson, ElemeOauthBo.class, listener);
    }

    public void getElemeRecommand(String requestToken, BizRequestListener<ElemeRecommandBo> listener) {
        bizRequest("recommend", JSON.toJSONString(Collections.singletonMap("requestToken", requestToken)), ElemeRecommandBo.class, listener);
    }

    public void getElemeTaobaoPhone(String requestToken, BizRequestListener<ElemeOauthBo> listener) {
        bizRequest("taobaoPhone", JSON.toJSONString(Collections.singletonMap("requestToken", requestToken)), ElemeOauthBo.class, listener);
    }

    public void getElemeRegisterAndBind(String requestJson, BizRequestListener<ElemeOauthBo> listener) {
        bizRequest("registerAndBind", requestJson, ElemeOauthBo.class, listener);
    }

    /** Failures reach the listener with the reason only ("CREATE_ACCOUNT_FAIL" from "500::CREATE_ACCOUNT_FAIL"). */
    private <T> void bizRequest(String name, String body, final Class<T> type, final BizRequestListener<T> listener) {
        hostRequest(name, body, (data, code, msg) -> {
            if (code == 200) {
                listener.onSuccess(JSON.parseObject(data.toString(), type));
            } else {
                listener.onFailure(code, msg.replaceFirst("^-?\\d+::", ""));
            }
        });
    }

    private ServiceResponse load(BaseMtopRequest request, boolean isPost) {
        ServiceResponse<JSONObject> response = send(request.getRequestPath(), request.getRequestData(), isPost);
        if (response.getCode() != 200) {
            return response;
        }
        try {
            return new ServiceResponse<>(request.resolve(response.getData()), 200, response.getMsg());
        } catch (Exception e) {
            e.printStackTrace();
            return new ServiceResponse<>(null, -1, "-1::" + e);
        }
    }

    /** Reply envelope {"code":200,"msg":..,"data":{..}}; a transport error gives code -1. */
    private ServiceResponse<JSONObject> send(String path, String body, boolean isPost) {
        try {
            String url = System.getProperty("takeout.server") + path;
            if (!isPost) {
                url += "?data=" + URLEncoder.encode(body, "UTF-8");
            }
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            String userId = LoginHelperImpl.getJuLoginHelper().getUserId();
            if (userId != null) {
                connection.setRequestProperty("X-Tb-User", userId);
            }
            if (isPost) {
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(body.getBytes("UTF-8"));
                }
            }
            ByteArrayOutputStream reply = new ByteArrayOutputStream();
            try (InputStream in = connection.getInputStream()) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) != -1; ) {
                    reply.write(buffer, 0, n);
                }
            }
            JSONObject envelope = new JSONObject(reply.toString("UTF-8"));
            int code = envelope.optInt("code", -1);
            return new ServiceResponse<>(code == 200 ? envelope.optJSONObject("data") : null, code, envelope.optString("msg"));
        } catch (Exception e) {
            return new ServiceResponse<>(null, -1, "-1::" + e.getMessage());
        }
    }
}
