// Stand-in for the voice SDK's speech output (com.zalriria.voicesdk): there is no voice service here, so it only logs.
package com.zalriria.voicesdk.utils;

import android.content.Context;
import android.util.Log;

public class TTSUtils {
    private static final TTSUtils instance = new TTSUtils();

    public static TTSUtils getInstance() {
        return instance;
    }

    public void showDialog(Context context) {
        Log.i("TTSUtils", "voice assistant dialog on " + context);
    }

    public void speak(String text) {
        Log.i("TTSUtils", "speak: " + text);
    }
}
