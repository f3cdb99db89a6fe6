// Stand-in for the order-page widget library's address card (com.zalriria.android.buildorderwares.styled_a): two lines of address.
package com.zalriria.android.buildorderwares.styled_a;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A card with two lines (contact and phone / address). It takes its parent's state, so it turns
 * light orange while the frame around it is focused; white otherwise.
 */
public class TVTBAddressView extends LinearLayout {
    private final GradientDrawable normal = new GradientDrawable();
    private final GradientDrawable focused = new GradientDrawable();
    private final TextView line1;
    private final TextView line2;

    public TVTBAddressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setPadding(24, 12, 24, 12);
        normal.setColor(0xFFFFFFFF);
        focused.setColor(0xFFFFD9B3);
        StateListDrawable bg = new StateListDrawable();
        bg.addState(new int[]{android.R.attr.state_focused}, focused);
        bg.addState(new int[0], normal);
        setBackground(bg);
        setDuplicateParentStateEnabled(true);
        line1 = line(22);
        line2 = line(18);
    }

    private TextView line(float sp) {
        TextView t = new TextView(getContext());
        t.setTextSize(sp);
        t.setTextColor(0xFF333333);
        t.setSingleLine();
        addView(t);
        return t;
    }

    public void setRadius(float px) {
        normal.setCornerRadius(px);
        focused.setCornerRadius(px);
        invalidate();
    }

    public void showAddress(String first, String second) {
        line1.setText(first);
        line2.setText(second);
    }
}
