/*
 * Runs a Callable on whatever thread executes this Runnable, then posts the result to the
 * Handler's thread, where ResultDelivery passes it to the callback.
 */
package app.task;

import android.os.Handler;

import java.util.concurrent.Callable;

import callback.ResultCallback;

public final class CallableTask<T> implements Runnable {
    public Callable<T> callable;
    public ResultCallback<T> callback;
    public Handler handler;

    public CallableTask(Handler handler, TaskCallable taskSync,
                        TaskCallback taskAsync) {
        this.callable = (Callable<T>) taskSync;
        this.callback = (ResultCallback<T>) taskAsync;
        this.handler = handler;
    }

    @Override
    public final void run() {
        T data = null;
        // Any exception from call is swallowed, so the callback still runs, with null as the
        // result.
        try {
            data = (T) callable.call();
        } catch (Exception ignored) {
        }
        final ResultCallback<T> resultCallback = callback;
        handler.post(new ResultDelivery(resultCallback, data));
    }

    /**
     * Posted through the Handler, so the callback receives the result on that Handler's thread
     * rather than on the worker.
     */
    public static final class ResultDelivery<T> implements Runnable {

        public final ResultCallback<T> callback;
        public final T result;

        public ResultDelivery(ResultCallback<T> callback, T result) {
            this.callback = callback;
            this.result = result;
        }

        @Override
        public final void run() {
            callback.accept(result);
        }
    }
}
