/*
 * Callback contract that receives either a result of type T or a Throwable error.
 */
package com.yunos.tvtaobao.elem.network;

public interface ICallBack<T> {
    public void onSuccess(T data);
    public void onError(Throwable error);
}
