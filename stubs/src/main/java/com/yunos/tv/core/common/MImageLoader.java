// Stand-in for the parent TV app's image loader (com.yunos.tv.core.common): hands every load on to Glide.
package com.yunos.tv.core.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;

public class MImageLoader {
    private static final MImageLoader instance = new MImageLoader();

    public static MImageLoader getInstance() {
        return instance;
    }

    public void displayImage(Context context, String url, ImageView view) {
        Glide.with(context).load(url).into(view);
    }

    /**
     * placeholderRes is shown while loading, errorRes on failure (0 = none); the last argument is
     * unused (0 at every call site).
     */
    public void displayImage(Context context, String url, ImageView view, int placeholderRes, int errorRes, int extra) {
        // Drawables, not ids: Glide resolves ids through appcompat, which this host does not have.
        Glide.with(context).load(url).apply(new RequestOptions().placeholder(drawable(context, placeholderRes))
                .error(drawable(context, errorRes))).into(view);
    }

    private static Drawable drawable(Context context, int res) {
        return res == 0 ? null : context.getResources().getDrawable(res, context.getTheme());
    }

    public void displayImage(Context context, String url, Target<Bitmap> target) {
        Glide.with(context).asBitmap().load(url).into(target);
    }
}
