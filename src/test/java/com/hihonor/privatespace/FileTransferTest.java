/*
 * End-to-end tests of moves and copies. A screen is opened with a key_type, rows are checked, the
 * menu's move or copy is confirmed in its dialog, and the test waits for the transfer screen to
 * finish. Each test checks the result intent, the files left on disk and the MediaStore row
 * counts. Moves into an existing name are expected to get a name with (1). Two tests cap free
 * space with ShadowStatFs, to show that a failed move keeps its source and that one oversize file
 * does not stop a smaller one.
 */
package com.hihonor.privatespace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.AbsListView;
import android.widget.TextView;

import com.hihonor.fileshare.ui.activity.FileTransferActivity;
import com.hihonor.fileshare.ui.activity.FileshareResultActivity;
import com.hihonor.fileshare.ui.activity.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class FileTransferTest {
    /**
     * The external storage root, read after the private-space setup.
     */
    private File storage;

    @Before
    public void setUp() throws Exception {
        HostDevice.enterPrivateSpace();
        HostDevice.addSampleMedia();
        storage = Environment.getExternalStorageDirectory();
    }

    private static FileTransferActivity open(Intent intent) {
        return Robolectric.buildActivity(FileTransferActivity.class, intent).setup().get();
    }

    /**
     * Selects the rows of the list, confirms the menu's move or copy and waits for the end.
     */
    private static void run(FileTransferActivity activity, AbsListView list, int operation, int... rows)
            throws InterruptedException {
        for (int row : rows) {
            shadowOf(list).performItemClick(row);
        }
        shadowOf(activity).clickMenuItem(operation);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The transfer runs in the background, and the screen finishing marks its end.
        HostDevice.waitFor(activity::isFinishing);
    }

    /**
     * Taps the named album and returns the grid shown in place of the album list.
     */
    private static AbsListView album(FileTransferActivity activity, String name) throws InterruptedException {
        AbsListView albums = HostDevice.shownList(activity, R.id.album_list);
        shadowOf(albums).performItemClick(HostDevice.row(albums, R.id.box_local_item_name, name));
        return HostDevice.shownList(activity, R.id.grid_list);
    }

    private static int rows(Uri table) {
        // try-with-resources closes the cursor once its rows are counted.
        try (Cursor cursor = RuntimeEnvironment.getApplication().getContentResolver().query(table, null, null, null, null)) {
            return cursor.getCount();
        }
    }

    private static Intent result(Activity activity, int success, int fail, int operation) {
        // The transfer screen is expected to end with result code 2. The extras carry the counts
        // and the operation, 1 for a move and 2 for a copy.
        assertEquals(2, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals(success, result.getIntExtra("SUCCESS_NUM", -1));
        assertEquals(fail, result.getIntExtra("FAIL_NUM", -1));
        assertEquals(operation, result.getIntExtra("OPERATE_TYPE", -1));
        return result;
    }

    @Test
    public void movesAudioIntoThePrivateSpaceAndShowsTheOutcome() throws Exception {
        // The test starts at the main screen, so the real intent of the audio row (position 2) is
        // used.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AbsListView kinds = main.findViewById(R.id.fileshare_setting_list);
        shadowOf(kinds).performItemClick(2);
        Intent started = shadowOf(main).getNextStartedActivity();
        // A song of that name is in the private space already.
        File shared = new File(storage, "Music/SharedAudio");
        shared.mkdirs();
        // An empty file of the same name, which the move must not overwrite.
        assertTrue(new File(shared, "Song.mp3").createNewFile());
        FileTransferActivity activity = open(started);
        run(activity, HostDevice.shownList(activity, R.id.list), R.id.move, 0);
        Intent result = result(activity, 1, 0, 1);
        // The name collision yields Song(1).mp3, holding the source's 2048 bytes.
        assertEquals(2048, new File(shared, "Song(1).mp3").length());
        assertFalse(new File(storage, "Music/Song.mp3").exists());
        // The moved source's row leaves the audio table.
        assertEquals(0, rows(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI));
        // The first broadcast asks for a scan of the target folder, given as a file uri.
        Intent scan = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0);
        assertEquals("android.intent.action.MEDIA_SCANNER_SCAN_FILE", scan.getAction());
        assertEquals("file://" + shared.getAbsolutePath(), scan.getDataString());

        // Handing the result back with code 2 makes MainActivity open the result screen with the
        // same counts.
        shadowOf(main).receiveResult(started, 2, result);
        Intent outcome = shadowOf(main).getNextStartedActivity();
        assertEquals(FileshareResultActivity.class.getName(), outcome.getComponent().getClassName());
        Activity screen = Robolectric.buildActivity(FileshareResultActivity.class, outcome).setup().get();
        assertEquals("1 items moved.", ((TextView) screen.findViewById(R.id.fileshare_result_content)).getText().toString());
        assertEquals(screen.getString(R.string.move_finish), ((TextView) screen.findViewById(R.id.fileshare_result_title)).getText());
    }

    @Test
    public void copiesImagesIntoThePrivateSpaceUnderCopyNames() throws Exception {
        FileTransferActivity activity = open(new Intent().putExtra("key_type", 2));
        // Copies both Camera images, rows 0 and 1.
        run(activity, album(activity, "Camera"), R.id.copy, 0, 1);
        result(activity, 2, 0, 2);
        String[] copies = new File(storage, "Pictures/SharedImages").list();
        Arrays.sort(copies);
        assertEquals(2, copies.length);
        // Copy names are digits, then _PsCopy_, then the original name, and the sources stay in
        // DCIM.
        assertTrue(copies[0], copies[0].matches("\\d+_PsCopy_IMG_000[12]\\.png"));
        assertTrue(new File(storage, "DCIM/Camera/IMG_0001.png").exists());
        // Three image rows are still expected after the two copies.
        assertEquals(3, rows(MediaStore.Images.Media.EXTERNAL_CONTENT_URI));
    }

    @Test
    public void movesAnImageToTheMainSpaceBesideAnEqualName() throws Exception {
        HostDevice.setToMainSpace(true);
        // A 10-byte file of that name already sits in the target folder.
        HostDevice.addMedia(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "Pictures/SharedImages", "Screenshot_01.png",
                "image/png", new byte[10]);
        FileTransferActivity activity = open(new Intent().putExtra("key_type", 102));
        run(activity, album(activity, "Screenshots"), R.id.move, 0);
        result(activity, 1, 0, 1);
        assertFalse(new File(storage, "Pictures/Screenshots/Screenshot_01.png").exists());
        File moved = new File(storage, "Pictures/SharedImages/Screenshot_01(1).png");
        // The moved file is larger than 10 bytes, and the existing file keeps its 10.
        assertTrue(moved.length() > 10);
        assertEquals(10, new File(storage, "Pictures/SharedImages/Screenshot_01.png").length());
    }

    @Test
    public void aMoveThatDoesNotFitKeepsItsSource() throws Exception {
        // Less free space than the 512 kB reserve.
        ShadowStatFs.registerStats(storage, 1 << 20, 16, 16);
        // 16 free blocks of 4 kB make 64 kB, below the reserve. So the video move counts 0
        // successes and 1 failure, and the clip and its row remain.
        FileTransferActivity activity = open(new Intent().putExtra("key_type", 1));
        run(activity, HostDevice.shownList(activity, R.id.list), R.id.move, 0);
        result(activity, 0, 1, 1);
        assertTrue(new File(storage, "Movies/Clip.mp4").exists());
        assertEquals(1, rows(MediaStore.Video.Media.EXTERNAL_CONTENT_URI));

        // To the main space, the row made for the copy goes again.
        HostDevice.setToMainSpace(true);
        activity = open(new Intent().putExtra("key_type", 102));
        run(activity, album(activity, "Screenshots"), R.id.move, 0);
        result(activity, 0, 1, 1);
        assertTrue(new File(storage, "Pictures/Screenshots/Screenshot_01.png").exists());
        // Back to the three image rows there were before the move.
        assertEquals(3, rows(MediaStore.Images.Media.EXTERNAL_CONTENT_URI));
    }

    @Test
    public void aFileThatDoesNotFitLeavesItsRoomToTheNext() throws Exception {
        // The newest picture of the album, larger than the 100 kB free above the 512 kB reserve.
        File large = HostDevice.addMedia(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "DCIM/Camera", "IMG_0003.png",
                "image/png", new byte[200 << 10]);
        ContentValues newest = new ContentValues();
        // DATE_MODIFIED is in seconds, and a minute past the file's own time makes it the newest,
        // so it becomes row 0.
        newest.put(MediaStore.MediaColumns.DATE_MODIFIED, large.lastModified() / 1000 + 60);
        RuntimeEnvironment.getApplication().getContentResolver().update(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                newest, MediaStore.MediaColumns.DATA + " = ?", new String[]{large.getAbsolutePath()});
        // 153 blocks of 4 kB make 612 kB, that is the 512 kB reserve plus 100 kB. That is room for
        // a sample image but not for the 200 kB one.
        ShadowStatFs.registerStats(storage, 1 << 20, 153, 153);
        FileTransferActivity activity = open(new Intent().putExtra("key_type", 2));
        run(activity, album(activity, "Camera"), R.id.copy, 0, 1);
        // Row 0, the large image, fails, and row 1 is copied, giving one success, one failure and
        // a single file in the target.
        result(activity, 1, 1, 2);
        assertEquals(1, new File(storage, "Pictures/SharedImages").list().length);
    }
}
