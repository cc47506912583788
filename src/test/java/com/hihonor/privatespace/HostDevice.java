package com.hihonor.privatespace;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Application;
import android.content.ContentValues;
import android.content.pm.ProviderInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Process;
import android.os.UserHandle;
import android.os.UserManager;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.View;
import android.widget.AbsListView;
import android.widget.TextView;

import com.hihonor.android.os.UserManagerEx;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowStatFs;

import host.MediaProvider;

/**
 * The device's part of a run: the host stand-ins and the state of a device whose current user
 * is in the private space.
 */
public final class HostDevice {
    /**
     * Registers the media provider, makes the current user a hidden-space user and grants the
     * all-files permission as the user would.
     */
    public static MediaProvider enterPrivateSpace() {
        // The provider is registered before the user, storage and permission are set up, so
        // nothing in this method depends on their order. addSampleMedia needs this method to have
        // run first, so that the provider and the storage root exist.
        Application application = RuntimeEnvironment.getApplication();
        ProviderInfo info = new ProviderInfo();
        info.authority = "media";
        MediaProvider provider = Robolectric.buildContentProvider(MediaProvider.class).create(info).get();
        // The same provider as the main space's user 0 reaches it, which the host resolver does not map itself.
        ShadowContentResolver.registerProviderInternal("0@media", provider);
        // UserManagerEx.isHwHiddenSpace tests only this flag bit in the user's flags, so the
        // current user counts as a hidden-space user.
        shadowOf(application.getSystemService(UserManager.class))
                .addUser(UserHandle.myUserId(), "PrivateSpace", UserManagerEx.FLAG_HW_HIDDENSPACE);
        // The built-in storage of the device, with the public folders in it; one folder for the
        // whole run, as the program keeps its paths, and emptied for each test.
        File storage = new File("target/host-storage").getAbsoluteFile();
        // Files left by an earlier test in the shared folder are removed before the folders are
        // made again.
        delete(storage);
        storage.mkdirs();
        // Both roots point at the same folder, so paths built by addMedia and the public folders
        // made below lie in one tree.
        ShadowEnvironment.setExternalStorageDirectory(storage.toPath());
        ShadowEnvironment.setExternalStoragePublicDirectory(storage.toPath());
        ShadowEnvironment.addExternalDir(storage.getAbsolutePath());
        for (String folder : new String[]{Environment.DIRECTORY_MUSIC, Environment.DIRECTORY_MOVIES,
                Environment.DIRECTORY_PICTURES, Environment.DIRECTORY_DCIM}) {
            new File(storage, folder).mkdirs();
        }
        // 1 GB free in 4 kB blocks.
        ShadowStatFs.registerStats(storage, 1 << 20, 1 << 18, 1 << 18);
        // The permission and its app op are both set, and the op is keyed by this app's uid and
        // package.
        shadowOf(application).grantPermissions(Manifest.permission.MANAGE_EXTERNAL_STORAGE);
        shadowOf(application.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE,
                application.getApplicationInfo().uid, application.getPackageName(), AppOpsManager.MODE_ALLOWED);
        return provider;
    }

    /**
     * Children go first because File.delete fails on a folder that is not empty. A missing path
     * gives a null listing and is skipped without error.
     */
    private static void delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }

    /**
     * A media file of the main space: the file in the public folder and its row in the media
     * provider.
     */
    public static File addMedia(Uri table, String folder, String name, String mimeType, byte[] content)
            throws IOException {
        // The folder may be nested, such as "DCIM/Camera", so mkdirs also creates the missing
        // parents.
        File dir = new File(Environment.getExternalStorageDirectory(), folder);
        dir.mkdirs();
        File file = new File(dir, name);
        // An existing file of the same name is overwritten.
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(content);
        }
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DATA, file.getAbsolutePath());
        values.put(MediaStore.MediaColumns.MIME_TYPE, mimeType);
        // The row's URI is not returned, so callers find the media by the file path this method
        // returns.
        RuntimeEnvironment.getApplication().getContentResolver().insert(table, values);
        return file;
    }

    /**
     * A picture of one colour, as PNG bytes.
     */
    public static byte[] picture(int color) {
        // The picture is 64 × 48 pixels. The quality of 100 is ignored for PNG, which is lossless.
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    /**
     * Pictures in two albums, a song and a clip, as a device has them.
     */
    public static void addSampleMedia() throws IOException {
        // The three colours differ, so the three pictures have different bytes.
        addMedia(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "DCIM/Camera", "IMG_0001.png", "image/png",
                picture(Color.rgb(230, 120, 40)));
        addMedia(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "DCIM/Camera", "IMG_0002.png", "image/png",
                picture(Color.rgb(40, 120, 230)));
        addMedia(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "Pictures/Screenshots", "Screenshot_01.png",
                "image/png", picture(Color.rgb(60, 180, 90)));
        // The song and the clip are zero-filled, 2048 and 4096 bytes long, and are not playable.
        // Only their MIME types and tables mark them as audio and video.
        addMedia(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, "Music", "Song.mp3", "audio/mpeg", new byte[2048]);
        addMedia(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "Movies", "Clip.mp4", "video/mp4", new byte[4096]);
    }

    /**
     * Runs the main looper until the condition holds, while background loads finish.
     */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // The limit is 500 rounds of 20 ms, about 10 s of wall time and 10 s of looper time. A
        // condition that already holds returns at once.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            // The host's clock follows, so delayed messages come due.
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
        }
        // The condition is checked again because the last round may have made it true.
        if (!condition.getAsBoolean()) {
            throw new AssertionError("Timed out");
        }
    }

    /**
     * The list or grid of the screen once it shows rows, laid out so that its rows exist.
     */
    public static AbsListView shownList(Activity activity, int id) throws InterruptedException {
        // The adapter is filled by a background load, so the list may not exist, be visible or
        // have rows yet.
        waitFor(() -> {
            AbsListView view = activity.findViewById(id);
            return view != null && view.getVisibility() == View.VISIBLE && view.getCount() > 0;
        });
        AbsListView view = activity.findViewById(id);
        // A list has no child views until it is measured and laid out. Only the rows that fit in
        // 480 × 1600 px get children that row can find.
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 480, 1600);
        return view;
    }

    /**
     * The position of the row whose text view shows the text.
     */
    public static int row(AbsListView list, int textId, String text) {
        // Only rows that are laid out are searched. Adding the first visible position turns a
        // child index into an adapter position.
        for (int i = 0; i < list.getChildCount(); i++) {
            // A row without a TextView of textId, or a null text, throws rather than being
            // skipped.
            if (text.equals(((TextView) list.getChildAt(i).findViewById(textId)).getText().toString())) {
                return list.getFirstVisiblePosition() + i;
            }
        }
        throw new AssertionError("No row " + text);
    }

    /**
     * The direction of the transfer, as the system's setting gives it.
     */
    public static void setToMainSpace(boolean toMainSpace) {
        Settings.Global.putInt(RuntimeEnvironment.getApplication().getContentResolver(),
                "privacyspace_to_mainspace_for_transfer", toMainSpace ? 1 : 0);
    }
}
