/*
 * Builds rounded-rectangle drawables with the same corner radius on all four corners: a filled
 * ShapeDrawable colored through a color filter, and a GradientDrawable with fill and border. Both
 * methods are stateless and independent.
 */
package com.yunos.tvtaobao.elem.activity.home;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.graphics.drawable.shapes.Shape;

public final class RoundCornerDrawableUtil {
	/**
	 * 实心圆角drawable
	 */
	public static ShapeDrawable getRoundCornerColorDrawable(int solidColor, int roundRadius) {
		// Eight values are needed because each corner takes an x and a y radius; a radius of 8
		// gives eight entries of 8.0f.
		float[] outRadii = new float[] { roundRadius, roundRadius,
				roundRadius, roundRadius, roundRadius, roundRadius,
				roundRadius, roundRadius };
		Shape shape = null;

		// Null inset and inner radii make a solid shape with no hole.
		shape = new RoundRectShape(outRadii, null, null);
		ShapeDrawable shapeDrawable = new ShapeDrawable(shape);
		// SRC_ATOP paints solidColor over the shape's default paint, so the color becomes the
		// fill.
		shapeDrawable.setColorFilter(solidColor, PorterDuff.Mode.SRC_ATOP);
		return shapeDrawable;
	}
	/**
	 * 圆角矩形drawable
	 */
	public static Drawable getStrokeRoundRectDrawable(int strokeColor, int solidColor, int strokeWidth, int roundRadius) {  
		float[] outRadii = new float[] { roundRadius, roundRadius,
				roundRadius, roundRadius, roundRadius, roundRadius,
				roundRadius, roundRadius };
		
	    GradientDrawable drawable = new GradientDrawable();  
	    drawable.setShape(GradientDrawable.RECTANGLE);    //画框的是矩形  
	    drawable.setColor(solidColor);        //内部填充颜色  
	    drawable.setStroke(strokeWidth, strokeColor);  //边框宽度和颜色  
	    drawable.setCornerRadii(outRadii);    //设置4个角的弧度  
	    return drawable;  
	}
}
