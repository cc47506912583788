/*
 * Callable that runs FontLoader.loadFont with the arguments captured at construction. The result
 * is a cached or newly built typeface, or a non-zero result code when fetching or building fails.
 */
package app.task;

import android.content.Context;

import java.util.concurrent.Callable;

/**
 * Executes a font fetch operation.
 */
public final class FontFetchTask implements Callable<FontLoader.FontLoadResult> {
    public final String query;
    public final Context context;
    public final FontRequest request;
    public final int style;

    public FontFetchTask(String query, Context context, FontRequest request,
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
