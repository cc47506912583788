package com.hihonor.android.os.storage;

import android.os.storage.StorageManager;

/*
 * Stand-in for the platform SDK's storage manager helper, which no registry serves: only the
 * members this program calls. The device reports volume state changes to the registered
 * listeners; the host has no volumes that change, so nothing is registered or reported.
 */
public final class StorageManagerEx {
    public static void registerStorageEventListener(StorageManager manager, StorageEventListenerEx listener) {
    }

    public static void unregisterStorageEventListener(StorageManager manager, StorageEventListenerEx listener) {
    }

    public abstract static class StorageEventListenerEx {
        public abstract void onStorageStateChanged(String path, String oldState, String newState);
    }
}
