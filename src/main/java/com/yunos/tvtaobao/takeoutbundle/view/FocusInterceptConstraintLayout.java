/*
 * A ConstraintLayout whose focus search can be overridden by an optional callback. It runs the
 * normal search first, then hands that result, the direction and the focused view to the callback,
 * and returns whatever the callback gives back.
 */
package com.yunos.tvtaobao.takeoutbundle.view;

import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.util.AttributeSet;
import android.view.View;

public class FocusInterceptConstraintLayout extends ConstraintLayout {

    /**
     * Passing null restores the plain ConstraintLayout search, since focusSearch only consults the
     * callback when one is set.
     */
    public void setFocusIntercepter(FocusIntercepter focusIntercepter) {
        this.focusIntercepter = focusIntercepter;
    }

    public static interface FocusIntercepter{
        View getNextFocusChildren(FocusInterceptConstraintLayout group, int direction, View focused,
                                  View retView);
    }

    public FocusInterceptConstraintLayout(Context context) {
        super(context);
    }

    public FocusInterceptConstraintLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FocusInterceptConstraintLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private FocusIntercepter focusIntercepter;

    @Override
    public View focusSearch(View focused, int direction) {
        View sView = super.focusSearch(focused, direction);
        if (focusIntercepter != null) {
            // The callback's return value replaces the default result as is, so it can keep it,
            // redirect focus, or return null.
            sView = focusIntercepter.getNextFocusChildren(this, direction, focused, sView);
        }
        return sView;
    }
}
