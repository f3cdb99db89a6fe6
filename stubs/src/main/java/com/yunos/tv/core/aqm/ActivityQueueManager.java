// Stand-in for the parent TV app's activity queue (com.yunos.tv.core.aqm): the resumed BaseActivity, set by BaseActivity.
package com.yunos.tv.core.aqm;

import android.app.Activity;

import java.lang.ref.WeakReference;

public class ActivityQueueManager {
    private static WeakReference<Activity> top = new WeakReference<>(null);

    public static Activity getTop() {
        return top.get();
    }

    public static void setTop(Activity activity) {
        top = new WeakReference<>(activity);
    }
}
