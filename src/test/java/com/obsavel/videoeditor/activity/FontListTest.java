/*
 * Checks that a font already recorded in the material database and present as a file appears in
 * the materials screen's seventh tab with its download button hidden. The material is inserted
 * straight through the app's DAO, and an empty file named from its id is created in FontCenter's
 * directory before the screen opens.
 */
package com.obsavel.videoeditor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.gallery.slideshows.music.R;
import com.google.gson.Gson;
import com.obsavel.videoeditor.AppDriver;
import com.obsavel.videoeditor.VideoEditorApplication;
import com.obsavel.videoeditor.gsonentity.Material;
import com.xinmei365.fontsdk.FontCenter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class FontListTest {
    @Test
    public void downloadedFontsListedWithTheirState() throws Exception {
        VideoEditorApplication app = (VideoEditorApplication) RuntimeEnvironment.getApplication();
        Material font = new Gson().fromJson(
                "{\"id\":31,\"material_name\":\"Lobster\",\"material_type\":25}", Material.class);
        app.getDatabaseHelper().materialDao.insertMaterial(font);
        // Points FontCenter at the app's external "fonts" folder so the file made next lands in
        // that directory.
        FontCenter.fontDir = app.getExternalFilesDir("fonts");
        new FileOutputStream(new File(FontCenter.fontDir, "font31.ttf")).close();

        Intent intent = new Intent(app, MaterialActivity.class).putExtra("type", "power");
        MaterialActivity screen = Robolectric.buildActivity(MaterialActivity.class, intent).setup().get();
        ((LinearLayout) screen.findViewById(R.id.ll_material_tabs)).getChildAt(6).performClick();
        ListView list = (ListView) screen.findViewById(R.id.lv_material);
        // Laying the list out makes it create its row views, so getChildAt(0) is not null.
        list.layout(0, 0, 480, 800);
        assertEquals(1, list.getAdapter().getCount());
        assertTrue(AppDriver.texts(list).contains("Lobster"));
        // The test expects GONE because the file for id 31 already exists.
        assertEquals(android.view.View.GONE,
                list.getChildAt(0).findViewById(R.id.btn_download_material_item).getVisibility());
    }
}
