/*
 * Contract for an image target: it reports size, id, tag and scale type and accepts a bitmap or
 * drawable.
 */
package com.hihonor.fileshare.imageloader;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

public interface ImageAware {
    int getHeight();

    int getId();

    ViewScaleType getScaleType();

    int getTag();

    int getWidth();

    boolean setImageBitmap(Bitmap bitmap);

    boolean setImageDrawable(Drawable drawable);
}
