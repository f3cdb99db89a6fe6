// Stand-in for the UI widget library's side menu (com.zalriria.android.ui3.widget): a vertical column of menu views.
package com.zalriria.android.ui3.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

public class RightSideMenuView extends LinearLayout {

    public RightSideMenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
    }

    /** Replaces the entries with the given views, top to bottom, in their own width and height. */
    public void inflateWith(View[] menus) {
        removeAllViews();
        for (View menu : menus) {
            addView(menu);
        }
    }
}
