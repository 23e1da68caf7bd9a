/*
 * Seeds one downloaded music material (id 70, type 7) in the database, in the app's id map and as
 * a file on disk, then removes it through the material screen's remove button and confirm dialog.
 * The removal runs off the main thread. It must delete the file and clear the list, the type-7
 * database rows and the map entry, and it must post event 2 through EventCenter. Because the
 * listener asserts that events arrive on the main looper's thread, the wait loop has to keep
 * idling that looper for the removal to finish.
 */
package com.obsavel.videoeditor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.gallery.slideshows.music.R;
import com.obsavel.videoeditor.VideoEditorApplication;
import com.obsavel.videoeditor.event.EventCenter;
import com.obsavel.videoeditor.event.EventListener;
import com.obsavel.videoeditor.event.EventMessage;
import com.obsavel.videoeditor.gsonentity.Material;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MaterialRemoveTest {
    @Test
    public void removeDownloadedMusic() throws Exception {
        VideoEditorApplication app = (VideoEditorApplication) RuntimeEnvironment.getApplication();
        // An empty file is enough, since the checks only need it to disappear.
        File file = new File(app.getExternalFilesDir(null), "song.mp3");
        new FileOutputStream(file).close();
        Material music = new Material();
        music.setId(70);
        music.setMaterial_name("Song");
        music.setMaterial_type(7);
        music.setMusicPath(file.getPath());
        // The row goes into both the database and the in-memory id map, because the test later
        // asserts that each store lost it.
        app.getDatabaseHelper().materialDao.insertMaterial(music);
        app.getMaterialIdMap().put("70", music);
        final List<Integer> events = new ArrayList<>();
        // Listens for event id 2 and collects the ids, so the wait loop can stop once the first
        // one arrives.
        EventCenter.getInstance().addListener(2, new EventListener() {
            @Override
            public void onEvent(EventMessage message) {
                // The removal thread sends it; the screens hear it on the main thread.
                assertSame(Looper.getMainLooper().getThread(), Thread.currentThread());
                events.add(message.getId());
            }
        });

        Intent intent = new Intent(app, MaterialActivity.class).putExtra("type", "power");
        MaterialActivity screen = Robolectric.buildActivity(MaterialActivity.class, intent).setup().get();
        LinearLayout tabs = (LinearLayout) screen.findViewById(R.id.ll_material_tabs);
        // The fifth tab is the one whose list holds the type-7 material, as the count of 1 below
        // confirms.
        tabs.getChildAt(4).performClick();
        ListView list = (ListView) screen.findViewById(R.id.lv_material);
        // A manual layout makes the ListView create its row views, so getChildAt(0) is not null.
        list.layout(0, 0, 480, 800);
        assertEquals(1, list.getAdapter().getCount());
        Button remove = (Button) list.getChildAt(0).findViewById(R.id.btn_remove_emoji_setting_item);
        remove.performClick();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // The removal thread's database work may wait for the main looper, so it runs meanwhile.
        for (int i = 0; i < 500 && (file.exists() || events.isEmpty()); i++) {
            // Runs up to 500 rounds of 20 ms, about 10 s in all, and each round drains queued
            // main-looper work.
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertFalse(file.exists());
        assertEquals(0, list.getAdapter().getCount());
        assertTrue(app.getDatabaseHelper().materialDao.getMaterialsByType(7).isEmpty());
        assertFalse(app.getMaterialIdMap().containsKey("70"));
        // The first event collected must be id 2, the one the listener was registered for.
        assertEquals(2, (int) events.get(0));
    }
}
