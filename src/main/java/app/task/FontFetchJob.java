/*
 * Wraps one FontLoader.loadFont call as a Callable so it can run on an executor. The query,
 * context, request and style passed to the constructor go through unchanged, and the returned
 * result holds either a typeface or an error code.
 */
package app.task;

import android.content.Context;

import java.util.concurrent.Callable;

/**
 * Callable that loads a font on a worker thread.
 */
public final class FontFetchJob implements Callable<FontLoader.FontLoadResult> {
    public final String query;
    public final Context context;
    public final FontRequest request;
    public final int style;

    public FontFetchJob(String query, Context context, FontRequest request,
        int style) {
        this.query = query;
        this.context = context;
        this.request = request;
        this.style = style;
    }

    @Override
    public FontLoader.FontLoadResult call() throws Exception {
        return FontLoader.loadFont(query, context, request, style);
    }
}
