/*
 * Store backed by the system lock settings service, which is looked up from ServiceManager on each
 * call and reached over binder. Only three operations reach the service: reading the password
 * verification entry, clearing it, and recording a start time. save and remove only log and return
 * false, so nothing is written through the generic key methods. Stored names get a prefix and,
 * except in the -10000 case, a user id suffix.
 */
package com.hihonor.timekeeper.store;

import android.content.Context;
import android.os.RemoteException;
import android.os.ServiceManager;
import android.util.Log;

import com.android.internal.widget.ILockSettings;

public class LockSettingsStore extends Store {
    private static final String TAG = "LockSettingsStore";

    private static final String LOCK_SETTINGS = "lockSettingsStore";

    private static final String PWD_VERIFY_INFO = "password_verification_information";

    private static final String PWD_START_TIME_ELAPSED = "password_start_time_elapsed";

    /**
     * lockSettingsStore
     */
    public LockSettingsStore() {
        super(2);
    }

    @Override
    public boolean remove(Context context, int userId, String key) {
        Log.v(TAG, "in locksettingstore skip remove");
        return false;
    }

    @Override
    public String getStoredName(Context context, int userId, String key) {
        // -10000 marks the absence of a user, so no user suffix is appended
        if (userId == -10000) {
            // For key "a", user 10 gives lockSettingsStore_a_10 in the other branch, while here
            // the result is lockSettingsStore_a.
            return LOCK_SETTINGS + "_" + key;
        } else {
            return LOCK_SETTINGS + "_" + key + "_" + userId;
        }
    }

    @Override
    public void resetTime(int userId) {
        ILockSettings settings = ILockSettings.Stub.asInterface(
                ServiceManager.getService("lock_settings"));
        try {
            // Clearing means overwriting the verification entry with an empty string, the same
            // value restore returns when the remote call fails.
            settings.setString(PWD_VERIFY_INFO, "", userId);
        } catch (RemoteException ex) {
            Log.w(TAG, "resetTime RemoteException" + ex);
        }
    }

    @Override
    public void setStartTimeElapsed(int userId, String elapsedRealtime) {
        ILockSettings settings = ILockSettings.Stub.asInterface(
                ServiceManager.getService("lock_settings"));
        try {
            settings.setString(PWD_START_TIME_ELAPSED,
                    elapsedRealtime, userId);
        } catch (RemoteException ex) {
            Log.w(TAG, "setStartTimeElapsed RemoteException" + ex);
        }
    }

    @Override
    public String restore(Context context, int userId, String key) {
        ILockSettings settings = ILockSettings.Stub.asInterface(
                ServiceManager.getService("lock_settings"));

        try {
            // The key argument is not used; each call reads the verification entry for the given
            // user, defaulting to an empty string.
            return settings.getString(PWD_VERIFY_INFO, "", userId);
        } catch (RemoteException ex) {
            Log.w(TAG, "restore RemoteException" + ex);
            return "";
        }
    }

    @Override
    public boolean save(Context context, int userId, String key, String value) {
        Log.v(TAG, "in locksettingstore skip save");
        return false;
    }
}
