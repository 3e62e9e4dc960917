/*
 * Glide bitmap transformation that redraws each decoded bitmap with rounded corners. The radius is
 * given in dp and converted to pixels once, using the system display density. transform keeps the
 * source size and ignores outWidth and outHeight. It paints the source through a shader onto a
 * same-sized ARGB_8888 bitmap, taken from Glide's pool when one is available.
 */
package com.fenrorex.model.common.image.transform;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.security.MessageDigest;

public class RoundedCornersTransformation extends BitmapTransformation {

    private float radius = 0f;

    public RoundedCornersTransformation(Context context, int outRadius) {
        super();
        // Converts dp to pixels; for example, outRadius 8 at density 2.0 gives a 16-pixel corner
        // radius.
        radius = outRadius * Resources.getSystem().getDisplayMetrics().density;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        Bitmap transform = roundCorners(pool, toTransform);
        return transform;
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {

    }


    private Bitmap roundCorners(BitmapPool pool, Bitmap source) {
        if (source == null) return null;

        // A pooled bitmap of matching size and config is reused; only when the pool has none is a
        // new one allocated.
        Bitmap result = pool.get(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        if (result == null) {
            result = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap
                    .Config.ARGB_8888);
        }

        Canvas canvas = new Canvas(result);
        Paint paint = new Paint();
        // The rectangle matches the source size, so the shader maps source pixels one to one and
        // drawRoundRect paints the image clipped to rounded corners. CLAMP only matters at the
        // edges, and anti-aliasing smooths the curves.
        paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        paint.setAntiAlias(true);
        RectF rectF = new RectF(0f, 0f, source.getWidth(), source.getHeight());
        canvas.drawRoundRect(rectF, radius, radius, paint);
        return result;
    }
}
