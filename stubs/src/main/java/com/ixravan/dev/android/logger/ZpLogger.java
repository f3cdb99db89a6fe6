// Stand-in for the logger library (com.ixravan.dev.android.logger): android.util.Log.
package com.ixravan.dev.android.logger;

import android.util.Log;

public class ZpLogger {

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
