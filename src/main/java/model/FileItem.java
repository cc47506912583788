package model;

import android.net.Uri;

import com.hihonor.privatespace.R;

import filetype.FileTypeInfo;
import filetype.FileTypeResolver;

import java.io.File;
import java.text.DateFormat;
import java.util.Date;

/**
 * One entry of the screens: a kind of data on the main screen, an album, or a media file.
 */
public final class FileItem {
    public int type;
    public int iconRes;
    public int arrowRes;
    public int title;
    public String name;
    public String bucketId;
    public String path;
    public String thumbnailPath;
    public int itemCount;
    public boolean fromMediaStore;
    public boolean isVirtual;
    public Uri uri;
    public File file;
    public long size;
    public String sizeLabel;
    public long modifiedTime;
    public int fileType;
    public boolean isFile;
    /**
     * Files can be checked; albums and folders are opened instead.
     */
    public boolean checkable;
    public boolean cacheEnabled;
    public int position;
    public int iconResId;

    /**
     * A kind of data on the main screen, shown with its icon, title and an arrow.
     */
    public FileItem(int type, int iconRes, int title) {
        this.type = type;
        this.iconRes = iconRes;
        this.title = title;
        // Only this constructor sets an arrow. Albums and media files keep arrowRes 0.
        this.arrowRes = R.drawable.ic_public_arrow_right;
    }

    /**
     * An album: its name and the id that its files are looked up by (a bucket id or a folder).
     */
    public FileItem(String name, String bucketId) {
        this.name = name;
        this.bucketId = bucketId;
    }

    /**
     * checkable follows isFile, so a folder read through the builder cannot be checked.
     */
    public FileItem(MediaItemBuilder builder) {
        this.path = builder.path;
        this.name = builder.displayName;
        this.size = builder.size;
        this.sizeLabel = builder.sizeText;
        this.isFile = builder.isFile;
        this.checkable = builder.isFile;
        this.fromMediaStore = builder.fromMediaStore;
        this.uri = builder.uri;
        this.fileType = builder.fileType;
        this.file = builder.file;
        this.modifiedTime = builder.modifiedTime;
    }

    /**
     * A copy that a list row fills with its own thumbnail request state.
     */
    public FileItem(FileItem item) {
        // Only the file fields and the thumbnail path are copied. Position, cacheEnabled,
        // iconResId and the album and kind fields start at their defaults.
        this.path = item.path;
        this.name = item.name;
        this.size = item.size;
        this.sizeLabel = item.sizeLabel;
        this.isFile = item.isFile;
        this.checkable = item.checkable;
        this.fromMediaStore = item.fromMediaStore;
        this.uri = item.uri;
        this.fileType = item.fileType;
        this.file = item.file;
        this.modifiedTime = item.modifiedTime;
        this.thumbnailPath = item.thumbnailPath;
    }

    /**
     * The given name, else the last part of the path.
     */
    public String displayName() {
        // A set name wins even when it is empty. With no name, path "/s/DCIM/a.png" gives "a.png".
        if (name != null) {
            return name;
        }
        // With neither a name nor a path, the result is an empty string, not null.
        return path == null ? "" : new File(path).getName();
    }

    public boolean isDirectory() {
        // Anything not built as a file counts as a directory, including main-screen kinds and
        // albums.
        return !isFile;
    }

    public String timeText() {
        // Date takes milliseconds, so modifiedTime must be in milliseconds. An unset 0 shows the
        // epoch in the default time zone and locale.
        return DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT).format(new Date(modifiedTime));
    }

    /**
     * The folder icon, the icon of the file's type, or the placeholder of the list's media type.
     */
    public int iconRes() {
        if (!isFile) {
            return R.drawable.icon_folder;
        }
        FileTypeInfo typeInfo = FileTypeResolver.resolve(path);
        // A category of 0 falls through to the placeholder that fileType picks.
        if (typeInfo.category != 0) {
            return typeInfo.iconRes;
        }
        // fileType 1 or 101 takes the play placeholder; every other value takes the music one.
        return (fileType == 1 || fileType == 101) ? R.drawable.ic_play_default_new : R.drawable.icon_audio_music;
    }

    /**
     * Collects the values of a media file as they are read.
     */
    public static final class MediaItemBuilder {
        public String path;
        public String displayName;
        public long size;
        public String sizeText;
        public boolean isFile;
        public boolean fromMediaStore;
        public Uri uri;
        public int fileType;
        public File file;
        public long modifiedTime;

        public void setModifiedTime(long modifiedTime) {
            this.modifiedTime = modifiedTime;
        }
    }
}
