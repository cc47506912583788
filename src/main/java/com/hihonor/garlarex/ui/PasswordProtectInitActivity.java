/*
 * Hosts the fragment that sets up password protection, shown full screen with screen capture
 * blocked. onCreate applies the theme, secures the window, puts the fragment into the content
 * area, then paints and pads the root view. onPause and onResume pass true and false to the window
 * helper in turn.
 */
package com.hihonor.garlarex.ui;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.hihonor.privatespace.R;
import com.hihonor.privatespace.common.activity.FitImmersiveActivity;

import f2.ActivityThemeHelper;

import app.garlarex.PasswordProtectInitFragment;

public class PasswordProtectInitActivity extends FitImmersiveActivity {
    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        ActivityThemeHelper.applyTheme(this);
        Window window = getWindow();
        if (window != null) {
            // FLAG_SECURE blocks screenshots and shows no content in the recents preview.
            window.setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        }
        // The fragment replaces the whole content area.
        getFragmentManager().beginTransaction().replace(android.R.id.content, new PasswordProtectInitFragment()).commit();
        // The decor root gets the card background colour and immersive padding, so the fragment's
        // content sits inside the padded area.
        if (getWindow() != null) {
            View rootView = getWindow().getDecorView().getRootView();
            rootView.setBackgroundColor(getResources().getColor(R.color.magic_color_bg_cardview));
            applyImmersivePadding(rootView);
        }
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem menuItem) {
        // Only the home item closes the screen, but every item still goes on to the superclass.
        if (menuItem.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    public final void onPause() {
        super.onPause();
        h2.WindowHelper.setPaused(getWindow(), true);
    }

    @Override
    public final void onResume() {
        super.onResume();
        h2.WindowHelper.setPaused(getWindow(), false);
    }
}
