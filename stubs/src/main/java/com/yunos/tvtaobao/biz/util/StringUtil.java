// Stand-in for the parent TV app's string helpers (com.yunos.tvtaobao.biz).
package com.yunos.tvtaobao.biz.util;

public class StringUtil {

    /** Drops trailing zeros after the decimal point, then a trailing dot: "12.50" -> "12.5", "¥ 3.00" -> "¥ 3". */
    public static String subZeroAndDot(String s) {
        if (s != null && s.indexOf('.') >= 0) {
            s = s.replaceAll("0+$", "").replaceAll("\\.$", "");
        }
        return s;
    }

    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }
}
