package com.yunos.tvtaobao.elem.network;

import okhttp3.Response;

/**
 * A non-2xx HTTP answer. The message is kept as given, so callers can test it for the code.
 */
public class NetWorkException extends Exception {

    public final Response response;

    public NetWorkException(String message, Response response) {
        super(message);
        this.response = response;
    }
}
