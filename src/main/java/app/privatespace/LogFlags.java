/*
 * Copies three static boolean log switches from android.util.Log into these public fields once, at
 * class initialization, by reflection. On any failure, one error is logged and flags not yet read
 * keep their false default.
 */
package app.privatespace;

import android.util.Log;

import java.lang.reflect.Field;

/**
 * LogFlags
 */
public final class LogFlags {
    /**
     * default flag of hwLog
     */
    public static boolean hwLog = false;

    /**
     * default flag of hwInfo
     */
    public static boolean hwInfo = false;

    /**
     * default flag of HWModuleLog
     */
    public static boolean hwModuleLog = false;

    /**
     * Reads the log switches from android.util.Log by reflection.
     */
    static {
        try {
            Field hwLogField = Log.class.getField("HWLog");
            Field moduleLogField = Log.class.getField("HWModuleLog");
            Field hwInfoField = Log.class.getField("HWINFO");

            // All three lookups happen before any read, so a missing field leaves every flag
            // false, while a failing read leaves set only the flags assigned before it.
            hwLog = hwLogField.getBoolean(null);
            hwInfo = hwInfoField.getBoolean(null);
            hwModuleLog = moduleLogField.getBoolean(null);
        } catch (IllegalArgumentException e) {
            Log.e("LogWrap", "error:getLogField--IllegalArgumentException");
        } catch (IllegalAccessException e) {
            Log.e("LogWrap", "error:getLogField--IllegalAccessException");
        } catch (NoSuchFieldException e) {
            Log.e("LogWrap", "error:getLogField--NoSuchFieldException");
        }
    }
}
