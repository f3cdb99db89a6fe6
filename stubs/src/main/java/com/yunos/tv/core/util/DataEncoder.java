// Stand-in for the parent TV app's encoding helper (com.yunos.tv.core.util): URLEncoder without checked exceptions.
package com.yunos.tv.core.util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class DataEncoder {

    public static String urlEncode(String s, String charset) {
        try {
            return URLEncoder.encode(s, charset);
        } catch (UnsupportedEncodingException e) {
            throw new IllegalArgumentException(e);
        }
    }
}
