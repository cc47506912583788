package app.storage;

import android.app.Activity;

import app.privatespace.Logger;

public final class StoragePermissionUtil {

    public static boolean isStoragePermissionGranted(Activity activity) {
        if (activity == null) {
            Logger.logError("CheckPermissionUtil", "isStoragePermissionGranted: The activity is null!");
            return false;
        }
        // Zero is PackageManager.PERMISSION_GRANTED; a null activity counts as not granted.
        return activity.checkSelfPermission(
                "android.permission.MANAGE_EXTERNAL_STORAGE") == 0;
    }
}
