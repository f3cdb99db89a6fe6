/*
 * A RecyclerView that rate-limits vertical D-pad movement by swallowing up/down key-down events
 * that arrive within 200 ms of the last accepted one; every other key event is dispatched
 * normally.
 */
package com.yunos.tvtaobao.elem.activity.home.views;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.KeyEvent;

public class TakeoutHomeRecyclerView extends RecyclerView {
    private final String TAG = TakeoutHomeRecyclerView.class.getSimpleName();

    public TakeoutHomeRecyclerView(Context context) {
        super(context);
    }

    public TakeoutHomeRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public TakeoutHomeRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Time in ms of the last up/down key-down that was let through; it starts at 0, so the first
     * press always passes.
     */
    private long lastKeyDownTime;
    private static final float KeyDownIntervalTime = 200;
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        int keyCode = event.getKeyCode();
        if(event.getAction() == KeyEvent.ACTION_DOWN && (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN || keyCode == KeyEvent.KEYCODE_DPAD_UP)) {
            long current = System.currentTimeMillis();
            // The gap is measured from the last accepted press, not the last swallowed one: if a
            // press is accepted at 1000, one at 1150 is consumed and one at 1210 passes.
            if(current - lastKeyDownTime < KeyDownIntervalTime) {
                return true;
            }
            lastKeyDownTime = current;
        }
        return super.dispatchKeyEvent(event);
    }
}
