// Stand-in for the parent TV app's bind notifier (com.yunos.tv.core.listener): BaseActivity learns of the bind
// from the bind screens' result instead, so nothing is left to do here.
package com.yunos.tv.core.listener;

public class TvBaoELemeBindGuideListener {
    public static void onSuccess() {
    }
}
