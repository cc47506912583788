/*
 * Process-wide list of paste tasks; every method holds the singleton's lock, and snapshot returns
 * a copy so callers can walk the tasks while others add or clear.
 */
package app.manager;

import java.util.ArrayList;
import java.util.List;

import app.paste.PasteTask;

/**
 * Keeps the paste tasks of the process until their run ends.
 */
public final class TaskManager {
    public static final TaskManager instance = new TaskManager();

    public final List<PasteTask> tasks = new ArrayList<>();

    public static TaskManager getInstance() {
        return instance;
    }

    public synchronized void add(PasteTask task) {
        tasks.add(task);
    }

    public synchronized List<PasteTask> snapshot() {
        return new ArrayList<>(tasks);
    }

    public synchronized void clear() {
        tasks.clear();
    }
}
