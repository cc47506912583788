/*
 * Turns a font load result into a task posted on handler. Code 0 posts TypefaceReplyTask with the
 * typeface, and any other code posts ErrorReplyTask with that code. The callback passed in is
 * stored as its holder type, and both tasks cast it back to TypefaceHelper.CallbackAdapter.
 */
package app.task;

import android.graphics.Typeface;
import android.os.Handler;

import androidx.annotation.NonNull;

import typeface.TypefaceHelper;

/**
 * Handles scheduling load callbacks on a specified handler thread.
 */
public final class ReplyDispatcher {
    public final androidx.appcompat.widget.g_2 callbackHolder;
    public final Handler handler;

    public ReplyDispatcher(@NonNull TypefaceHelper.CallbackAdapter callback,
        @NonNull Handler handler) {
        this.callbackHolder = callback;
        this.handler = handler;
    }

    /**
     * Dispatches the success or failure callback.
     */
    public void dispatchResult(FontLoader.FontLoadResult result) {
        boolean isSuccess = (result.resultCode == 0);
        if (isSuccess) {
            Typeface typeface = result.typeface;
            handler.post(new TypefaceReplyTask(callbackHolder, typeface));
        } else {
            handler.post(new ErrorReplyTask(callbackHolder, result.resultCode));
        }
    }
}
