// Stand-in for the parent TV app's intent helper (com.yunos.tv.core.util): the extra, else the data URI's query parameter.
package com.yunos.tv.core.util;

import android.content.Intent;

public class IntentDataUtil {

    public static String getString(Intent intent, String key, String def) {
        String value = intent.getStringExtra(key);
        if (value == null && intent.getData() != null) {
            value = intent.getData().getQueryParameter(key);
        }
        return value != null ? value : def;
    }
}
