package com.hihonor.android.app;

import android.util.Log;

/*
 * Stand-in for the platform SDK's audit log, which no registry serves: only the members this
 * program calls. It writes to the Android log.
 */
public final class HiLog {
    public static void authPrintf(HiLogLabel label, String appName, String module, String packageName,
            String operation, String description, Object[] args) {
        Log.i(label.tag, operation + ": " + String.format(description, args));
    }
}
