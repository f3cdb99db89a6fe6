// Stand-in for the UI widget library's bubble tip (com.zalriria.android.ui3.widget): a bubble with an arrow beside an anchor view.
package com.zalriria.android.ui3.widget;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Sits on top of the anchor's window (added to the anchor's root view) and keeps itself beside the
 * anchor each time it is laid out. Body and arrow are dark grey.
 */
public class TipLayout extends FrameLayout {

    /** left: the tip sits left of the anchor, vertically centred on it, the arrow pointing right. */
    public enum TipPos { left }

    private final View anchor;
    private final Rect margins = new Rect();
    private final GradientDrawable body = new GradientDrawable();
    private final Paint arrowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float arrowBase;
    private float arrowDepth;

    private TipLayout(View anchor) {
        super(anchor.getContext());
        this.anchor = anchor;
        setWillNotDraw(false);
        body.setColor(0xE0303030);
        arrowPaint.setColor(0xE0303030);
    }

    /** A new, hidden tip for the anchor, which must be attached to its window. */
    public static TipLayout obtain(View anchor) {
        TipLayout tip = new TipLayout(anchor);
        tip.setVisibility(GONE);
        ((ViewGroup) anchor.getRootView()).addView(tip, new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        return tip;
    }

    /** Gaps between the tip and the anchor; for TipPos.left the right one counts. */
    public void setMargins(Rect margins) {
        this.margins.set(margins);
        requestLayout();
    }

    /** Shows content (replacing earlier content) on the given side of the anchor. */
    public void tip(View content, TipPos pos) {
        removeAllViews();
        addView(content);
    }

    /** spec[0] = the arrow's base length, spec[1] = how far it points out; further values are not used. */
    public void setTriangle(float[] spec) {
        arrowBase = spec[0];
        arrowDepth = spec[1];
        setPadding(0, 0, (int) arrowDepth, 0);
    }

    /** Eight corner radii of the body, as GradientDrawable.setCornerRadii takes them. */
    public void setCorners(float[] radii) {
        body.setCornerRadii(radii);
        invalidate();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        int[] at = new int[2];
        anchor.getLocationInWindow(at);
        setTranslationX(at[0] - margins.right - getWidth() - getLeft());
        setTranslationY(at[1] + (anchor.getHeight() - getHeight()) / 2 - getTop());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth() - arrowDepth;
        float h = getHeight();
        body.setBounds(0, 0, (int) w, (int) h);
        body.draw(canvas);
        Path arrow = new Path();
        arrow.moveTo(w, (h - arrowBase) / 2);
        arrow.lineTo(getWidth(), h / 2);
        arrow.lineTo(w, (h + arrowBase) / 2);
        arrow.close();
        canvas.drawPath(arrow, arrowPaint);
    }
}
