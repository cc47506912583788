/*
 * Runs on the handler a ReplyDispatcher posts to and hands the loaded typeface to the holder's
 * font callback. The holder is cast to TypefaceHelper.CallbackAdapter.
 */
package app.task;

import android.graphics.Typeface;

import resources.FontResources;
import typeface.TypefaceHelper;

/**
 * Delivers a loaded typeface to the font callback.
 */
public final class TypefaceReplyTask implements Runnable {
    public final androidx.appcompat.widget.g_2 callbackHolder;
    public final Typeface typeface;

    public TypefaceReplyTask(androidx.appcompat.widget.g_2 callbackHolder, Typeface typeface) {
        this.callbackHolder = callbackHolder;
        this.typeface = typeface;
    }

    @Override
    public void run() {
        FontResources.FontCallback fontCallback =
            ((TypefaceHelper.CallbackAdapter) callbackHolder).fontCallback;
        // A null fontCallback means the typeface is dropped without notice.
        if (fontCallback != null) {
            fontCallback.onTypefaceReady(typeface);
        }
    }
}
