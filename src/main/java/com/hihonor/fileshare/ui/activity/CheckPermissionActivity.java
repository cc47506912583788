/*
 * Runs as a transparent, untitled screen that hands off to MainActivity. It starts MainActivity
 * when created, again when the all-files-access request 1002 returns with access held, and again
 * after any runtime permission is granted. It finishes itself after that grant, or on pause once
 * storage permission is held.
 */
package com.hihonor.fileshare.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.view.Window;

import f2.ActivityThemeHelper;
import app.privatespace.Logger;

import app.storage.StoragePermissionUtil;

public class CheckPermissionActivity extends Activity {
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request 1002 is handled, and the result code is ignored; access is read from the
        // system instead.
        if (requestCode == 1002 && Environment.isExternalStorageManager()) {
            Intent intent = new Intent();
            intent.setClass(this, MainActivity.class);
            startActivity(intent);
        }
    }

    public final void onCreate(Bundle outState) {
        super.onCreate(outState);
        // The feature must be requested before content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Loaded before the window check but applied only after it, together with the theme.
        Drawable background = getResources().getDrawable(android.R.color.transparent);
        Window activityWindow = getWindow();
        // With no window the method returns early, so the theme is not applied and MainActivity is
        // not launched.
        if (activityWindow == null) {
            Logger.logError("CheckPermissionActivity", "onCreate: Window is null!");
            return;
        }
        ActivityThemeHelper.applyTheme(this);
        activityWindow.setBackgroundDrawable(background);
        Intent intent = new Intent();
        intent.setClass(this, MainActivity.class);
        startActivity(intent);
    }

    public final void onPause() {
        super.onPause();
        Logger.logInfo("CheckPermissionActivity", "onPause: On pause.");
        // While permission is still missing the activity is not finished, so it stays alive to
        // receive the permission results handled below.
        if (StoragePermissionUtil.isStoragePermissionGranted(this)) {
            finish();
        }
    }

    public final void onRequestPermissionsResult(int requestCode, String[] permissionList, int[] grantResults) {
        Logger.logInfo("CheckPermissionActivity", "onRequestPermissionsResult: requestCode is " + requestCode);
        if (permissionList == null || permissionList.length <= 0) {
            Logger.logError("CheckPermissionActivity", "onRequestPermissionsResult: permissions is null!");
        } else if (grantResults == null || grantResults.length <= 0) {
            Logger.logError("CheckPermissionActivity", "onRequestPermissionsResult: permissions is null!");
        } else {
            int i = 0;
            // Stops at the first granted result; one granted permission is enough to continue.
            while (i < permissionList.length && grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                i++;
            }
            // An index below the length means a granted entry was found; with none, nothing is
            // launched and the activity stays open.
            if (i < permissionList.length) {
                Logger.logInfo("CheckPermissionActivity", "onRequestPermissionsResult: The permission is granted!");
                Intent intent = new Intent();
                intent.setClass(this, MainActivity.class);
                startActivity(intent);
                finish();
            }
        }
    }
}
