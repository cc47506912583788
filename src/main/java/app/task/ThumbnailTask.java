/*
 * Finds or builds one file's thumbnail and posts it to the handler. It looks in the memory cache,
 * then the disk cache, and only then decodes the file, saving a newly made thumbnail to disk; when
 * no bitmap results nothing is posted.
 */
package app.task;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;

import app.imagecache.BitmapCacheManager;
import app.imagecache.DiskBitmapCache;
import model.FileItem;

/**
 * Makes the thumbnail of one file off the main thread, keeps it in the memory and disk caches and
 * hands it to the row's handler.
 */
public final class ThumbnailTask implements Runnable {
    public static final int SIZE = 256;
    public final int type;
    public final int tag;
    public final Handler handler;
    public final FileItem fileItem;
    public final Application application;

    public ThumbnailTask(int type, int tag, Handler handler, FileItem fileItem, Application application) {
        this.type = type;
        this.tag = tag;
        this.handler = handler;
        this.fileItem = fileItem;
        this.application = application;
    }

    @Override
    public void run() {
        String path = fileItem.path;
        BitmapCacheManager memoryCache = BitmapCacheManager.getInstance();
        Bitmap bitmap = memoryCache.get(path, true);
        if (bitmap == null) {
            bitmap = DiskBitmapCache.decodeFile(path, true);
            if (bitmap == null) {
                bitmap = createThumbnail(path);
                if (bitmap != null) {
                    DiskBitmapCache.getInstance().saveBitmap(bitmap, path, true);
                }
            }
            memoryCache.put(bitmap, path, true);
        }
        if (bitmap == null) {
            return;
        }
        // The message's what is the tag and its obj the bitmap, so the handler can match the
        // bitmap to the row that asked for it.
        Message message = handler.obtainMessage(tag, bitmap);
        // Album covers are drawn rounded.
        if (type == 2 || type == 102) {
            Bundle data = new Bundle();
            data.putString("IMAGE_BUCKET", "IMAGE_BUCKET");
            message.setData(data);
        }
        handler.sendMessage(message);
    }

    private Bitmap createThumbnail(String path) {
        // Types 1 and 101 get a frame of the video instead of a decoded image.
        if (type == 1 || type == 101) {
            return ThumbnailUtils.createVideoThumbnail(path, MediaStore.Images.Thumbnails.MINI_KIND);
        }
        Bitmap full;
        if (fileItem.uri != null) {
            full = DiskBitmapCache.decodeFileUri(fileItem.uri);
        } else {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // First pass reads only the image size, without allocating pixels.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, options);
            int sample = 1;
            // Doubles the sample while the next halving still leaves both sides at least 256; a
            // 4000x3000 image stops at 8 (500x375), as 16 would give 250 wide.
            while (options.outWidth / (sample * 2) >= SIZE && options.outHeight / (sample * 2) >= SIZE) {
                sample *= 2;
            }
            options.inJustDecodeBounds = false;
            options.inSampleSize = sample;
            full = BitmapFactory.decodeFile(path, options);
        }
        if (full == null) {
            return null;
        }
        // Crops the centre to 256x256 and recycles the larger decoded bitmap.
        return ThumbnailUtils.extractThumbnail(full, SIZE, SIZE, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
    }
}
