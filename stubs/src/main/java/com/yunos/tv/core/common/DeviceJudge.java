// Stand-in for the parent TV app's device info helper (com.yunos.tv.core.common): total RAM from ActivityManager.
package com.yunos.tv.core.common;

import android.app.ActivityManager;
import android.content.Context;

import com.yunos.tv.core.CoreApplication;

public class DeviceJudge {

    public static long getTotalMemorySizeInMB() {
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        ((ActivityManager) CoreApplication.getApplication().getSystemService(Context.ACTIVITY_SERVICE)).getMemoryInfo(info);
        return info.totalMem / (1024 * 1024);
    }
}
