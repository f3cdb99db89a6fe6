// Stand-in for the focus library's view helpers (com.zalriria.android.focus3).
package com.zalriria.android.focus3;

import android.view.View;
import android.view.ViewParent;

public class Focus3Util {

    /** True if b is a or lies inside a. */
    public static boolean isBinA(View a, View b) {
        if (a == null) {
            return false;
        }
        for (View v = b; v != null; v = parentOf(v)) {
            if (v == a) {
                return true;
            }
        }
        return false;
    }

    /** Invalidates child and each ancestor up to root (null = up to the top). */
    public static void callInvalidateFromChildToRoot(View root, View child) {
        for (View v = child; v != null; v = parentOf(v)) {
            v.invalidate();
            if (v == root) {
                break;
            }
        }
    }

    private static View parentOf(View v) {
        ViewParent p = v.getParent();
        return p instanceof View ? (View) p : null;
    }
}
