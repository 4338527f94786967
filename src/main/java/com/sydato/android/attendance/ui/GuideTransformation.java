/*
 * A Picasso transformation that stretches an image into a square of size by size pixels, with
 * filtering, without keeping its aspect ratio.
 */
package com.sydato.android.attendance.ui;

import android.content.Context;
import android.graphics.Bitmap;

import com.squareup.picasso.Transformation;
import com.sydato.android.util.DimensionUtil;

/**
 * Scales a guide's icon to a square of the given size in dp.
 */
public class GuideTransformation implements Transformation {
    private final int size;

    public GuideTransformation(Context context, float sizeDp) {
        size = DimensionUtil.dpToPx(context, sizeDp);
    }

    @Override
    public Bitmap transform(Bitmap source) {
        Bitmap result = Bitmap.createScaledBitmap(source, size, size, true);
        // Picasso expects the source to be recycled when a new bitmap is returned.
        // createScaledBitmap can return the source itself when it already has this size, and that
        // bitmap must not be recycled.
        if (result != source) {
            source.recycle();
        }
        return result;
    }

    @Override
    public String key() {
        // The size is part of the key, so cached results of different sizes do not collide.
        return "guide" + size;
    }
}
