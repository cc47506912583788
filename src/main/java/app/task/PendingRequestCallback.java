/*
 * Hands one font load result to every callback waiting under key in FontLoader.pendingRequests.
 */
package app.task;

import callback.ResultCallback;
import collection.CompactMap;

import java.util.ArrayList;

/**
 * Callback class for broadcasting a fetch result to all waiting listeners.
 */
public final class PendingRequestCallback implements ResultCallback<FontLoader.FontLoadResult> {
    public final String key;

    public PendingRequestCallback(String key) {
        this.key = key;
    }

    @Override
    public void accept(FontLoader.FontLoadResult result) {
        ArrayList<ResultCallback<FontLoader.FontLoadResult>> callbacks;

        synchronized (FontLoader.lock) {
            CompactMap<String, ArrayList<ResultCallback<FontLoader.FontLoadResult>>> pending =
                FontLoader.pendingRequests;

            // The lookup and removal are under FontLoader.lock, so a second delivery for the same
            // key finds nothing and returns. Later requests for that key start a new list.
            callbacks = pending.getOrDefault(key, null);

            if (callbacks == null) {
                return;
            }

            pending.remove(key);
        }

        // The callbacks run after the lock is released.
        for (int i = 0; i < callbacks.size(); i++) {
            ResultCallback<FontLoader.FontLoadResult> callback = callbacks.get(i);
            callback.accept(result);
        }
    }
}
