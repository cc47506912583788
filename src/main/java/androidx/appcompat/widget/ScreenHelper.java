package androidx.appcompat.widget;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.accessibility.AccessibilityManager;

import com.hihonor.android.widget.HwToolbar;
import com.hihonor.uikit.hnblurbasepattern.widget.HnBlurBasePattern;

import app.privatespace.ToolbarBlurCallback;

/**
 * Helpers shared by the screens.
 */
public final class ScreenHelper {
    /**
     * The transfer screen in front.
     */
    public static Activity frontActivity;

    /**
     * The screen density, refreshed when the transfer screen resumes.
     */
    public static float density;

    /**
     * Whether a screen reader is on.
     */
    public static boolean isScreenReaderOn(Context context) {
        if (context == null) {
            return false;
        }
        AccessibilityManager manager = (AccessibilityManager) context.getSystemService(Context.ACCESSIBILITY_SERVICE);
        // Touch exploration must be on too, so an accessibility service without it does not count
        // as a screen reader.
        return manager != null && manager.isEnabled() && manager.isTouchExplorationEnabled();
    }

    /**
     * Has the screen reader speak the text on the transfer screen in front.
     */
    public static void announce(String text) {
        // Read once so that the checks and the call below see the same screen.
        Activity activity = frontActivity;
        // Nothing is spoken when no transfer screen is in front or no screen reader runs.
        if (activity != null && isScreenReaderOn(activity) && activity.getWindow() != null) {
            activity.getWindow().getDecorView().announceForAccessibility(text);
        }
    }

    /**
     * Puts the toolbar in the blur pattern's top bar, pads and binds the scrolling content (may be
     * null) to the pattern, and lets the toolbar follow the pattern's blur.
     */
    public static void setupBlur(HwToolbar toolbar, HnBlurBasePattern pattern, View scrollable) {
        // A null pattern does nothing; the toolbar and the scrolling view are each bound only when
        // given.
        if (pattern == null) {
            return;
        }
        if (toolbar != null) {
            pattern.setBlurCallBack(new ToolbarBlurCallback(toolbar, pattern));
        }
        if (scrollable != null) {
            pattern.setScrollableView(scrollable);
        }
    }
}
