/*
 * Shows the outcome of a move or copy of files from values in the launching intent. onCreate
 * builds the views and keeps the intent; each onResume checks storage permission, lifts the button
 * row above the navigation and action bars, and fills in icon, title and summary text. An
 * OPERATE_TYPE of 2 selects the copy wording and any other value the move wording.
 */
package com.hihonor.fileshare.ui.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;

import com.hihonor.privatespace.R;
import com.hihonor.privatespace.common.activity.FitOrientationActivity;
import com.hihonor.uikit.phone.hwbutton.widget.HwButton;
import com.hihonor.uikit.phone.hwcolumnlayout.widget.HwColumnLinearLayout;
import com.hihonor.uikit.phone.hwimageview.widget.HwImageView;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

import app.privatespace.Logger;
import app.privatespace.NavBarHelper;

import java.util.Locale;

import app.storage.StoragePermissionUtil;

public class FileshareResultActivity extends FitOrientationActivity {
    public HwColumnLinearLayout buttonLayout;

    public HwImageView iconView;

    /**
     * Intent read in onCreate; onResume reads the result extras from it.
     */
    public Intent resultIntent;

    public HwTextView contentView;

    public HwTextView titleView;

    /**
     * Formats the failure count with the display locale; type 2 uses the copy string, any other
     * type the move string.
     */
    public final String getFailNumText(int operateType, int failNum) {
        if (operateType != 2) {
            return String.format(Locale.getDefault(Locale.Category.DISPLAY), getResources().getString(R.string.all_fail_num), failNum);
        }
        return String.format(Locale.getDefault(Locale.Category.DISPLAY), getResources().getString(R.string.all_fail_num_copy), failNum);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getActionBar() != null) {
            getActionBar().hide();
        }
        Window window = getWindow();
        if (window != null) {
            window.getDecorView().setBackgroundColor(getResources().getColor(R.color.magic_color_bg_cardview));
        }
        setContentView(R.layout.fileshare_result_activity);
        this.buttonLayout = findViewById(R.id.fileshare_result_btn);
        NavBarHelper.configureColumnLayout(this, this.buttonLayout);
        this.titleView = findViewById(R.id.fileshare_result_title);
        this.contentView = findViewById(R.id.fileshare_result_content);
        this.iconView = findViewById(R.id.fileshare_result_icon);
        ((HwButton) findViewById(R.id.ok_button)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Opens MainActivity without finishing this screen.
                Intent intent = new Intent(FileshareResultActivity.this, MainActivity.class);
                FileshareResultActivity.this.startActivity(intent);
            }
        });
        this.resultIntent = getIntent();
        // A missing intent finishes the screen; onResume also checks for null before reading
        // extras.
        if (this.resultIntent == null) {
            finish();
        }
    }

    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The column layout is reapplied after each configuration change.
        NavBarHelper.configureColumnLayout(this, this.buttonLayout);
    }

    @Override
    public final void onResume() {
        super.onResume();
        if (!StoragePermissionUtil.isStoragePermissionGranted(this)) {
            Logger.logError("FileshareResultActivity", "onResume: The permission is not granted.");
            finish();
            return;
        }
        // The cast requires the button row's parent to be a RelativeLayout.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) this.buttonLayout.getLayoutParams();
        // Bottom margin equals navigation bar height plus action bar size, recomputed on every
        // resume.
        layoutParams.bottomMargin = NavBarHelper.getNavigationBarHeight(this) + NavBarHelper.getActionBarSize(this);
        this.buttonLayout.setLayoutParams(layoutParams);
        Intent intent = this.resultIntent;
        if (intent == null) {
            Logger.logError("FileshareResultActivity", "refreshView: The intent is null!");
            return;
        }
        // A missing moveResult defaults to 2, which matches neither branch below, so only the
        // summary text is set, to an empty string.
        int result = intent.getIntExtra("moveResult", 2);
        int successNum = this.resultIntent.getIntExtra("SUCCESS_NUM", 0);
        int failNum = this.resultIntent.getIntExtra("FAIL_NUM", 0);
        int operateType = this.resultIntent.getIntExtra("OPERATE_TYPE", 0);
        String displayInfo = "";
        // Result 1 sets the error icon and title but leaves the summary empty.
        if (result == 1) {
            this.iconView.setImageResource(R.drawable.ic_fileshare_move_error);
            this.titleView.setText(R.string.toast_movingended);
        }
        if (result == 0) {
            this.iconView.setImageResource(R.drawable.ic_fileshare_move_success);
            if (operateType == 2) {
                this.titleView.setText(R.string.copy_finish);
            } else {
                this.titleView.setText(R.string.move_finish);
            }
            // Example: 3 successes and 0 failures on a move give all_success_num formatted with 3.
            if (failNum == 0) {
                if (operateType != 2) {
                    displayInfo = String.format(Locale.getDefault(Locale.Category.DISPLAY), getResources().getString(R.string.all_success_num), successNum);
                } else {
                    displayInfo = String.format(Locale.getDefault(Locale.Category.DISPLAY), getResources().getString(R.string.all_success_num_copy), successNum);
                }
            } else if (successNum == 0) {
                // Every item failed, so only the failure text is shown.
                displayInfo = getFailNumText(operateType, failNum);
            } else {
                // Example: a copy with 2 successes and 1 failure formats success_and_fail_num_copy
                // with 2 and the text from all_fail_num_copy with 1.
                String failNumber = getFailNumText(operateType, failNum);
                if (operateType != 2) {
                    displayInfo = String.format(Locale.getDefault(Locale.Category.DISPLAY), getResources().getString(R.string.success_and_fail_num), successNum, failNumber);
                } else {
                    displayInfo = String.format(Locale.getDefault(Locale.Category.DISPLAY), getResources().getString(R.string.success_and_fail_num_copy), successNum, failNumber);
                }
            }
        }
        // Written on every pass that reaches here, so a result other than 0 clears any earlier
        // summary.
        this.contentView.setText(displayInfo);
    }
}
