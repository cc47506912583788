package com.hihonor.privatespace;

import android.os.Environment;
import android.os.StatFs;
import android.os.storage.StorageManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowStorageManager;

import java.util.UUID;

/**
 * The device's storage service answers how much can be written: here the free space of the
 * external storage, as the host's StatFs gives it.
 */
@Implements(StorageManager.class)
public class HostStorageManager extends ShadowStorageManager {
    @Implementation
    protected long getAllocatableBytes(UUID storageUuid) {
        // The UUID is ignored, so every volume answers with the external storage's free space.
        // After enterPrivateSpace this is 2^18 available blocks × 4096 bytes = 1 GB.
        return new StatFs(Environment.getExternalStorageDirectory().getPath()).getAvailableBytes();
    }
}
