/*
 * Shows a list of data kinds (contacts, images, videos, audios) that can be moved between the main
 * space and the private space, and opens the screen that moves the chosen kind. onCreate closes
 * the screen unless the current user is a hidden-space user, then builds itemList and binds it to
 * the list view. onResume checks storage permission again, reads moveToPrivate from a global
 * setting and updates the title, description and cancel button margin. onItemClick starts the
 * chosen screen with request code 1818, and onActivityResult sends results 1 and 2 on to
 * FileshareResultActivity.
 */
package com.hihonor.fileshare.ui.activity;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.UserManager;
import android.provider.Settings;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import androidx.appcompat.widget.ScreenHelper;

import com.hihonor.android.os.SystemPropertiesEx;
import com.hihonor.android.os.UserHandleEx;
import com.hihonor.android.os.UserManagerEx;
import com.hihonor.android.widget.HwToolbar;
import com.hihonor.android.widget.ListView;
import com.hihonor.privatespace.R;
import com.hihonor.privatespace.common.activity.FitOrientationActivity;
import com.hihonor.uikit.hnblurbasepattern.widget.HnBlurBasePattern;
import com.hihonor.uikit.phone.hwbutton.widget.HwButton;
import com.hihonor.uikit.phone.hwcolumnlayout.widget.HwColumnLinearLayout;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

import app.selector.adapter.FileShareSettingsAdapter;

import app.imagecache.BitmapCacheManager;

import java.util.ArrayList;

import model.FileItem;

import app.storage.StoragePermissionUtil;

import app.analytics.EventTracker;

import app.privatespace.Logger;
import app.privatespace.NavBarHelper;

public class MainActivity extends FitOrientationActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener {
    private static final String TAG = "MainActivity";

    /**
     * Package of the contacts app, read from a system property with a fallback; onItemClick builds
     * the contacts component from it.
     */
    public static final String CONTACTS_PACKAGE_NAME = SystemPropertiesEx.get(
            "ro.packagename.contacts", "com.hihonor.contacts");

    /**
     * System property read with a default of true in both places it is used; it is one of three
     * conditions that decide whether contacts are offered.
     */
    private static final String CONTACTS_PRIVACY_MODE = "ro.config.privacycontact";

    private static final String PROP_ROM_REGION = "ro.product.locale.region";

    /**
     * Evaluated once when the class loads; true only when the region property equals "CN" in any
     * letter case, so an unset property (read as "") gives false.
     */
    public static final boolean IS_CHINA_REGION = "CN".equalsIgnoreCase(
            SystemPropertiesEx.get(PROP_ROM_REGION, ""));

    /**
     * Direction of the move; starts as true and is recomputed from a global setting on each
     * onResume, so onItemClick sees the value from the latest resume.
     */
    public boolean moveToPrivate = true;

    public MainActivity activity = this;

    /**
     * Holds FileItem objects in display order; a list view position indexes straight into this
     * list in onItemClick.
     */
    public ArrayList itemList = new ArrayList(64);

    /**
     * Kept as a field because onResume and onConfigurationChanged adjust this layout after
     * onCreate has found it.
     */
    public HwColumnLinearLayout cancelButtonLayout;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getWindow() != null) {
            getWindow().getDecorView().setBackgroundColor(getResources().getColor(R.color
                    .magic_color_bg_cardview));
        }
        setContentView(R.layout.fileshare_main_activity);
        HwToolbar hwToolbar = findViewById(R.id.fileshare_main_hwtoolbar);
        HnBlurBasePattern pattern = findViewById(R.id.fileshare_main_activity);
        ScreenHelper.setupBlur(hwToolbar, pattern, findViewById(R.id.scrollView));
        applyBlurInsets(pattern);
        // privatespace feature, if the current user is not private user, back to previous activity
        int currentUserId = UserHandleEx.myUserId();
        UserManager um = (UserManager) activity.getSystemService(Context.USER_SERVICE);
        // When UserManager is null the check is skipped and the screen opens; otherwise a user
        // that is not a hidden space closes the screen before any views are bound.
        if (um != null && !UserManagerEx.isHwHiddenSpace(UserManagerEx.getUserInfoEx(um, currentUserId))) {
            finish();
            return;
        }

        // Contacts is added only when all three conditions hold, so without it images sit at
        // position 0; onItemClick therefore switches on item.type rather than on position.
        FileItem contactsItem = new FileItem(0,
                R.drawable.icon_contacts, R.string.contactsLabel);
        Logger.logInfo(TAG, "initItemData: hasSystemFeatureChina: " + hasChinaFeature());
        // The same three-part condition chooses the description text in onResume; keep both copies
        // in step, or the text and the list will disagree.
        if (SystemPropertiesEx.getBoolean(CONTACTS_PRIVACY_MODE, true)
                && IS_CHINA_REGION && hasChinaFeature()) {
            itemList.add(contactsItem);
        }
        FileItem imagesItem = new FileItem(1,
                R.drawable.ic_privatespace_file_move_picture, R.string.list_images);
        itemList.add(imagesItem);
        FileItem videosItem = new FileItem(2,
                R.drawable.ic_privatespace_file_move_video, R.string.list_videos);
        itemList.add(videosItem);
        FileItem audiosItem = new FileItem(3,
                R.drawable.ic_privatespace_file_move_audio, R.string.list_audios);
        itemList.add(audiosItem);

        FileShareSettingsAdapter adapter = new FileShareSettingsAdapter(MainActivity.this,
                itemList);
        adapter.setItems(itemList);
        ListView listView = findViewById(R.id.fileshare_setting_list);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        cancelButtonLayout = findViewById(R.id.fileshare_main_cancel_btn);
        // Lays out the cancel button column; onConfigurationChanged calls this again.
        NavBarHelper.configureColumnLayout(this, cancelButtonLayout);
        HwButton cancelButton = findViewById(R.id.cancel_button);
        cancelButton.setOnClickListener(this);
    }

    @Override
    public final void onDestroy() {
        BitmapCacheManager.getInstance().clear();
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        // The cancel button is the only view given this listener, so any click closes the screen.
        finish();
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // An out-of-range position closes the screen instead of letting itemList.get throw.
        if (position >= itemList.size() || position < 0) {
            finish();
            return;
        }
        FileItem item = (FileItem) itemList.get(position);
        switch (item.type) {
            case 0:
                Intent intent = new Intent();
                if (moveToPrivate) {
                    // Into private space sends 0, the other direction sends 1.
                    intent.putExtra("contactExchangeType", 0);
                } else {
                    intent.putExtra("contactExchangeType", 1);
                }
                // Explicit component in the contacts package; if it is not installed, the
                // ActivityNotFoundException below is only logged and this screen stays open.
                intent.setComponent(
                        new ComponentName(CONTACTS_PACKAGE_NAME,
                                "com.hihonor.privacyspace.PrivacyContactsMultiSelectActivity"));
                EventTracker.reportAppInfo(activity);
                try {
                    // Request code 1818 is the only one onActivityResult handles.
                    startActivityForResult(intent, 1818);
                } catch (ActivityNotFoundException e) {
                    Logger.logError(TAG, "onItemClick: Start activity failed.");
                }
                break;
            case 1:
                Intent pictureIntent = new Intent();
                if (moveToPrivate) {
                    // Each reverse-direction value is the forward value plus 100: images 2/102,
                    // videos 1/101, audios 0/100.
                    pictureIntent.putExtra("key_type", 2);
                } else {
                    pictureIntent.putExtra("key_type", 102);
                }
                pictureIntent.setClass(MainActivity.this, FileTransferActivity.class);
                startActivityForResult(pictureIntent, 1818);
                break;
            case 2:
                Intent videoIntent = new Intent();
                if (moveToPrivate) {
                    videoIntent.putExtra("key_type", 1);
                } else {
                    videoIntent.putExtra("key_type", 101);
                }
                videoIntent.setClass(MainActivity.this, FileTransferActivity.class);
                startActivityForResult(videoIntent, 1818);
                break;
            case 3:
                Intent audioIntent = new Intent();
                if (moveToPrivate) {
                    audioIntent.putExtra("key_type", 0);
                } else {
                    audioIntent.putExtra("key_type", 100);
                }
                audioIntent.setClass(MainActivity.this, FileTransferActivity.class);
                startActivityForResult(audioIntent, 1818);
                break;
            default:
                finish();
                break;
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        Logger.logInfo(TAG, "onResume: On resume.");
        // Checked on each resume; finishing here returns before cancelButtonLayout or the texts
        // are touched.
        if (!StoragePermissionUtil.isStoragePermissionGranted(this)) {
            Logger.logError(TAG, "onResume: The permission is not granted.");
            finish();
            return;
        }
        // a global setting of 1 means the transfer goes from private space to main space
        moveToPrivate = activity != null
                && Settings.Global.getInt(activity.getContentResolver(),
                "privacyspace_to_mainspace_for_transfer", 0) != 1;
        // Bottom margin is the action bar size plus the navigation bar height, so an action bar of
        // 56 and a navigation bar of 48 give 104; it is recomputed on each resume.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) cancelButtonLayout
                .getLayoutParams();
        int mBottomMargin = NavBarHelper.getActionBarSize(this);
        layoutParams.bottomMargin = mBottomMargin + NavBarHelper.getNavigationBarHeight(this);
        cancelButtonLayout.setLayoutParams(layoutParams);

        HwTextView titleView = findViewById(R.id.fileshare_title);
        HwTextView descriptionView = findViewById(R.id.fileshare_description);
        // The plain text goes with the list that offers contacts; the "oversea" text is used
        // whenever the contacts row was left out.
        if (moveToPrivate) {
            titleView.setText(R.string.popup_movetoprivate);
            if (SystemPropertiesEx.getBoolean(CONTACTS_PRIVACY_MODE, true)
                    && IS_CHINA_REGION && hasChinaFeature()) {
                descriptionView.setText(R.string.content_movedata_to_privatespace);
            } else {
                descriptionView.setText(R.string.content_movedata_to_privatespace_oversea);
            }
        } else {
            titleView.setText(R.string.popup_movetomain);
            if (SystemPropertiesEx.getBoolean(CONTACTS_PRIVACY_MODE, true)
                    && IS_CHINA_REGION && hasChinaFeature()) {
                descriptionView.setText(R.string.content_movedata_to_mainspace);
            } else {
                descriptionView.setText(R.string.content_movedata_to_mainspace_oversea);
            }
        }
    }

    /**
     * Returns false when there is no PackageManager; the feature name is built from string pieces
     * and is queried again on each call.
     */
    public final boolean hasChinaFeature() {
        PackageManager packageManager = getPackageManager();
        return packageManager != null && packageManager.hasSystemFeature("com.hihonor." +
                "software.features" + "." + "china");
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1818) {
            if (resultCode == 1) {
                // For result 1 the returned intent, or a new empty one, is retargeted at
                // FileshareResultActivity with moveResult 1, so any extras from the transfer
                // screen are passed on.
                Intent intent = data == null ? new Intent() : data;
                intent.putExtra("moveResult", 1);
                intent.setClass(MainActivity.this, FileshareResultActivity.class);
                startActivity(intent);
            }
            if (resultCode == 2) {
                // Result 2 passes moveResult 0 and needs the returned intent; when it is null,
                // nothing is shown and only a log line is written.
                if (data != null) {
                    data.putExtra("moveResult", 0);
                    data.setClass(MainActivity.this, FileshareResultActivity.class);
                    startActivity(data);
                } else {
                    Logger.logError(TAG, "onActivityResult: All completed, but intent is null.");
                }
            }
        }
        // Reached for every request and result code, including the ones handled above.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Reapplies the column layout for the new configuration, as onCreate did at first.
        NavBarHelper.configureColumnLayout(this, cancelButtonLayout);
    }
}
