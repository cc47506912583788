/*
 * Finds media files and groups them into folder buckets, either from MediaStore cursors or by
 * walking storage directories. scanDirectory fills a TreeMap from folder path to the file paths
 * that acceptsFileType lets through. Folders with 2500 or more entries (more than 2500 when
 * recursing) are split across ten FileScanTask runs on a static pool, which scanFilesInParallel
 * creates when needed and shuts down after each call. collectFilesByBucket then turns each
 * folder's paths into FileItems in pages of 500 on parallel streams, and buildBuckets makes one
 * item per folder or cursor bucket.
 */
package app.storage;

import android.app.Activity;
import android.content.ContentUris;
import android.database.Cursor;
import android.net.Uri;
import android.provider.BaseColumns;
import android.provider.MediaStore;
import android.provider.MediaStore.MediaColumns;
import android.text.TextUtils;
import android.text.format.Formatter;


import com.hihonor.privatespace.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.Vector;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.stream.Stream;

import app.privatespace.ActivityTracker;
import app.privatespace.Logger;
import threading.NamedThreadFactory;
import threading.RejectedTaskHandler;
import filetype.FileTypeInfo;
import filetype.FileTypeResolver;
import model.FileItem;

public final class FileScanner {
    /**
     * Number of paths turned into items per page by collectFilesByBucket and the page consumers;
     * page p covers indices p*500 to p*500+499.
     */
    public static final Integer PAGE_SIZE = 500;
    /**
     * Volatile so that a pool created or shut down on one thread is seen by the others. It is null
     * until first use and is shut down at the end of every parallel scan, so each scan builds a
     * new pool.
     */
    public static volatile ThreadPoolExecutor executor;

    /**
     * With isRecursive the cursor is not read: the public directories are walked for type 103, and
     * each folder becomes one item whose itemCount is its file count and whose path and thumbnail
     * are its first file, in TreeMap path order. Otherwise rows are read from the cursor's current
     * position onward, and every item gets an image content URI built from the row's _id.
     */
    public static ArrayList buildBuckets(Cursor cursor, boolean isRecursive) {
        if (isRecursive) {
            ArrayList bucketItems = new ArrayList(64);
            TreeMap fileTree = new TreeMap();
            for (File publicDirectory : StorageConstants.publicDirectories) {
                scanDirectory(publicDirectory, 103, fileTree, true);
            }
            for (Map.Entry entry : (Set<Map.Entry>) fileTree.entrySet()) {
                File bucketPath = new File((String) entry.getKey());
                FileItem folderItem = new FileItem(bucketPath.getName(), (String) entry.getKey());
                folderItem.itemCount = ((List) entry.getValue()).size();
                // Empty lists are dropped, so every bucket returned here has a thumbnail path.
                if (!((List) entry.getValue()).isEmpty()) {
                    folderItem.path = folderItem.thumbnailPath = (String) ((List) entry.getValue()).get(0);
                    folderItem.fromMediaStore = false;
                    bucketItems.add(folderItem);
                }
            }
            return bucketItems;
        }

        ArrayList mediaBuckets = new ArrayList(64);
        FileItem bucketItem = null;
        String lastBucketID = "";
        int itemCount = 0;

        // Rows of the same bucket follow each other; only the first row of a bucket creates an item.
        while (cursor.moveToNext()) {
            String bucketId = cursor.getString(cursor.getColumnIndex("bucket_id"));
            String thumbPath = cursor.getString(cursor.getColumnIndex("_data"));

            // This relies on the cursor being ordered by bucket_id: rows A, A, B give A with
            // itemCount 2 and B with 1, while A, B, A give three items.
            if (bucketId.equals(lastBucketID) && bucketItem != null) {
                itemCount++;
                bucketItem.itemCount = itemCount;
                continue;
            }
            String bucketName = cursor.getString(cursor.getColumnIndex("bucket_display_name"));
            bucketItem = new FileItem(bucketName, bucketId);
            bucketItem.itemCount = 1;
            bucketItem.thumbnailPath = thumbPath;
            bucketItem.path = thumbPath;
            Long itemID = cursor.getLong(cursor.getColumnIndex(BaseColumns._ID));
            bucketItem.uri = ContentUris.withAppendedId(Uri.parse("content://0@media/external/images/media"),
                    itemID);
            bucketItem.fromMediaStore = true;
            mediaBuckets.add(bucketItem);
            // Restarts the running count, so the next rows of the same bucket continue from 2.
            itemCount = 1;
            lastBucketID = bucketId;
        }
        return mediaBuckets;
    }

    /**
     * Column indexes are looked up once, on the first row; an empty cursor gives an empty list.
     * cursorType picks the base URI through contentUriForType and is stored as each item's
     * fileType.
     */
    public static ArrayList readMediaItems(Cursor cursor, int cursorType) {
        ArrayList items = new ArrayList(64);
        if (cursor.moveToFirst()) {
            int pathIndex = cursor.getColumnIndex(MediaColumns.DATA);
            int idIndex = cursor.getColumnIndex(BaseColumns._ID);
            int dateIndex = cursor.getColumnIndex(MediaColumns.DATE_MODIFIED);
            int sizeIndex = cursor.getColumnIndex(MediaColumns.SIZE);
            int titleIndex = cursor.getColumnIndex(MediaColumns.DISPLAY_NAME);

            do {
                String path = cursor.getString(pathIndex);
                Long itemID = cursor.getLong(idIndex);
                Long dataModifiedInSeconds = cursor.getLong(dateIndex);
                Long size = cursor.getLong(sizeIndex);
                String title = cursor.getString(titleIndex);
                // Entries under system partitions are skipped.
                boolean allowedPath = false;
                // A null path is skipped and an empty path passes. Paths under the listed system
                // prefixes are dropped, and no row passes while externalStorageRoot is null.
                if (path != null && (TextUtils.isEmpty(path) || !
                        (path.startsWith("/system") || path.startsWith("/data") || path.startsWith("data") ||
                                path.startsWith("/product") || path.startsWith("/hw_product")))
                        && StorageConstants.externalStorageRoot != null) {
                    allowedPath = true;
                }

                if (allowedPath) {
                    Uri itemUri = ContentUris.withAppendedId(contentUriForType(cursorType), itemID);
                    FileItem.MediaItemBuilder mediaBuilder = new FileItem.MediaItemBuilder();

                    mediaBuilder.size = (long) size;
                    mediaBuilder.sizeText = Formatter.formatFileSize(ActivityTracker.getInstance().application,
                            mediaBuilder.size);
                    mediaBuilder.displayName = title;
                    mediaBuilder.isFile = true;

                    mediaBuilder.path = path;
                    mediaBuilder.fromMediaStore = true;
                    // DATE_MODIFIED is in seconds and the builder takes milliseconds, so 1200
                    // becomes 1200000.
                    mediaBuilder.setModifiedTime(((long) dataModifiedInSeconds.longValue()) * 1000);

                    mediaBuilder.uri = itemUri;
                    mediaBuilder.fileType = cursorType;

                    items.add(new FileItem(mediaBuilder));
                }
            } while (cursor.moveToNext());
        }
        return items;
    }

    /**
     * Walks each start directory into a TreeMap keyed by path, then turns each folder's paths into
     * FileItems page by page on parallel streams, all added to one Vector in no fixed order. Type
     * 103 items come from FileInfoBuilder, with size and size text but no fileType; other types
     * come from MediaItemCollector, with fileType and File but no size.
     */
    public static Vector collectFilesByBucket(File[] startDirs, int fileType) {
        boolean recursive;

        Vector results = new Vector(64);
        TreeMap files = new TreeMap();
        // Type 103 scans only the top level of its album folder; all other types walk the whole
        // tree below each start directory.
        recursive = fileType != 103;

        for (File startDir : startDirs) {
            scanDirectory(startDir, fileType, files, recursive);
        }

        for (Map.Entry entry : (Set<Map.Entry>) files.entrySet()) {
            List paths = (List) entry.getValue();
            // This is the ceiling of size / PAGE_SIZE: 1201 paths give (1201 + 499) / 500 = 3
            // pages, covering 0-499, 500-999 and 1000-1200.
            int totalPageSize = (paths.size() + PAGE_SIZE - 1) / PAGE_SIZE;

            // Folders with no match are skipped here, because a non-recursive scan stores a key
            // even when its list is empty.
            if (!paths.isEmpty()) {
                // Stream.iterate with IncrementOperator yields page numbers 0, 1, 2 and so on, cut
                // off at totalPageSize; parallel() lets the pages run at the same time, which is
                // why the results go into a Vector.
                if (fileType == 103) {
                    ((Stream) Stream.iterate(0, new IncrementOperator(0))
                            .parallel())
                            .limit(totalPageSize)
                            .forEach(new PageSliceConsumer(paths, results));
                } else {
                    ((Stream) Stream.iterate(0, new IncrementOperator(1))
                            .parallel())
                            .limit(totalPageSize)
                            .forEach(new PageSliceTypedConsumer(paths, fileType, results));
                }
            }
        }
        return results;
    }

    /**
     * A non-null title is returned as it is. Otherwise types 0 and 100 give the audio list title,
     * types 1 and 101 the video list title, and any other type, or a null activity, gives an empty
     * string.
     */
    public static String titleForType(Activity activity, String title, int type) {
        String emptyTitle = "";
        if (title != null) {
            return title;
        }
        if (activity == null) {
            return emptyTitle;
        }
        if (type != 0) {
            if (type != 1) {
                if (type == 100) {
                    return activity.getString(R.string.list_audios);
                }
                if (type != 101) {
                    return emptyTitle;
                }
                return activity.getString(R.string.list_videos);
            }
            return activity.getString(R.string.list_videos);
        }
        return activity.getString(R.string.list_audios);
    }

    /**
     * Types 0 and 100 map to audio, 1 and 101 to video, and 2, 3, 102 and 103 to images, each
     * passed through withUserAuthority; any other type gives null. For type 100 the nested checks
     * fall through to the final audio return.
     */
    public static Uri contentUriForType(int type) {
        if (type != 0) {
            if (type == 1) {
                return UriUtils.withUserAuthority(MediaStore.Video.Media.getContentUri("external"));
            }
            if (type != 2 && type != 3) {
                if (type != 100) {
                    if (type != 101) {
                        if (type != 102 && type != 103) {
                            return null;
                        }
                        return UriUtils.withUserAuthority(MediaStore.Images.Media.getContentUri("external"));
                    }
                    return UriUtils.withUserAuthority(MediaStore.Video.Media.getContentUri("external"));
                }
            } else {
                return UriUtils.withUserAuthority(MediaStore.Images.Media.getContentUri("external"));
            }
        }
        return UriUtils.withUserAuthority(MediaStore.Audio.Media.getContentUri("external"));
    }

    /**
     * Reads the volatile field once, so the null check and the shutdown act on the same pool.
     * shutdown lets queued tasks finish and only refuses new ones.
     */
    public static void shutdownExecutor() {
        ThreadPoolExecutor currentExecutor = executor;
        if (currentExecutor != null) {
            currentExecutor.shutdown();
        }
    }

    /**
     * The extension check runs first. A path whose text after the last dot, upper-cased, is a
     * playlist extension is rejected, and so is a path with no dot, because the flag starts as
     * true. After that, type 100 needs category 5, type 101 category 4 and type 103 category 6;
     * any other type is rejected.
     */
    public static boolean acceptsFileType(File file, int type) {
        FileTypeInfo typeInfo = FileTypeResolver.resolve(file.getAbsolutePath());
        boolean enableContent = false;
        String absolutePath = file.getAbsolutePath();
        boolean enablePls = true;
        if (absolutePath != null && !absolutePath.trim().isEmpty()) {
            int posPot = absolutePath.lastIndexOf(".");
            if (posPot >= 0) {
                enablePls = StorageConstants.playlistExtensions.contains(absolutePath.substring(posPot + 1)
                        .toUpperCase(Locale.ROOT));
            }
        }
        if (enablePls) {
            return false;
        }
        if (type == 100) {
            if (typeInfo.category != 5) {
                return false;
            }
        } else if (type == 101) {
            if (typeInfo.category != 4) {
                return false;
            }
        } else if (type == 103) {
            if (typeInfo.category != 6) {
                return false;
            }
        } else {
            return false;
        }

        enableContent = true;
        return enableContent;
    }

    /**
     * Names starting with a dot count as hidden, and these two checks keep them out of every scan;
     * a null File gives false.
     */
    public static boolean isVisibleDirectory(File target) {
        return target != null && target.getName() != null && target.isDirectory() && !target.getName().startsWith(".");
    }

    public static boolean isVisibleFile(File target) {
        return target != null && target.getName() != null && target.isFile() && !target.getName().startsWith(".");
    }

    /**
     * Splits the array into ten index ranges, runs one FileScanTask per range on the shared pool,
     * and waits on a latch of 10. Accepted paths go into the returned Vector, and visible
     * subdirectories go into directories for the caller. With 2503 entries the chunk size is 250
     * and the last range is 2250-2503; with fewer than ten entries the first nine ranges are empty
     * and the last range takes everything.
     */
    public static Vector scanFilesInParallel(File[] subRoot, Vector directories, int type) {
        int chunkSize = subRoot.length / 10;
        Vector results = new Vector(subRoot.length);
        CountDownLatch latch = new CountDownLatch(10);
        try {
            // The pool is recreated when absent or shut down, since the finally block below shuts
            // it down after every call.
            if (executor == null || executor.isShutdown()) {
                executor = new ThreadPoolExecutor(20, 20, 0, TimeUnit.SECONDS, new LinkedBlockingQueue(128),
                        new NamedThreadFactory("FileHelper"), new RejectedTaskHandler());
            }

            // Ten ranges; the last one also takes the remainder.
            for (int chunk = 0; chunk < 10; chunk++) {
                FileScanTask task = new FileScanTask(subRoot, new int[]{chunk * chunkSize,
                        chunk == 9 ? subRoot.length : (chunk + 1) * chunkSize}, results, directories, latch);
                task.fileType = type;
                executor.execute(task);
            }
            // Blocks until each of the ten tasks has counted down.
            latch.await();
        } catch (InterruptedException exception) {
            Logger.logError("FileHelper", " read files no recursive exception:" + exception.getMessage());
            Thread.currentThread().interrupt();
        } finally {
            shutdownExecutor();
        }
        return results;
    }

    /**
     * Fills bucketMap from folder path to accepted file paths. Without recursive, only dir's own
     * files are checked and dir's key is always written, even with an empty list. With recursive,
     * visible subdirectories are walked depth first on the calling thread, and a folder gets a key
     * only once it holds a match.
     */
    public static void scanDirectory(File dir, int targetType, TreeMap bucketMap, boolean recursive) {
        if (dir == null) {
            return;
        }
        int i = 0;

        List results;
        boolean visibleFile;
        File child;
        if (!recursive) {
            String key = dir.getAbsolutePath();
            File[] children = dir.listFiles();
            if (children == null || children.length == 0) {
                results = Collections.<String>emptyList();
            } else {
                results = new Vector(children.length);
                // From 2500 entries on, the check is split across threads; subdirectories found by
                // the tasks are not used in this branch.
                boolean requireParallelScan = children.length >= 2500;
                if (requireParallelScan) {
                    try {
                        results = scanFilesInParallel(children, new Vector(64), targetType);
                    } catch (NullPointerException ex) {
                        Logger.logError("FileHelper", "read files no recursive exception: " + ex.getMessage());
                    }
                } else {
                    int count = children.length;
                    for (; i < count; ++i) {
                        child = children[i];
                        visibleFile = isVisibleFile(child);
                        if (visibleFile) {
                            if (acceptsFileType(child, targetType)) {
                                results.add(child.getAbsolutePath());
                            }
                        } else {
                            // In this branch directories and hidden entries both end up here and
                            // are only logged.
                            Logger.logError("FileHelper", " the var is not a file.");
                        }
                    }
                }
            }
            bucketMap.put(key, results);
        } else {
            File[] children = dir.listFiles();
            if (children != null) {
                if (children.length != 0) {
                    // Here the threshold is strictly above 2500. This folder's matches are stored
                    // under its own path, then the subdirectories collected by the tasks are
                    // walked; each nested large folder builds its own pool, since
                    // scanFilesInParallel shuts the pool down when it returns.
                    if (children.length > 2500) {
                        Vector<File> directories = new Vector<>(64);
                        results = scanFilesInParallel(children, directories, targetType);
                        if (!results.isEmpty()) {
                            bucketMap.put(dir.getAbsolutePath(), results);
                        }
                        for (File subDir : directories) {
                            if (isVisibleDirectory(subDir)) {
                                scanDirectory(subDir, targetType, bucketMap, true);
                            }
                        }
                    } else {
                        int count = children.length;
                        while (i < count) {
                            child = children[i];
                            visibleFile = isVisibleFile(child);
                            if (visibleFile) {
                                if (acceptsFileType(child, targetType)) {
                                    String parentPath = child.getParent();
                                    // child's parent is dir, so this grows dir's list, creating it
                                    // on the first match.
                                    List afterTypeFilter = (List) bucketMap.getOrDefault(parentPath, new ArrayList(64));
                                    afterTypeFilter.add(child.getAbsolutePath());
                                    bucketMap.put(child.getParent(), afterTypeFilter);
                                }
                            } else if (isVisibleDirectory(child)) {
                                scanDirectory(child, targetType, bucketMap, true);
                            } else {
                                Logger.logError("FileHelper", " the var is neither a file nor a directory");
                            }
                            ++i;
                        }
                    }
                }
            }
        }
    }

    /**
     * One range of a parallel scan: range holds a start index (inclusive) and an end index
     * (exclusive) into files. results and directories are shared by all ten tasks of one call,
     * which is why they are Vectors.
     */
    public static final class FileScanTask implements Runnable {

        public File[] files;
        public int[] range;
        public Vector<String> results;
        public Vector<File> directories;
        public CountDownLatch latch;
        public int fileType;

        public FileScanTask(File[] files, int[] range, Vector<String> results,
                            Vector<File> directories, CountDownLatch latch) {
            this.files = files;
            this.range = range;
            this.results = results;
            this.directories = directories;
            this.latch = latch;
        }

        @Override
        public final void run() {
            for (int index = this.range[0]; index < this.range[1]; ++index) {
                if (isVisibleFile(this.files[index])) {
                    if (acceptsFileType(this.files[index], fileType)) {
                        this.results.add(this.files[index].getAbsolutePath());
                    }
                } else if (isVisibleDirectory(this.files[index])) {
                    this.directories.add(this.files[index]);
                } else {
                    Logger.logError("FileHelper", " the var is neither a file nor a directory");
                }
            }
            // The countdown comes after the whole range has been handled, so scanFilesInParallel
            // reads complete results once the latch opens.
            synchronized (FileScanTask.class) {
                this.latch.countDown();
            }
        }
    }

}
