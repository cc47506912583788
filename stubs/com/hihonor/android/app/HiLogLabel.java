package com.hihonor.android.app;

/*
 * Stand-in for the platform SDK's log label, which no registry serves: only the members this
 * program calls.
 */
public final class HiLogLabel {
    public final String tag;

    public HiLogLabel(int type, int domain, String tag) {
        this.tag = tag;
    }
}
