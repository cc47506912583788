package com.hihonor.android.os.storage;

import android.os.storage.StorageManager;

import java.util.ArrayList;
import java.util.List;

/*
 * Stand-in for the platform SDK's storage manager helper. The device reports volume state
 * changes to the listeners; the host has no volumes that change, so none are reported, which no registry serves: only the members this program calls.
 */
public final class StorageManagerEx {
    public static final List<StorageEventListenerEx> listeners = new ArrayList<>();

    public static synchronized void registerStorageEventListener(StorageManager manager, StorageEventListenerEx listener) {
        listeners.add(listener);
    }

    public static synchronized void unregisterStorageEventListener(StorageManager manager, StorageEventListenerEx listener) {
        listeners.remove(listener);
    }

    public abstract static class StorageEventListenerEx {
        public abstract void onStorageStateChanged(String path, String oldState, String newState);
    }
}
