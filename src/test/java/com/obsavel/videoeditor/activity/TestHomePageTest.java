package com.obsavel.videoeditor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.gallery.slideshows.music.R;
import com.obsavel.videoeditor.AppDriver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The test home page, opened by an explicit intent: each row opens its tool. */
@RunWith(RobolectricTestRunner.class)
public class TestHomePageTest {
    private Intent click(Activity page, int id) {
        page.findViewById(id).performClick();
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void testHomePageRowsOpenTheirTools() {
        Activity page = AppDriver.start(new Intent(RuntimeEnvironment.getApplication(), TestActivity.class)).top();
        int[] rows = {R.id.btn_edit_video, R.id.ll_video_show, R.id.ll_compress, R.id.ll_cut_and_merge, R.id.ll_trim_video};
        String[] types = {"editor_video", "editor_photo", "compress", "multi_trim", "trim"};
        for (int i = 0; i < rows.length; i++) {
            Intent picker = click(page, rows[i]);
            assertEquals(EditorChooseActivityTab.class.getName(), picker.getComponent().getClassName());
            assertEquals(types[i], picker.getStringExtra("editortype"));
        }
        Intent camera = click(page, R.id.ll_camera);
        assertEquals(CameraActivity.class.getName(), camera.getComponent().getClassName());
        assertEquals("com.obsavel.videoeditor.intent.action.CAMERA", camera.getAction());
        assertEquals(MyStudioActivity.class.getName(), click(page, R.id.ll_my_video).getComponent().getClassName());
        assertEquals(SettingActivity.class.getName(), click(page, R.id.ll_settings).getComponent().getClassName());
        assertEquals("market://details?id=" + page.getPackageName(), click(page, R.id.ll_love_it).getDataString());

        // Back only asks for a rating.
        page.onBackPressed();
        assertFalse(page.isFinishing());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }
}
