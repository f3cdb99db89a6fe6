// Stand-in for the focus library's settings (com.zalriria.android.focus3).
package com.zalriria.android.focus3;

public class Focus3Config {
    /** When true, FocusAssist logs each focus move through Focus3Logger. */
    public static boolean DEBUG = false;
}
