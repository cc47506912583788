package app.privatespace;

import android.app.Application;

import java.util.ArrayList;

/**
 * Process-wide singleton holding the application.
 *
 */
public final class ActivityTracker {
    /**
     * Lock object
     */
    public final Object lock = new Object();

    /**
     * ActivityTracker
     */
    public static ActivityTracker instance = new ActivityTracker();

    /**
     * Callback list
     */
    public ArrayList callbacks = new ArrayList(1);
    /**
     * Read by getApplication; nothing in this class assigns it, so it stays null until it is set
     * from outside.
     */
    public Application application;

    public ActivityTracker() {
    }

    /**
     * getInstance
     *
     * @return ActivityTracker instance
     */
    public static synchronized ActivityTracker getInstance() {
        return instance;
    }

    /**
     * getApplication
     *
     * @return the application
     */
    public final Application getApplication() {
        return application;
    }

}
