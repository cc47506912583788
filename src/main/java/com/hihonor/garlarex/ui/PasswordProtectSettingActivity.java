/*
 * Shows the password-protection settings as a preference list under a blurred toolbar, and reports
 * back to its caller when the one protection option is tapped. The activity lays out the page,
 * makes the toolbar its action bar with an up button, links the toolbar to the blur pattern and
 * places the fragment in its container. The fragment loads the preferences, listens for taps on
 * the protection key, and binds its list view to the enclosing blur pattern when it is created or
 * made visible while not hidden.
 */
package com.hihonor.garlarex.ui;

import android.app.ActionBar;
import android.app.Activity;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import androidx.appcompat.widget.ScreenHelper;

import com.hihonor.android.widget.HwToolbar;
import com.hihonor.android.widget.ListView;
import com.hihonor.privatespace.R;
import com.hihonor.privatespace.common.activity.FitImmersiveActivity;
import com.hihonor.uikit.hnblurbasepattern.widget.HnPatternHelper;
import com.hihonor.uikit.hnblurbasepattern.widget.HnBlurBasePattern;

import f2.ActivityThemeHelper;

public class PasswordProtectSettingActivity extends FitImmersiveActivity {
    /**
     * Created in onCreate only when null; a non-null value is reused rather than replaced.
     */
    public PasswordProtectSettingFragment settingFragment;

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        ActivityThemeHelper.applyTheme(this);
        setContentView(R.layout.pwd_protect_setting_main);
        if (getWindow() != null) {
            View rootView = getWindow().getDecorView().getRootView();
            rootView.setBackgroundColor(getResources().getColor(R.color.magic_color_bg_cardview));
            applyImmersivePadding(rootView);
        }
        HwToolbar hwToolbar = findViewById(R.id.pwd_protect_setting_hwtoolbar);
        setActionBar(hwToolbar);
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.setTitle(R.string.list_passwordprotect);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        ScreenHelper.setupBlur(hwToolbar, findViewById(R.id.pwd_protect_setting_blur_pattern), null);
        if (this.settingFragment == null) {
            this.settingFragment = new PasswordProtectSettingFragment();
        }
        // Skipping the transaction when the fragment is already added avoids committing it into
        // the container a second time.
        if (!this.settingFragment.isAdded()) {
            getFragmentManager().beginTransaction().replace(R.id.pwd_protect_setting, this.settingFragment).commit();
        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem menuItem) {
        if (menuItem.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(menuItem);
    }

    public static final class PasswordProtectSettingFragment extends PreferenceFragment implements Preference.OnPreferenceClickListener {
        /**
         * Set only in onCreateView, and only when the container's parent view is a blur pattern;
         * until then it stays null.
         */
        public HnBlurBasePattern blurPattern;
        public ListView listView;

        @Override
        public final void onCreate(Bundle bundle) {
            super.onCreate(bundle);
            addPreferencesFromResource(R.xml.pwd_protect_setting);
            // The same key string is checked again in onPreferenceClick, so both must change
            // together.
            Preference findPreference = findPreference("pwd_protect_setting_func_pwd_protect");
            if (findPreference != null) {
                findPreference.setOnPreferenceClickListener(this);
            }
        }

        @Override
        public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
            View onCreateView = super.onCreateView(layoutInflater, viewGroup, bundle);
            this.listView = onCreateView.findViewById(android.R.id.list);
            // The blur pattern is looked for one level above the container, not on the container
            // itself.
            ViewParent parent = viewGroup.getParent();
            if (parent instanceof View) {
                View view = (View) parent;
                if (view instanceof HnBlurBasePattern) {
                    HnBlurBasePattern hnBlurBasePattern = (HnBlurBasePattern) view;
                    this.blurPattern = hnBlurBasePattern;
                    hnBlurBasePattern.setPaddingForView(this.listView);
                    // Binding is done here only when the fragment is shown and visible to the
                    // user; otherwise setUserVisibleHint does it once visibility turns on.
                    if (!isHidden() && getUserVisibleHint()) {
                        HnPatternHelper.bindListView(this.listView, this.blurPattern);
                    }
                }
            }
            return onCreateView;
        }

        @Override
        public final boolean onPreferenceClick(Preference preference) {
            // Any other key returns false, leaving the click to default handling.
            if ("pwd_protect_setting_func_pwd_protect".equals(preference.getKey())) {
                // RESULT_OK tells the caller that the option was chosen.
                getActivity().setResult(Activity.RESULT_OK);
                getActivity().finish();
                return true;
            }
            return false;
        }

        @Override
        public final void onResume() {
            super.onResume();
            ListView listView = this.listView;
            if (listView != null) {
                // The divider is cleared on every resume, not only at creation.
                listView.setDivider(null);
            }
        }

        @Override
        public final void setUserVisibleHint(boolean isVisibleToUser) {
            super.setUserVisibleHint(isVisibleToUser);
            // Binding runs again each time the fragment becomes visible and is not hidden; turning
            // visibility off unbinds nothing.
            if (!isHidden() && isVisibleToUser) {
                HnPatternHelper.bindListView(this.listView, this.blurPattern);
            }
        }
    }
}
