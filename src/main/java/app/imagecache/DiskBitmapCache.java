/*
 * Stores bitmaps as JPEG files in the folder given by CacheFolderProvider and reads them back,
 * naming each file by the decimal SHA-256 digest of its image path. getInstance builds one
 * instance. Its constructor makes the folder with a .nomedia marker, sets the shared digest and
 * starts a one-thread writer pool. saveBitmap hands a WriteBitmapTask to that pool and waits for
 * it, while decodeFile rebuilds the same name to load the image. getFileDigest, also used for
 * BitmapCacheManager keys, returns null until getInstance has run.
 */
package app.imagecache;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantLock;

import app.privatespace.ActivityTracker;
import app.privatespace.Logger;
import cache.CacheFolderProvider;
import threading.NamedThreadFactory;
import threading.RejectedTaskHandler;

public final class DiskBitmapCache {

    public static final Bitmap.CompressFormat compressFormat = Bitmap.CompressFormat.JPEG;

    public static volatile DiskBitmapCache sInstance;
    /**
     * One digest shared by every caller of getFileDigest. Reset, update and digest change its
     * state, so each use happens while holding sCheckSumLock.
     */
    public static MessageDigest sCheckSum;
    public static ReentrantLock sCheckSumLock = new ReentrantLock();
    public static ReentrantLock sUiCheckSumLock = new ReentrantLock();
    public ThreadPoolExecutor mThreadPoolExecutor;
    /**
     * Set by createFileIfExists; WriteBitmapTask writes nothing while it is false.
     */
    public static boolean sFolderReady = false;

    public DiskBitmapCache() {

        // With no core threads and a maximum of one, tasks wait in the 128-slot queue and a single
        // worker runs them in order, ending after 60 seconds idle. A task offered when the queue
        // is full goes to RejectedTaskHandler.
        mThreadPoolExecutor = new ThreadPoolExecutor(0, 1,
                60L, TimeUnit.SECONDS, new LinkedBlockingQueue<>(128),
                new NamedThreadFactory("DiskBitmapCache"), new RejectedTaskHandler());

        String diskPath = CacheFolderProvider.getInstance().getCacheFolderPath();
        createFileIfExists(diskPath);

        // If SHA-256 is unavailable, sCheckSum stays null and getFileDigest returns null for every
        // path, so BitmapCacheManager stores and finds nothing.
        try {
            sCheckSum = MessageDigest.getInstance("SHA-256");
        } catch (NoSuchAlgorithmException e) {
            Logger.logError("DiskBitmapCache", "initCheckSum: sCheckSum NoSuchAlgorithmException.");
            sCheckSum = null;
        }

        sUiCheckSumLock.lock();
        try {
            MessageDigest.getInstance("SHA-256");
        } catch (NoSuchAlgorithmException e) {
            Logger.logError("DiskBitmapCache", "initUiCheckSum: sUiCheckSum NoSuchAlgorithmException.");
        } finally {
            sUiCheckSumLock.unlock();
        }

    }

    /**
     * Creates the one instance on first call. The method is synchronized and also locks
     * sCheckSumLock, so the constructor runs only once.
     */
    public static synchronized DiskBitmapCache getInstance() {
        if (sInstance == null) {
            sCheckSumLock.lock();
            try {
                if (sInstance == null) {
                    sInstance = new DiskBitmapCache();
                }
            } finally {
                sCheckSumLock.unlock();
            }
        }
        return sInstance;
    }

    /**
     * Makes sure the folder at path exists as a directory and records the result in sFolderReady.
     * An empty path, or a failed mkdirs such as when a plain file already has that name, leaves
     * the flag false and skips the marker.
     */
    public static void createFileIfExists(String path) {
        if (path.isEmpty()) {
            Logger.logError("DiskBitmapCache", "createFileIfExists: The folderPath is null!");
            sFolderReady = false;
            return;
        }
        File cacheFolder = new File(path);
        boolean isFolderCreated = true;
        if (!cacheFolder.exists() || !cacheFolder.isDirectory()) {
            isFolderCreated = cacheFolder.mkdirs();
        }
        if (!isFolderCreated) {
            sFolderReady = false;
            return;
        }
        sFolderReady = true;
        // The .nomedia marker tells Android's media scanner to skip this folder. Failing to create
        // it is only logged, and the folder stays marked ready.
        File nomedia = new File(new StringBuilder(path)
                .append(File.separator).append(".nomedia").toString());
        if (!nomedia.exists()) {
            try {
                if (!nomedia.createNewFile()) {
                    Logger.logError("DiskBitmapCache", "createFileIfExists: Create file error!");
                }
            } catch (IOException e) {
                Logger.logError("DiskBitmapCache", "createFileIfExists: IOException.");
            }
        }
    }

    /**
     * The caller blocks on future.get until the write ends. A Runnable's future yields null on
     * normal completion, so the info line is logged for every completed write.
     */
    public void saveBitmap(Bitmap bitmap, String imagePath, boolean isThumbnail) {
        WriteBitmapTask task = new WriteBitmapTask(imagePath, bitmap, isThumbnail);
        Future<?> future = mThreadPoolExecutor.submit(task);
        try {
            if (future.get() == null) {
                Logger.logInfo("DiskBitmapCache", "localDiskCache: The processor is executed!");
            }
        } catch (InterruptedException e) {
            Logger.logError("DiskBitmapCache", "localDiskCache: Find an InterruptedException!");
            Thread.currentThread().interrupt();
        } catch (ExecutionException e) {
            Logger.logError("DiskBitmapCache", "localDiskCache: Find an ExecutionException!");
        }
    }

    public static Bitmap decodeFile(String imagePath, boolean isThumbnail) {

        Bitmap bitmap = null;
        // The name must match the one WriteBitmapTask.run builds: for digest D it is
        // folder/D128.cache for a thumbnail and folder/D.cache otherwise. A null digest is
        // appended as the text null.
        StringBuilder strBuilder = new StringBuilder(CacheFolderProvider.getInstance().getCacheFolderPath())
                .append(File.separator).append(getFileDigest(imagePath));
        if (isThumbnail) {
            strBuilder.append(128);
        }
        strBuilder.append(".cache");
        File cacheFile = new File(strBuilder.toString());
        bitmap = null;

        if (!cacheFile.exists()) {
            return null;
        }

        // Oversized or empty cache files are deleted before decoding
        if ((cacheFile.length() > 102400L || cacheFile.length() == 0) &&
                !cacheFile.delete()) {
            Logger.logError("DiskBitmapCache", "decodeFile: Delete fail!");
            return null;
        }

        // If the delete above succeeds, the method goes on and opening the now-missing file throws
        // FileNotFoundException, so null is returned. A file over 102400 bytes or of 0 bytes
        // therefore yields no bitmap either way.
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(cacheFile);
            BitmapFactory.Options decodeOption = new BitmapFactory.Options();
            // The first pass only reads the image size into decodeOption and reads the file by
            // path. The second decodes the full image from fis, which the first pass did not
            // touch, at full size since inSampleSize is 1.
            decodeOption.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(cacheFile.getAbsolutePath(), decodeOption);
            decodeOption.inJustDecodeBounds = false;
            decodeOption.inSampleSize = 1;
            bitmap = BitmapFactory.decodeStream(fis, null, decodeOption);
        } catch (IllegalArgumentException e) {
            Logger.logError("DiskBitmapCache", "decodeFile: IllegalArgumentException.");
        } catch (FileNotFoundException e) {
            Logger.logError("DiskBitmapCache", "decodeFile: FileNotFoundException.");
        } catch (SecurityException e) {
            Logger.logError("DiskBitmapCache", "decodeFile: SecurityException.");
        } finally {
            try {
                if (fis != null) {
                    fis.close();
                }
            } catch (IOException e) {
                Logger.logError("DiskBitmapCache", "decodeFile: Stream close error.");
            }
        }

        return bitmap;

    }

    /**
     * Decodes an image straight from a content Uri through the application context's
     * ContentResolver, without touching the disk cache. Returns null when the Uri, context or
     * descriptor is missing, or when the decode fails.
     */
    public static Bitmap decodeFileUri(Uri fileUri) {
        if (fileUri == null) {
            Logger.logError("DiskBitmapCache", "decodeFileUri params error.");
            return null;
        }
        Context context = ActivityTracker.getInstance().application;
        if (context == null) {
            Logger.logError("DiskBitmapCache", "decodeFileUri context is null.");
            return null;
        }

        ParcelFileDescriptor pfd = null;
        FileDescriptor fd;
        Bitmap bitmap = null;

        try {
            pfd = context.getContentResolver().openFileDescriptor(fileUri, "r");
            if (pfd == null) {
                Logger.logError("DiskBitmapCache", "decodeFileUri pfd is null.");
                return null;
            }
            fd = pfd.getFileDescriptor();
            if (fd == null) {
                Logger.logError("DiskBitmapCache", "decodeFileUri fileDescriptor is null.");
                return null;
            }

            BitmapFactory.Options decodeOption = new BitmapFactory.Options();
            decodeOption.inJustDecodeBounds = true;
            BitmapFactory.decodeFileDescriptor(fd, null, decodeOption);
            decodeOption.inJustDecodeBounds = false;

            bitmap = BitmapFactory.decodeFileDescriptor(fd, null, decodeOption);
            if (bitmap == null) {
                Logger.logWarning("DiskBitmapCache", "get image thumbnail fail");
            } else {
                Logger.logInfo("DiskBitmapCache", "get image thumbnail success");
            }
        } catch (FileNotFoundException e) {
            Logger.logError("DiskBitmapCache", "decodeFileUri fail, reason:" + e.getMessage());
            return null;
        } finally {
            try {
                if (pfd != null) {
                    pfd.close();
                }
            } catch (IOException e) {
                Logger.logError("DiskBitmapCache", "decodeFileUri fail, reason:" + e.getMessage());
            }
        }

        return bitmap;
    }

    /**
     * Returns the SHA-256 of the path's UTF-8 bytes as an unsigned decimal string, or null for a
     * null or empty path or when no digest exists. Signum 1 keeps the value non-negative, so the
     * text has no minus sign and its length varies with the hash.
     */
    public static String getFileDigest(String imagePath) {
        if (TextUtils.isEmpty(imagePath)) {
            return null;
        }
        if (sCheckSum == null) {
            Logger.logError("DiskBitmapCache", "getFileDigest: The checkSum is null!");
            return null;
        }
        sCheckSumLock.lock();
        try {
            sCheckSum.reset();
            sCheckSum.update(imagePath.getBytes(StandardCharsets.UTF_8));
            return new BigInteger(1, sCheckSum.digest()).toString();
        } finally {
            sCheckSumLock.unlock();
        }
    }

    /**
     * Writes one bitmap to its cache file on the DiskBitmapCache pool thread; saveBitmap creates
     * one task per call.
     */
    public static final class WriteBitmapTask implements Runnable {

        public String imagePath;
        public boolean isThumbnail;
        public Bitmap bitmap;

        public WriteBitmapTask(String imagePath, Bitmap bitmap, boolean isThumbnail) {
            this.imagePath = imagePath;
            this.bitmap = bitmap;
            this.isThumbnail = isThumbnail;
        }

        @Override
        public void run() {
            // Builds the same name as decodeFile, so a file written for a path and thumbnail flag
            // is found by decodeFile with the same arguments.
            StringBuilder strBuiler = new StringBuilder(CacheFolderProvider.getInstance().getCacheFolderPath())
                    .append(File.separator).append(getFileDigest(imagePath));
            if (isThumbnail) {
                strBuiler.append(128);
            }
            strBuiler.append(".cache");
            Bitmap bitmapCopy = bitmap;
            String path = strBuiler.toString();
            OutputStream bos = null;
            try {
                // The folder is checked again only while the flag is true, so a folder removed
                // since start-up is recreated. If the flag is already false, the task logs and
                // gives up.
                if (sFolderReady) {
                    createFileIfExists(CacheFolderProvider.getInstance().getCacheFolderPath());
                }
                if (!sFolderReady) {
                    Logger.logError("DiskBitmapCache", "writeBitmapToFile: Create cache file error!");
                    bitmap = null;
                    return;
                }
                File file = new File(path);
                if (!file.exists()) {
                    if (!file.createNewFile()) {
                        Logger.logError("DiskBitmapCache", "writeBitmapToFile: Create cache file error1!");
                        bitmap = null;
                        return;
                    }
                } else {
                    Logger.logError("DiskBitmapCache", "writeBitmapToFile: File exists ,delete and recreate!");
                    // An existing file is removed and made anew; a file that cannot be deleted is
                    // kept and written over instead.
                    if (file.delete() && !file.createNewFile()) {
                        Logger.logError("DiskBitmapCache", "writeBitmapToFile: Create cache file error2!");
                        bitmap = null;
                        return;
                    }
                }
                // FileOutputStream truncates a file kept by the branch above, so no old bytes
                // remain after the new image.
                bos = new BufferedOutputStream(new FileOutputStream(file));
                // A null or recycled bitmap leaves the file empty, and decodeFile later deletes a
                // 0-byte file instead of decoding it.
                if (bitmapCopy != null && !bitmapCopy.isRecycled()) {
                    bitmapCopy.compress(DiskBitmapCache.compressFormat, 100, bos);
                    bos.flush();
                }
            } catch (FileNotFoundException e) {
                Logger.logError("DiskBitmapCache", "writeBitmapToFile: FileNotFoundException.");
            } catch (IOException e) {
                Logger.logError("DiskBitmapCache", "writeBitmapToFile: IOException1.");
            } finally {
                try {
                    if (bos != null) {
                        bos.close();
                    }
                } catch (IOException e) {
                    Logger.logError("DiskBitmapCache", "writeBitmapToFile: IOException2.");
                }
            }
            // Clearing the field on each exit path drops the task's reference to the bitmap once
            // it is done.
            bitmap = null;
        }
    }

    /**
     * Deletes each given file and logs how many were removed and how many were not. For 10 files
     * with 2 failed deletes, it reports 8 deleted and 2 failed.
     */
    public static final class ClearCacheTask implements Runnable {
        public File[] files;

        public ClearCacheTask(File[] files) {
            this.files = files;
        }

        @Override
        public void run() {
            int failedCount = 0;
            for (File file : files) {
                if (!file.delete()) {
                    failedCount++;
                }
            }
            Logger.logInfo("DiskBitmapCache", "clear disk cache is complete, deleted: "
                    + (files.length - failedCount) + ", failed to delete: " + failedCount);
        }
    }

}
