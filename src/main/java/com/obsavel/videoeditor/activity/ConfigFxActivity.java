/*
 * Shows one list whose first rows are the downloaded sound effects and whose later rows are the
 * server's ones not downloaded yet; the same row order drives the click handling. The list is
 * rebuilt on creation, when the server's list arrives and when a download ends, so a downloaded
 * sound moves into the first part. Tapping a first-part row adds the sound to the project and
 * closes the tool.
 */
package com.obsavel.videoeditor.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.gallery.slideshows.music.R;
import com.obsavel.videoeditor.VideoEditorApplication;
import com.obsavel.videoeditor.control.MaterialVersions;
import com.obsavel.videoeditor.entity.FxSoundEntity;
import com.obsavel.videoeditor.event.EventCenter;
import com.obsavel.videoeditor.event.EventListener;
import com.obsavel.videoeditor.event.EventMessage;
import com.obsavel.videoeditor.gsonentity.Material;
import com.obsavel.videoeditor.materialdownload.MaterialDownloadUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The editor's sound-effect tool: a downloaded sound effect (material type 4) plays from the
 * cursor for its length, within the project. The server's sound effects not downloaded yet
 * follow; a tap downloads one, which then takes its place among the downloaded ones.
 */
public class ConfigFxActivity extends ConfigToolActivity implements EventListener {
    private List<Material> sounds;
    /**
     * Starts empty so the list can be shown before the server answers.
     */
    private List<Material> store = new ArrayList<Material>();
    private List<Material> storeShown;
    private ListView list;

    public ConfigFxActivity() {
        super(2);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.config_tool_list);
        setTitle(R.string.editor_fx);
        list = (ListView) findViewById(R.id.tool_list);
        list.setEmptyView(findViewById(R.id.tool_empty));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Rows past the downloaded ones are offset into storeShown: with 3 downloaded
                // sounds, row 4 is storeShown.get(1).
                if (position < sounds.size()) {
                    addSound(sounds.get(position).getMusicPath());
                } else {
                    MaterialDownloadUtil.downloadMaterials(ConfigFxActivity.this, new ArrayList<Material>(
                            Collections.singletonList(storeShown.get(position - sounds.size()))));
                }
            }
        });
        // Shown once now with only the downloaded sounds, since the server's list has not come
        // back yet.
        showSounds();
        // Registered for event 2 so a finished download refreshes the list; onDestroy removes the
        // listener again.
        EventCenter.getInstance().addListener(2, this);
        MaterialVersions.requestMaterialList(this, 4, new MaterialVersions.MaterialListListener() {
            @Override
            public void onMaterialList(List<Material> materials) {
                store = materials;
                showSounds();
            }
        });
    }

    /** Lists the downloaded sound effects, then the server's ones still to download. */
    private void showSounds() {
        sounds = VideoEditorApplication.getInstance().getDatabaseHelper().materialDao.getMaterialsByType(4);
        List<String> names = new ArrayList<String>();
        for (Material sound : sounds) {
            names.add(sound.getMaterial_name());
        }
        storeShown = MaterialVersions.notDownloaded(store, sounds);
        for (Material sound : storeShown) {
            names.add(getString(R.string.config_tool_download, sound.getMaterial_name()));
        }
        // A new adapter is set on each call, so names must keep the same order the click mapping
        // expects: downloaded first, then storeShown.
        list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
    }

    /** A sound effect finished downloading (event 2). */
    @Override
    public void onEvent(EventMessage message) {
        showSounds();
    }

    @Override
    protected void onDestroy() {
        EventCenter.getInstance().removeListener(2, this);
        super.onDestroy();
    }

    private void addSound(String path) {
        FxSoundEntity sound = new FxSoundEntity();
        sound.path = path;
        sound.gVideoStartTime = renderTime;
        int total = mediaDatabase.getTotalDuration();
        int length = Tools.getVideoRealWidthHeight(path)[3];
        // Element 3 of the returned array is used as the sound's length; the end is capped at the
        // project's total, and a length of 0 or less runs it to the end. Example: total 30000,
        // cursor 25000, length 3000 gives 28000; length 8000 gives 30000.
        sound.gVideoEndTime = length > 0 ? Math.min(total, renderTime + length) : total;
        mediaDatabase.getFxSoundEntityList().add(sound);
        finishWithProject();
    }
}
