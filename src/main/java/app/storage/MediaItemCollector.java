/*
 * Turns a path into a FileItem carrying the given type, the path, its File and its on-disk
 * modification time, with no size, and appends it to the list; PageSliceTypedConsumer runs it on
 * parallel streams.
 */
package app.storage;

import java.io.File;
import java.util.List;
import java.util.function.Consumer;

import model.FileItem;

public final class MediaItemCollector implements Consumer {

    public final int type;
    public final List items;

    public final void accept(Object obj) {
        String path = (String) obj;

        File file = new File(path);
        FileItem.MediaItemBuilder mediaItemBuilder = new FileItem.MediaItemBuilder();

        mediaItemBuilder.fileType = type;
        mediaItemBuilder.path = path;

        mediaItemBuilder.isFile = true;
        mediaItemBuilder.file = file;
        mediaItemBuilder.setModifiedTime(file.lastModified());

        items.add(new FileItem(mediaItemBuilder));
    }

    public MediaItemCollector(int fileType, List vector) {
        type = fileType;
        items = vector;
    }
}
