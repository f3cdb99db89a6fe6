// Stand-in for the parent TV app's request listener (com.yunos.tv.core.common): resultCode 200 = success.
package com.yunos.tv.core.common;

public interface RequestListener {
    void onRequestDone(Object data, int resultCode, String msg);
}
