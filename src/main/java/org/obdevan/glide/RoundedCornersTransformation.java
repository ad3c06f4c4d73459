/*
 * Draws the whole source, unscaled, into a pooled ARGB_8888 bitmap of the same size, but only
 * inside a rounded rectangle. The result keeps the source dimensions, with transparent pixels
 * outside the shape. Radius and margin are fixed per instance and become part of the cache id.
 */
package org.obdevan.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapResource;

/**
 * 圆角图片: rounds the image's corners by radius pixels, the rounded rectangle inset by margin
 * pixels on every side; the corners and the margin stay transparent.
 */
public class RoundedCornersTransformation implements Transformation<Bitmap> {

    private BitmapPool mBitmapPool;
    private int mRadius;
    private int mMargin;

    public RoundedCornersTransformation(Context context, int radius, int margin) {
        this.mBitmapPool = Glide.get(context).getBitmapPool();
        this.mRadius = radius;
        this.mMargin = margin;
    }

    @Override
    public Resource<Bitmap> transform(Resource<Bitmap> resource, int outWidth, int outHeight) {
        Bitmap source = resource.get();
        int width = source.getWidth();
        int height = source.getHeight();

        Bitmap bitmap = mBitmapPool.get(width, height, Bitmap.Config.ARGB_8888);
        if (bitmap == null) {
            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        }

        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // No local matrix is set, so source pixel (x, y) lands on output pixel (x, y) and the
        // margin simply cuts off the source's outer band.
        paint.setShader(new BitmapShader(source, BitmapShader.TileMode.CLAMP, BitmapShader.TileMode.CLAMP));
        Canvas canvas = new Canvas(bitmap);
        // For a 200x100 source with margin 10 the rectangle runs from (10, 10) to (190, 90); each
        // corner is then rounded with the same horizontal and vertical radius.
        RectF rect = new RectF(mMargin, mMargin, width - mMargin, height - mMargin);
        canvas.drawRoundRect(rect, mRadius, mRadius, paint);

        return BitmapResource.obtain(bitmap, mBitmapPool);
    }

    @Override
    public String getId() {
        // Different radius or margin values give different ids, so Glide keeps their results apart
        // in its cache.
        return "RoundedCornersTransformation(radius=" + mRadius + ", margin=" + mMargin + ")";
    }
}
