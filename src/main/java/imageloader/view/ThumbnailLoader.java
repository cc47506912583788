/*
 * Process-wide singleton that starts thumbnail loads. Each request wraps the target view and its
 * tag in a ThumbnailHandler and submits a ThumbnailTask carrying that handler, the item, an id and
 * the tracked application to ExecutorHelper. init fills the Resources and the bitmap cache. Those
 * resources are read by ThumbnailHandler when it builds rounded drawables, so init has to run
 * before such results arrive.
 */
package imageloader.view;

import android.app.Application;
import android.content.res.Resources;

import app.imagecache.BitmapCacheManager;
import app.imagecache.ExecutorHelper;

import model.FileItem;

import app.privatespace.ActivityTracker;
import app.privatespace.Logger;

import app.task.ThumbnailTask;

public final class ThumbnailLoader {
    public static volatile ThumbnailLoader instance;
    public BitmapCacheManager imageCache;
    public Resources resources;
    public boolean paused;

    /**
     * Double-checked locking on the volatile instance, nested inside a method that is already
     * synchronized on the same class lock.
     */
    public static synchronized ThumbnailLoader getInstance() {
        ThumbnailLoader thumbnailLoader = instance;
        if (thumbnailLoader == null) {
            synchronized (ThumbnailLoader.class) {
                thumbnailLoader = instance;
                if (thumbnailLoader == null) {
                    thumbnailLoader = new ThumbnailLoader();
                    instance = thumbnailLoader;
                }
            }
        }
        return thumbnailLoader;
    }

    /**
     * The handler is created on the calling thread, so results come back to that thread. An
     * OutOfMemoryError while creating or submitting the task is logged, and that load is skipped.
     */
    public final void loadThumbnail(FileItem fileItem, int tag, ImageViewAware imageViewAware, int id) {
        try {
            ThumbnailHandler handler = new ThumbnailHandler(this, imageViewAware, tag);
            Application application = ActivityTracker.getInstance().application;
            ExecutorHelper.execute(new ThumbnailTask(id, tag, handler, fileItem, application));
        } catch (OutOfMemoryError e) {
            Logger.logError("ImageLoader", "getThumbnailLocal: Get thumbnail occurs exception.");
        }
    }

    /**
     * Fills only the fields that are still null, so repeated calls are harmless and keep the first
     * values.
     */
    public final void init() {
        synchronized (ThumbnailLoader.class) {
            if (this.resources == null) {
                this.resources = ActivityTracker.getInstance().application.getResources();
            }
            if (this.imageCache == null) {
                this.imageCache = BitmapCacheManager.getInstance();
            }
        }
    }
}
