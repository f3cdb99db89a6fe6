// Stand-in for the UI widget library's toast (com.zalriria.android.ui3.widget): an android Toast showing one TextView.
package com.zalriria.android.ui3.widget;

import android.content.Context;
import android.widget.TextView;
import android.widget.Toast;

/** The toast's view is the message TextView (white text on dark grey). */
public class UI3Toast {
    private final Toast toast;
    private final TextView textView;

    private UI3Toast(Context context, String text, int duration) {
        textView = new TextView(context);
        textView.setText(text);
        textView.setTextColor(0xFFFFFFFF);
        textView.setTextSize(20);
        textView.setPadding(30, 16, 30, 16);
        textView.setBackgroundColor(0xE0303030);
        toast = new Toast(context);
        toast.setView(textView);
        toast.setDuration(duration);
    }

    public static UI3Toast makeToast(Context context, String text) {
        return makeToast(context, text, Toast.LENGTH_SHORT);
    }

    /** duration is Toast.LENGTH_SHORT (0) or Toast.LENGTH_LONG (1). */
    public static UI3Toast makeToast(Context context, String text, int duration) {
        return new UI3Toast(context, text, duration);
    }

    public TextView getTextView() {
        return textView;
    }

    public void show() {
        toast.show();
    }
}
