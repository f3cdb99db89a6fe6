// Stand-in for the parent TV app's image loader (com.yunos.tv.core.common): hands every load on to Glide.
package com.yunos.tv.core.common;

import android.content.Context;
import android.graphics.Bitmap;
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
        Glide.with(context).load(url).apply(new RequestOptions().placeholder(placeholderRes).error(errorRes)).into(view);
    }

    public void displayImage(Context context, String url, Target<Bitmap> target) {
        Glide.with(context).asBitmap().load(url).into(target);
    }
}
