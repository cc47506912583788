package com.hihonor.uikit.hnblurbasepattern.widget;

import android.content.Context;

/*
 * Stand-in for the UI kit's helper for a transparent navigation bar under the bottom container,
 * which no registry serves: only the members this program calls. The host has no transparent
 * navigation bar, so it is never in use.
 */
public class TransparentNavHelper {
    public TransparentNavHelper(Context context, boolean enabled) {
    }

    public static boolean isTransparentNavSupported(Context context) {
        return false;
    }

    public boolean isTransparentNavEnabled() {
        return false;
    }

    public boolean isTransparentBackground() {
        return false;
    }

    public void applyTo(HnBlurBottomContainer container) {
    }

    public void useTransparentNav(HnBlurBasePattern pattern, boolean use) {
    }
}
