/*
 * Immutable holder for what image loading from content URIs needs: header parsers, a Uri-to-Cursor
 * provider, a byte-array pool and a ContentResolver. The static block builds a throwaway
 * BufferEncoder(0) when the class is first loaded.
 */
package resource.encode;

import android.content.ContentResolver;

import com.bumptech.glide.load.ImageHeaderParser;

import java.util.List;

import pool.BufferPool;

public final class ImageSourceParams {

    static {
        new BufferEncoder(0);
    }

    public final UriCursorProvider cursorProvider;
    public final BufferPool byteArrayPool;
    public final ContentResolver contentResolver;
    public final List<ImageHeaderParser> parsers;

    /**
     * The argument order differs from the field order, with the parsers passed first.
     */
    public ImageSourceParams(
            List<ImageHeaderParser> list,
            UriCursorProvider uriCursorProvider,
            BufferPool bufferPool,
            ContentResolver contentResolver) {
        this.cursorProvider = uriCursorProvider;
        this.byteArrayPool = bufferPool;
        this.contentResolver = contentResolver;
        this.parsers = list;
    }
}
