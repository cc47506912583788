package app.paste;

import android.app.Application;
import android.content.Context;
import android.os.ConditionVariable;
import android.os.Handler;
import android.os.PowerManager;

import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.atomic.AtomicInteger;

import app.manager.TaskManager;
import app.privatespace.ActivityTracker;

/**
 * Base of the threads that move or copy files: it reports to its handler, holds a partial wake
 * lock for its run and stops at halt().
 */
public abstract class PasteTask extends Thread {
    public static volatile ThreadPoolExecutor executor;

    /**
     * Set when the progress dialog goes away; a running paste stops at its next file.
     */
    public static volatile boolean isPasteCancel;

    public static final AtomicInteger taskCount = new AtomicInteger();

    public final Handler handler;

    public ConditionVariable condition;

    public volatile boolean canRun = true;

    public PowerManager.WakeLock wakeLock;

    public PasteTask(Handler handler) {
        // Every paste thread has the same name.
        super("PasteThread");
        this.handler = handler;
        Application application = ActivityTracker.getInstance().getApplication();
        PowerManager powerManager = application == null ? null
                : (PowerManager) application.getSystemService(Context.POWER_SERVICE);
        if (powerManager != null) {
            // The lock is made here but not acquired; it stays null when the application is not
            // yet known.
            wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "PrivateSpace:paste");
        }
        // Counted and registered on construction, before the thread starts.
        taskCount.incrementAndGet();
        TaskManager.getInstance().add(this);
    }

    public void halt() {
        // Only raises a flag; the running paste has to check canRun to stop.
        canRun = false;
    }

    /**
     * Stops every paste task and the shared pool.
     */
    public static void releaseAll() {
        // The cancel flag is set first so that running pastes stop at their next file. Then
        // shutdownNow interrupts the pool's threads.
        isPasteCancel = true;
        for (PasteTask task : TaskManager.getInstance().snapshot()) {
            task.halt();
        }
        TaskManager.getInstance().clear();
        ThreadPoolExecutor pool = executor;
        if (pool != null) {
            pool.shutdownNow();
        }
        // Reset to 0 even while halted tasks are still finishing.
        taskCount.set(0);
    }
}
