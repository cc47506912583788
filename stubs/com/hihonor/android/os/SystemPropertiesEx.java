package com.hihonor.android.os;

import android.os.SystemProperties;

/*
 * Stand-in for the platform SDK's system properties, which no registry serves: only the members
 * this program calls. It reads the host's properties, which a run sets.
 */
public final class SystemPropertiesEx {
    public static String get(String key, String def) {
        return SystemProperties.get(key, def);
    }

    public static boolean getBoolean(String key, boolean def) {
        return SystemProperties.getBoolean(key, def);
    }
}
