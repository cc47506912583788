/*
 * Positions a rounded bitmap in its bounds using the platform gravity rules, and reports a
 * rounded-rectangle outline over the drawn area so shadows and clipping follow the same shape.
 */
package app.drawable;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Outline;
import android.graphics.Rect;
import android.view.Gravity;

/**
 * Rounded bitmap drawable that applies gravity and exposes a rounded outline.
 */
public final class GravityRoundedBitmapDrawable extends RoundedBitmapDrawable {

    public GravityRoundedBitmapDrawable(Resources res, Bitmap bitmap) {
        super(res, bitmap);
    }

    @Override
    public final void applyGravity(int gravity, int w, int h, Rect container, Rect outRect) {
        Gravity.apply(gravity, w, h, container, outRect, 0);
    }

    @Override
    public final void getOutline(Outline outline) {
        // Runs before dstRect is read so the outline uses the rectangle recomputed from current
        // state.
        updateDstRect();
        outline.setRoundRect(dstRect, cornerRadius);
    }
}
