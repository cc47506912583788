/*
 * Every content URI goes through one matcher. Collection paths get even codes and item paths get
 * odd ones, so code / 2 picks the table and code % 2 tells whether to narrow by _id. For example,
 * external/video/media/7 gives code 3, so the table is video and the selection becomes _id = 7.
 * Rows live in one SQLite database at version 1.
 */
package host;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Locale;

/*
 * Stand-in for the device's media provider (content://media), which Robolectric lacks. It keeps
 * the rows of the images, video and audio tables of the external volume in SQLite, with the
 * columns that the program queries, inserts and deletes, and reads and writes each row's file in
 * the host's external storage. Runs and tests register it for the authority "media".
 */
public final class MediaProvider extends ContentProvider {
    private static final String[] TABLES = {"images", "video", "audio"};
    private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        for (int i = 0; i < TABLES.length; i++) {
            // The "*" authority and the fixed external path serve only the external volume of
            // these three tables. The device's provider also accepts URIs such as
            // internal/images/media or external_primary/images/media, but they throw
            // IllegalArgumentException here.
            MATCHER.addURI("*", "external/" + TABLES[i] + "/media", i * 2);
            MATCHER.addURI("*", "external/" + TABLES[i] + "/media/#", i * 2 + 1);
        }
    }

    private SQLiteOpenHelper helper;

    @Override
    public boolean onCreate() {
        helper = new SQLiteOpenHelper(getContext(), "media.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                for (String table : TABLES) {
                    db.execSQL("CREATE TABLE " + table + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT,"
                            + " _display_name TEXT, title TEXT, mime_type TEXT, _size INTEGER DEFAULT 0,"
                            + " date_added INTEGER, date_modified INTEGER, datetaken INTEGER,"
                            + " relative_path TEXT, bucket_id TEXT, bucket_display_name TEXT)");
                }
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        return true;
    }

    private static int match(Uri uri) {
        int code = MATCHER.match(uri);
        if (code < 0) {
            throw new IllegalArgumentException("Unknown URI " + uri);
        }
        return code;
    }

    private static String table(Uri uri) {
        return TABLES[match(uri) / 2];
    }

    /**
     * The selection narrowed to the row of an item URI.
     */
    private static String where(Uri uri, String selection) {
        if (match(uri) % 2 == 0) {
            return selection;
        }
        String byId = "_id = " + ContentUris.parseId(uri);
        return selection == null ? byId : "(" + selection + ") AND " + byId;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return helper.getReadableDatabase().query(table(uri), projection, where(uri, selection), selectionArgs,
                null, null, sortOrder);
    }

    /**
     * A new row; without _data its file goes to RELATIVE_PATH/DISPLAY_NAME in external storage.
     * Folder and bucket columns and the size come from the file.
     */
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        ContentValues row = new ContentValues(values);
        String path = row.getAsString(MediaStore.MediaColumns.DATA);
        if (path == null) {
            String relativePath = row.getAsString(MediaStore.MediaColumns.RELATIVE_PATH);
            path = new File(new File(Environment.getExternalStorageDirectory(), relativePath == null ? "" : relativePath),
                    row.getAsString(MediaStore.MediaColumns.DISPLAY_NAME)).getAbsolutePath();
            row.put(MediaStore.MediaColumns.DATA, path);
        }
        File file = new File(path);
        File parent = file.getParentFile();
        row.put("bucket_id", String.valueOf(parent.getAbsolutePath().toLowerCase(Locale.ROOT).hashCode()));
        row.put("bucket_display_name", parent.getName());
        if (!row.containsKey(MediaStore.MediaColumns.DISPLAY_NAME)) {
            row.put(MediaStore.MediaColumns.DISPLAY_NAME, file.getName());
        }
        if (!row.containsKey(MediaStore.MediaColumns.SIZE)) {
            row.put(MediaStore.MediaColumns.SIZE, file.length());
        }
        if (!row.containsKey(MediaStore.MediaColumns.DATE_MODIFIED)) {
            row.put(MediaStore.MediaColumns.DATE_MODIFIED, file.lastModified() / 1000);
        }
        // The device's provider gives a new name to a file whose display name clashes with an
        // existing file, but this stub keeps the given name.
        long id = helper.getWritableDatabase().insert(table(uri), null, row);
        return id < 0 ? null : ContentUris.withAppendedId(uri, id);
    }

    /**
     * Deletes the rows and their files.
     */
    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        try (Cursor cursor = query(uri, new String[]{MediaStore.MediaColumns.DATA}, selection, selectionArgs, null)) {
            while (cursor.moveToNext()) {
                new File(cursor.getString(0)).delete();
            }
        }
        return helper.getWritableDatabase().delete(table(uri), where(uri, selection), selectionArgs);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return helper.getWritableDatabase().update(table(uri), values, where(uri, selection), selectionArgs);
    }

    @Override
    public String getType(Uri uri) {
        try (Cursor cursor = query(uri, new String[]{MediaStore.MediaColumns.MIME_TYPE}, null, null, null)) {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        }
    }

    /**
     * The row's file; writing creates it and its folders, and closing the written file records
     * its size.
     */
    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        String path;
        try (Cursor cursor = query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null)) {
            if (!cursor.moveToFirst()) {
                throw new FileNotFoundException("No row for " + uri);
            }
            path = cursor.getString(0);
        }
        final File file = new File(path);
        if (mode.contains("r") && !mode.contains("w")) {
            return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
        }
        file.getParentFile().mkdirs();
        try {
            return ParcelFileDescriptor.open(file, ParcelFileDescriptor.parseMode(mode), getContext().getMainThreadHandler(),
                    e -> {
                        ContentValues size = new ContentValues();
                        size.put(MediaStore.MediaColumns.SIZE, file.length());
                        update(uri, size, null, null);
                    });
        } catch (IOException e) {
            throw new FileNotFoundException(e.getMessage());
        }
    }
}
