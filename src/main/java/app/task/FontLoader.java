package app.task;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.graphics.fonts.Font;
import android.graphics.fonts.FontFamily;
import android.graphics.fonts.FontStyle;
import android.os.ParcelFileDescriptor;

import java.io.IOException;
import java.util.ArrayList;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import callback.ResultCallback;
import collection.BoundedCache;
import collection.CompactMap;

/**
 * Custom font loading and caching utility class.
 */
public final class FontLoader {
    // Cache storing instantiated Typeface objects.
    public static final BoundedCache<String, Typeface> typefaceCache = new BoundedCache<>(16);
    // Executor for managing background threads.
    public static final ThreadPoolExecutor executor;

    static {
        // Thread factory for the worker threads.
        FontThreadFactory threadFactory = new FontThreadFactory();

        // Single worker thread that stays idle for at most 10 seconds.
        ThreadPoolExecutor pool = new ThreadPoolExecutor(0, 1,
            10 * 1000, TimeUnit.MILLISECONDS, new LinkedBlockingDeque<>(), threadFactory);
        // Allow core threads to time out if idle.
        pool.allowCoreThreadTimeOut(true);
        // Assign thread pool.
        executor = pool;
    }

    // Lock object for registering new requests.
    public static final Object lock = new Object();
    // Map storing initiated requests and their pending callbacks.
    public static final CompactMap<String, ArrayList<ResultCallback<FontLoadResult>>>
            pendingRequests = new CompactMap<>();

    /**
     * Class for storing font loading results.
     */
    public static final class FontLoadResult {
        /**
         * Set only when resultCode is 0; otherwise null.
         */
        public final Typeface typeface;
        public final int resultCode;

        @SuppressLint("WrongConstant")
        public FontLoadResult(Typeface typeface) {
            this.typeface = typeface;
            this.resultCode = 0;
        }

        public FontLoadResult(int resultCode) {
            this.typeface = null;
            this.resultCode = resultCode;
        }
    }

    /**
     * Synchronously load a font matching the given request.
     */
    public static FontLoadResult loadFont(String query,
        Context context, FontRequest request, int style) {
        // The cache key is the query alone. A later call with the same query but another style
        // gets the first typeface built.
        Typeface cachedFont = typefaceCache.get(query);
        if (cachedFont != null) {
            return new FontLoadResult(cachedFont);
        }

        FontResult fontFamilyResult;
        try {
            fontFamilyResult = FontProviderHelper.fetchFontFamily(context, request);
        } catch (PackageManager.NameNotFoundException e) {
            // A missing provider package maps to -1.
            return new FontLoadResult(-1);
        }

        int resultCode;
        // Family code 0 with items checks each font; 0 with no items gives 1; 1 gives -2; anything
        // else gives -3. For fonts the first non-zero code wins: {0, 2, -1} gives 2, and any
        // negative first code gives -3.
        switch (fontFamilyResult.resultCode) {
            case 0:
                if (fontFamilyResult.fontItems != null && fontFamilyResult.fontItems.length != 0) {
                    // All font entries are successful unless one reports otherwise.
                    resultCode = 0;
                    FontItem[] fonts = fontFamilyResult.fontItems;
                    for (FontItem font : fonts) {
                        if (font.resultCode != 0) {
                            if (font.resultCode < 0) {
                                resultCode = -3;
                            } else {
                                resultCode = font.resultCode;
                            }
                            break;
                        }
                    }
                } else {
                    resultCode = 1;
                }
                break;
            case 1:
                resultCode = -2;
                break;
            default:
                resultCode = -3;
                break;
        }

        if (resultCode != 0) {
            return new FontLoadResult(resultCode);
        }

        // BOLD is 1 and ITALIC is 2, so BOLD_ITALIC (3) gives weight 700 and italic.
        boolean italic = (style & Typeface.ITALIC) != 0;
        int weight = (style & Typeface.BOLD) != 0 ? 700 : 400;

        // Get the items of the font family.
        FontItem[] items = fontFamilyResult.fontItems;

        // Try creating a font family instance using the items.
        Typeface tempBuiltFont = null;
        ContentResolver contentResolver = context.getContentResolver();
        try {
            FontFamily.Builder builder = null;
            for (FontItem item : items) {
                try (ParcelFileDescriptor descriptor =
                         contentResolver.openFileDescriptor(item.uri, "r", null)) {
                    // Fonts whose file can't be opened are skipped.
                    if (descriptor == null) {
                        continue;
                    }
                    Font font = new Font.Builder(descriptor).setWeight(item.weight)
                        .setSlant(item.italic ? 1 : 0).setTtcIndex(item.ttcIndex).build();
                    // FontFamily.Builder needs a first font, so the first readable item seeds the
                    // family.
                    if (builder == null) {
                        builder = new FontFamily.Builder(font);
                    } else {
                        builder.addFont(font);
                    }
                } catch (IOException e) {
                    // Fonts that can't be read are skipped.
                }
            }
            // Stays null when no item could be read, which ends in -3.
            if (builder != null) {
                // Slant 1 is italic and 0 is upright. Font, FontFamily and this builder need API
                // level 29 or higher.
                FontStyle fontStyle = new FontStyle(weight, italic ? 1 : 0);
                tempBuiltFont = new Typeface.CustomFallbackBuilder(builder.build())
                    .setStyle(fontStyle).build();
            }
        } catch (Exception e) {
            // Failures leave the typeface unset.
        }

        if (tempBuiltFont != null) {
            // Only successful builds are cached, so a failed query is fetched again on the next
            // call.
            typefaceCache.put(query, tempBuiltFont);
            return new FontLoadResult(tempBuiltFont);
        } else {
            return new FontLoadResult(-3);
        }
    }
}
