package app.imagecache;

import android.graphics.Bitmap;
import android.util.LruCache;

public final class BitmapMemoryCache extends LruCache<String, Bitmap> {

    public BitmapMemoryCache() {
        // Capacity is counted in bytes because sizeOf returns each bitmap's byte count, so 5242880
        // is 5 MB of pixel data.
        super(5242880); // 5 MB
    }

    @Override
    public void entryRemoved(boolean evicted, String key, Bitmap oldValue, Bitmap newValue) {
        // Removed or replaced bitmaps are not recycled, since a view may still draw them; they
        // are freed once nothing holds them.
    }

    @Override
    public int sizeOf(String key, Bitmap value) {
        // Sizing by byte count makes a 100x100 ARGB_8888 bitmap weigh 40000 toward the 5 MB limit.
        return value.getByteCount();
    }

}
