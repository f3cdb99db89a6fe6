// Stand-in for the UI widget library's button (com.zalriria.android.ui3.widget): a focusable text button.
package com.zalriria.android.ui3.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/**
 * A focusable, clickable TextView. Unless the layout gives it a background, it is light grey with
 * dark text, and orange with white text while focused.
 */
public class ButtonView extends TextView {

    public ButtonView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFocusable(true);
        setClickable(true);
        setGravity(Gravity.CENTER);
        if (getBackground() == null) {
            StateListDrawable bg = new StateListDrawable();
            bg.addState(new int[]{android.R.attr.state_focused}, new ColorDrawable(0xFFFF6A00));
            bg.addState(new int[0], new ColorDrawable(0xFFE6E6E6));
            setBackground(bg);
            setTextColor(new ColorStateList(new int[][]{{android.R.attr.state_focused}, {}}, new int[]{0xFFFFFFFF, 0xFF333333}));
            setPadding(12, 6, 12, 6);
        }
    }
}
