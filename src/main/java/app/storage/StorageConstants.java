/*
 * Holds storage paths and sets computed once, when the class loads: the external storage root and
 * paths derived from it, the public folders that FileScanner.buildBuckets walks, the playlist
 * extensions that FileScanner.acceptsFileType rejects, and the one or two storage roots.
 */
package app.storage;

import android.os.Environment;


import java.io.File;
import java.util.Arrays;
import java.util.HashSet;

public final class StorageConstants {

    public static final String externalStorageRoot;

    public static final String userRootPath;

    public static final String sharedAudioPath;
    public static final String sharedVideosPath;
    public static final String sharedImagesPath;

    public static final File[] publicDirectories;

    public static final HashSet<String> playlistExtensions;

    /**
     * The built-in storage, and the removable storage where the device names one.
     */
    public static final String primaryStoragePath;
    public static final String secondaryStoragePath;
    public static final File[] storageRoots;

    static {
        externalStorageRoot = Environment.getExternalStorageDirectory().getAbsolutePath();
        // Keeps the root up to and including its last separator and appends "0", so a root of
        // /a/b/c gives /a/b/0.
        userRootPath = externalStorageRoot.substring(0, externalStorageRoot.lastIndexOf(File.separator) + 1) + "0";
        // These three are single segments that start with a separator; they are not absolute
        // paths.
        sharedAudioPath = File.separator + "SharedAudio";
        sharedVideosPath = File.separator + "SharedVideos";
        sharedImagesPath = File.separator + "SharedImages";

        // Standard public folders from Environment plus two named folders; buildBuckets walks each
        // of them for type 103 in its recursive mode.
        publicDirectories = new File[]{
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_ALARMS),
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_AUDIOBOOKS),
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM),
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS),
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS),
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES),
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC),
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_NOTIFICATIONS),
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PODCASTS),
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_RINGTONES),
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_SCREENSHOTS),
                Environment.getExternalStoragePublicDirectory("Sounds"),
                Environment.getExternalStoragePublicDirectory("HONOR Share")
        };
        // Stored upper-case; acceptsFileType upper-cases the extension with Locale.ROOT before
        // looking it up, so m3u and M3U match alike.
        playlistExtensions = new HashSet<>(Arrays.asList("PLS", "QCP", "MMF", "M3U", "M4B", "M4P"));
        primaryStoragePath = externalStorageRoot;
        // Read from the SECONDARY_STORAGE environment variable; it is null when that is unset,
        // which leaves storageRoots with the primary root only.
        secondaryStoragePath = System.getenv("SECONDARY_STORAGE");
        storageRoots = secondaryStoragePath == null ? new File[]{new File(primaryStoragePath)}
                : new File[]{new File(primaryStoragePath), new File(secondaryStoragePath)};
    }
}
