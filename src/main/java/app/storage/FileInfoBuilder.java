/*
 * Turns a path string into a FileItem marked as a file. It reads the size and modification time
 * from disk, formats the size with the application context from ActivityTracker, and appends the
 * item to the shared list, which PageSliceConsumer fills from a parallel stream.
 */
package app.storage;

import android.text.format.Formatter;

import java.io.File;
import java.util.List;
import java.util.function.Consumer;

import app.privatespace.ActivityTracker;
import model.FileItem;

public final class FileInfoBuilder implements Consumer {
    public final List items;

    public final void accept(Object path) {
        String filePath = (String) path;

        File file = new File(filePath);

        // For a missing file, File reports 0 for both the time and the length, so such an item
        // still gets added with zero values.
        long lastModifiedTime = file.lastModified();
        long length = file.length();

        FileItem.MediaItemBuilder mediaItemBuilder = new FileItem.MediaItemBuilder();

        mediaItemBuilder.path = filePath;
        mediaItemBuilder.setModifiedTime(lastModifiedTime);
        mediaItemBuilder.size = length;
        mediaItemBuilder.sizeText = Formatter.formatFileSize(ActivityTracker.getInstance().application, mediaItemBuilder.size);
        mediaItemBuilder.isFile = true;

        items.add(new FileItem(mediaItemBuilder));
    }

    public FileInfoBuilder(List vector) {
        items = vector;
    }
}
