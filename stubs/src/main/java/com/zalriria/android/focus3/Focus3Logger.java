// Stand-in for the focus library's log router (com.zalriria.android.focus3).
package com.zalriria.android.focus3;

/**
 * Forwards i() to the proxy only under DEBUG.
 */
public class Focus3Logger {

    public interface LoggerProxy {
        void i(String tag, String msg);

        void e(String tag, String msg);

        void d(String tag, String msg);
    }

    private static LoggerProxy logger;

    public static void setLogger(LoggerProxy proxy) {
        logger = proxy;
    }

    static void i(String tag, String msg) {
        if (Focus3Config.DEBUG && logger != null) {
            logger.i(tag, msg);
        }
    }
}
