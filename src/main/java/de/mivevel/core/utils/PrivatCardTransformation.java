package de.mivevel.core.utils;

import android.content.Context;
import android.graphics.Bitmap;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

/**
 * Glide transformation that rotates the card image by the given degrees.
 */
public class PrivatCardTransformation extends BitmapTransformation {

    private final int rotateRotationAngle;

    public PrivatCardTransformation(Context context, int rotateRotationAngle) {
        super(context);
        this.rotateRotationAngle = rotateRotationAngle;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        return TransformationUtils.rotateImage(toTransform, rotateRotationAngle);
    }

    /**
     * Part of Glide's cache key, so each angle is cached apart.
     */
    @Override
    public String getId() {
        return PrivatCardTransformation.class.getName() + rotateRotationAngle;
    }
}
