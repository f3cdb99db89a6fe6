// Stand-in for the takeout widget library's category row (com.zalriria.android.takeoutwares): a category name with a count badge.
package com.zalriria.android.takeoutwares;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The name is the focusable part (with an id): white on orange while focused; on losing focus it
 * goes back to grey on no background before the focus listener is called. hint() is the selected
 * look: orange text on light orange.
 */
public class KindNumItemView extends LinearLayout {

    public interface OnKindNameClickListener {
        void onClick();
    }

    public interface FocusChangeListener {
        void onFocusChange(boolean hasFocus);
    }

    private static final int NORMAL_CLR = 0xFF666666;
    private final TextView kindName = AddAndReduceView.label(getContext(), 18, NORMAL_CLR);
    private final TextView kindNum = AddAndReduceView.label(getContext(), 14, 0xFFFFFFFF);
    private OnKindNameClickListener clickListener;
    private FocusChangeListener focusListener;

    public KindNumItemView(Context context) {
        super(context);
        setGravity(Gravity.CENTER_VERTICAL);
        kindName.setId(generateViewId());
        kindName.setFocusable(true);
        kindName.setPadding(16, 12, 16, 12);
        kindName.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.onClick();
                }
            }
        });
        kindName.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    kindName.setBackgroundColor(0xFFFF6A00);
                    kindName.setTextColor(0xFFFFFFFF);
                } else {
                    kindName.setBackgroundDrawable(null);
                    kindName.setTextColor(NORMAL_CLR);
                }
                if (focusListener != null) {
                    focusListener.onFocusChange(hasFocus);
                }
            }
        });
        addView(kindName, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        kindNum.setBackgroundColor(0xFFFF4A00);
        kindNum.setPadding(6, 0, 6, 0);
        kindNum.setVisibility(GONE);
        addView(kindNum);
    }

    public void setKindName(String name) {
        kindName.setText(name);
    }

    public TextView getKindName() {
        return kindName;
    }

    /** The badge shows n; 0 hides it. */
    public void setKindNum(int n) {
        kindNum.setText(String.valueOf(n));
        kindNum.setVisibility(n > 0 ? VISIBLE : GONE);
    }

    public void hint() {
        kindName.setBackgroundColor(0xFFFFE4CC);
        kindName.setTextColor(0xFFFF6A00);
    }

    public int getNormalClr() {
        return NORMAL_CLR;
    }

    public void setOnKindNameClickListener(OnKindNameClickListener listener) {
        clickListener = listener;
    }

    public void setFocusChangeListener(FocusChangeListener listener) {
        focusListener = listener;
    }
}
