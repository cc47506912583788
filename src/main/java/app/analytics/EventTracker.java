/*
 * Static helpers that report events through `HiViewEx`, each with its own fixed event id. One more
 * helper looks up a `TimeKeeper` for the current user, keyed by the package name plus a fixed
 * suffix. Every method does nothing, or returns null, when its argument is null.
 */
package app.analytics;

import android.app.Activity;
import android.content.Context;

import com.hihonor.android.app.HiEventEx;
import com.hihonor.android.app.HiViewEx;
import com.hihonor.android.os.UserHandleEx;
import com.hihonor.fileshare.ui.activity.MainActivity;
import com.hihonor.timekeeper.TimeKeeper;

public final class EventTracker {
    public static void reportContent(Activity activity, String str) {
        if (activity != null) {
            HiViewEx.report(HiViewEx.byContent(992310001, activity, str));
        }
    }

    public static void reportAppInfo(MainActivity mainActivity) {
        if (mainActivity != null) {
            // Unlike the other reports, this one fills the event with app info taken from the
            // activity instead of a content string.
            HiViewEx.report(new HiEventEx(992310011).putAppInfo(mainActivity));
        }
    }

    public static void reportSwitchBack(Context context) {
        if (context != null) {
            HiViewEx.report(HiViewEx.byContent(992310012, context, "{SWITCH_BACK:SWITCH_BACK_OWNER}"));
        }
    }

    public static TimeKeeper getPasswordTimeKeeper(Activity activity) {
        if (activity != null) {
            // The key is the activity's package name with the suffix appended, combined with the
            // current user id.
            return TimeKeeper.getInstanceForUser(activity, activity.getPackageName() + "_GARLAREX_ANSWER", 0, UserHandleEx.myUserId());
        }
        return null;
    }
}
