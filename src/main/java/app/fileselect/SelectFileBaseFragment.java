/*
 * Lets the user pick media files and move or copy them between the private space and the main
 * space. onCreate reads a type and a name from the arguments, has the subclass build its views and
 * load the list, and registers a storage listener. showConfirmDialog asks the user to confirm, the
 * confirm buttons call onTransferChosen, and doTransfer starts a FileListPasteThread. That worker
 * posts begin, progress, end and error messages to PasteHandler on the main thread, which drives
 * the progress dialog and, at the end, halts the worker and finishes the activity. The fragment,
 * the worker and the handler share state through public fields such as pasteThread and
 * progressDialog, and through the static PasteTask.isPasteCancel flag.
 */
package app.fileselect;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityOptions;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.CursorIndexOutOfBoundsException;
import android.net.Uri;
import android.os.Bundle;
import android.os.ConditionVariable;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.ParcelFileDescriptor;
import android.os.StatFs;
import android.os.storage.StorageManager;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;

import com.hihonor.android.app.ActivityManagerEx;
import com.hihonor.android.app.HwProgressDialog;
import com.hihonor.android.os.storage.StorageManagerEx;
import com.hihonor.android.widget.HwToolbar;
import com.hihonor.fileshare.ui.activity.FileshareResultActivity;
import com.hihonor.fileshare.ui.uilogic.ActivityCallBack;
import com.hihonor.hidisk.tabinterface.IBackPressedListener;
import com.hihonor.privatespace.R;
import com.hihonor.uikit.hnblurbasepattern.widget.HnBlurBasePattern;

import app.privatespace.ActivityTracker;
import app.privatespace.Logger;
import model.FileItem;
import filetype.FileTypeResolver;
import app.imagecache.BitmapCacheManager;
import app.imagecache.MediaScanUtils;
import app.manager.TaskManager;
import app.paste.PasteTask;
import app.storage.FileScanner;
import app.storage.StorageConstants;
import threading.NamedThreadFactory;
import threading.RejectedTaskHandler;
import app.analytics.EventTracker;
import androidx.appcompat.widget.ScreenHelper;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.time.Duration;
import java.time.Instant;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Subclasses supply loadFileList, initViews and initListeners, and override onTransferChosen to
 * react to the confirm buttons. The base class keeps the transfer state and the dialogs.
 */
public abstract class SelectFileBaseFragment extends Fragment
    implements IBackPressedListener {

    /**
     * Argument key for the integer transfer type that onCreate reads into fileType.
     */
    private static final String KEY_TYPE = "key_type";

    private static final String TAG = "SelectFileBaseFragment";

    /**
     * Argument key for the name that onCreate reads into fileName and passes to
     * FileScanner.titleForType.
     */
    private static final String KEY_FILE_NAME = "key_file_name";

    /**
     * Obtained in onCreate and used to register storageListener there and to unregister it in
     * onDestroy.
     */
    public StorageManager storageManager;
    /**
     * Set in onAttach and cleared in onDetach. The storage listener and the worker read it, and
     * the worker checks it for null to choose between setting a result and launching the result
     * screen.
     */
    public Activity activity;

    /**
     * Non-null while a transfer is in progress. doTransfer refuses to start a second transfer
     * while it is set, the storage listener skips finishing, and processPasteEndMsg halts it and
     * clears it.
     */
    public PasteTask pasteThread;

    /**
     * A new dialog is built for each transfer in doTransfer and shown only when the begin message
     * arrives. It is dismissed and set to null by the end message or by halt.
     */
    public HwProgressDialog progressDialog;

    /**
     * The move or copy confirm dialog from showConfirmDialog. onPause dismisses it and
     * onConfigurationChanged repositions it.
     */
    public AlertDialog dialog;

    /**
     * Holds the last success count received in a progress message.
     */
    public int progress;

    /**
     * Holds the total file count from the begin message. The end message sets the bar to this
     * value so that the bar shows full before the dialog closes.
     */
    public int maxProgress = 0;

    public ActivityCallBack callBack;

    public boolean isCancelled;

    /**
     * Set from the arguments, or -1 when there are none. Values 0, 1 and 3 send audio, video and
     * images into the private space, and 100, 101 and 103 send them back. The value picks the
     * target folder, the dialog text, the analytics event and the MediaStore table.
     */
    public int fileType;

    public String fileName;

    public FileItem currentItem;

    /**
     * Called once from onCreate with the path from FileScanner.titleForType and isSort false.
     */
    public abstract void loadFileList(String path, boolean isSort);

    /**
     * Runs in onCreate before the arguments are read, so an implementation cannot rely on fileType
     * or fileName yet.
     */
    public abstract void initViews();

    /**
     * Also runs before fileType is set from the arguments, right after initViews.
     */
    public abstract void initListeners();

    /**
     * Called when the user confirms the move (1) or copy (2) dialog.
     */
    public void onTransferChosen(int opType) {
    }

    /**
     * Sets result code 1 and finishes the host activity. It does nothing for a null fragment, a
     * detached fragment or an activity that is already finishing. The early exits and the error
     * path all use it.
     */
    public static void finishActivity(Fragment fragment) {
        if (fragment == null) {
            return;
        }
        Activity activity = fragment.getActivity();
        if (activity != null && !activity.isFinishing()) {
            activity.setResult(1);
            activity.finish();
        }
    }

    /**
     * False before the first transfer and after the end message or halt has set progressDialog to
     * null.
     */
    public final boolean isProgressDialogShowing() {
        Logger.logInfo(TAG, "isProgressDialogShowing: Get progress dialog.");
        return progressDialog != null && progressDialog.isShowing();
    }

    /**
     * The progress dialog's key listener, created per dialog in doTransfer.
     */
    public static final class ProgressKeyListener implements DialogInterface.OnKeyListener {
        public HwProgressDialog progressDialog;

        public ProgressKeyListener(HwProgressDialog dialog) {
            progressDialog = dialog;
        }

        @Override
        public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
            Logger.logInfo(TAG, "ProgressDialogClickListener: onKey");
            // Key code 4 is KeyEvent.KEYCODE_BACK. Returning true consumes the back press, and the
            // dismiss fires ProgressDismissListener, so the back key cancels the transfer.
            if (keyCode == 4 && progressDialog.isShowing()) {
                progressDialog.dismiss();
                return true;
            }
            return false;
        }
    }

    /**
     * Every dismissal of the progress dialog sets the static cancel flag: from the back key, from
     * the cancel button, from the end message or from halt. The worker checks the flag before each
     * file, so files not yet started are skipped. doTransfer resets the flag before the next
     * transfer.
     */
    public static final class ProgressDismissListener implements DialogInterface.OnDismissListener {
        @Override
        public final void onDismiss(DialogInterface dialog) {
            Logger.logInfo(TAG, "ProgressDialogDismissListener: onDismiss setPasteCancel");
            // The flag is static, so it affects any PasteTask that reads it, not only this
            // fragment's worker.
            PasteTask.isPasteCancel = true;
        }
    }

    /**
     * Attached to the dialog's own cancel button when the begin message shows the dialog.
     * Dismissing the dialog raises the cancel flag through ProgressDismissListener.
     */
    public static final class ProgressCancelListener implements View.OnClickListener {
        public HwProgressDialog progressDialog;

        public ProgressCancelListener(HwProgressDialog progressDialog) {
            this.progressDialog = progressDialog;
        }

        @Override
        public final void onClick(View v) {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }
    }

    /**
     * The negative button of the confirm dialog. It only closes the dialog and starts nothing.
     */
    public static final class DialogCancelListener implements DialogInterface.OnClickListener {
        @Override
        public final void onClick(DialogInterface dialog, int which) {
            if (dialog != null) {
                dialog.dismiss();
            }
        }
    }

    /**
     * Op code 1 means move, which deletes the source once the copy has succeeded.
     */
    public final class MoveConfirmListener implements DialogInterface.OnClickListener {
        @Override
        public final void onClick(DialogInterface dialog, int which) {
            onTransferChosen(1);
        }
    }

    /**
     * Op code 2 means copy, which keeps the source and names the new file through
     * generateCopyName.
     */
    public final class CopyConfirmListener implements DialogInterface.OnClickListener {
        @Override
        public final void onClick(DialogInterface dialog, int which) {
            onTransferChosen(2);
        }
    }

    /**
     * Needs a non-null list. An empty list or a transfer already in progress finishes the activity
     * at once with result 1 and shows no dialog.
     */
    public final void doTransfer(int opType, ArrayList fileList) {
        if (pasteThread != null) {
            Logger.logError(TAG, "doTransfer: PasteThread is running, return!");

            finishActivity(SelectFileBaseFragment.this);
            return;
        }

        if (fileList.isEmpty()) {
            Logger.logError(TAG, "doTransfer: FileList is empty!");

            finishActivity(SelectFileBaseFragment.this);
            return;
        }

        // A dismissal in an earlier transfer leaves the flag set. Without this reset, run and the
        // doPaste loop would stop before copying anything.
        PasteTask.isPasteCancel = false;

        // The dialog is only configured here. The begin message shows it after the total is known,
        // so the max is set before the dialog appears.
        progressDialog = new HwProgressDialog(getActivity());
        progressDialog.setMessage(getResources().getString(R.string.popup_moving));
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setOnKeyListener(new ProgressKeyListener(progressDialog));
        progressDialog.setOnDismissListener(new ProgressDismissListener());

        // The worker keeps the application context rather than the activity, and uses it for
        // MediaStore and for launching the result screen after the activity may be gone.
        Application context = ActivityTracker.getInstance().getApplication();
        Logger.logTransferOperation(fileType);
        // 0: audio, 1: video, 3: image into the private space; 100, 101, 103: audio, video, image back to the main space
        switch (fileType) {
            case 0:
                // Private-space targets are absolute paths under the public directory, because
                // pasteFileToPrivacySpace writes to them with FileOutputStream.
                startPasteThreadToPrivateSpace(context,
                        fileList, Environment.getExternalStoragePublicDirectory(
                        Environment.DIRECTORY_MUSIC).getAbsolutePath() + StorageConstants.sharedAudioPath,
                        opType);
                break;
            case 3:
                startPasteThreadToPrivateSpace(context,
                        fileList,
                        Environment.getExternalStoragePublicDirectory(
                        Environment.DIRECTORY_PICTURES).getAbsolutePath()
                        + StorageConstants.sharedImagesPath, opType);
                break;
            case 1:
                startPasteThreadToPrivateSpace(context,
                        fileList,
                        Environment.getExternalStoragePublicDirectory(
                        Environment.DIRECTORY_MOVIES).getAbsolutePath()
                        + StorageConstants.sharedVideosPath, opType);
                break;
            // Main-space targets are relative paths, a directory name plus the shared subpath,
            // because pasteFileToMainSpace stores them as the MediaStore RELATIVE_PATH.
            case 100:
                startPasteThreadToMainSpace(context,
                        fileList, Environment.DIRECTORY_MUSIC + StorageConstants.sharedAudioPath,
                        opType);
                break;
            case 103:
                startPasteThreadToMainSpace(context,
                        fileList, Environment.DIRECTORY_PICTURES + StorageConstants.sharedImagesPath
                        , opType);
                break;
            case 101:
                startPasteThreadToMainSpace(context,
                        fileList, Environment.DIRECTORY_MOVIES + StorageConstants.sharedVideosPath,
                        opType);
                break;
            // For an unknown type no worker starts. The progress dialog was built but is never
            // shown, pasteThread stays null and the activity stays open.
            default:
                Logger.logError(TAG, "doTransfer: Wrong type when transfer files.");
        }

        // Reports one analytics event per transfer. Any opType other than 1 is reported as a copy,
        // and an unknown type reports nothing.
        switch (fileType) {
            case 3:
                if (opType == 1) {
                    EventTracker.reportContent(activity, "{event:IMA_FROM_OWNER_TO_PRI}");
                } else {
                    EventTracker.reportContent(activity, "{event:IMA_COPY_FROM_OWNER_TO_PRI}");
                }
                break;
            case 1:
                if (opType == 1) {
                    EventTracker.reportContent(activity, "{event:VID_FROM_OWNER_TO_PRI}");
                } else {
                    EventTracker.reportContent(activity, "{event:VID_COPY_FROM_OWNER_TO_PRI}");
                }
                break;
            case 0:
                if (opType == 1) {
                    EventTracker.reportContent(activity, "{event:AUD_FROM_OWNER_TO_PRI}");
                } else {
                    EventTracker.reportContent(activity, "{event:AUD_COPY_FROM_OWNER_TO_PRI}");
                }
                break;
            case 103:
                if (opType == 1) {
                    EventTracker.reportContent(activity, "{event:IMA_FROM_PRI_TO_OWNER}");
                } else {
                    EventTracker.reportContent(activity, "{event:IMA_COPY_FROM_PRI_TO_OWNER}");
                }
                break;
            case 101:
                if (opType == 1) {
                    EventTracker.reportContent(activity, "{event:VID_FROM_PRI_TO_OWNER}");
                } else {
                    EventTracker.reportContent(activity, "{event:VID_COPY_FROM_PRI_TO_OWNER}");
                }
                break;
            case 100:
                if (opType == 1) {
                    EventTracker.reportContent(activity, "{event:AUD_FROM_PRI_TO_OWNER}");
                } else {
                    EventTracker.reportContent(activity, "{event:AUD_COPY_FROM_PRI_TO_OWNER}");
                }
                break;
            default:
                // nothing to do.
        }
    }

    /**
     * Starts the worker with isPrivateSpace false. An empty list or a null folder is only logged,
     * and the activity is not finished.
     */
    public final void startPasteThreadToMainSpace(Application context, ArrayList fileList,
        String targetDir, int operateType) {
        Logger.logInfo(TAG, "startPasteThreadToMainSpace: begin");
        if (!fileList.isEmpty() && targetDir != null) {
            PasteHandler handler = new PasteHandler(SelectFileBaseFragment.this);
            // The worker receives the condition closed. halt later opens and closes it to release
            // any thread waiting on it.
            ConditionVariable done = new ConditionVariable(false);
            pasteThread = new FileListPasteThread(context, handler, targetDir,
                    fileList, done, false, operateType);
            pasteThread.start();
        } else {
            Logger.logError(TAG, "startPasteThread: input is illegal.");
        }
    }

    /**
     * Starts the worker with isPrivateSpace true, after making sure the absolute target folder
     * exists.
     */
    public final void startPasteThreadToPrivateSpace(Application context, ArrayList fileList,
        String targetDir, int operateType) {
        Logger.logInfo(TAG, "startPasteThreadToPrivateSpace: begin");
        if (!fileList.isEmpty() && targetDir != null) {
            File targetFile = new File(targetDir);
            // mkdir creates only the last path element, so the parent public directory must
            // already exist. If it fails, the activity finishes with result 1 and no worker
            // starts.
            if (!targetFile.isDirectory()) {
                if (!targetFile.mkdir()) {
                    Logger.logError(TAG, "startPasteThreadToPrivateSpace: Make folder failed.");

                    finishActivity(SelectFileBaseFragment.this);
                    return;
                } else {
                    Logger.logInfo(TAG,
                            "startPasteThreadToPrivateSpace: Make folder failed.");
                }
            }

            PasteHandler handler = new PasteHandler(SelectFileBaseFragment.this);
            ConditionVariable done = new ConditionVariable(false);
            pasteThread = new FileListPasteThread(context, handler, targetDir,
                    fileList, done, true, operateType);
            pasteThread.start();
        } else {
            Logger.logError(TAG, "startPasteThreadToPrivateSpace: input is illegal.");
        }
    }

    /**
     * Needs an attached activity whose layout holds the blur pattern and toolbar ids. ScreenHelper
     * ties the blur to the list's scrolling.
     */
    public final void setupToolbarBlur(AbsListView listView) {
        HnBlurBasePattern blurPattern = activity.findViewById(R.id.file_transfer_blur_pattern);
        HwToolbar toolbar = activity.findViewById(R.id.file_transfer_hwtoolbar);
        ScreenHelper.setupBlur(toolbar, blurPattern, listView);
    }

    public final void setActivityCallBack(ActivityCallBack activityCallBack) {
        this.callBack = activityCallBack;
    }

    /**
     * Does nothing once the fragment has no activity.
     */
    public final void updateNavigationBarColor() {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        activity.getWindow().setNavigationBarColor(getResources().getColor(R.color.magic_color_bg_cardview));
    }

    /**
     * This is the Activity overload of onAttach. The stored reference is what storageListener and
     * the worker use.
     */
    @Override
    public final void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    /**
     * Puts the open confirm dialog at the bottom in portrait and in the center otherwise,
     * stretched to the display width. The activity field must be attached here.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (dialog != null) {
            Window window = dialog.getWindow();
            int gravity = newConfig.orientation
                    == Configuration.ORIENTATION_PORTRAIT ? Gravity.BOTTOM : Gravity.CENTER;
            window.setGravity(gravity);
            Display defaultDisplay = activity.getWindowManager().getDefaultDisplay();
            WindowManager.LayoutParams param = window.getAttributes();
            param.width = defaultDisplay.getWidth();
            window.setAttributes(param);
        }
    }

    /**
     * The order is views and listeners first, then the arguments, then the list load, which needs
     * fileType and fileName, and last the storage listener registration.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        initViews();
        initListeners();
        Bundle args = getArguments();
        if (args != null) {
            fileType = args.getInt(KEY_TYPE);
            fileName = args.getString(KEY_FILE_NAME);
        } else {
            fileType = -1;
        }
        // With no arguments, fileType is -1 and fileName is null when the title is resolved.
        loadFileList(FileScanner.titleForType(getActivity(), fileName, fileType), false);
        storageManager = (StorageManager) getActivity()
            .getSystemService(Context.STORAGE_SERVICE);
        StorageManagerEx.registerStorageEventListener(storageManager, storageListener);

    }

    /**
     * Unregisters only when both objects exist, so a destroy before onCreate finished does not
     * fail here.
     */
    @Override
    public void onDestroy() {
        Logger.logInfo(TAG, "onDestroy: On destroy.");
        PasteTask.releaseAll();
        if (storageManager != null && storageListener != null) {
            StorageManagerEx.unregisterStorageEventListener(storageManager, storageListener);
        }
        // Drops the cached thumbnails held by the shared BitmapCacheManager.
        BitmapCacheManager.getInstance().clear();
        super.onDestroy();
    }

    /**
     * After this, activity is null, so a worker that finishes later launches the result screen
     * instead of setting a result.
     */
    @Override
    public final void onDetach() {
        super.onDetach();
        activity = null;
    }

    /**
     * Finishes the activity when any volume becomes mounted or unmounted and no transfer is in
     * progress. Other state changes are ignored.
     */
    public StorageManagerEx.StorageEventListenerEx storageListener =
            new StorageManagerEx.StorageEventListenerEx() {
                @Override
                public final void onStorageStateChanged(String path, String oldState, String newState) {
                    if (Environment.MEDIA_MOUNTED.equals(newState)
                            || Environment.MEDIA_UNMOUNTED.equals(newState)) {
                        // While a transfer runs the activity is kept open, and the end message
                        // finishes it later.
                        if (pasteThread != null) {
                            Logger.logError(TAG, "handleStorageStateChanged: PasteThread is running, return!");
                            return;
                        }

                        activity.finish();
                    }
                }
            };

    /**
     * Runs on the thread whose looper it was created with, the UI thread in doTransfer. A weak
     * reference keeps queued messages from holding the fragment.
     */
    public static final class PasteHandler extends Handler {
        public WeakReference<SelectFileBaseFragment> activityRef;

        public PasteHandler(SelectFileBaseFragment fragment) {
            this.activityRef = new WeakReference<>(fragment);
        }

        @Override
        @SuppressLint("InflateParams")
        public final void handleMessage(Message msg) {
            super.handleMessage(msg);
            SelectFileBaseFragment fragment
                = activityRef == null ? null
                    : (SelectFileBaseFragment) activityRef.get();
            if (fragment == null) {
                // Once the fragment is collected, every pending message and callback on this
                // handler is dropped.
                msg.getTarget().removeCallbacksAndMessages(null);
                return;
            }
            // Code 3 is handled only after the normal codes have been tried. Any other unknown
            // code is ignored.
            boolean isWorkStarted = isProcessedNormalMsg(msg, fragment);
            if (!isWorkStarted && msg.what == 3) {
                processErrorMsg(fragment);
            }
        }

        // 1: begin, 2: end, 3: error, 4: progress, 5: cancel
        private boolean isProcessedNormalMsg(Message msg, SelectFileBaseFragment fragment) {
            // Returns false only for codes outside 1, 2, 4 and 5.
            boolean processed = true;
            switch (msg.what) {
                case 1:
                    processPasteBeginMsg(msg, fragment);
                    Logger.logInfo(TAG, "isProcessedNormalMsg: STATE_BEGIN.");
                    break;
                case 4:
                    processPasteSizeMsg(msg, fragment);
                    Logger.logInfo(TAG, "isProcessedNormalMsg: WHAT_PASTE_SIZE.");
                    break;
                case 2:
                    processPasteEndMsg(fragment);
                    Logger.logInfo(TAG, "isProcessedNormalMsg: STATE_END.");
                    break;
                case 5:
                    processPasteCancelMsg(fragment);
                    Logger.logInfo(TAG, "isProcessedNormalMsg: WHAT_PASTE_CANCEL.");
                    break;
                default:
                    processed = false;
            }
            return processed;
        }

        /**
         * Sent by run when no wake lock is available, before any begin message, so there is no
         * dialog to close. It finishes with result 1.
         */
        private void processErrorMsg(SelectFileBaseFragment fragment) {
            Logger.logError(TAG, "processErrorMsg: Occurs exception.");
            finishActivity(fragment);
        }

        /**
         * obj is the boxed success count, read back through toString. Only successes advance the
         * bar: with 5 files and 1 failure the bar stops at 4, and the end message then sets it to
         * 5.
         */
        private void processPasteSizeMsg(Message msg, SelectFileBaseFragment fragment) {
            if (fragment.progressDialog != null && msg.obj != null) {
                try {
                    fragment.progress = Integer.parseInt(msg.obj.toString());
                    fragment.progressDialog.setProgress(fragment.progress);
                } catch (NumberFormatException e) {
                    Logger.logError(TAG, "processPasteSizeMsg: Occurs exception.");
                }
            }
        }

        /**
         * obj is the total file count. If parsing fails, maxProgress keeps its earlier value, 0 on
         * a first transfer.
         */
        private void processPasteBeginMsg(Message msg, SelectFileBaseFragment fragment) {
            if (fragment.progressDialog != null && msg.obj != null) {
                try {
                    fragment.maxProgress = Integer.parseInt(msg.obj.toString());
                } catch (NumberFormatException e) {
                    Logger.logError(TAG, "isProcessedNormalMsg: An exception occurred.");
                }
                fragment.progressDialog.setMax(fragment.maxProgress);
                fragment.progressDialog.setProgress(0);
                fragment.progressDialog.show();
                // The dialog may have no cancel button, and then only the back key can cancel.
                View cancelButton = fragment.progressDialog.getCancelButton();
                if (cancelButton != null) {
                    cancelButton.setOnClickListener(new ProgressCancelListener(
                            fragment.progressDialog));
                }
            }
        }

        /**
         * The order is dismiss the dialog at full progress, halt the worker, finish the activity
         * and clear TaskManager. The worker has already set the activity result by then.
         */
        private void processPasteEndMsg(SelectFileBaseFragment fragment) {
            Activity activity = fragment.getActivity();
            if (activity != null && !activity.isFinishing()) {
                HwProgressDialog progressDialog = fragment.progressDialog;
                if (progressDialog != null && progressDialog.isShowing()) {
                    fragment.progressDialog.setProgress(fragment.maxProgress);
                    // This dismissal also sets PasteTask.isPasteCancel, which doTransfer resets
                    // for the next transfer.
                    fragment.progressDialog.dismiss();
                    fragment.progressDialog = null;
                }
            }
            // Clearing the field lets doTransfer and the storage listener treat the transfer as
            // over. halt's own dialog check finds null here.
            if (fragment.pasteThread != null) {
                fragment.pasteThread.halt();
                fragment.pasteThread = null;
            }
            if (activity != null && !activity.isFinishing()) {
                activity.finish();
            }
            TaskManager.getInstance().clear();
        }

        /**
         * Only asks the activity to rebuild its options menu.
         */
        private void processPasteCancelMsg(SelectFileBaseFragment fragment) {
            if (fragment.getActivity() != null) {
                fragment.getActivity().invalidateOptionsMenu();
            }
        }
    }

    /**
     * The confirm dialog is dropped rather than restored after a pause, so the user has to open it
     * again.
     */
    @Override
    public final void onPause() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
        super.onPause();
    }

    /**
     * opMode 1 builds the move prompt and any other value the copy prompt. Video and images share
     * the gallery texts. For an unknown type message stays null and no dialog is shown.
     */
    public final void showConfirmDialog(int opMode) {
        String message = null;
        if (opMode == 1) {
            switch (fileType) {
                case 1:
                case 3:
                    message = getResources().getString(R.string.move_to_private_gallery_dialog);
                    break;
                case 0:
                    message = getResources().getString(R.string.dialog_move_to_private_audio);
                    break;
                case 103:
                    message = getResources().getString(R.string.move_to_main_gallery_dialog);
                    break;
                case 100:
                    message = getResources().getString(R.string.dialog_move_to_main_audio);
                    break;
                case 101:
                    message = getResources().getString(R.string.move_to_main_gallery_dialog);
                    break;
                default:
                    // nothing to do.
            }
        } else {
            switch (fileType) {
                case 1:
                case 3:
                    message = getResources().getString(R.string.copy_to_private_gallery_dialog);
                    break;
                case 0:
                    message = getResources().getString(R.string.dialog_copy_to_private_audio);
                    break;
                case 103:
                    message = getResources().getString(R.string.copy_to_main_gallery_dialog);
                    break;
                case 100:
                    message = getResources().getString(R.string.dialog_copy_to_main_audio);
                    break;
                case 101:
                    message = getResources().getString(R.string.copy_to_main_gallery_dialog);
                    break;
                default:
                    // nothing to do.
            }
        }

        if (message != null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle(null);
            builder.setMessage(message);
            if (opMode == 1) {
                builder.setPositiveButton(R.string.button_move, new MoveConfirmListener());
            } else {
                builder.setPositiveButton(R.string.button_copy, new CopyConfirmListener());
            }
            builder.setNegativeButton(R.string.cancel, new DialogCancelListener());
            // The dialog is kept in a field so that onPause and onConfigurationChanged can reach
            // it.
            this.dialog = builder.create();
            dialog.show();
        }
    }

    /**
     * An inner class, so it reads the fragment's fileType, activity and progressDialog directly.
     * It runs once per transfer and reports through the PasteHandler it was given.
     */
    public final class FileListPasteThread extends PasteTask {
        /**
         * Collects the folders that received or gave up at least one file, for the media scan
         * after the loop.
         */
        public final HashSet<String> transferredDirs = new HashSet<>(64);
        /**
         * Main space only: allocatable bytes minus the 512 KB reserve, or -1 when this cannot be
         * read.
         */
        public long availableSpace;
        /**
         * Private space: free bytes minus the reserve, lowered as each file is accepted. Main
         * space: recomputed per file as availableSpace minus that file's length.
         */
        public long remainingSpace;
        public Context context;
        public List<FileItem> fileItems;
        public String targetDir;
        public boolean isPrivateSpace;
        public int operateType;

        public FileListPasteThread(Application context, PasteHandler handler,
            String targetDir, ArrayList fileItems, ConditionVariable done,
            boolean isPrivateSpace, int operateType) {
            super(handler);
            this.context = context;
            this.fileItems = fileItems;
            this.targetDir = targetDir;
            // condition is inherited from PasteTask, and halt uses it.
            this.condition = done;
            this.isPrivateSpace = isPrivateSpace;
            this.operateType = operateType;
        }

        /**
         * Copies the files in list order and counts successes and failures. The loop stops early
         * when canRun goes false or the cancel flag is set, so success plus fail can be below the
         * list size.
         */
        public final void doPaste(int operateType) {
            int success = 0;
            int fail = 0;

            int totalNum = fileItems.size();
            // keep 512 KB in reserve
            if (isPrivateSpace) {
                // getAvailableStorageSpace returns 0 on an error, which leaves this at -524,288,
                // and then no file passes the private-space size check.
                this.remainingSpace = getAvailableStorageSpace(targetDir) - 524288L;
            } else {
                this.availableSpace = getAvailableSpaceInMainSpace();
            }
            Instant start = Instant.now();
            for (int i = 0; i < totalNum && canRun && !PasteTask.isPasteCancel; ++i) {
                boolean isSuccess;
                String folderName;
                if (isPrivateSpace) {
                    isSuccess = pasteFileToPrivacySpace(fileItems.get(i)
                            , targetDir, operateType);
                    // Private space: each success is recorded under the single target folder.
                    folderName = targetDir;
                } else {
                    String srcFilePath = fileItems.get(i).path;
                    isSuccess = pasteFileToMainSpace(srcFilePath
                            , targetDir, context, operateType);
                    // Main space: the source's parent folder is recorded, since the destination is
                    // only a relative path. For example, "/a/b/c.jpg" gives "/a/b".
                    folderName = srcFilePath.substring(0, srcFilePath.lastIndexOf(File.separator));
                }
                if (!isSuccess) {
                    ++fail;
                } else {
                    ++success;
                    // The progress message carries the running success count, not the index of the
                    // file.
                    handler.obtainMessage(4, success).sendToTarget();

                    // Add folder name to transferredDirs set.
                    transferredDirs.add(folderName);
                }
            }
            Instant end = Instant.now();
            Logger.logInfo(TAG, "startWorkForPaste: Transfer " + success
                + " files, time taken: " + Duration.between(start, end).toMillis() + " ms");

            if (context != null) {
                // with many folders, scan the whole storage root once instead
                if (transferredDirs.size() > 10) {
                    // For each folder: under the primary root, scan that root and stop. Otherwise,
                    // under the secondary root if it is set, scan that root and stop. Otherwise
                    // scan the folder itself and go on to the next one.
                    for (String dir : transferredDirs) {
                        String primaryPath = StorageConstants.primaryStoragePath;
                        if (dir.startsWith(primaryPath)) {
                            MediaScanUtils.notifyMediaScan(context, primaryPath);
                            break;
                        }
                        String secondaryPath = StorageConstants.secondaryStoragePath;
                        if (secondaryPath != null && dir.startsWith(secondaryPath)) {
                            MediaScanUtils.notifyMediaScan(context, secondaryPath);
                            break;
                        }
                        MediaScanUtils.notifyMediaScan(context, dir);
                    }
                } else {
                    // Ten folders or fewer are each scanned one by one.
                    for (String dir : transferredDirs) {
                        MediaScanUtils.notifyMediaScan(context, dir);
                    }
                }
            }

            // Reports the counts and the op code to whoever receives the result.
            Intent resultIntent = new Intent();
            resultIntent.putExtra("SUCCESS_NUM", success);
            resultIntent.putExtra("FAIL_NUM", fail);
            resultIntent.putExtra("OPERATE_TYPE", operateType);
            // If the fragment is still attached, result code 2 carries the counts. The end message
            // then finishes the activity, so the caller receives them.
            if (activity != null) {
                activity.setResult(2, resultIntent);
            } else {
                // If it is detached, the counts go to FileshareResultActivity, started in a new
                // task from the application context.
                resultIntent.setClass(context, FileshareResultActivity.class);
                resultIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                resultIntent.putExtra("moveResult", 0);
                ActivityOptions launchOptions = ActivityOptions.makeBasic();
                try {
                    // Reflection first tries ActivityManagerEx.setLaunchTaskId with the options,
                    // the task id 1010 and the context. Any reflective failure falls back to
                    // setTaskId with the same id.
                    Method setLaunchTaskIdMethod = ActivityManagerEx.class.getDeclaredMethod(
                            "setLaunchTaskId", ActivityOptions.class, int.class, Context.class);
                    setLaunchTaskIdMethod.invoke(launchOptions, launchOptions, 1010, context);
                } catch (NoSuchMethodException e) {
                    Logger.logError(TAG, "setHwTaskId no such method");
                    setTaskId (launchOptions);
                } catch (InvocationTargetException e) {
                    Logger.logError(TAG, "setHwTaskId invocation target");
                    setTaskId (launchOptions);
                } catch (IllegalAccessException e) {
                    Logger.logError(TAG, "setHwTaskId illegal access");
                    setTaskId (launchOptions);
                }
                context.startActivity(resultIntent, launchOptions.toBundle());
            }
        }

        /**
         * Free bytes are available blocks times block size. For example, 2,560 blocks of 4,096
         * bytes give 10,485,760. A null path or an IllegalArgumentException from StatFs gives 0.
         */
        private long getAvailableStorageSpace(String path) {
            long availableSize = 0L;
            if (path != null) {
                try {
                    StatFs statFs = new StatFs(path);
                    long availableBlocks = statFs.getAvailableBlocksLong();
                    availableSize = statFs.getBlockSizeLong() * availableBlocks;
                    Logger.logInfo("FileHelper",
                            "getAvailableStorageSpace: Get Available Storage Space " + availableSize);
                } catch (IllegalArgumentException e) {
                    Logger.logError("FileHelper",
                            "getAvailableStorageSpace: Get Available Storage Space occurs exception.");
                }
            }
            return availableSize;
        }

        /**
         * getAllocatableBytes on the default volume also counts space the system can free by
         * clearing caches. The 512 KB reserve is subtracted, and a missing service or an
         * IOException gives -1.
         */
        private long getAvailableSpaceInMainSpace() {
            Object systemService = context.getSystemService(Context.STORAGE_SERVICE);
            StorageManager manager = systemService instanceof StorageManager
                    ? (StorageManager) systemService : null;
            if (manager == null) {
                return -1L;
            }
            try {
                return manager.getAllocatableBytes(StorageManager.UUID_DEFAULT) - 524288L;
            } catch (IOException e) {
                Logger.logError(TAG, "getAvailableSpaceInMainSpace: got IOException.");
                return -1L;
            }
        }

        /**
         * Sets the launch task id to 1010 on the options through reflection. On failure it only
         * logs, and the launch goes ahead with plain options.
         */
        public void setTaskId (ActivityOptions launchOptions) {
            try {
                Method setLaunchTaskIdMethod = ActivityOptions.class.getDeclaredMethod(
                        "setLaunchTaskId", int.class);
                setLaunchTaskIdMethod.invoke(launchOptions, 1010);
            } catch (NoSuchMethodException e) {
                Logger.logError(TAG, "setTaskId no such method");
            } catch (InvocationTargetException e) {
                Logger.logError(TAG, "setTaskId invocation target");
            } catch (IllegalAccessException e) {
                Logger.logError(TAG, "setTaskId illegal access");
            }
        }

        /**
         * Called from processPasteEndMsg on the main thread after the copy loop is done.
         */
        @Override
        public final void halt() {
            super.halt();
            Logger.logWarning(TAG, "halt: Halt Paste Thread.");
            if (condition != null) {
                // open releases every thread blocked on the condition at that moment, and close
                // sets it back to closed for any later wait.
                condition.open();
                condition.close();
            }

            Activity activity = getActivity();
            if (activity != null && !activity.isFinishing()) {
                // Usually already null when the end message called this. The check also covers a
                // halt from elsewhere while the dialog is showing.
                HwProgressDialog progressDialog = SelectFileBaseFragment.this.progressDialog;
                if (progressDialog != null && progressDialog.isShowing()) {
                    SelectFileBaseFragment.this.progressDialog.dismiss();
                    SelectFileBaseFragment.this.progressDialog = null;
                }
            }
        }

        /**
         * Reports whether a MediaStore row for fileType has a DATA path containing the target
         * folder followed by displayName. An unknown type or a null cursor counts as not
         * existing.
         */
        public final boolean isFileExistInMainSpace(Context context, String displayName) {
            // Only the main-space types 100, 101 and 103 map to a MediaStore table.
            Uri contentUri = null;
            switch (fileType) {
                case 100:
                    contentUri = MediaStore.Audio.Media.getContentUri("external");
                    break;
                case 103:
                    contentUri = MediaStore.Images.Media.getContentUri("external");
                    break;
                case 101:
                    contentUri = MediaStore.Video.Media.getContentUri("external");
                    break;
                default:
                    Logger.logError(TAG, "isFileExistInMainSpace: type is wrong: " + fileType);
                    return false;
            }
            // targetDir is the relative target folder, so the test below looks for
            // "relative/folder/name" anywhere inside the stored absolute path.
            String sharedPath = targetDir;
            String selection = null;
            String[] selectionArgs = null;
            boolean isSameNameExist = false;
            String[] projection = { MediaStore.MediaColumns._ID, MediaStore.MediaColumns.DATA };
            // With no selection, every row of the table is read, and the loop stops at the first
            // match.
            try (Cursor cursor = context.getContentResolver().query(
                    contentUri, projection, selection, selectionArgs, null)) {
                if (cursor == null) {
                    Logger.logInfo(TAG, "isFileExistInMainSpace: cursor is null");
                    return false;
                }
                while (cursor.moveToNext()) {
                    int nameIndex = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
                    String fileName = cursor.getString(nameIndex);
                    // This is a substring match against the target folder, so a name can also
                    // match within a longer path.
                    if (fileName.contains(sharedPath + File.separator + displayName)) {
                        isSameNameExist = true;
                        break;
                    }
                }
            } catch (CursorIndexOutOfBoundsException e) {
                Logger.logError(TAG, "isFileExistInMainSpace: CursorIndexOutOfBoundsException.");
            }
            return isSameNameExist;
        }

        /**
         * Inserts a MediaStore row under the relative destPath, streams the source into it, and
         * for a move deletes the source. A row whose copy did not happen is deleted again.
         */
        private boolean pasteFileToMainSpace(
            String srcFilePath, String destPath, Context context, int operateType) {
            // The name is the part after the last separator. For example, "/a/b/c.jpg" gives
            // "c.jpg".
            String srcFileName = srcFilePath.substring(srcFilePath.lastIndexOf(File.separator) + 1);
            String destFileName = srcFileName;
            // A copy gets a new time-stamped name, and a move keeps the source name.
            if (operateType == 2) {
                destFileName = generateCopyName(srcFileName);
            }
            if (destFileName == null || destPath == null) {
                return false;
            }
            File scrFile = new File(srcFilePath);
            // Directories and missing sources count as failures, and no MediaStore row is created.
            if (!scrFile.exists() || scrFile.isDirectory()) {
                Logger.logWarning(TAG, "pasteFileToMainSpace: scrFile exists");
                return false;
            }

            boolean isOperationSuccess = false;
            boolean isDeleted = false;
            // The MIME type comes from the file path through FileTypeResolver, and the type check
            // further down uses it.
            String mimeType = FileTypeResolver.resolve(srcFilePath).mimeType;

            String title = destFileName;
            String displayName = destFileName;
            
            // DATE_ADDED is in seconds and DATE_TAKEN in milliseconds, as MediaStore expects them.
            ContentValues contentValues = new ContentValues();
            contentValues.put(MediaStore.MediaColumns.TITLE, title);
            contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, displayName);
            contentValues.put(MediaStore.MediaColumns.MIME_TYPE, mimeType);
            contentValues.put(MediaStore.MediaColumns.DATE_ADDED, System.currentTimeMillis() / 1000);
            contentValues.put(MediaStore.MediaColumns.DATE_TAKEN, System.currentTimeMillis());
            contentValues.put(MediaStore.MediaColumns.RELATIVE_PATH, destPath);

            // 255 characters is the largest name accepted here, checked before any clash search.
            if (displayName.length() > 255) {
                return false;
            }
            // On a name clash, searches for a free "prefix(n).suffix" name. If the title has no
            // dot after its first character, numberedName stays null and the insert goes ahead with
            // null title and display name.
            if (isFileExistInMainSpace(context, displayName)) {
                Object contentTitleObject = contentValues.get(MediaStore.MediaColumns.TITLE);
                if (contentTitleObject != null) {
                    String contentTitle = contentTitleObject.toString();
                    String numberedName = null;

                    String prefix = null;
                    String postfix = null;

                    // For example, if "clip.mp4" exists, the loop tries "clip(1).mp4",
                    // "clip(2).mp4" and so on, and each try scans the table again, until a free
                    // name is found.
                    int suffixPos = contentTitle.lastIndexOf(".");
                    if (suffixPos > 0) {
                        int duplicationNum = 1;
                        do {
                            postfix = contentTitle.substring(suffixPos, contentTitle.length());
                            prefix = contentTitle.substring(0, suffixPos);
                            numberedName = new StringBuilder(255).append(prefix)
                                    .append("(")
                                    .append(duplicationNum)
                                    .append(")")
                                    .append(postfix)
                                    .toString();
                            ++duplicationNum;
                        } while (isFileExistInMainSpace(context, numberedName));
                    }
                    title = numberedName;
                    displayName = numberedName;
                    if (numberedName != null && numberedName.length() > 255) {
                        contentValues = null;
                    } else {
                        contentValues.put(MediaStore.MediaColumns.TITLE, title);
                        contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, displayName);
                    }
                }
                if (contentValues == null) {
                    return false;
                }
            }

            // Only audio, video and image MIME types go on to an insert, so no MediaStore row
            // exists yet when this rejects a file.
            if (!mimeType.startsWith("audio") && !mimeType.startsWith("video") && !mimeType
                    .startsWith("image")) {
                Logger.logError(TAG, "pasteFileToMainSpace: MIME type is wrong: " + mimeType);
                return false;
            }
            Uri uri;
            // The table is chosen by the fragment's fileType, not by the MIME type.
            switch (fileType) {
                case 100:
                    uri = context.getContentResolver().insert(
                            MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, contentValues);
                    break;
                case 103:
                    uri = context.getContentResolver().insert(
                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
                    break;
                case 101:
                    uri = context.getContentResolver().insert(
                            MediaStore.Video.Media.EXTERNAL_CONTENT_URI, contentValues);
                    break;
                default:
                    Logger.logError(TAG,
                            "pasteFileToMainSpace: type is wrong: " + fileType);
                    return false;
            }

            // For example, with availableSpace at 1,000,000 and a 400,000-byte source, this is
            // 600,000 and the copy goes ahead. With availableSpace at -1, nothing is copied.
            remainingSpace = availableSpace - scrFile.length();
            // When there is no room or the copy fails, the MediaStore row inserted above is
            // deleted again.
            if (remainingSpace > 0) {
                ParcelFileDescriptor Pfd = null;
                FileInputStream inputStream = null;
                FileOutputStream outputStream = null;
                try {
                    // Opens the new row for writing and copies through a 1 MB buffer.
                    Pfd = context.getContentResolver().openFileDescriptor(uri, "w");
                    if (Pfd == null) {
                        Logger.logInfo(TAG, "pasteFileToMainSpace: file descriptor is null");
                    } else {
                        FileDescriptor fileDescriptor = Pfd.getFileDescriptor();
                        inputStream = new FileInputStream(srcFilePath);
                        outputStream = new FileOutputStream(fileDescriptor);
                        byte[] buff = new byte[1048576];

                        int len = 0;
                        while ((len = inputStream.read(buff)) != -1) {
                            outputStream.write(buff, 0, len);
                        }
                        outputStream.flush();
                        isOperationSuccess = true;
                    }
                } catch (FileNotFoundException e) {
                    Logger.logError(TAG, "pasteFileToMainSpace: FileNotFoundException: " + e.getMessage());
                } catch (IOException e) {
                    Logger.logError(TAG, "pasteFileToMainSpace: IOException: " + e.getMessage());
                } finally {
                    if (Pfd != null) {
                        try {
                            Pfd.close();
                        } catch (IOException e) {
                            Logger.logError(TAG, "pasteFileToMainSpace: " + e.getMessage());
                        }
                    }
                    if (inputStream != null) {
                        try {
                            inputStream.close();
                        } catch (IOException e) {
                            Logger.logError(TAG, "pasteFileToMainSpace: " + e.getMessage());
                        }
                    }
                    if (outputStream != null) {
                        try {
                            outputStream.close();
                        } catch (IOException e) {
                            Logger.logError(TAG, "pasteFileToMainSpace: " + e.getMessage());
                        }
                    }
                    // For a move, the source is deleted only after a full copy. For a copy,
                    // isDeleted stays false and is not used.
                    if (operateType != 2) {
                        isDeleted = isOperationSuccess && scrFile.delete();
                        if (!isDeleted) {
                            Logger.logInfo(TAG, "pasteFileToMainSpace: delete File: failed!");
                        }
                    }
                }
            }
            // If the insert returned a null uri, there is nothing to delete.
            if (!isOperationSuccess && uri != null) {
                context.getContentResolver().delete(uri, null, null);
            }

            // A copy succeeds when the bytes were written. A move succeeds only when the source
            // was also deleted.
            return operateType == 2 ? isOperationSuccess : isDeleted;
        }

        /**
         * Reads the source through its content uri and writes a plain file under the absolute
         * destPath. For a move, the source's row is deleted afterwards.
         */
        private boolean pasteFileToPrivacySpace(
                FileItem fileItem, String destPath, int operateType) {
            boolean isOperationSuccess = false;

            Uri srcFileUri = fileItem.uri;
            String srcFilePath = fileItem.path;
            String srcFileName = srcFilePath.substring(
                    srcFilePath.lastIndexOf(File.separator) + 1);
            String destFileName = srcFileName;
            if (operateType == 2) {
                destFileName = generateCopyName(srcFileName);
            }

            // This expected size is compared with the written file to decide success.
            long srcFileSize = (fileItem.file != null) ? fileItem.file.length() : fileItem.size;

            if (srcFileUri == null || destFileName == null || destPath == null) {
                if (destPath == null) {
                    Logger.logError(TAG, "Destination folder does not exist.");
                }
                return false;
            }
            // For example, destPath "/x/Pictures/s" and the name "a.jpg" give
            // "/x/Pictures/s/a.jpg".
            String destFilePath = destPath + File.separator + destFileName;
            File destFile = new File(destFilePath);
            if (destFileName.length() > 255) {
                Logger.logError(TAG, "pasteFileToPrivacySpace: srcFileName is too long");
                return false;
            }
            // The clash loop always builds from the original name, so "a.jpg" leads to "a(1).jpg",
            // then "a(2).jpg", never "a(1)(1).jpg". A name without a dot, a name starting with a
            // dot, or a path that is not a regular file gets "name(1)" with no split.
            if (destFile.exists()) {
                Logger.logInfo(TAG,
                        "pasteFileToPrivacySpace: " + destFilePath + " exist");
                String path = destFile.getParent();
                String newName = null;
                int duplicationNum = 1;
                String postfix = null;
                String prefix = null;
                String filename = null;
                File updatedFile = destFile;
                while (updatedFile.exists()) {
                    String fileName = destFile.getName();
                    int suffixPos = fileName.lastIndexOf(".");
                    StringBuilder tempName = new StringBuilder(255);
                    boolean hasSuffix = destFile.isFile() && suffixPos != -1 && suffixPos != 0;
                    if (!hasSuffix) {
                        filename = fileName;
                        tempName.append(filename);
                    } else {
                        postfix = fileName.substring(suffixPos,
                                fileName.length());
                        prefix = fileName.substring(0, suffixPos);
                        tempName.append(prefix);
                    }
                    tempName.append("(");
                    tempName.append(duplicationNum);
                    tempName.append(")");
                    if (hasSuffix) {
                        tempName.append(postfix);
                    }
                    newName = tempName.toString();
                    updatedFile = new File(new StringBuilder(path).append(File.separator)
                            .append(newName).toString());
                    ++duplicationNum;
                }

                // The length limit is checked only on the final name the loop settled on.
                if (newName != null && newName.length() > 255) {
                    Logger.logError(TAG, "getUpdateFile: updated file name is too long");
                    updatedFile = null;
                }

                if (updatedFile == null) {
                    return false;
                }
                destFilePath = updatedFile.getAbsolutePath();
            }

            // Reads SIZE from the source row to check it against the shared space budget before
            // copying.
            String selection = null;
            String[] selectionArgs = null;
            boolean isSpaceAvailable = false;
            String[] projection = { MediaStore.MediaColumns._ID,
                    MediaStore.MediaColumns.DATA, MediaStore.MediaColumns.SIZE };
            try (Cursor cursor = context.getContentResolver().query(
                    srcFileUri, projection, selection, selectionArgs, null)) {
                if (cursor == null) {
                    Logger.logWarning(TAG, "isSpaceAvailableInPrivateSpace: cursor is null");
                } else {
                    while (cursor.moveToNext()) {
                        int sizeIndex = cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.SIZE);
                        long fileSize = cursor.getLong(sizeIndex);
                        // remainingSpace is shared across all files of the run, so each successful
                        // size check consumes space for later files. For example, 10 MB free minus
                        // the 512 KB reserve leaves 9,961,472 bytes; after a 6 MB file, 3,670,016
                        // remain, so a following 4 MB file is refused. A refused file uses none.
                        if (remainingSpace - fileSize > 0) {
                            remainingSpace -= fileSize;
                            isSpaceAvailable = true;
                        }
                    }
                }
            } catch (CursorIndexOutOfBoundsException e) {
                Logger.logError(TAG, "isSpaceAvailableInPrivateSpace: CursorIndexOutOfBoundsException");
            }
            // If the size check failed, the cursor was null or the query threw, nothing is copied
            // and the result is false.
            if (isSpaceAvailable) {
                ParcelFileDescriptor Pfd = null;
                FileInputStream inputStream = null;
                FileOutputStream outputStream = null;
                try {
                    // The source is read through a descriptor opened in read mode on its content
                    // uri, not through its file path.
                    Pfd = context.getContentResolver().openFileDescriptor(srcFileUri, "r");
                    if (Pfd != null) {
                        inputStream = new FileInputStream(Pfd.getFileDescriptor());
                        outputStream = new FileOutputStream(destFilePath);
                        byte[] buff = new byte[1048576];
                        int length = 0;
                        while ((length = inputStream.read(buff)) != -1) {
                            outputStream.write(buff, 0, length);
                        }
                        outputStream.flush();

                        File outputFile = new File(destFilePath);
                        // Success needs the written length to equal the expected size, so a short
                        // write counts as a failure even without an exception.
                        if (outputFile.length() == srcFileSize) {
                            isOperationSuccess = true;
                        }
                    }
                } catch (FileNotFoundException e) {
                    Logger.logError(TAG, "pasteFileToPrivacySpace: "
                            + e.getMessage());
                } catch (IOException e) {
                    Logger.logError(TAG, "pasteFileToPrivacySpace: "
                            + e.getMessage());
                } finally {
                    if (Pfd != null) {
                        try {
                            Pfd.close();
                        } catch (IOException e) {
                            Logger.logError(TAG, "pasteFileToPrivacySpace IOException: "
                                    + e.getMessage());
                        }
                    }

                    if (inputStream != null) {
                        try {
                            inputStream.close();
                        } catch (IOException e) {
                            Logger.logError(TAG, "pasteFileToPrivacySpace IOException: "
                                    + e.getMessage());
                        }
                    }
                    if (outputStream != null) {
                        try {
                            outputStream.close();
                        } catch (IOException e) {
                            Logger.logError(TAG, "pasteFileToPrivacySpace IOException: "
                                    + e.getMessage());
                        }
                    }

                    // A move removes the source's MediaStore row only after a verified copy, and a
                    // copy leaves it in place.
                    if (operateType == 1 && isOperationSuccess) {
                        context.getContentResolver().delete(srcFileUri, null, null);
                    }
                }
            }

            return isOperationSuccess;
        }

        // Prefixes the name with the current time, replacing an earlier copy prefix.
        public String generateCopyName(String fileName) {
            // An empty or null name gives null, which both paste methods treat as a failure.
            if (TextUtils.isEmpty(fileName)) {
                return null;
            }
            String storeName = fileName;
            if (fileName.indexOf("_PsCopy_") == -1) {
                storeName = new StringBuilder(String.valueOf(System.currentTimeMillis())).append(
                    "_PsCopy_").append(fileName).toString();
            } else {
                // For example, "1_PsCopy_a_PsCopy_b" splits into "1", "a" and "b", and only "a" is
                // kept. "x_PsCopy_" splits into one part, because trailing empty strings are
                // dropped, so it gives null.
                String[] splitArray = fileName.split("_PsCopy_");
                if (splitArray.length < 2) {
                    return null;
                }
                storeName = new StringBuilder(String.valueOf(System.currentTimeMillis())).append(
                    "_PsCopy_").append(splitArray[1]).toString();
            }

            return storeName;
        }

        /**
         * The order is wake lock, thread pool, begin message, copy loop, pool shutdown and delayed
         * end message. The finally block releases the wake lock on every path once it was
         * acquired.
         */
        @Override
        public final void run() {
            Logger.logInfo(TAG, "FileListPasteThread is running...");
            if (canRun && !PasteTask.isPasteCancel && fileItems != null) {
                try {
                    if (wakeLock != null) {
                        wakeLock.acquire();
                    } else {
                        // Without a wake lock, the error message finishes the activity, and
                        // nothing is copied or counted.
                        Logger.logError(TAG, "run: Can't get wakelock.");
                        handler.obtainMessage(3).sendToTarget();
                        return;
                    }
                    List<FileItem> copyPasteFileItems = fileItems;
                    // The pool is a static field and is rebuilt after an earlier shutdown: 20
                    // fixed threads, a queue of 128, and RejectedTaskHandler for overflow.
                    if ((PasteTask.executor == null) || (PasteTask.executor.isShutdown())) {
                        PasteTask.executor = new ThreadPoolExecutor(
                                20
                                , 20
                                , 0L, TimeUnit.SECONDS
                                , new LinkedBlockingQueue(
                                128)
                                , new NamedThreadFactory("PasteThread")
                                , new RejectedTaskHandler());
                    }
                    int totalNum = copyPasteFileItems.size();
                    // If cancel was raised in the meantime, no begin message is sent and the
                    // dialog never appears. doPaste then exits at once, and the end message still
                    // follows.
                    if (!PasteTask.isPasteCancel) {
                        handler.obtainMessage(1, totalNum)
                                .sendToTarget();
                    }
                    doPaste(operateType);
                    // Lowers the static task counter kept in PasteTask.
                    PasteTask.taskCount.decrementAndGet();
                    if (PasteTask.executor != null) {
                        PasteTask.executor.shutdown();
                    }
                    Logger.logInfo(TAG, "workAfterPaste: Start work after paste.");
                    // The end message is posted 100 ms later. By then doPaste has already set the
                    // result or launched the result screen.
                    handler.sendEmptyMessageDelayed(2, 100);
                    Logger.logInfo(TAG, "workAfterPaste: End work after paste.");
                } finally {
                    if (wakeLock != null) {
                        wakeLock.release();
                        // Setting it to null keeps a second run from releasing the same wake lock
                        // again.
                        wakeLock = null;
                    }
                }
            } else {
                Logger.logError(TAG,
                    "run: Thread can't run or src list is empty.");
            }
        }
    }
}
