/*
 * Writes messages under the fixed tag HwPrivateSpace, with the caller's tag prefixed to the text,
 * and records media read and transfer operations through HiLog.authPrintf. Info output depends on
 * flags from LogFlags, which must be initialized first and are read once when this class loads.
 * Warnings and errors are always written.
 */
package app.privatespace;

import android.util.Log;

import com.hihonor.android.app.HiLog;
import com.hihonor.android.app.HiLogLabel;

/**
 * Logger
 *
 */
public final class Logger {
    /**
     * Computed once at class load: true if the info switch is on, or if module logging is on and
     * the tag is loggable at INFO. Later changes to the log level are not seen.
     */
    public static final boolean DEBUG = (LogFlags.hwInfo
            || (LogFlags.hwModuleLog && Log.isLoggable("HwPrivateSpace", Log.INFO)));

    static {
        // The result of this level check is not used.
        if (!LogFlags.hwLog && LogFlags.hwModuleLog) {
            Log.isLoggable("HwPrivateSpace", Log.DEBUG);
        }
    }

    public Logger() {
    }

    /**
     * logInfo
     *
     * @param tag tag
     * @param msg msg
     */
    public static void logInfo(String tag, String msg) {
        if (DEBUG) {
            Log.i("HwPrivateSpace", tag + ":" + msg);
        }
    }

    /**
     * logWarning
     *
     * @param tag tag
     * @param msg msg
     */
    public static void logWarning(String tag, String msg) {
        // Not gated by DEBUG, unlike logInfo.
        Log.w("HwPrivateSpace", tag + ":" + msg);
    }

    /**
     * Log error information
     *
     * @param tag tag
     * @param msg msg
     */
    public static void logError(String tag, String msg) {
        Log.e("HwPrivateSpace", tag + ":" + msg);
    }

    /**
     * logTranOperation
     *
     * @param type the message type
     */
    public static void logTransferOperation(int type) {
        HiLogLabel label = new HiLogLabel(0, 218116070,
                "HwPrivateSpace");
        String description = "未定义操作";
        // Codes 0 or 100 mean audio, 1 or 101 video, and 3 or 103 pictures. Any other code, such
        // as 2 or 102, keeps the description "undefined operation".
        switch (type) {
            case 100:
            case 0:
                description = "读取并传送音频";
                break;
            case 101:
            case 1:
                description = "读取并传送视频";
                break;
            case 103:
            case 3:
                description = "读取并传送图片";
                break;
            default:
                break;
        }
        HiLog.authPrintf(label, "隐私空间", "privatespace", "com.hihonor.privatespace", "doTransfer",
                description, new Object[0]);
    }

    /**
     * logReadOperation
     *
     * @param root the message type
     */
    public static void logReadOperation(int root) {
        HiLogLabel label = new HiLogLabel(0, 218116070,
                "HwPrivateSpace");
        String type = "getMediaFiles";
        String description = "未定义操作";
        // This mapping is wider than the one in logTransferOperation: 2, 3, 102 and 103 all map to
        // "read pictures", so only codes outside the listed ones get the undefined description.
        switch (root) {
            case 100:
            case 0:
                description = "读取音频";
                break;
            case 101:
            case 1:
                description = "读取视频";
                break;
            case 2:
            case 3:
                description = "读取图片";
                break;
            case 102:
            case 103:
                description = "读取图片";
                break;
            default:
                break;
        }
        HiLog.authPrintf(label, "隐私空间", "privatespace", "com.hihonor.privatespace", type,
                description, new Object[0]);
    }
}
