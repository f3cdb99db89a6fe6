// Stand-in for the takeout widget library's cart action button (com.zalriria.android.takeoutwares): the checkout button.
package com.zalriria.android.takeoutwares;

import android.content.Context;
import android.util.AttributeSet;

import com.zalriria.android.ui3.widget.ButtonView;

public class CartActionView extends ButtonView {

    public CartActionView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Shows text as the label; extra is not used (callers pass null). */
    public void setData(String text, Object extra) {
        setText(text);
    }
}
