package app.storage;

import android.app.Activity;
import android.os.Environment;

import app.privatespace.Logger;

public final class StoragePermissionUtil {

    public static boolean isStoragePermissionGranted(Activity activity) {
        if (activity == null) {
            Logger.logError("CheckPermissionUtil", "isStoragePermissionGranted: The activity is null!");
            return false;
        }
        // All-files access is granted in the system settings as an app op, which this reads; a
        // null activity counts as not granted.
        return Environment.isExternalStorageManager();
    }
}
