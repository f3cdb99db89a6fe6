// Stand-in for the parent TV app's user-tracking helpers (com.yunos.tv.core.util): events are only logged.
package com.yunos.tv.core.util;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class Utils {
    private static final String TAG = "UT";
    /** The page named by the last page-level tracking call. */
    private static String currentPage;

    public static Map<String, String> getProperties() {
        return new HashMap<String, String>();
    }

    public static Map<String, String> getProperties(String... keyValues) {
        Map<String, String> properties = getProperties();
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            properties.put(keyValues[i], keyValues[i + 1]);
        }
        return properties;
    }

    public static void utControlHit(String pageName, String controlName, Map<String, String> properties) {
        currentPage = pageName;
        Log.d(TAG, "control " + pageName + " " + controlName + " " + properties);
    }

    public static void utControlHit(String controlName, Map<String, String> properties) {
        utControlHit(currentPage, controlName, properties);
    }

    public static void utCustomHit(String eventName, Map<String, String> properties) {
        Log.d(TAG, "custom " + eventName + " " + properties);
    }

    public static void utExposeHit(String pageName, String name, Map<String, String> properties) {
        currentPage = pageName;
        Log.d(TAG, "expose " + pageName + " " + name + " " + properties);
    }

    public static String utGetCurrentPage() {
        return currentPage;
    }

    public static void updateNextPageProperties(String spm) {
        Log.d(TAG, "next page spm " + spm);
    }
}
