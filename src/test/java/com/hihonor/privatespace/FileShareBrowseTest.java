/*
 * Robolectric tests of browsing before a transfer. They cover the launcher handing on to the main
 * screen, and the key_type each row of the main screen's list sends. They cover the main screen
 * closing outside the hidden space or without all-files access, and album lists opening image
 * grids with a selection menu. They also cover the audio and video lists, a resume switching to
 * the other direction, and the removal of stale thumbnail cache files. Every test starts from the
 * private-space device with sample media prepared in setUp. The key types seen here are 0, 1 and 2
 * for inward audio, video and albums, 100 to 102 for the main-space versions, and 3 or 103 once an
 * album grid is open.
 */
package com.hihonor.privatespace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Application;
import android.content.Intent;
import android.os.UserHandle;
import android.os.UserManager;
import android.view.Menu;
import android.view.View;
import android.widget.AbsListView;
import android.widget.TextView;

import com.hihonor.android.widget.HwToolbar;
import com.hihonor.fileshare.ui.activity.CheckPermissionActivity;
import com.hihonor.fileshare.ui.activity.FileTransferActivity;
import com.hihonor.fileshare.ui.activity.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;

import app.fileselect.ReceiveFileFragment;
import app.fileselect.SelectLocalFileFragment;
import app.fileselect.SelectLocalFileGridFragment;

@RunWith(RobolectricTestRunner.class)
public class FileShareBrowseTest {
    @Before
    public void setUp() throws Exception {
        HostDevice.enterPrivateSpace();
        HostDevice.addSampleMedia();
    }

    /**
     * Builds and sets up FileTransferActivity with the key_type extra. It returns the controller
     * rather than the activity, so a test can pause and resume it.
     */
    private static ActivityController<FileTransferActivity> transfer(int keyType) {
        return Robolectric.buildActivity(FileTransferActivity.class,
                new Intent().putExtra("key_type", keyType)).setup();
    }

    /**
     * The cast fails if the id names a view that is not a TextView.
     */
    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * The move, copy, chooseall and deselect_all items are read from the HwToolbar's menu, not the
     * action bar's.
     */
    private static Menu menu(Activity activity) {
        return ((HwToolbar) activity.findViewById(R.id.file_transfer_hwtoolbar)).getMenu();
    }

    private static void tap(AbsListView list, int position) {
        shadowOf(list).performItemClick(position);
    }

    @Test
    public void launcherLeadsToTheMainScreen() {
        // setup alone is expected to start MainActivity.
        CheckPermissionActivity launcher = Robolectric.buildActivity(CheckPermissionActivity.class).setup().get();
        assertEquals(MainActivity.class.getName(), shadowOf(launcher).getNextStartedActivity().getComponent().getClassName());
        // Request code 1002 with RESULT_OK starts MainActivity once more.
        launcher.onActivityResult(1002, Activity.RESULT_OK, null);
        assertEquals(MainActivity.class.getName(), shadowOf(launcher).getNextStartedActivity().getComponent().getClassName());
        // Both results are -1 (PERMISSION_DENIED), so nothing may start.
        launcher.onRequestPermissionsResult(1, new String[]{"a", "b"}, new int[]{-1, -1});
        assertNull(shadowOf(launcher).getNextStartedActivity());
        // One grant (0) out of the two is enough to start the next screen and finish the launcher.
        launcher.onRequestPermissionsResult(1, new String[]{"a", "b"}, new int[]{-1, 0});
        assertNotNull(shadowOf(launcher).getNextStartedActivity());
        assertTrue(launcher.isFinishing());
    }

    @Test
    public void mainScreenOpensEachKindByDirection() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        AbsListView kinds = main.findViewById(R.id.fileshare_setting_list);
        // In the private space the list offers three kinds.
        assertEquals(3, kinds.getCount());
        assertEquals(main.getString(R.string.popup_movetoprivate), ((TextView) main.findViewById(R.id.fileshare_title)).getText());
        // Taps on rows 0, 1 and 2 send key_type 2, 1 and 0, which other tests show to be albums,
        // video and audio.
        int[] inward = {2, 1, 0};
        for (int i = 0; i < 3; i++) {
            tap(kinds, i);
            Intent started = shadowOf(main).getNextStartedActivity();
            assertEquals(FileTransferActivity.class.getName(), started.getComponent().getClassName());
            assertEquals(inward[i], started.getIntExtra("key_type", -1));
        }
        // Switching to the main space only takes effect on the screen after a pause and resume,
        // which re-reads the space and swaps the title and description.
        HostDevice.setToMainSpace(true);
        controller.pause().resume();
        assertEquals(main.getString(R.string.popup_movetomain), ((TextView) main.findViewById(R.id.fileshare_title)).getText());
        assertEquals(main.getString(R.string.content_movedata_to_mainspace_oversea),
                ((TextView) main.findViewById(R.id.fileshare_description)).getText());
        tap(kinds, 0);
        // From the main space the first row sends 102, the inward 2 plus 100.
        assertEquals(102, shadowOf(main).getNextStartedActivity().getIntExtra("key_type", -1));
        main.findViewById(R.id.cancel_button).performClick();
        assertTrue(main.isFinishing());
    }

    @Test
    public void mainScreenClosesOutsideTheHiddenSpaceOrWithoutPermission() {
        // Registers this process's user id as a user with flags 0, the case the next assertion
        // expects to close in onCreate.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(UserManager.class))
                .addUser(UserHandle.myUserId(), "Owner", 0);
        // Android goes on to destroy an activity that finishes in onCreate.
        assertTrue(Robolectric.buildActivity(MainActivity.class).create().get().isFinishing());
        // Back in the private space, only the permission case is left to check.
        HostDevice.enterPrivateSpace();
        // All-files access granted in the system settings is the app op alone.
        Application application = RuntimeEnvironment.getApplication();
        shadowOf(application).denyPermissions(Manifest.permission.MANAGE_EXTERNAL_STORAGE);
        // The runtime permission is denied, but the screen is expected to stay open.
        assertFalse(Robolectric.buildActivity(MainActivity.class).setup().get().isFinishing());
        // Setting MODE_ERRORED on the app op for this uid and package is what makes the screen
        // finish.
        shadowOf(application.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE,
                application.getApplicationInfo().uid, application.getPackageName(), AppOpsManager.MODE_ERRORED);
        assertTrue(Robolectric.buildActivity(MainActivity.class).setup().get().isFinishing());
    }

    @Test
    public void albumsOpenAGridOfSelectableImages() throws Exception {
        // key_type 2 opens the album list inside ReceiveFileFragment.
        FileTransferActivity activity = transfer(2).get();
        assertTrue(activity.currentFragment instanceof ReceiveFileFragment);
        AbsListView albums = HostDevice.shownList(activity, R.id.album_list);
        // The position of Camera is looked up by its name rather than assumed from the order of
        // the albums.
        assertEquals(2, albums.getCount());
        int cameraPosition = HostDevice.row(albums, R.id.box_local_item_name, "Camera");
        // The count text takes no singular form, as in '1 images' further down.
        assertEquals("2 images", text(albums.getChildAt(cameraPosition), R.id.box_local_item_num));
        tap(albums, cameraPosition);
        // The switch to the grid fragment is awaited, because it does not happen at once on the
        // tap.
        HostDevice.waitFor(() -> activity.currentFragment instanceof SelectLocalFileGridFragment);
        // Opening an album turns keyType 2 into 3, and Back restores 2.
        assertEquals(3, activity.keyType);
        AbsListView grid = HostDevice.shownList(activity, R.id.grid_list);
        assertEquals(2, grid.getCount());
        // Move stays disabled until an item is checked.
        assertFalse(menu(activity).findItem(R.id.move).isEnabled());
        tap(grid, 1);
        // The action bar title counts the checked items.
        assertEquals("1 selected", activity.getActionBar().getTitle());
        assertTrue(menu(activity).findItem(R.id.move).isEnabled());
        assertTrue(menu(activity).findItem(R.id.copy).isEnabled());
        // chooseall checks both grid items, and deselect_all then becomes visible.
        shadowOf(activity).clickMenuItem(R.id.chooseall);
        assertEquals("2 selected", activity.getActionBar().getTitle());
        assertTrue(menu(activity).findItem(R.id.deselect_all).isVisible());
        shadowOf(activity).clickMenuItem(R.id.deselect_all);
        // With nothing checked, the title falls back to the select_none string and copy is
        // disabled again.
        assertEquals(activity.getString(R.string.select_none), activity.getActionBar().getTitle());
        assertFalse(menu(activity).findItem(R.id.copy).isEnabled());
        // Back leaves the album for the album list.
        assertTrue(activity.currentFragment.keyBackPressed());
        assertEquals(2, activity.keyType);
        assertTrue(activity.currentFragment instanceof ReceiveFileFragment);
    }

    @Test
    public void mainSpaceAlbumsComeFromAScanOfThePublicFolders() throws Exception {
        // The switch comes before the screen opens, so 102 is handled as the main-space album
        // list.
        HostDevice.setToMainSpace(true);
        FileTransferActivity activity = transfer(102).get();
        AbsListView albums = HostDevice.shownList(activity, R.id.album_list);
        assertEquals(2, albums.getCount());
        int screenshots = HostDevice.row(albums, R.id.box_local_item_name, "Screenshots");
        // Screenshots holds one image, shown as '1 images'.
        assertEquals("1 images", text(albums.getChildAt(screenshots), R.id.box_local_item_num));
        tap(albums, screenshots);
        HostDevice.waitFor(() -> activity.currentFragment instanceof SelectLocalFileGridFragment);
        // The main-space grid gets 103, as 2 became 3 inward.
        assertEquals(103, activity.keyType);
        assertEquals(1, HostDevice.shownList(activity, R.id.grid_list).getCount());
    }

    @Test
    public void audioAndVideoListsShowNameSizeAndSelection() throws Exception {
        // key_type 0 lists audio in SelectLocalFileFragment rather than in albums.
        FileTransferActivity audio = transfer(0).get();
        assertTrue(audio.currentFragment instanceof SelectLocalFileFragment);
        AbsListView songs = HostDevice.shownList(audio, R.id.list);
        assertEquals(1, songs.getCount());
        assertEquals("Song.mp3", text(songs.getChildAt(0), R.id.file_name));
        // The 2048-byte song is labelled in decimal units: 2048 / 1000 = 2.048, shown as 2.05 kB.
        assertEquals("2.05 kB", text(songs.getChildAt(0), R.id.file_length));
        tap(songs, 0);
        assertEquals("1 selected", audio.getActionBar().getTitle());
        assertTrue(menu(audio).findItem(R.id.move).isEnabled());

        HostDevice.setToMainSpace(true);
        // 101 is the main-space video list, and the sample clip appears there as well.
        FileTransferActivity video = transfer(101).get();
        AbsListView clips = HostDevice.shownList(video, R.id.list);
        assertEquals(1, clips.getCount());
        assertEquals("Clip.mp4", text(clips.getChildAt(0), R.id.file_name));
        // Up leaves the list screen.
        shadowOf(video).clickMenuItem(android.R.id.home);
        assertTrue(video.isFinishing());
    }

    @Test
    public void resumeSwitchesToTheOtherDirection() throws Exception {
        // The controller is kept so the same activity can be paused and resumed.
        ActivityController<FileTransferActivity> controller = transfer(2);
        FileTransferActivity activity = controller.get();
        HostDevice.setToMainSpace(true);
        // The space changes while the screen is open, and the resume is expected to reload it for
        // the other direction.
        controller.pause().resume();
        // The reload does not happen at once, so the test waits until the fragment's fileType
        // reaches 102.
        HostDevice.waitFor(() -> activity.currentFragment.fileType == 102);
        assertEquals(102, activity.keyType);
        assertTrue(activity.currentFragment instanceof ReceiveFileFragment);
    }

    @Test
    public void staleCacheFilesAreCleared() throws Exception {
        File folder = new File(RuntimeEnvironment.getApplication().getCacheDir(), "thumbnails");
        folder.mkdirs();
        // The two names differ only in length, 30 digits against 70, and only the shorter one is
        // expected to go.
        File old = new File(folder, "123456789012345678901234567890.cache");
        File current = new File(folder, "1234567890123456789012345678901234567890123456789012345678901234567890.cache");
        assertTrue(old.createNewFile() && current.createNewFile());
        // Opening a transfer screen is enough to run the cleanup; no tap is needed.
        transfer(2);
        assertFalse(old.exists());
        assertTrue(current.exists());
    }
}
