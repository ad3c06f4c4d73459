/*
 * Rotates each bitmap Glide loads by a fixed angle, reversing the rotation direction when
 * camera_facing is 1. transform builds a rotation Matrix from the constructor values and wraps the
 * rotated copy with the shared BitmapPool.
 */
package org.obdevan.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.util.Log;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapResource;

/**
 * 图片转化,翻转
 */
public class RotateTransformation implements Transformation<Bitmap> {
    private BitmapPool mBitmapPool;
    private int nowAngle;
    private int camera_facing;


    /**
     * Defaults to a 90 degree rotation with camera_facing 0.
     */
    public RotateTransformation(Context context) {
        this(Glide.get(context).getBitmapPool(), 90, 0);
    }

    public RotateTransformation(Context context,int angle,int camera_facing) {
        this(Glide.get(context).getBitmapPool(), angle,camera_facing);
    }

    public RotateTransformation(BitmapPool pool,int angle,int camera_facing) {
        this.mBitmapPool = pool;
        this.nowAngle = angle;
        this.camera_facing = camera_facing;
    }

    @Override
    public Resource<Bitmap> transform(Resource<Bitmap> resource, int outWidth, int outHeight) {
        Bitmap source = resource.get();

        Matrix m = new Matrix();
        // 镜像方向相反的摄像头按反向角度旋转
        if(camera_facing == 0)
            m.setRotate(nowAngle);
        else if(camera_facing == 1)
            m.setRotate(360 - nowAngle);

        Log.e("transform","camera_facing:"+camera_facing);
        Log.e("transform","nowAngle:"+nowAngle);
        Log.e("transform","getWidth:"+source.getWidth());
        Log.e("transform","getHeight:"+source.getHeight());
        // For 90 or 270 degrees the new bitmap's width and height are swapped relative to the
        // source; filtering smooths the resampled pixels.
        return BitmapResource.obtain(Bitmap.createBitmap(source, 0, 0,source.getWidth(), source.getHeight(), m, true), mBitmapPool);
    }

    @Override
    public String getId() {
        // Both values go into the cache key, e.g. "RotateTransformation90_1", so each rotation is
        // cached separately.
        return "RotateTransformation" + nowAngle + "_" + camera_facing;
    }
}
