package com.hihonor.android.app;

/*
 * Stand-in for the platform SDK's activity manager helper; the program only looks its methods up by
 * reflection, and the host has none of them, which no registry serves: only the members this program calls.
 */
public final class ActivityManagerEx {
}
