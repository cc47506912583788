package app.storage;

import java.io.File;
import java.util.function.Function;

import model.FileItem;

public final class FileSortKeyFunction implements Function {

    public final int kind;

    /**
     * With kind 0 the key is the file's on-disk modification time, falling back to the stored time
     * when there is no File. Any other kind gives the Integer back.
     */
    @Override
    public final Object apply(Object obj) {
        switch (this.kind) {
            case 0:
                FileItem fileItem = (FileItem) obj;
                File file = fileItem.file;
                return file != null ? Long.valueOf(file.lastModified()) : Long.valueOf(fileItem.modifiedTime);
            default:
                return Integer.valueOf(((Integer) obj).intValue());
        }
    }

    public FileSortKeyFunction(int kind) {
        this.kind = kind;
    }
}
