package com.obsavel.videoeditor.activity;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;

import org.robolectric.Robolectric;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The device's MediaStore as the app asks it: the files a test added, with their ids, names,
 * modified times and lengths; a delete by id or by path removes the row.
 */
public class TestMediaStore extends ContentProvider {
    private static final String[] COLUMNS = {MediaStore.MediaColumns._ID, MediaStore.MediaColumns.DATA,
            MediaStore.MediaColumns.DISPLAY_NAME, MediaStore.MediaColumns.DATE_MODIFIED,
            MediaStore.Audio.Media.DURATION};
    private static final List<Object[]> rows = new ArrayList<Object[]>();

    /** Starts an empty MediaStore. */
    public static void install() {
        rows.clear();
        Robolectric.buildContentProvider(TestMediaStore.class).create("media");
    }

    /** Lists the file, modified at the given time (seconds), with the given length in ms. */
    public static void add(File file, long modified, long duration) {
        rows.add(new Object[] {rows.size() + 1, file.getPath(), file.getName(), modified, duration});
    }

    /** Lists a song that the store knows by its name alone, with no file path. */
    public static void addWithoutPath(String name, long modified, long duration) {
        rows.add(new Object[] {rows.size() + 1, null, name, modified, duration});
    }

    public static int size() {
        return rows.size();
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
        MatrixCursor cursor = new MatrixCursor(COLUMNS);
        for (Object[] row : rows) {
            cursor.addRow(row);
        }
        return cursor;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        String id = uri.getLastPathSegment();
        for (Object[] row : rows) {
            if (String.valueOf(row[0]).equals(id) || args != null && row[1].equals(args[0])) {
                rows.remove(row);
                return 1;
            }
        }
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }
}
