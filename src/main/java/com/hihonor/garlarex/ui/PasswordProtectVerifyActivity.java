/*
 * Hosts the fragment that checks the protection password, full screen with screen capture blocked,
 * and does not come back once left. onCreate applies the theme, secures the window, puts the
 * fragment in the content area and sets the window background and immersive padding. onResume
 * counts resumes and finishes from the second one on, while onPause and onResume pass true and
 * false to the window helper.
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

import app.garlarex.PasswordProtectVerifyFragment;

public class PasswordProtectVerifyActivity extends FitImmersiveActivity {
    public int resumeCount = 0;

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        ActivityThemeHelper.applyTheme(this);
        Window window = getWindow();
        if (window != null) {
            // FLAG_SECURE keeps the verification screen out of screenshots and recents.
            window.setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        }
        getFragmentManager().beginTransaction().replace(android.R.id.content, new PasswordProtectVerifyFragment()).commit();
        if (getWindow() != null) {
            View rootView = getWindow().getDecorView().getRootView();
            // Unlike the setup screen, the colour is set as the window's background drawable
            // rather than on the decor root view.
            getWindow().setBackgroundDrawableResource(R.color.magic_color_bg_cardview);
            applyImmersivePadding(rootView);
        }
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem menuItem) {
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
        // The screen is closed as soon as it is resumed a second time.
        int i = this.resumeCount + 1;
        this.resumeCount = i;
        if (i > 1) {
            finish();
        }
        // This still runs after finish() is requested on the same resume.
        h2.WindowHelper.setPaused(getWindow(), false);
    }
}
