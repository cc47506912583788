package com.hihonor.uikit.hnblurswitch.widget;

import android.content.Context;
import android.content.res.Resources;

/*
 * Stand-in for the UI kit's blur switch, which no registry serves: only the members this program
 * calls. The host has no blur ability and no themes.
 */
public final class HnBlurSwitch {
    public static boolean isPackageInTheme(Resources resources, String packageName) {
        return false;
    }

    public static boolean isDeviceBlurAbilityOn(Context context) {
        return false;
    }
}
