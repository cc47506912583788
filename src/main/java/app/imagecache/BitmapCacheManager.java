/*
 * Keeps decoded bitmaps in one in-memory LRU cache, keyed by the digest of an image path that
 * DiskBitmapCache computes. getInstance creates the single instance lazily. put, get and clear all
 * hold the static sInstanceLock, so cache calls from different threads run one at a time.
 */
package app.imagecache;

import android.graphics.Bitmap;

import java.util.concurrent.locks.ReentrantLock;

public final class BitmapCacheManager {
    public static volatile BitmapCacheManager sInstance;
    public static ReentrantLock sInstanceLock = new ReentrantLock();


    /**
     * Builds DiskBitmapCache first because its constructor sets the digest that getFileDigest
     * needs. Without it every key is null, and put and get do nothing.
     */
    public BitmapCacheManager() {
        DiskBitmapCache.getInstance();
    }

    /**
     * Bounded by total bitmap bytes rather than by entry count, since BitmapMemoryCache sizes each
     * entry with getByteCount.
     */
    public BitmapMemoryCache mMemoryCache = new BitmapMemoryCache();

    public static synchronized BitmapCacheManager getInstance() {
        if (sInstance == null) {
            sInstanceLock.lock();
            try {
                if (sInstance == null) {
                    sInstance = new BitmapCacheManager();
                }
            } finally {
                sInstanceLock.unlock();
            }
        }
        return sInstance;
    }

    /**
     * Keeps only the first bitmap stored for a key, so a later put for the same path and flag is
     * ignored. A null bitmap or an empty path stores nothing.
     */
    public void put(Bitmap bitmap, String imagePath, boolean isTumbnail) {
        if (bitmap == null) {
            return;
        }
        sInstanceLock.lock();
        try {
            String fileName = DiskBitmapCache.getFileDigest(imagePath);
            if (fileName == null) {
                return;
            }
            if (isTumbnail) {
                // For digest D, a thumbnail is keyed as D followed by the text true and a full
                // image as plain D, so one path can hold both.
                StringBuilder strBuilder = new StringBuilder(fileName).append(isTumbnail);
                fileName = strBuilder.toString();
                if (mMemoryCache.get(fileName) == null) {
                    mMemoryCache.put(fileName, bitmap);
                }
            } else {
                if (mMemoryCache.get(fileName) == null) {
                    mMemoryCache.put(fileName, bitmap);
                }
            }
        } finally {
            sInstanceLock.unlock();
        }
    }

    public void clear() {
        sInstanceLock.lock();
        try {
            mMemoryCache.evictAll();
        } finally {
            sInstanceLock.unlock();
        }
    }

    public Bitmap get(String imagePath, boolean isTumbnail) {
        sInstanceLock.lock();
        try {
            String fileName = DiskBitmapCache.getFileDigest(imagePath);
            if (fileName == null) {
                return null;
            }
            Bitmap bitmap = null;
            if (isTumbnail) {
                StringBuilder sf = new StringBuilder(fileName).append(isTumbnail);
                fileName = sf.toString();
                bitmap = mMemoryCache.get(fileName);
            } else {
                bitmap = mMemoryCache.get(fileName);
            }
            return bitmap;
        } finally {
            sInstanceLock.unlock();
        }
    }

}
