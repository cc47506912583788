/*
 * Runs on the thread whose looper it was built on and delivers a finished thumbnail Bitmap to one
 * ImageAware. The result is dropped when the view's current tag no longer equals the tag captured
 * at load time, which keeps a reused view from showing another item's image. A message whose data
 * bundle is marked IMAGE_BUCKET gets a rounded drawable built from the loader's resources. Any
 * other bitmap is set directly.
 */
package imageloader.view;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

import com.hihonor.fileshare.imageloader.ImageAware;

import app.drawable.GravityRoundedBitmapDrawable;
import app.drawable.RoundedBitmapDrawable;

import app.privatespace.Logger;

public final class ThumbnailHandler extends Handler {
    public final ImageAware imageAware;
    public final ThumbnailLoader loader;
    public final int tag;

    /**
     * Uses the no-argument Handler constructor, which binds to the calling thread's Looper, so the
     * thread calling loadThumbnail needs one.
     */
    public ThumbnailHandler(ThumbnailLoader thumbnailLoader, ImageViewAware imageViewAware, int tag) {
        this.loader = thumbnailLoader;
        this.imageAware = imageViewAware;
        this.tag = tag;
    }

    @Override // android.os.Handler
    public final void handleMessage(Message message) {
        if (message == null) {
            Logger.logError("ImageLoader", "getThumbnailLocal: Message is null.");
            return;
        }
        // A tag mismatch means the view has been rebound since this load began, so the bitmap is
        // discarded.
        if (this.imageAware.getTag() != this.tag) {
            super.handleMessage(message);
            return;
        }
        Object obj = message.obj;
        if (!(obj instanceof Bitmap)) {
            return;
        }
        Bitmap bitmap = (Bitmap) obj;
        if (!bitmap.isRecycled()) {
            ImageAware imageAware = this.imageAware;
            if (imageAware == null) {
                Logger.logError("ImageLoader", "setThumbnailBitmap: The imageView is null!");
            } else if (message.getData() != null && "IMAGE_BUCKET".equals(message.getData().getString("IMAGE_BUCKET"))) {
                synchronized (ThumbnailLoader.class) {
                    RoundedBitmapDrawable drawable = new GravityRoundedBitmapDrawable(this.loader.resources, bitmap);
                    // The corner radius is 32 in the drawable's units, applied before the drawable
                    // is attached.
                    drawable.setCornerRadius(32.0F);
                    imageAware.setImageDrawable(drawable);
                }
            } else {
                imageAware.setImageBitmap(bitmap);
            }
        }
        super.handleMessage(message);
    }
}
