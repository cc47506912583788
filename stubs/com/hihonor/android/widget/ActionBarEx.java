package com.hihonor.android.widget;

import android.app.ActionBar;
import android.graphics.drawable.Drawable;
import android.view.View;

/*
 * Stand-in for the platform SDK's action bar helper, which no registry serves: only the members
 * this program calls. The start icon is the bar's up button, whose taps reach the screen as
 * android.R.id.home; the toolbar has no split bar.
 */
public final class ActionBarEx {
    public static void setStartIcon(ActionBar actionBar, boolean show, Drawable icon, View.OnClickListener listener) {
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(show);
            if (icon != null) {
                actionBar.setHomeAsUpIndicator(icon);
            }
        }
    }

    public static void setSplitBackgroundDrawable(HwToolbar toolbar, Drawable drawable) {
        toolbar.setSplitBackgroundDrawable(drawable);
    }
}
