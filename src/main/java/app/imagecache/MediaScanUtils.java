/*
 * Asks the media scanner to index one file by broadcasting a scan-file intent that carries a file
 * URI. notifyMediaScan builds the intent and picks a broadcast route from the path, then
 * sendRealBroadcast delivers it between two StrictMode calls looked up by reflection once, in the
 * static block. If either lookup fails, that field stays null and no broadcast is ever sent.
 */
package app.imagecache;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.hihonor.android.os.UserHandleEx;

import app.privatespace.Logger;
import app.storage.StorageConstants;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public final class MediaScanUtils {
    private static final String TAG = "MediaScanUtils";
    /**
     * Set only by the static block and null if its lookup failed; sendRealBroadcast checks both
     * fields before doing anything.
     */
    public static Method sDisableDeathOnFileUriExposure;
    public static Method sEnableDeathOnFileUriExposure;

    static {
        // Each lookup failure is only logged, so loading this class does not fail when the
        // StrictMode methods are absent.
        try {
            Class<?> strictModeCls = Class.forName("android.os.StrictMode");
            sDisableDeathOnFileUriExposure = strictModeCls.getMethod("disableDeathOnFileUriExposure");
            sEnableDeathOnFileUriExposure = strictModeCls.getMethod("enableDeathOnFileUriExposure");
        } catch (ClassNotFoundException e) {
            Logger.logError(TAG, "Load class android.os.StrictMode error.");
        } catch (NoSuchMethodException e) {
            Logger.logError(TAG, "Load class android.os.StrictMode method error. NoSuchMethodException.");
        } catch (SecurityException e) {
            Logger.logError(TAG, "Load class android.os.StrictMode method error. SecurityException.");
        }
    }

    public static void notifyMediaScan(Context context, String filePath) {
        // A null path returns at once, without logging or broadcasting.
        if (filePath != null) {
            Logger.logInfo(TAG, "notifyMediaScan: Notify scan:" + filePath);
            Intent notifyIntent = new Intent();
            notifyIntent.setAction("android.intent.action.MEDIA_SCANNER_SCAN_FILE");
            // The path is encoded, so characters such as '#' or '?' in a file name stay part of it.
            Uri fileUri = Uri.fromFile(new File(filePath));
            notifyIntent.setData(fileUri);
            // A path under the external storage root, such as root "/storage/emulated/0" with
            // "/storage/emulated/0/DCIM/a.jpg", goes out as a plain broadcast, while a path
            // elsewhere, or any path when the root is unknown, is sent to the system user.
            if (StorageConstants.externalStorageRoot == null || !filePath.startsWith(StorageConstants.externalStorageRoot)) {
                sendRealBroadcast(context, notifyIntent, true);
            } else {
                sendRealBroadcast(context, notifyIntent, false);
            }
        }
    }

    /**
     * isSystem chooses between sendBroadcastAsUser with the system user and an ordinary
     * sendBroadcast from the given context.
     */
    public static void sendRealBroadcast(Context context, Intent intent, boolean isSystem) {
        if (sDisableDeathOnFileUriExposure != null && sEnableDeathOnFileUriExposure != null) {
            // file:// URIs in the intent would trip StrictMode, so its check is switched off around the broadcast
            try {
                // If this call throws, the broadcast line is skipped and the failure is only
                // logged.
                sDisableDeathOnFileUriExposure.invoke(null);
                if (isSystem) {
                    context.sendBroadcastAsUser(intent, UserHandleEx.SYSTEM);
                } else {
                    context.sendBroadcast(intent);
                }
            } catch (IllegalAccessException e) {
                Logger.logError(TAG, "sendRealBroadcast: sDisableDeathOnFileUriExposure IllegalAccessException");
            } catch (IllegalArgumentException e) {
                Logger.logError(TAG, "sendRealBroadcast: sDisableDeathOnFileUriExposure IllegalArgumentException");
            } catch (InvocationTargetException e) {
                Logger.logError(TAG, "sendRealBroadcast: sDisableDeathOnFileUriExposure InvocationTargetException");
            } finally {
                // Also after a logged reflection failure, the StrictMode check is switched back on.
                enableSupportBroadCast();
            }
        }
    }

    /**
     * Has no null check of its own and relies on its caller having confirmed that both fields are
     * non-null.
     */
    private static void enableSupportBroadCast() {
        try {
            sEnableDeathOnFileUriExposure.invoke(null);
        } catch (IllegalAccessException e) {
            Logger.logError(TAG, "sendRealBroadcast: sEnableDeathOnFileUriExposure IllegalAccessException");
        } catch (IllegalArgumentException e) {
            Logger.logError(TAG, "sendRealBroadcast: sEnableDeathOnFileUriExposure IllegalArgumentException");
        } catch (InvocationTargetException e) {
            Logger.logError(TAG, "sendRealBroadcast: sEnableDeathOnFileUriExposure InvocationTargetException");
        }
    }
}
