package com.hihonor.android.app;

import android.content.Context;
import android.util.Log;

/*
 * Stand-in for the platform SDK's usage report service (analytics, not rebuilt), which no registry
 * serves: only the members this program calls. Reports go to the Android log.
 */
public final class HiViewEx {
    public static HiEventEx byContent(int eventId, Context context, String content) {
        return new HiEventEx(eventId).putContent(content);
    }

    public static void report(HiEventEx event) {
        Log.i("HiViewEx", "report " + event.eventId + " " + event.content);
    }
}
