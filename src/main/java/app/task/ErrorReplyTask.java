package app.task;

import resources.FontResources;
import typeface.TypefaceHelper;

/**
 * Posted when a font request has failed.
 */
public final class ErrorReplyTask implements Runnable {
    /**
     * run() casts this holder to TypefaceHelper.CallbackAdapter, so it must be one.
     */
    public final androidx.appcompat.widget.g_2 callbackHolder;

    public ErrorReplyTask(androidx.appcompat.widget.g_2 callbackHolder, int errorCode) {
        this.callbackHolder = callbackHolder;
    }

    @Override
    public void run() {
        // The callback is only looked up; the failure is not forwarded to it.
        FontResources.FontCallback fontCallback =
            ((TypefaceHelper.CallbackAdapter) callbackHolder).fontCallback;
    }
}
