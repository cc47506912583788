package com.bumptech.glide.load;

import com.bumptech.glide.load.resource.bitmap.RecyclableBufferedInputStream;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import pool.BufferPool;

/**
 * Utility methods that run a list of image header parsers over a stream.
 */
public final class a_2 {

    /**
     * Returns the orientation reported by the first parser that finds one, or -1.
     *
     * @param parsers A list of
     * {@link com.bumptech.glide.load.ImageHeaderParser}s
     * that will be used to parse the data.
     * @param is An {@link InputStream} to parse the orientation from.
     * @param byteArrayPool A pool to read data from the
     *                      {@link InputStream}.
     */
    public static int a(
        List<ImageHeaderParser> parsers, InputStream is, BufferPool byteArrayPool) throws IOException {
        // A null stream yields -1 without touching any parser, the same value as "no parser found
        // an orientation".
        if (is == null) {
            return -1;
        }
        // Each parser is rewound with reset(), so the stream must support mark; otherwise it is
        // wrapped in a buffered stream backed by the pool.
        if (!is.markSupported()) {
            is = new RecyclableBufferedInputStream(is, byteArrayPool);
        }
        // Mark the current position in the stream (5 MB read limit) so we can reset it after parsing.
        is.mark(5242880);
        int result = -1;
        // Parsers are tried in list order and the first result other than -1 wins, so order sets
        // priority.
        for (int i = 0, size = parsers.size(); i < size; i++) {
            ImageHeaderParser parser = parsers.get(i);
            try {
                result = parser.getOrientation(is, byteArrayPool);
            } finally {
              // Reset runs even when a parser throws, so the exception leaves the stream back at
              // the mark.
              is.reset();
            }
            if (result != -1) {
              break;
            }
        }
        return result;
    }

    /**
     * Same scheme as the orientation lookup: returns the first type other than UNKNOWN, or UNKNOWN
     * for a null stream or when no parser recognises the data.
     */
    public static ImageHeaderParser.ImageType b(List<ImageHeaderParser> parsers, InputStream is, BufferPool byteArrayPool) throws IOException {
        if (is == null) {
            return ImageHeaderParser.ImageType.UNKNOWN;
        }
        if (!is.markSupported()) {
            is = new RecyclableBufferedInputStream(is, byteArrayPool);
        }
        // Every parser starts reading from this mark; a parser that reads past the limit can make
        // the later reset fail.
        is.mark(5242880);
        ImageHeaderParser.ImageType result = ImageHeaderParser.ImageType.UNKNOWN;
        for (int i = 0, size = parsers.size(); i < size; i++) {
            ImageHeaderParser parser = parsers.get(i);
            try {
                result = parser.getType(is);
            } finally {
                is.reset();
            }
            if (result != ImageHeaderParser.ImageType.UNKNOWN) {
                break;
            }
        }
        return result;
    }
}
