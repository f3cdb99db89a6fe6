// Stand-in for the UI widget library's image view (com.zalriria.android.ui3.widget): a plain ImageView.
package com.zalriria.android.ui3.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class RoundImageView extends ImageView {

    public enum DrawWay { normal }

    public RoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** normal is the only way here: the image is drawn as ImageView draws it. */
    public void setDrawWay(DrawWay drawWay) {
    }
}
