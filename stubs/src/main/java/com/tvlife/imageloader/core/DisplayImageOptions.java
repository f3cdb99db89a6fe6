// Stand-in for the old image loader's display options (com.tvlife.imageloader): CategoryShopAdapter builds one that nothing reads.
package com.tvlife.imageloader.core;

import android.graphics.Bitmap;

public class DisplayImageOptions {

    public static class Builder {
        public Builder showImageForEmptyUri(int resId) {
            return this;
        }

        public Builder bitmapConfig(Bitmap.Config config) {
            return this;
        }

        public Builder showImageOnFail(int resId) {
            return this;
        }

        public Builder showImageOnLoading(int resId) {
            return this;
        }

        public DisplayImageOptions build() {
            return new DisplayImageOptions();
        }
    }
}
