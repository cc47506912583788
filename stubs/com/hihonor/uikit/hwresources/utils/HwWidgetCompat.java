package com.hihonor.uikit.hwresources.utils;

/*
 * Stand-in for the UI kit's widget compatibility helper, which no registry serves: only the members
 * this program calls.
 */
public final class HwWidgetCompat {
    public static Object b(int value) {
        return Integer.valueOf(value);
    }
}
