package cache;

import android.app.Application;

import java.io.File;

import app.privatespace.ActivityTracker;

/**
 * Gives the folder of the thumbnail cache files.
 */
public final class CacheFolderProvider {
    public static final CacheFolderProvider instance = new CacheFolderProvider();

    public static CacheFolderProvider getInstance() {
        return instance;
    }

    /**
     * The "thumbnails" folder in the application's cache folder, or "" before the application is
     * known.
     */
    public String getCacheFolderPath() {
        // Looked up on every call, so the path appears once the application is known. The folder
        // is named here, not created.
        Application application = ActivityTracker.getInstance().getApplication();
        if (application == null) {
            return "";
        }
        return application.getCacheDir().getAbsolutePath() + File.separator + "thumbnails";
    }
}
