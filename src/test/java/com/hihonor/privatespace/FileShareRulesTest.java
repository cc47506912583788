/*
 * Tests of rules checked without a full user flow. They cover the wording of the result screen for
 * move and copy outcomes, and FileScanner's extension filter for each type code. They cover the
 * grouping of image rows into albums and reading a folder of 2600 files. They also check that a
 * bitmap too large for the memory cache is still drawable after being stored.
 */
package com.hihonor.privatespace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.os.Environment;
import android.widget.TextView;

import com.hihonor.fileshare.ui.activity.FileshareResultActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.List;

import app.imagecache.BitmapCacheManager;
import app.storage.FileScanner;
import model.FileItem;

@RunWith(RobolectricTestRunner.class)
public class FileShareRulesTest {
    @Before
    public void setUp() {
        HostDevice.enterPrivateSpace();
    }

    /**
     * Builds the result screen from the four extras and returns its title and content joined by '
     * / '. moveResult 0 reports a completed run and 1 an ended one.
     */
    private static String outcome(int moveResult, int success, int fail, int operation) {
        Intent intent = new Intent().putExtra("moveResult", moveResult).putExtra("SUCCESS_NUM", success)
                .putExtra("FAIL_NUM", fail).putExtra("OPERATE_TYPE", operation);
        Activity screen = Robolectric.buildActivity(FileshareResultActivity.class, intent).setup().get();
        return ((TextView) screen.findViewById(R.id.fileshare_result_title)).getText() + " / "
                + ((TextView) screen.findViewById(R.id.fileshare_result_content)).getText();
    }

    @Test
    public void resultWordingForEachOutcome() {
        // Operation 1 is a move and 2 a copy. The counts are put into the content without plural
        // forms, as '1 items'.
        assertEquals("Move complete / 3 items moved.", outcome(0, 3, 0, 1));
        assertEquals("Copy complete / 3 items copied.", outcome(0, 3, 0, 2));
        assertEquals("Move complete / 2 items could not be moved.", outcome(0, 0, 2, 1));
        assertEquals("Copy complete / 1 items copied. 2 items could not be copied.", outcome(0, 1, 2, 2));
        // With moveResult 1 the content is left empty.
        assertEquals("Moving ended / ", outcome(1, 0, 0, 1));
    }

    @Test
    public void typeFilterKeepsMediaOfTheRequestedKind() {
        // The type codes are 100 for audio, 101 for video and 103 for images. Extensions match in
        // any case, as with PNG. A playlist, a name with no extension, and code 3 even for a png
        // are all refused.
        assertTrue(FileScanner.acceptsFileType(new File("/s/a.mp3"), 100));
        assertFalse(FileScanner.acceptsFileType(new File("/s/a.mp3"), 101));
        assertTrue(FileScanner.acceptsFileType(new File("/s/a.mp4"), 101));
        assertTrue(FileScanner.acceptsFileType(new File("/s/a.PNG"), 103));
        assertFalse(FileScanner.acceptsFileType(new File("/s/list.m3u"), 100));
        assertFalse(FileScanner.acceptsFileType(new File("/s/noextension"), 103));
        assertFalse(FileScanner.acceptsFileType(new File("/s/a.png"), 3));
    }

    @Test
    public void bucketsGroupRowsOfOneAlbum() {
        // Image rows in which bucket_id decides the album.
        MatrixCursor cursor = new MatrixCursor(new String[]{"_id", "_data", "bucket_id", "bucket_display_name"});
        cursor.addRow(new Object[]{1, "/s/DCIM/a.png", "7", "DCIM"});
        cursor.addRow(new Object[]{2, "/s/DCIM/b.png", "7", "DCIM"});
        cursor.addRow(new Object[]{3, "/s/Pictures/c.png", "9", "Pictures"});
        // Buckets keep first-seen order. Each takes its first row's path as the thumbnail and
        // builds its uri from that row's _id, so DCIM gets id 1 and a count of 2.
        List<FileItem> buckets = FileScanner.buildBuckets(cursor, false);
        assertEquals(2, buckets.size());
        assertEquals("DCIM", buckets.get(0).displayName());
        assertEquals(2, buckets.get(0).itemCount);
        assertEquals("7", buckets.get(0).bucketId);
        assertEquals("/s/DCIM/a.png", buckets.get(0).thumbnailPath);
        assertEquals("content://0@media/external/images/media/1", buckets.get(0).uri.toString());
        assertEquals(1, buckets.get(1).itemCount);
    }

    @Test
    public void largeFoldersAreReadInPages() throws Exception {
        File folder = new File(Environment.getExternalStorageDirectory(), "DCIM/Big");
        folder.mkdirs();
        // 2600 images and one text file, of which only the images pass code 103.
        for (int i = 0; i < 2600; i++) {
            assertTrue(new File(folder, "p" + i + ".jpg").createNewFile());
        }
        assertTrue(new File(folder, "notes.txt").createNewFile());
        List<?> items = FileScanner.collectFilesByBucket(new File[]{folder}, 103);
        assertEquals(2600, items.size());
        // From the storage root, audio code 100 is expected to find nothing, since only images and
        // a text file exist here.
        List<?> recursive = FileScanner.collectFilesByBucket(new File[]{Environment.getExternalStorageDirectory()}, 100);
        assertEquals(0, recursive.size());
    }

    @Test
    public void aCachedThumbnailStaysDrawableWhenTheCacheLetsItGo() {
        // 5.76 MB of pixels, beyond what the memory cache holds.
        Bitmap large = Bitmap.createBitmap(1200, 1200, Bitmap.Config.ARGB_8888);
        // The caller's bitmap must stay usable even though the cache cannot keep it.
        BitmapCacheManager.getInstance().put(large, "/s/DCIM/large.png", true);
        assertFalse(large.isRecycled());
    }
}
