/*
 * Runs background tasks on two lazily created thread pools, a general one and one for thumbnails,
 * each guarded by its own lock. Each execute method skips the lock when its pool is live.
 * Otherwise it rechecks under the lock and builds a new pool, so a pool ended by shutdownExecutor
 * is replaced on the next call.
 */
package app.imagecache;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantLock;

import app.privatespace.Logger;
import threading.NamedThreadFactory;
import threading.RejectedTaskHandler;

public final class ExecutorHelper {

    public static volatile ThreadPoolExecutor executor;

    public static final ReentrantLock executorLock = new ReentrantLock();

    public static void execute(Runnable task) {
        if (executor != null && !executor.isShutdown()) {
            Logger.logWarning("CommonFileHelper", "executeThread: Thread pool is null or not be shutdown yet.");
            executor.execute(task);
            return;
        }
        executorLock.lock();
        try {
            if (executor == null || executor.isShutdown()) {
                // Three core threads take the first tasks and stay alive. Later tasks queue up to
                // 128, extra threads up to five start only when the queue is full, and idle extras
                // end after 60 seconds.
                executor = new ThreadPoolExecutor(3, 5,
                        60L, TimeUnit.SECONDS, new LinkedBlockingQueue<>(128),
                        new NamedThreadFactory("CommonFileHelper"), new RejectedTaskHandler());
            }
        } finally {
            executorLock.unlock();
        }
        executor.execute(task);
    }

    public static volatile ThreadPoolExecutor thumbnailExecutor;

    public static ReentrantLock thumbnailLock = new ReentrantLock();

    public static void executeThumbnail(Runnable runnable) {
        if (thumbnailExecutor != null && !thumbnailExecutor.isShutdown()) {
            Logger.logWarning("CommonFileHelper",
                    "executeThumbnailThread: Thread pool is not null or not be shutdown yet.");
            thumbnailExecutor.execute(runnable);
            return;
        }
        thumbnailLock.lock();
        try {
            if (thumbnailExecutor == null || thumbnailExecutor.isShutdown()) {
                // With no core threads, one worker runs the queued tasks. More workers, up to
                // five, start only once 128 tasks are waiting, and idle workers end after 60
                // seconds.
                thumbnailExecutor = new ThreadPoolExecutor(0,
                        5,
                        60L, TimeUnit.SECONDS, new LinkedBlockingQueue<>(128),
                        new NamedThreadFactory("CommonFileHelper_thumbnail"), new RejectedTaskHandler());
            }
        } finally {
            thumbnailLock.unlock();
        }
        thumbnailExecutor.execute(runnable);
    }

    /**
     * shutdownNow interrupts running tasks and discards queued ones. The field is not cleared, so
     * the matching execute method replaces the pool only because it checks isShutdown.
     */
    public static void shutdownExecutor(ThreadPoolExecutor threadPoolExecutor, ReentrantLock lock) {
        if (threadPoolExecutor == null || threadPoolExecutor.isShutdown()) {
            return;
        }
        lock.lock();
        try {
            if (!threadPoolExecutor.isShutdown()) {
                threadPoolExecutor.shutdownNow();
            }
        } finally {
            lock.unlock();
        }
    }
}
