package com.hihonor.privatespace.common.activity;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.Window;

/**
 * Base of the screens that draw behind the system bars; their blur pattern keeps its top and
 * bottom bars clear of them.
 */
public class FitImmersiveActivity extends Activity {
    /**
     * Lets the window draw behind transparent system bars and has the view take the bars' insets
     * again.
     */
    public void applyImmersivePadding(View view) {
        Window window = getWindow();
        if (window == null || view == null) {
            return;
        }
        // Window.setDecorFitsSystemWindows exists from API level 30.
        window.setDecorFitsSystemWindows(false);
        window.setStatusBarColor(Color.TRANSPARENT);
        window.setNavigationBarColor(Color.TRANSPARENT);
        // Insets are sent again now that the window no longer fits them, so the view can pad
        // itself for the bars.
        view.requestApplyInsets();
    }
}
