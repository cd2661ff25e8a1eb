/*
 * Rounds bitmap corners for Glide, using a radius converted once from dp to pixels at
 * construction. equals, hashCode and updateDiskCacheKey all depend on that pixel radius. Two
 * instances with the same radius therefore share memory and disk cache entries, while a different
 * radius or screen density gets separate ones.
 */
package com.valrera.android.xsbusi.utils;

import android.content.Context;
import android.graphics.Bitmap;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

import java.security.MessageDigest;

/**
 * Glide transformation that rounds the corners of an image by a radius given in dp.
 */
public class GlideRoundTransform extends BitmapTransformation {
    private static final String ID = "com.valrera.android.xsbusi.utils.GlideRoundTransform";
    private final int radius;

    public GlideRoundTransform(Context context, int dp) {
        // For example, 8 dp at density 3 gives (int)(24 + 0.5) = 24 px.
        radius = Utils.dip2px(context, dp);
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        return TransformationUtils.roundedCorners(pool, toTransform, radius);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof GlideRoundTransform && ((GlideRoundTransform) o).radius == radius;
    }

    @Override
    public int hashCode() {
        return ID.hashCode() + radius;
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        // Kept in step with equals: the key text is ID followed by the pixel radius, so
        // "…GlideRoundTransform24" for 24 px.
        messageDigest.update((ID + radius).getBytes(CHARSET));
    }
}
