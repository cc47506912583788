/*
 * Shows a file and folder count line for folders. Each folder's direct entries are counted on a
 * background executor, and the formatted text is cached by path. displaySubFileInfo either sets
 * the cached text at once or starts a FolderCountTask. That task posts the text in a Message to a
 * SubInfoHandler, which stores it in cache and shows it only if the view still carries the same
 * tag. TextViewRef holds the view weakly while a count is pending.
 */
package app.folderinfo;

import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import androidx.annotation.NonNull;

import app.imagecache.ExecutorHelper;
import app.privatespace.ActivityTracker;
import app.privatespace.Logger;
import com.hihonor.privatespace.R;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;
import filetype.FileTypeInfo;
import filetype.FileTypeResolver;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Locale;

/**
 * Displays file subinfo of the folder.
 */
public final class FolderSubInfoLoader {
    public static volatile FolderSubInfoLoader instance;

    /**
     * Maps a folder path to its formatted count text. SubInfoHandler writes to it and
     * displaySubFileInfo reads from it.
     */
    public HashMap cache = new HashMap<>(64);

    /**
     * displaySubFileInfo
     *
     * @param key tag key
     * @param textView textView
     * @param path path
     */
    public void displaySubFileInfo(int key, @NonNull HwTextView textView, @NonNull String path) {
        final TextViewRef textViewRef = new TextViewRef(textView);
        // On a cache hit the text is set only when this runs on the main thread. On any other
        // thread nothing is shown and no count is started.
        if (cache.containsKey(path)) {
            if (Looper.myLooper() == Looper.getMainLooper()) {
                String data = (String) cache.get(path);
                HwTextView currentView = textViewRef.textView.get();
                if (currentView != null) {
                    currentView.setText(data);
                }
            }
        } else {
            try {
                // key travels with the handler so a result can be dropped if the view now shows
                // another item. An IllegalArgumentException from the executor is logged, and the
                // view is left unchanged.
                ExecutorHelper.execute(new FolderCountTask(
                    path, new SubInfoHandler(this, textViewRef, key, path)));
            } catch (IllegalArgumentException e) {
                Logger.logError("FolderSubInfoLoader", "displaySubFileInfo: An exception occurred.");
            }
        }
    }

    public static final class TextViewRef {
        /**
         * Weak, so a view that is recycled or destroyed while counting can still be collected.
         */
        public WeakReference<HwTextView> textView;

        public TextViewRef(HwTextView view) {
            textView = new WeakReference<>(view);
        }
    }

    public static final class FolderCountTask implements Runnable {
        public String path;
        /**
         * When null, files are filtered by category. Otherwise only files whose MIME type starts
         * with this prefix are counted.
         */
        public String mimePrefix;
        public Handler resultHandler;

        public FolderCountTask(String path, SubInfoHandler resultHandler) {
            this.path = path;
            this.mimePrefix = null;
            this.resultHandler = resultHandler;
        }

        @Override
        public void run() {
            // For example, with entries photo.jpg, .nomedia and a directory docs, .nomedia is
            // skipped as hidden and docs adds a folder. photo.jpg adds a file unless its category
            // is 4, 5 or 6, giving 1 file and 1 folder.
            int fileCount = 0;
            int folderCount = 0;
            File folder = new File(path);
            String[] children = folder.list();
            // list() returns null when the path is not a readable directory, so 0 files and 0
            // folders are reported.
            if (children == null) {
                reportCounts(fileCount, folderCount);
                return;
            }
            for (String child : children) {
                File item = new File(folder, child);
                if (item.isHidden()) {
                    continue;
                }
                if (item.isFile() && mimePrefix == null) {
                    FileTypeInfo info = FileTypeResolver.resolve(item.getAbsolutePath());
                    // Files of the categories 4, 5 and 6 are not counted.
                    if (info.mimeType != null
                        && (info.category == 6
                        || info.category == 5
                        || info.category == 4)) {
                        continue;
                    }
                } else if (item.isFile() && mimePrefix != null) {
                    MimeTypeMap mimeMap = MimeTypeMap.getSingleton();
                    String extension = "";
                    String fileName = item.getName();
                    if (TextUtils.isEmpty(fileName)) {
                        Logger.logError("Util", "getExtension: The file name is illegal argument.");
                    } else {
                        // index > 0 means a name such as ".profile" gets no extension, while
                        // "Song.MP3" gives "mp3".
                        int index = fileName.lastIndexOf(".");
                        if (index > 0) {
                            extension = fileName.substring(index + 1).toLowerCase(Locale.ROOT);
                            // For these model strings the extension is cleared, so the file is
                            // looked up with an empty extension.
                            if (Build.MODEL.contains("U9500")
                                || Build.MODEL.contains("U9200")
                                && extension.equals("qcp")
                                || Build.MODEL.toUpperCase(Locale.ROOT)
                                .contains("U9202")
                                && extension.equals("asf")) {
                                extension = "";
                            }
                        }
                    }
                    String mimeType = mimeMap.getMimeTypeFromExtension(extension.toLowerCase(Locale.ROOT));
                    if (mimeType == null ||
                        !mimeType.toLowerCase(Locale.ROOT).startsWith(mimePrefix)) {
                        continue;
                    }
                } else {
                    // Any entry that is not a regular file is counted as a folder.
                    folderCount++;
                    continue;
                }
                fileCount++;
            }
            reportCounts(fileCount, folderCount);
        }

        public void reportCounts(int fileCount, int folderCount) {
            Message resultMsg = Message.obtain();
            // The Russian string takes the folder count first and the other takes the file count
            // first. The argument order must match each string's placeholders.
            if (Locale.getDefault().getLanguage()
                .equalsIgnoreCase("ru")) {
                resultMsg.obj = ActivityTracker.getInstance().application
                    .getResources().getString(R.string.folders_files, folderCount, fileCount);
            } else {
                resultMsg.obj = ActivityTracker.getInstance().application
                    .getResources().getString(R.string.files_folders, fileCount, folderCount);
            }
            // The message is handled on the looper thread that created the SubInfoHandler.
            resultHandler.sendMessage(resultMsg);
        }
    }
}
