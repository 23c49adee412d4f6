/*
 * Makes a copy of a Glide-loaded bitmap in which only a rounded rectangle of the source is
 * painted. transform takes a same-sized ARGB_8888 bitmap from Glide's pool, or creates one when
 * the pool has none, and draws the source into it through a clamped shader. getId builds the cache
 * key from radius and margin, so Glide keeps the results of different settings apart.
 */
package com.torvobex.kids.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

/**
 * Draws the bitmap with rounded corners of the given radius, inset by margin on every side.
 */
public class RoundedCornersTransformation extends BitmapTransformation {

    int radius;
    int margin;

    public RoundedCornersTransformation(Context context, int radius, int margin) {
        super(Glide.get(context).getBitmapPool());
        this.radius = radius;
        this.margin = margin;
    }

    @Override
    protected Bitmap transform(com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool pool, Bitmap source, int outWidth, int outHeight) {
        int width = source.getWidth();
        int height = source.getHeight();
        // outWidth and outHeight are not used, so the result always has the source's own width and
        // height.
        Bitmap bitmap = pool.get(width, height, Bitmap.Config.ARGB_8888);
        if (bitmap == null) {
            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        }
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        // The shader maps source pixel (x, y) to canvas pixel (x, y), so nothing is scaled. For
        // example, with margin 10 on a 100x100 source, only the part from 10 to 90 on each axis is
        // drawn, and its corners are rounded by radius.
        paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        new Canvas(bitmap).drawRoundRect(new RectF(margin, margin, width - margin, height - margin), radius, radius, paint);
        return bitmap;
    }

    @Override
    public String getId() {
        // Both values go into the id, so radius 8 with margin 0 and radius 8 with margin 2 are
        // cached as different results.
        return "RoundedCornersTransformation(radius=" + radius + ", margin=" + margin + ")";
    }
}
