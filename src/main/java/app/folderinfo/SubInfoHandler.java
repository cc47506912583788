package app.folderinfo;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.annotation.NonNull;

import app.privatespace.Logger;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

/**
 * Receives the counted sub info of a folder and shows it on the text view.
 */
public final class SubInfoHandler extends Handler {

    public final FolderSubInfoLoader loader;

    public final FolderSubInfoLoader.TextViewRef viewRef;

    public final int tag;

    public final String filePath;

    /**
     * Creates the handler for one text view.
     *
     * @param loader FolderSubInfoLoader
     * @param viewRef TextViewAware
     * @param tag tag
     * @param filePath filePath
     */
    public SubInfoHandler(FolderSubInfoLoader loader,
        FolderSubInfoLoader.TextViewRef viewRef, int tag, String filePath) {
        this.loader = loader;
        this.viewRef = viewRef;
        this.tag = tag;
        this.filePath = filePath;
    }

    @Override
    public void handleMessage(@NonNull Message msg) {
        super.handleMessage(msg);
        if (null == viewRef) {
            Logger.logError("FolderSubInfoLoader", "handleMessage: TextViewAware detail is null! ");
            return;
        }
        // The text view may have been reused for another item in the meantime.
        HwTextView textView = viewRef.textView.get();
        // A collected view or a non-Integer tag reads as 0, so a result sent with key 0 still
        // passes.
        int viewTag = 0;
        if (textView != null) {
            Object tagObj = textView.getTag();
            if (tagObj instanceof Integer) {
                viewTag = (int) tagObj;
            }
        }
        // The view now shows another item. The result is dropped and not cached, so that path is
        // counted again next time.
        if (viewTag != tag) {
            return;
        }
        String msgText;
        if (msg.obj instanceof String) {
            msgText = (String) msg.obj;
        } else {
            return;
        }
        // Written on this handler's thread, which is the thread that called displaySubFileInfo.
        loader.cache.put(filePath, msgText);
        // The text is set only when this handler runs on the main looper. Otherwise the result is
        // just cached.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            HwTextView currentView = viewRef.textView.get();
            if (currentView != null) {
                currentView.setText(msgText);
            }
        }
    }
}
