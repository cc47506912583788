package com.hihonor.timekeeper.store;

import android.content.Context;

/**
 * Store interface definition.
 */
public abstract class Store {
    /**
     * store mode
     */
    public final int mMode;

    /**
     * store
     *
     * @param mode mode
     */
    public Store(int mode) {
        // Fixed at construction; subclasses read it when opening their backing storage.
        mMode = mode;
    }

    /**
     * check Permission
     *
     * @param context Context
     * @throws SecurityException SecurityException
     */
    public void checkPermission(Context context) throws SecurityException {
    }

    /**
     * get Stored Name
     *
     * @param context context
     * @param userId  userId
     * @param key     key
     * @return Name
     */
    public String getStoredName(Context context, int userId, String key) {
        // By default the key is used unchanged, with no user or store prefix.
        return key;
    }

    /**
     * get Mode
     *
     * @return Mode
     */
    public int getMode() {
        return mMode;
    }

    /**
     * remove
     *
     * @param context context
     * @param userId  userId
     * @param key     key
     * @return return
     */
    public abstract boolean remove(Context context, int userId, String key);

    /**
     * reset Time
     *
     * @param userId userId
     */
    public void resetTime(int userId) {
    }

    /**
     * set start time elapsed
     *
     * @param userId           userId
     * @param elapsedRealtime elapsedRealtime
     */
    public void setStartTimeElapsed(int userId, String elapsedRealtime) {
    }

    /**
     * restore
     *
     * @param context context
     * @param userId  userId
     * @param key     key
     * @return return
     */
    public abstract String restore(Context context, int userId, String key);

    /**
     * save
     *
     * @param context context
     * @param userId  userId
     * @param key     key
     * @param value   value
     * @return boolean
     */
    public abstract boolean save(Context context, int userId, String key, String value);
}
