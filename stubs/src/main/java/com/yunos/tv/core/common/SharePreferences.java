// Stand-in for the parent TV app's key/value store (com.yunos.tv.core.common): the application's SharedPreferences.
package com.yunos.tv.core.common;

import android.content.Context;
import android.content.SharedPreferences;

import com.yunos.tv.core.CoreApplication;

public class SharePreferences {

    private static SharedPreferences prefs() {
        return CoreApplication.getApplication().getSharedPreferences("takeout", Context.MODE_PRIVATE);
    }

    public static String getString(String key) {
        return prefs().getString(key, null);
    }

    public static int getInt(String key, int def) {
        return prefs().getInt(key, def);
    }

    public static void put(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }

    public static void put(String key, int value) {
        prefs().edit().putInt(key, value).apply();
    }
}
