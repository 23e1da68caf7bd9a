/*
 * Fills TestMediaStore with five audio rows and checks that the MP3 screen lists only two of them,
 * shows their name, size and date, opens a viewer on Play and deletes a row after confirmation.
 * The mp3 helper writes files of a chosen byte count into audio output folder 3, and the second
 * test adds a row with no file path. Deleting the rows one by one ends on the empty-state layout,
 * which replaces the list.
 */
package com.obsavel.videoeditor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.gallery.slideshows.music.R;
import com.obsavel.videoeditor.manager.AppPaths;
import com.obsavel.videoeditor.util.DateUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

@RunWith(RobolectricTestRunner.class)
public class Mp3ListTest {
    /**
     * Writes that many zero bytes, so the size column has a known value.
     */
    private static File mp3(String name, int bytes) throws IOException {
        File file = new File(AppPaths.getAudioOutputDir(3), name);
        FileOutputStream out = new FileOutputStream(file);
        out.write(new byte[bytes]);
        out.close();
        return file;
    }

    /**
     * Reads one TextView of a row as a plain string for comparison.
     */
    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void listPlayAndDeleteMp3s() throws Exception {
        // The store is installed before any rows are added, because the screen reads it as it
        // starts.
        TestMediaStore.install();
        File song = mp3("song.mp3", 2048);
        TestMediaStore.add(song, 1700000000L, 3000);
        TestMediaStore.add(mp3("voice", 1024), 1600000000L, 2000);
        // Of the five rows, silent.mp3 (duration 0), .hidden.mp3 (leading dot) and other.mp3 (in
        // the video folder, not the audio one) are expected to be left out, which leaves song and
        // voice.
        TestMediaStore.add(mp3("silent.mp3", 10), 1500000000L, 0);
        TestMediaStore.add(mp3(".hidden.mp3", 10), 1500000000L, 1000);
        File elsewhere = new File(AppPaths.getVideoOutputDir(3), "other.mp3");
        new FileOutputStream(elsewhere).close();
        TestMediaStore.add(elsewhere, 1500000000L, 1000);

        MyNewMp3Activity screen = Robolectric.buildActivity(MyNewMp3Activity.class).setup().get();
        ListView list = (ListView) screen.findViewById(R.id.draftbox_listview);
        list.layout(0, 0, 480, 800);
        // Two rows remain, and song comes first with the later date value of 1700000000.
        assertEquals(2, list.getCount());
        View first = list.getChildAt(0);
        assertEquals("song", text(first, R.id.tv_mp3_name));
        // 2048 bytes are shown as 2048 / 1000 = 2.048, rounded to two decimals: "2.05 kB".
        assertEquals("2.05 kB", text(first, R.id.tv_mp3_size));
        assertEquals(DateUtil.formatDate(1700000000L), text(first, R.id.tv_mp3_date));
        assertEquals("voice", text(list.getChildAt(1), R.id.tv_mp3_name));

        first.findViewById(R.id.btn_mp3_play).performClick();
        Intent play = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, play.getAction());
        // The play intent points at the song's row in the media store, which has id 1 here as the
        // first row added.
        assertEquals(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI + "/1", play.getData().toString());

        first.findViewById(R.id.btn_mp3_delete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs the work the delete posted to the main looper before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(song.exists());
        assertEquals(1, list.getCount());
        // Laying out again rebuilds the rows after the adapter shrank to one.
        list.layout(0, 0, 480, 800);
        list.getChildAt(0).findViewById(R.id.btn_mp3_delete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // With no rows left, the empty-state layout is shown and the list is hidden.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.layout_my_studio_null).getVisibility());
        assertEquals(View.GONE, list.getVisibility());
    }

    @Test
    public void aSongWithoutAPathLeavesTheOthersListed() throws Exception {
        TestMediaStore.install();
        TestMediaStore.add(mp3("song.mp3", 2048), 1700000000L, 3000);
        // A row that has a name but no file path must not stop the listing, so only song is
        // expected.
        TestMediaStore.addWithoutPath("ringtone.mp3", 1600000000L, 2000);

        MyNewMp3Activity screen = Robolectric.buildActivity(MyNewMp3Activity.class).setup().get();
        ListView list = (ListView) screen.findViewById(R.id.draftbox_listview);
        list.layout(0, 0, 480, 800);
        assertEquals(1, list.getCount());
        assertEquals("song", text(list.getChildAt(0), R.id.tv_mp3_name));
    }
}
