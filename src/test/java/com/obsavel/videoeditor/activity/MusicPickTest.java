/*
 * Registers a content provider under the "media" authority that answers every query with one song.
 * It then opens the music picker with request and result code 12 and a project, and checks that
 * adding the song finishes the picker with a SoundEntity result. The project passed in must come
 * back in the result intent as a MediaDatabase.
 */
package com.obsavel.videoeditor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.widget.GridView;
import android.widget.ListView;

import com.gallery.slideshows.music.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.xvideo.videoeditor.database.MediaDatabase;
import org.xvideo.videoeditor.database.SoundEntity;

@RunWith(RobolectricTestRunner.class)
public class MusicPickTest {
    /** The device's audio index with one song. */
    public static class DeviceAudio extends ContentProvider {
        /**
         * Returning true marks the provider as created so it can serve queries.
         */
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The cursor takes the caller's projection as its columns, so the row below fits only
            // if the picker asks for exactly three columns; MatrixCursor throws when a row's
            // length differs from the column count.
            MatrixCursor cursor = new MatrixCursor(projection);
            // The values are path, title and duration (42000), in that column order, and the
            // duration is expected back as the sound's end.
            cursor.addRow(new Object[]{"/sdcard/Music/song.mp3", "Song", 42000});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            // The remaining methods are not reached in this flow and return empty answers.
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void pickDeviceSongForEditor() {
        // The authority "media" makes queries on the device's media URIs land on DeviceAudio.
        Robolectric.setupContentProvider(DeviceAudio.class, "media");
        MediaDatabase project = new MediaDatabase("/sdcard/projects", "p1");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MusicActivityNew.class)
                .putExtra("REQUEST_CODE", 12).putExtra("RESULT_CODE", 12)
                .putExtra("serializableImgData", project);
        MusicActivityNew picker = Robolectric.buildActivity(MusicActivityNew.class, intent).setup().get();
        GridView categories = (GridView) picker.findViewById(R.id.gv_music_category);
        // Category 0 shows the device's own tracks, which are read from the provider.
        categories.performItemClick(null, 0, 0);
        ListView tracks = (ListView) picker.findViewById(R.id.lv_music);
        // Layout creates the row views so getChildAt(0) works.
        tracks.layout(0, 0, 480, 800);
        assertEquals(1, tracks.getAdapter().getCount());
        tracks.getChildAt(0).findViewById(R.id.bt_add).performClick();

        ShadowActivity shadow = shadowOf(picker);
        assertTrue(picker.isFinishing());
        assertEquals(12, shadow.getResultCode());
        SoundEntity sound = (SoundEntity) shadow.getResultIntent().getSerializableExtra("item");
        assertEquals("/sdcard/Music/song.mp3", sound.path);
        // The value from the cursor's duration column becomes the sound's end.
        assertEquals(42000, sound.end);
        assertTrue(shadow.getResultIntent().getSerializableExtra("serializableImgData") instanceof MediaDatabase);
    }
}
