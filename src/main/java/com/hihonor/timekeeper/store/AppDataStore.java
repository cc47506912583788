/*
 * Persists string values in the app's private SharedPreferences file and removes them again; the
 * user id is ignored, so every user shares one file.
 */
package com.hihonor.timekeeper.store;

import android.content.Context;
import android.content.SharedPreferences;

public class AppDataStore extends Store {
    private static final String PREFERENCES_NAME = "timekeeper";

    /**
     * appdatastore
     */
    public AppDataStore() {
        super(Context.MODE_PRIVATE);
    }

    @Override
    public boolean remove(Context context, int userId, String key) {
        SharedPreferences preferences = context.getSharedPreferences(PREFERENCES_NAME, mMode);
        SharedPreferences.Editor edit = preferences.edit();
        // commit writes synchronously, and its success flag becomes this method's result.
        edit.remove(key);
        return edit.commit();
    }

    @Override
    public String restore(Context context, int userId, String key) {
        // A missing key yields an empty string, so callers cannot tell an absent entry from one
        // stored as empty.
        return context.getSharedPreferences(PREFERENCES_NAME, mMode).getString(key, "");
    }

    @Override
    public boolean save(Context context, int userId, String key, String value) {
        SharedPreferences preferences = context.getSharedPreferences(PREFERENCES_NAME, mMode);
        SharedPreferences.Editor edit = preferences.edit();
        edit.putString(key, value);
        return edit.commit();
    }
}
