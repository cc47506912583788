/*
 * Adapts an HwImageView to the ImageAware contract that the thumbnail code draws into. It holds
 * the view only through a weak reference, so a pending load never keeps a discarded view alive,
 * and every method falls back to a neutral result (0, null or false) once the view has been
 * collected. Width and height are resolved in three steps: the measured size, then the
 * layout-param size, then the view's max-size field read by reflection. The image setters act only
 * on the main looper thread. The Integer tag read from the view is what ThumbnailHandler compares
 * to decide whether a finished load still belongs to it.
 */
package imageloader.view;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.ViewGroup;

import com.hihonor.fileshare.imageloader.ImageAware;
import com.hihonor.fileshare.imageloader.ViewScaleType;
import com.hihonor.uikit.phone.hwimageview.widget.HwImageView;

import app.privatespace.Logger;

import java.lang.ref.WeakReference;

public final class ImageViewAware implements ImageAware {
    /**
     * When false, getWidth and getHeight skip the measured size and start from the layout params.
     * The constructor sets it to true.
     */
    public boolean useMeasuredSize;
    public WeakReference<HwImageView> viewRef;

    public ImageViewAware(HwImageView hwImageView) {
        this.viewRef = new WeakReference<>(hwImageView);
        this.useMeasuredSize = true;
    }

    /**
     * Reads the named field through getDeclaredField, so only fields declared on HwImageView
     * itself are found. The value is kept only when it lies strictly between 0 and
     * Integer.MAX_VALUE, so an unbounded max of Integer.MAX_VALUE yields 0. Reflection failures
     * are logged and also yield 0.
     */
    public static int getFieldIntValue(HwImageView hwImageView, String fieldName) {
        int value = 0;
        try {
            Object fieldValue = HwImageView.class.getDeclaredField(fieldName).get(hwImageView);
            if (fieldValue instanceof Integer) {
                int intValue = (Integer) fieldValue;
                if (intValue == 0) {
                    return 0;
                }
                if (intValue > 0 && intValue < Integer.MAX_VALUE) {
                    value = intValue;
                }
            }
        } catch (IllegalAccessException | NoSuchFieldException | SecurityException e) {
            Logger.logError("ImageViewAware", "getImageViewFieldValue: An exception occurred.");
        }
        return value;
    }

    @Override // com.hihonor.fileshare.imageloader.ImageAware
    public final int getHeight() {
        int height;
        HwImageView hwImageView = this.viewRef.get();
        if (hwImageView == null) {
            return 0;
        }
        ViewGroup.LayoutParams layoutParams = hwImageView.getLayoutParams();
        // A WRAP_CONTENT height says nothing about the final size, so the measured height is
        // ignored here. A zero height sends the method to the fallbacks below.
        if (layoutParams == null || layoutParams.height == ViewGroup.LayoutParams.WRAP_CONTENT || !this.useMeasuredSize) {
            height = 0;
        } else {
            height = hwImageView.getHeight();
        }
        // Non-positive values are only a first guess. Before layout the measured height is 0, so
        // params of 200 give 200, while MATCH_PARENT (-1) or WRAP_CONTENT (-2) stay negative and
        // fall through to mMaxHeight.
        if (height <= 0 && layoutParams != null) {
            height = layoutParams.height;
        }
        return height <= 0 ? getFieldIntValue(hwImageView, "mMaxHeight") : height;
    }

    @Override // com.hihonor.fileshare.imageloader.ImageAware
    public final int getId() {
        HwImageView hwImageView = this.viewRef.get();
        if (hwImageView == null) {
            // Once the view is collected, the id becomes this wrapper's own hash, which differs
            // from the id the live view gave.
            return hashCode();
        }
        return hwImageView.hashCode();
    }

    @Override // com.hihonor.fileshare.imageloader.ImageAware
    public final ViewScaleType getScaleType() {
        HwImageView hwImageView = this.viewRef.get();
        if (hwImageView != null) {
            // Scale types that shrink the whole image into the bounds map to FIT_INSIDE. Every
            // other type, such as CENTER_CROP, CENTER or MATRIX, maps to CROP.
            switch (hwImageView.getScaleType()) {
                case FIT_XY:
                case FIT_START:
                case FIT_CENTER:
                case FIT_END:
                case CENTER_INSIDE:
                    return ViewScaleType.FIT_INSIDE;
                default:
                    return ViewScaleType.CROP;
            }
        }
        // Callers get null rather than a default scale type when the view is gone.
        return null;
    }

    @Override // com.hihonor.fileshare.imageloader.ImageAware
    public final int getTag() {
        HwImageView hwImageView = this.viewRef.get();
        // Only an Integer tag counts. No tag, or a tag of any other type, reads as 0.
        if (hwImageView != null && (hwImageView.getTag() instanceof Integer)) {
            return ((Integer) hwImageView.getTag()).intValue();
        }
        return 0;
    }

    @Override // com.hihonor.fileshare.imageloader.ImageAware
    public final int getWidth() {
        int width;
        HwImageView hwImageView = this.viewRef.get();
        if (hwImageView == null) {
            return 0;
        }
        ViewGroup.LayoutParams layoutParams = hwImageView.getLayoutParams();
        if (layoutParams == null || layoutParams.width == ViewGroup.LayoutParams.WRAP_CONTENT || !this.useMeasuredSize) {
            width = 0;
        } else {
            width = hwImageView.getWidth();
        }
        if (width <= 0 && layoutParams != null) {
            width = layoutParams.width;
        }
        return width <= 0 ? getFieldIntValue(hwImageView, "mMaxWidth") : width;
    }

    @Override // com.hihonor.fileshare.imageloader.ImageAware
    public final boolean setImageBitmap(Bitmap bitmap) {
        // Views must be touched on the UI thread. Calls from other threads are logged and return
        // false without changing the view.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            HwImageView hwImageView = this.viewRef.get();
            if (hwImageView != null) {
                hwImageView.setImageBitmap(bitmap);
                return true;
            }
        } else {
            Logger.logError("ImageViewAware", "SetImageBitmap: Should happen in main looper.");
        }
        return false;
    }

    @Override // com.hihonor.fileshare.imageloader.ImageAware
    public final boolean setImageDrawable(Drawable drawable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            HwImageView hwImageView = this.viewRef.get();
            if (hwImageView != null) {
                hwImageView.setImageDrawable(drawable);
                return true;
            }
        } else {
            Logger.logError("ImageViewAware", "setImageDrawable: Should happen in main looper.");
        }
        return false;
    }
}
