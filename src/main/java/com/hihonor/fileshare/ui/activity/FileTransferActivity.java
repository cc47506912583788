/*
 * Hosts one file-selection fragment chosen by the integer key type in the launching intent, and
 * swaps that fragment when onReplaceFragment is called or when the space changes. Key types 0 to 3
 * are used in the private space and the same values plus 100 outside it; onResume recomputes the
 * space from a global setting and shifts the key type by 100 when it no longer matches. Creation
 * also clears old cached bitmap files, and back and up presses go to the current fragment first.
 */
package com.hihonor.fileshare.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MenuItem;

import androidx.appcompat.widget.ScreenHelper;

import com.hihonor.android.widget.ActionBarEx;
import com.hihonor.android.widget.HwToolbar;
import com.hihonor.fileshare.ui.uilogic.ActivityCallBack;
import com.hihonor.privatespace.R;

import java.io.File;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

import app.fileselect.ReceiveFileFragment;
import app.fileselect.SelectFileBaseFragment;
import app.fileselect.SelectLocalFileFragment;
import app.fileselect.SelectLocalFileGridFragment;
import app.imagecache.CacheFileFilter;
import app.imagecache.DiskBitmapCache;
import app.selector.adapter.SelectBaseAdapter;
import app.storage.StoragePermissionUtil;

import app.privatespace.ActivityTracker;
import app.privatespace.Logger;

import model.FileItem;
import cache.CacheFolderProvider;

public class FileTransferActivity extends FileTransferBaseActivity implements ActivityCallBack {
    /**
     * The fragment now in the file_content container; replaced together with keyType whenever a
     * new fragment is committed.
     */
    public SelectFileBaseFragment currentFragment;

    /**
     * Reference to this activity, used as the Context when reading the space setting.
     */
    public FileTransferActivity self = this;

    /**
     * Selects the fragment: 0, 1, 100 and 101 give the local list, 2 and 102 receive, 3 and 103
     * the grid; other values give no fragment.
     */
    public int keyType;

    /**
     * True unless the global transfer setting equals 1; recomputed on each resume.
     */
    public boolean inPrivateSpace;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getWindow() != null) {
            getWindow().getDecorView().setBackgroundColor(getResources().getColor(R.color.magic_color_bg_cardview));
        }
        ActivityTracker.getInstance().application = getApplication();
        Intent intent = getIntent();
        if (intent == null) {
            finish();
            return;
        }
        // A missing key type defaults to -1 and closes the screen before any layout is set.
        this.keyType = intent.getIntExtra("key_type", -1);
        if (this.keyType == -1) {
            finish();
            return;
        }
        setContentView(R.layout.transfer_get_file);
        HwToolbar hwToolbar = findViewById(R.id.file_transfer_hwtoolbar);
        hwToolbar.setNavigationIcon(R.drawable.ic_public_cancel);
        setActionBar(hwToolbar);
        ActionBarEx.setSplitBackgroundDrawable(hwToolbar, new ColorDrawable(getResources().getColor(R.color.magic_color_bg_cardview)));
        ScreenHelper.setupBlur(hwToolbar, findViewById(R.id.file_transfer_blur_pattern), null);
        // No subpath on first creation; an unknown key type yields null and the screen finishes.
        this.currentFragment = createFragment(null);
        if (this.currentFragment != null) {
            this.currentFragment.setActivityCallBack(this);
            getFragmentManager().beginTransaction().add(R.id.file_content, this.currentFragment).commit();
        } else {
            finish();
        }
        // Remove old cached bitmap files from the cache folder.
        DiskBitmapCache diskBitmapCache = DiskBitmapCache.getInstance();
        if (diskBitmapCache != null) {
            String cachePath = CacheFolderProvider.getInstance().getCacheFolderPath();
            if (cachePath.isEmpty()) {
                Logger.logError("FileTransferActivity", "cache folder path is null");
            } else {
                // Starts empty, so a missing folder or a path that is not a directory falls
                // through to the no-old-cache log.
                File[] cachedFiles = new File[0];
                if (cachePath.isEmpty()) {
                    Logger.logError("DiskBitmapCache", "don't need to clear disk bitmap cache");
                } else {
                    File cacheFolder = new File(cachePath);
                    if (cacheFolder.exists() && cacheFolder.isDirectory()) {
                        // listFiles returns null on an I/O error, which the check below also
                        // treats as nothing to clear.
                        cachedFiles = cacheFolder.listFiles(new CacheFileFilter());
                    }
                }
                if (cachedFiles != null && cachedFiles.length > 0) {
                    if (cachedFiles.length <= 0) {
                        Logger.logError("DiskBitmapCache", "the cached files are empty, don't need to clear");
                    } else {
                        DiskBitmapCache.ClearCacheTask clearTask = new DiskBitmapCache.ClearCacheTask(cachedFiles);
                        // get() waits for the task, so onCreate does not continue until clearing
                        // ends or fails; a null result is logged as done.
                        Future<?> future = diskBitmapCache.mThreadPoolExecutor.submit(clearTask);
                        try {
                            if (future.get() == null) {
                                Logger.logInfo("DiskBitmapCache", "clear disk cache: The processor is executed!");
                            }
                        } catch (ExecutionException | InterruptedException e) {
                            Logger.logError("DiskBitmapCache", "clear disk cache occur exception : " + e.getMessage());
                        }
                    }
                } else {
                    Logger.logInfo("FileTransferActivity", "no old cache file with md5 algorithm need to clear");
                }
            }
        }
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
    }

    @Override
    public final void onReplaceFragment(int keyType, FileItem item) {
        Logger.logInfo("FileTransferActivity", "onReplaceFragment: Replace fragment.");
        // The key type is stored first because createFragment reads the field, not the argument.
        this.keyType = keyType;
        SelectFileBaseFragment fragment = null;
        if (item != null) {
            // The item's display name becomes the subpath, which only the grid key types put into
            // the bundle.
            fragment = createFragment(item.displayName());
            if (fragment != null) {
                fragment.currentItem = item;
            }
        } else {
            fragment = createFragment(null);
        }
        if (fragment != null) {
            fragment.callBack = this;
            getFragmentManager().beginTransaction().replace(R.id.file_content, fragment).commit();
            this.currentFragment = fragment;
        }
    }

    @Override
    public final void onCancel() {
        finish();
    }

    public final SelectFileBaseFragment createFragment(String subpath) {
        SelectFileBaseFragment fragment = null;
        Bundle bundle = new Bundle();
        // Example: key type 103 builds a grid fragment with key_file_name set to the subpath and
        // key_type 103; the list types always store a null file name.
        switch (this.keyType) {
            case 0:
            case 1:
            case 100:
            case 101:
                fragment = new SelectLocalFileFragment();
                bundle.putString("key_file_name", null);
                break;
            case 2:
            case 102:
                fragment = new ReceiveFileFragment();
                break;
            case 3:
            case 103:
                fragment = new SelectLocalFileGridFragment();
                bundle.putString("key_file_name", subpath);
                break;
        }
        // Arguments are attached only to a created fragment, so unknown key types return null with
        // nothing set.
        if (fragment != null) {
            bundle.putInt("key_type", this.keyType);
            fragment.setArguments(bundle);
        }
        return fragment;
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        // The fragment may handle the up button first, and if it doesn't the
        // activity closes.
        if (android.R.id.home == item.getItemId() && this.currentFragment != null) {
            // keyBackPressed returning true means the fragment handled it; otherwise the screen
            // finishes and the event still goes to the superclass.
            if (!this.currentFragment.keyBackPressed()) {
                finish();
                return super.onOptionsItemSelected(item);
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        // Key code 4 is the back key; it is consumed only when a current fragment reports that it
        // handled the press.
        if (keyCode != 4 || this.currentFragment == null || !this.currentFragment.keyBackPressed()) {
            return super.onKeyDown(keyCode, event);
        }
        return true;
    }

    @Override
    public final void onResume() {
        super.onResume();
        Logger.logInfo("FileTransferActivity", "onResume: On resume.");
        // Without storage permission the screen closes before any space check or refresh.
        if (!StoragePermissionUtil.isStoragePermissionGranted(this)) {
            Logger.logError("FileTransferActivity", "onResume: The permission is not granted.");
            finish();
            return;
        }
        boolean isNeedRefresh = false;
        Context context = this.self;
        // Example: with the setting at 1 the screen is outside the private space, so key type 3
        // becomes 103 and a refresh is needed.
        this.inPrivateSpace = context != null
                && Settings.Global.getInt(context.getContentResolver(), "privacyspace_to_mainspace_for_transfer", 0) != 1;
        if (this.inPrivateSpace) {
            if (this.keyType >= 100) {
                this.keyType -= 100;
                isNeedRefresh = true;
            }
        } else {
            if (this.keyType < 100) {
                this.keyType += 100;
                isNeedRefresh = true;
            }
        }
        // The key type has already been shifted, but the view is not rebuilt while the current
        // fragment shows a progress dialog.
        if (isNeedRefresh && (this.currentFragment == null || !this.currentFragment.isProgressDialogShowing())) {
            Logger.logInfo("FileTransferActivity", "resumeView: Resume view.");
            SelectFileBaseFragment selectFileBaseFragment = this.currentFragment;
            // The grid view is not rebuilt in place; its items are cleared and its callback is
            // asked for key type 2 in the private space or 102 outside it. Nothing happens if its
            // adapter is null.
            if (selectFileBaseFragment instanceof SelectLocalFileGridFragment) {
                SelectLocalFileGridFragment gridFragment = (SelectLocalFileGridFragment) selectFileBaseFragment;
                boolean privateSpace = this.inPrivateSpace;
                SelectBaseAdapter adapter = gridFragment.fileAdapter;
                if (adapter != null) {
                    adapter.clearItems();
                    if (privateSpace) {
                        gridFragment.callBack.onReplaceFragment(2, null);
                    } else {
                        gridFragment.callBack.onReplaceFragment(102, null);
                    }
                }
            } else if (selectFileBaseFragment != null) {
                // Other fragments are rebuilt with the shifted key type and no subpath, replacing
                // the old one in the container.
                SelectFileBaseFragment fragment = createFragment(null);
                if (fragment != null) {
                    fragment.callBack = this;
                    getFragmentManager().beginTransaction().replace(R.id.file_content, fragment).commit();
                    this.currentFragment = fragment;
                }
            }
        }
        DisplayMetrics metric = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metric);
        // Stores the display density in a static field on every resume.
        ScreenHelper.density = metric.density;
    }
}
