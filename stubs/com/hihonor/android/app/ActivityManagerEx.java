package com.hihonor.android.app;

/*
 * Stand-in for the platform SDK's activity manager helper, which no registry serves: only the
 * members this program calls. The program only looks its methods up by reflection, and the host has
 * none of them.
 */
public final class ActivityManagerEx {
}
