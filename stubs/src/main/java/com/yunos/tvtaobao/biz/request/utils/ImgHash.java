// Stand-in for the parent TV app's image-hash helper (com.yunos.tvtaobao.biz): hash -> http://img.takeout/<hash>[?w=..&h=..].
package com.yunos.tvtaobao.biz.request.utils;

import android.text.TextUtils;

public class ImgHash {
    private static final String BASE = "http://img.takeout/";

    public static String buildUrlFromHash(String hash) {
        return TextUtils.isEmpty(hash) ? null : BASE + hash;
    }

    public static String buildUrlFromHash(String hash, int width, int height) {
        return TextUtils.isEmpty(hash) ? null : BASE + hash + "?w=" + width + "&h=" + height;
    }
}
