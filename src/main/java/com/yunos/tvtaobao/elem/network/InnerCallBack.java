/*
 * Bridges two request styles to one callback object: OkHttp's Callback, whose onFailure and
 * onResponse read and convert the HTTP body, and RequestListener, whose onRequestDone receives
 * already-built data plus a result code. Each outcome is posted through the stored Handler, so the
 * callback's onSuccess or onError runs on that handler's thread and not on the network thread.
 * onResponse reads the whole body into a String, then picks a conversion from the type argument
 * declared on the callback's class: raw String, org.json object or array, or a fastjson bean.
 * Failures in reading or parsing are turned into onError.
 */
package com.yunos.tvtaobao.elem.network;

import android.os.Handler;
import android.text.TextUtils;

import com.alibaba.fastjson.parser.Feature;
import com.yunos.tv.core.common.RequestListener;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.zip.GZIPInputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

class InnerCallBack implements Callback, RequestListener {

    /**
     * May be null; every path checks it before posting, so a null callback makes all results
     * silently dropped.
     */
    ICallBack iCallBack;

    /**
     * Must be non-null whenever iCallBack is set, because every delivery goes through post on it.
     */
    private Handler uihandler;

    public InnerCallBack(ICallBack callback, Handler _uihandler) {
        this.iCallBack = callback;
        this.uihandler = _uihandler;
    }

    @Override
    public void onFailure(Call call, final IOException e) {
        if (iCallBack != null) {
            uihandler.post(new Runnable() {
                @Override
                public void run() {
                    iCallBack.onError(e);
                }
            });
        }
    }

    @Override
    public void onResponse(Call call, final Response response) {
        try {
            InputStream inputStream = null;
            boolean isGzipStream = false;
            if (isGzipStream) {
                inputStream = new GZIPInputStream(response.body().byteStream());
            } else {
                inputStream = response.body().byteStream();
            }
            // Buffers the full body in memory in 1024-byte chunks, so the size of the response is
            // bounded only by available memory.
            ByteArrayOutputStream outStream = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int len = 0;
            while ((len = inputStream.read(buffer)) != -1) {
                outStream.write(buffer, 0, len);
            }
            outStream.close();
            inputStream.close();
            response.close();
            // ByteArrayOutputStream.toString decodes with the platform default charset, not a
            // charset taken from the response headers.
            final String rtn = outStream.toString();
            if (response.isSuccessful()) {
                if (iCallBack != null) {
                    Type type = null;

                    // Only the first interface written directly on the callback's own class is
                    // inspected. For example, new ICallBack<JSONObject>() {...} yields JSONObject,
                    // while a class that inherits ICallBack from a superclass, or implements it
                    // raw, leaves type null.
                    if (iCallBack.getClass().getGenericInterfaces() != null && iCallBack.getClass().getGenericInterfaces().length > 0) {
                        Type genericInterface = iCallBack.getClass().getGenericInterfaces()[0];
                        if (genericInterface instanceof ParameterizedType) {
                            ParameterizedType parameterizedType = (ParameterizedType) genericInterface;
                            if (parameterizedType.getActualTypeArguments() != null && parameterizedType.getActualTypeArguments().length > 0) {
                                type = parameterizedType.getActualTypeArguments()[0];
                            }
                        }
                    }

                    if (type != null) {
                        // Compares the toString forms, so for String the match is on "class
                        // java.lang.String" and holds only when the type argument is a plain
                        // Class, not a nested generic.
                        if (type.toString().equals(String.class.toString())) {
                            uihandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    iCallBack.onSuccess(rtn);
                                }
                            });
                        } else if (type.toString().equals(JSONObject.class.toString())) {
                            final JSONObject jsonObject;
                            if (TextUtils.isEmpty(rtn)) {
                                jsonObject = null;
                            } else {
                                // A body that is not a valid JSON object throws here and is
                                // reported through onError by the catch below; an empty body
                                // yields onSuccess(null) instead.
                                jsonObject = new JSONObject(rtn);
                            }

                            uihandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    iCallBack.onSuccess(jsonObject);
                                }
                            });
                        } else if (type.toString().equals(JSONArray.class.toString())) {
                            final JSONArray jsonArray;
                            if (TextUtils.isEmpty(rtn)) {
                                jsonArray = null;
                            } else {
                                jsonArray = new JSONArray(rtn);
                            }
                            uihandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    iCallBack.onSuccess(jsonArray);
                                }
                            });
                        } else {
                            if (!TextUtils.isEmpty(rtn)) {
                                // Any other declared type, including generic types such as
                                // List<Foo>, is handed to fastjson with no extra features, and it
                                // builds an instance of that type.
                                final Object parsed = com.alibaba.fastjson.JSONObject.parseObject(rtn, type, new Feature[0]);
                                uihandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        iCallBack.onSuccess(parsed);
                                    }
                                });
                            } else {
                                uihandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        iCallBack.onSuccess(null);
                                    }
                                });
                            }
                        }
                        // Skips the untyped fallback below, since exactly one onSuccess has
                        // already been posted.
                        return;
                    } else {
                        // With no usable type argument, the callback receives the body as an
                        // unparsed String.
                        uihandler.post(new Runnable() {
                            @Override
                            public void run() {
                                iCallBack.onSuccess(rtn);
                            }
                        });
                    }
                }
            } else {
                if (iCallBack != null) {
                    uihandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Non-2xx responses never reach the parsing branches. The error
                            // carries the status code, the message and the Response itself, whose
                            // body is already closed at this point.
                            iCallBack.onError(new NetWorkException("code:" + response.code() + ", message:" + response.message(), response));
                        }
                    });
                }
            }
        } catch (final Throwable e) {
            e.printStackTrace();
            response.close();
            if (iCallBack != null) {
                uihandler.post(new Runnable() {
                    @Override
                    public void run() {
                        iCallBack.onError(e);
                    }
                });
            }

        }

    }

    @Override
    public void onRequestDone(final Object data, int resultCode, final String msg) {
        if (iCallBack != null) {
            if (resultCode == 200) {
                uihandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Unlike the onResponse paths, an exception thrown by onSuccess here is
                        // caught on the handler thread and redelivered to the same callback as
                        // onError.
                        try {
                            iCallBack.onSuccess(data);
                        } catch (Throwable e) {
                            e.printStackTrace();
                            iCallBack.onError(e);
                        }
                    }
                });
            } else {
                uihandler.post(new Runnable() {
                    @Override
                    public void run() {
                        iCallBack.onError(new RuntimeException(msg));
                    }
                });
            }
        }
    }
}
