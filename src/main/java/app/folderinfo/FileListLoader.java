/*
 * Loads a list of FileItem in the background, choosing its source by mediaType. Types 0 and 1
 * query a whole media-store collection. Types 100 and 101 walk the storage roots on disk. Types 2
 * and 102 list media-store buckets. Types 3 and 103 list one folder named by the filter. Each
 * non-null list is sorted in descending key order. The result is kept in cachedResult, so a later
 * start redelivers it and only a reset forces a new query.
 */
package app.folderinfo;

import android.app.Activity;
import android.content.AsyncTaskLoader;
import android.content.Context;
import android.database.Cursor;
import android.database.CursorIndexOutOfBoundsException;
import android.net.Uri;
import android.os.SystemClock;

import app.privatespace.ActivityTracker;
import app.privatespace.Logger;
import app.storage.FileScanner;
import app.storage.FileSortKeyFunction;
import app.storage.StorageConstants;
import model.FileItem;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Loads media files, media buckets or folder contents in the background.
 */
public final class FileListLoader extends AsyncTaskLoader<List<FileItem>> {
    /**
     * Last delivered list. onStartLoading redelivers it instead of loading again, and onReset
     * clears it. A null result from loadInBackground leaves it null, so every start then reloads.
     */
    public List<FileItem> cachedResult;
    /**
     * Selects the branch in loadInBackground. Any value outside 0–3 and 100–103 yields a null
     * list.
     */
    public int mediaType;
    /**
     * Folder that types 3 and 103 list. Type 3 uses its bucketId as a media-store bucket id, and
     * type 103 uses it as a file path.
     */
    public FileItem filter;

    public FileListLoader(Activity context, int mediaType) {
        super(context);
        this.mediaType = mediaType;
    }

    public FileListLoader(Activity context, int mediaType, FileItem filter) {
        this(context, mediaType);
        this.filter = filter;
    }

    @Override
    public void deliverResult(List<FileItem> result) {
        // Stored even when the loader is stopped, so the next onStartLoading can deliver it
        // without a new query.
        cachedResult = result;
        if (isStarted()) {
            super.deliverResult(result);
        }
    }

    @Override
    public List<FileItem> loadInBackground() {
        Logger.logInfo("MediaFileLoader", "loadInBackground: Start loading in background.");
        int type = this.mediaType;
        FileItem item = this.filter;
        long startTime = SystemClock.elapsedRealtime();
        Logger.logReadOperation(type);
        List<FileItem> list;
        if (type == 0 || type == 1) {
            // All files of this type from the media store.
            Uri uri = FileScanner.contentUriForType(type);
            String[] projection = {"_id", "_data", "date_modified", "_size", "_display_name"};
            Context context = ActivityTracker.getInstance().application;
            Cursor cursor;
            // A missing content URI or application context is handled like a null cursor and
            // yields an empty list.
            if (uri != null && context != null) {
                cursor = context.getContentResolver().query(uri, projection, null, null, null);
            } else {
                cursor = null;
            }
            if (cursor == null) {
                list = Collections.emptyList();
            } else {
                list = FileScanner.readMediaItems(cursor, type);
                // readMediaItems has already consumed the cursor before it is closed here.
                cursor.close();
            }
        } else if (type == 100 || type == 101) {
            // Collects files from the file system, starting at every storage root.
            list = FileScanner.collectFilesByBucket(StorageConstants.storageRoots, type);
        } else if (type == 2 || type == 102) {
            // The buckets (folders) of the media store.
            Context context = ActivityTracker.getInstance().application;
            if (context != null) {
                // Stays this empty list only if the query throws CursorIndexOutOfBoundsException.
                // Otherwise it is replaced by the query result.
                List<FileItem> buckets = new ArrayList<>(64);
                Uri uri = FileScanner.contentUriForType(type);
                String[] projection = {"_id", "_data", "bucket_id", "bucket_display_name"};
                // Try-with-resources closes the cursor. Rows are ordered by bucket id and then by
                // name, so rows of one bucket reach buildBuckets next to each other. Its flag is
                // true only for type 102.
                try (Cursor cursor = context.getContentResolver()
                    .query(uri, projection, null, null, "bucket_id asc, bucket_display_name asc")) {
                    if (cursor == null) {
                        buckets = Collections.emptyList();
                    } else {
                        buckets = FileScanner.buildBuckets(cursor, type == 102);
                    }
                } catch (CursorIndexOutOfBoundsException e) {
                    Logger.logError("FileHelper", "getImageBuckets: An exception occurred.");
                }
                list = buckets;
            } else {
                list = Collections.emptyList();
            }
        } else if (type == 3 || type == 103) {
            // The files inside the folder given by the filter.
            if (item == null) {
                list = null;
            } else if (type == 0 || type == 3 || type == 1) {
                if (!item.isVirtual && item.bucketId != null) {
                    Uri uri = FileScanner.contentUriForType(type);
                    // The bucket id is bound as a selection argument rather than placed in the SQL
                    // text.
                    String selection = "bucket_id" + "=?";
                    String[] selectionArgs = {item.bucketId};
                    String[] projection = {"_id", "_data", "date_modified", "_size",
                        "_display_name"};
                    Context context = ActivityTracker.getInstance().application;
                    Cursor cursor;
                    if (uri != null && context != null) {
                        cursor = context.getContentResolver().query(uri, projection, selection, selectionArgs, null);
                    } else {
                        cursor = null;
                    }
                    if (cursor == null) {
                        Logger.logError("FileHelper", "can't get cursor");
                        list = Collections.emptyList();
                    } else {
                        list = FileScanner.readMediaItems(cursor, type);
                        cursor.close();
                        Logger.logInfo("FileHelper", "get all media files success.");
                    }
                } else {
                    // Virtual items and items without a bucket yield null, which skips sorting.
                    list = null;
                    Logger.logInfo("FileHelper", "get all media files success.");
                }
            } else {
                // Walks the disk from the single folder whose path is held in bucketId.
                list = FileScanner.collectFilesByBucket(new File[]{new File(item.bucketId)}, type);
                Logger.logInfo("FileHelper", "get all media files success.");
            }
        } else {
            list = null;
        }
        if (list != null) {
            try {
                // FileSortKeyFunction(0) gives each item its sort key, and reversed() turns the
                // ascending comparison into a descending one. If sorting throws one of the caught
                // exceptions, it is logged and the list is returned in whatever order it has.
                list.sort(Comparator.comparing(new FileSortKeyFunction(0)).reversed());
            } catch (ClassCastException e) {
                Logger.logError("FileHelper", "getMediaFiles: ClassCastException occurred.");
            } catch (UnsupportedOperationException e) {
                Logger.logError("FileHelper", "getMediaFiles: UnsupportedOperationException occurred.");
            } catch (IllegalArgumentException e) {
                Logger.logError("FileHelper", "getMediaFiles: IllegalArgumentException occurred.");
            }
        }
        Logger.logInfo("FileHelper",
            "getMediaFiles: Query Takes " + (SystemClock.elapsedRealtime() - startTime));
        // Null for an unknown type, a null filter, or a virtual or bucketless filter. An empty
        // list means the query produced nothing.
        return list;
    }

    @Override
    public void onReset() {
        super.onReset();
        // Cancels any running load before the cache is dropped, so an old result is not stored
        // again.
        onStopLoading();
        cachedResult = null;
    }

    @Override
    public void onStartLoading() {
        // With no cache, for example on the first start or after a reset, forceLoad runs
        // loadInBackground again.
        if (cachedResult != null) {
            deliverResult(cachedResult);
        } else {
            forceLoad();
        }
    }

    @Override
    public void onStopLoading() {
        // Attempt to cancel the current load task if possible.
        cancelLoad();
        Logger.logInfo("MediaFileLoader", "onStopLoading");
    }
}
