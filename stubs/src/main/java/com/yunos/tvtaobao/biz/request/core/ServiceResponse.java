// Stand-in for the parent TV app's request result (com.yunos.tvtaobao.biz.request.core).
package com.yunos.tvtaobao.biz.request.core;

public class ServiceResponse<T> {
    private final T data;
    private final int code;
    private final String msg;

    public ServiceResponse(T data, int code, String msg) {
        this.data = data;
        this.code = code;
        this.msg = msg;
    }

    public T getData() {
        return data;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
