// Stand-in for the parent TV app's bind callback (com.yunos.tvtaobao.biz): see BaseActivity.setElemBindCallBack.
package com.yunos.tvtaobao.biz.interfaces;

public interface IElemBindCallBack {
    void onSuccess(Object data);

    void cancel();
}
