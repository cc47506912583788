package com.hihonor.android.app;

import android.content.Context;

/*
 * Stand-in for the platform SDK's usage report event, which no registry serves: only the members
 * this program calls.
 */
public final class HiEventEx {
    public final int eventId;
    public String content = "";

    public HiEventEx(int eventId) {
        this.eventId = eventId;
    }

    public HiEventEx putContent(String content) {
        this.content = content;
        return this;
    }

    public HiEventEx putAppInfo(Context context) {
        this.content = context.getPackageName();
        return this;
    }
}
