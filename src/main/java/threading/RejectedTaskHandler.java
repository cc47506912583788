package threading;

import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadPoolExecutor;

import app.privatespace.Logger;

/**
 * Logs a task that a full or stopped pool turns away; the task does not run.
 */
public final class RejectedTaskHandler implements RejectedExecutionHandler {
    @Override
    public void rejectedExecution(Runnable runnable, ThreadPoolExecutor executor) {
        // Nothing is thrown, so whoever submitted the task gets no sign of the rejection; the task
        // is only logged.
        Logger.logWarning("RejectedTaskHandler", "rejectedExecution: " + runnable + " is rejected.");
    }
}
