package f2;

import android.app.Activity;

/**
 * Gives a screen the system's own theme where the device has it.
 */
public final class ActivityThemeHelper {
    public static void applyTheme(Activity activity) {
        // getIdentifier gives 0 where the theme is missing, so other devices keep their own. Call
        // this before the views are made.
        int themeId = activity.getResources().getIdentifier("Theme.Magic", "style", "androidhnext");
        if (themeId != 0) {
            activity.setTheme(themeId);
        }
    }
}
