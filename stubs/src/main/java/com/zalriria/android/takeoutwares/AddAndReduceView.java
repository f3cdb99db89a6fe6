// Stand-in for the takeout widget library's add/reduce control (com.zalriria.android.takeoutwares): "-", count, "+".
package com.zalriria.android.takeoutwares;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalriria.android.ui3.widget.ButtonView;

import java.util.ArrayList;
import java.util.List;

/**
 * "-", count and "+" in a row, each a focusable ButtonView with an id; the style decides which are
 * shown. Clicking "-" / "+" calls onReduceClick / onAddClick. The focus listeners hear when focus
 * enters or leaves the control as a whole (and a loss when it is detached while focused).
 */
public class AddAndReduceView extends LinearLayout {

    /** lmr: "-", count and "+"; __r: "+" only; ___: nothing (sold out); _m_: the count only. */
    public enum Style { lmr, __r, ___, _m_ }

    public interface AARVBtnClickListener {
        void onAddClick();

        void onReduceClick();
    }

    public interface AARVFocusChangeListener {
        void onFocusChange(boolean hasFocus);
    }

    private final TextView reduce = button("-");
    private final TextView count = button("0");
    private final TextView add = button("+");
    private final List<AARVFocusChangeListener> focusListeners = new ArrayList<>();
    private AARVBtnClickListener btnClickListener;
    private boolean focused;
    private final ViewTreeObserver.OnGlobalFocusChangeListener windowFocus = new ViewTreeObserver.OnGlobalFocusChangeListener() {
        @Override
        public void onGlobalFocusChanged(View oldFocus, View newFocus) {
            if (hasFocus() != focused) {
                notifyFocus(!focused);
            }
        }
    };

    public AddAndReduceView(Context context) {
        super(context);
        setGravity(Gravity.CENTER_VERTICAL);
        reduce.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (btnClickListener != null) {
                    btnClickListener.onReduceClick();
                }
            }
        });
        add.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (btnClickListener != null) {
                    btnClickListener.onAddClick();
                }
            }
        });
        setStyle(Style.__r);
    }

    private TextView button(String text) {
        ButtonView b = new ButtonView(getContext(), null);
        b.setId(generateViewId());
        b.setText(text);
        b.setTextSize(20);
        LayoutParams lp = new LayoutParams(60, 50);
        lp.leftMargin = 6;
        addView(b, lp);
        return b;
    }

    /** A one-line TextView for the rows of this library. */
    static TextView label(Context context, float sp, int color) {
        TextView t = new TextView(context);
        t.setTextSize(sp);
        t.setTextColor(color);
        t.setSingleLine();
        t.setEllipsize(TextUtils.TruncateAt.END);
        return t;
    }

    public void setAARVBtnClickListener(AARVBtnClickListener listener) {
        btnClickListener = listener;
    }

    /** Adds a listener; earlier ones stay. */
    public void addFocusChangeListener(AARVFocusChangeListener listener) {
        focusListeners.add(listener);
    }

    public void setCountValue(int n) {
        count.setText(String.valueOf(n));
    }

    /** Focus on a part that is hidden moves to "+" when "+" stays shown. */
    public void setStyle(Style style) {
        boolean showReduce = style == Style.lmr;
        boolean showCount = showReduce || style == Style._m_;
        boolean showAdd = showReduce || style == Style.__r;
        add.setVisibility(showAdd ? VISIBLE : GONE);
        if (showAdd && ((reduce.isFocused() && !showReduce) || (count.isFocused() && !showCount))) {
            add.requestFocus();
        }
        count.setVisibility(showCount ? VISIBLE : GONE);
        reduce.setVisibility(showReduce ? VISIBLE : GONE);
    }

    /** Runs r and returns true once the control has been laid out; before that returns false without running it. */
    public boolean apply(Runnable r) {
        if (!isLaidOut()) {
            return false;
        }
        r.run();
        return true;
    }

    private void notifyFocus(boolean hasFocus) {
        focused = hasFocus;
        for (AARVFocusChangeListener listener : new ArrayList<>(focusListeners)) {
            listener.onFocusChange(hasFocus);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        getViewTreeObserver().addOnGlobalFocusChangeListener(windowFocus);
    }

    @Override
    protected void onDetachedFromWindow() {
        getViewTreeObserver().removeOnGlobalFocusChangeListener(windowFocus);
        if (focused) {
            notifyFocus(false);
        }
        super.onDetachedFromWindow();
    }
}
