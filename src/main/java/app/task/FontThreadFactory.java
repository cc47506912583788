/*
 * Thread factory whose threads are named fonts-androidx and set their own Android priority when
 * they start.
 */
package app.task;

import java.util.concurrent.ThreadFactory;

public final class FontThreadFactory implements ThreadFactory {

    public String threadName = "fonts-androidx";
    public int priority = 10;

    @Override
    public final Thread newThread(Runnable runnable) {
        return new PriorityThread(runnable, threadName, priority);
    }

    public static final class PriorityThread extends Thread {

        public final int priority;

        public PriorityThread(Runnable runnable, String name, int priority) {
            super(runnable, name);
            this.priority = priority;
        }

        /**
         * setThreadPriority(int) acts on the calling thread, so it runs inside run on the new
         * thread; for Android priorities, higher values mean lower priority.
         */
        @Override
        public final void run() {
            android.os.Process.setThreadPriority(this.priority);
            super.run();
        }
    }
}
