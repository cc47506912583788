/*
 * Keeps lists of handlers by int key in a SparseArray, each method holding the registry's lock;
 * the nested holder class creates the single instance when it is first used.
 */
package event;

import android.os.Handler;
import android.util.SparseArray;

import java.util.ArrayList;
import java.util.List;

/**
 * Handlers of the living transfer screens, kept by key.
 */
public final class HandlerRegistry {
    public final SparseArray<List<Handler>> handlers = new SparseArray<>();

    public static final class Holder {
        public static final HandlerRegistry INSTANCE = new HandlerRegistry();
    }

    public synchronized void register(int key, Handler handler) {
        List<Handler> list = handlers.get(key);
        if (list == null) {
            list = new ArrayList<>();
            handlers.put(key, list);
        }
        // Duplicates are skipped, so one unregister removes a handler fully.
        if (!list.contains(handler)) {
            list.add(handler);
        }
    }

    public synchronized void unregister(int key, Handler handler) {
        List<Handler> list = handlers.get(key);
        if (list != null) {
            // The list stays in the array even when it becomes empty.
            list.remove(handler);
        }
    }
}
