/*
 * Fills a rounded rectangle with a clamped BitmapShader so the bitmap shows through with rounded
 * corners; subclasses decide the placement in applyGravity. Each draw recomputes the destination
 * rectangle and the shader matrix from the current bounds, so bounds or size changes take effect
 * on the next draw.
 */
package app.drawable;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.view.Gravity;

/**
 * Draws a bitmap, placed in the bounds by gravity, with rounded corners.
 */
public abstract class RoundedBitmapDrawable extends Drawable {
    public final Bitmap bitmap;
    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    public final Rect dstRect = new Rect();
    public final RectF dstRectF = new RectF();
    public final int targetDensity;
    public float cornerRadius;

    public RoundedBitmapDrawable(Resources res, Bitmap bitmap) {
        this.bitmap = bitmap;
        // Without resources the bitmap's own density is the target, so the intrinsic size is then
        // the bitmap's pixel size.
        this.targetDensity = res != null ? res.getDisplayMetrics().densityDpi : bitmap.getDensity();
        paint.setShader(new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
    }

    /**
     * Places a w by h rectangle in the container by the gravity.
     */
    public abstract void applyGravity(int gravity, int w, int h, Rect container, Rect outRect);

    public void setCornerRadius(float cornerRadius) {
        this.cornerRadius = cornerRadius;
        invalidateSelf();
    }

    public void updateDstRect() {
        applyGravity(Gravity.FILL, getIntrinsicWidth(), getIntrinsicHeight(), getBounds(), dstRect);
        dstRectF.set(dstRect);
        Matrix matrix = new Matrix();
        // Maps the bitmap's pixel rectangle onto the destination, so a 100x100 bitmap in a 200x200
        // rectangle is scaled 2x and the shader's pixels line up with the rounded shape.
        matrix.setRectToRect(new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight()), dstRectF,
                Matrix.ScaleToFit.FILL);
        paint.getShader().setLocalMatrix(matrix);
    }

    @Override
    public void draw(Canvas canvas) {
        // Placement is redone on every draw rather than on bounds changes.
        updateDstRect();
        canvas.drawRoundRect(dstRectF, cornerRadius, cornerRadius, paint);
    }

    @Override
    public int getIntrinsicWidth() {
        // Scales from the bitmap's density to the target, e.g. 100 px at 160 dpi becomes 300 at
        // 480 dpi.
        return bitmap.getScaledWidth(targetDensity);
    }

    @Override
    public int getIntrinsicHeight() {
        return bitmap.getScaledHeight(targetDensity);
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        // Always translucent, as the rounded corners leave transparent pixels.
        return PixelFormat.TRANSLUCENT;
    }
}
