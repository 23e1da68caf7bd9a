package com.obsavel.videoeditor.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.gallery.slideshows.music.R;
import com.obsavel.videoeditor.VideoEditorApplication;
import com.obsavel.videoeditor.entity.FxSoundEntity;
import com.obsavel.videoeditor.gsonentity.Material;

import java.util.ArrayList;
import java.util.List;

/**
 * The editor's sound-effect tool: a downloaded sound effect (material type 4) plays from the
 * cursor for its length, within the project.
 */
public class ConfigFxActivity extends ConfigToolActivity {
    private List<Material> sounds;

    public ConfigFxActivity() {
        super(2);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.config_tool_list);
        setTitle(R.string.editor_fx);
        sounds = VideoEditorApplication.getInstance().getDatabaseHelper().materialDao.getMaterialsByType(4);
        List<String> names = new ArrayList<String>();
        for (Material sound : sounds) {
            names.add(sound.getMaterial_name());
        }
        ListView list = (ListView) findViewById(R.id.tool_list);
        list.setEmptyView(findViewById(R.id.tool_empty));
        list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                addSound(sounds.get(position).getMusicPath());
            }
        });
    }

    private void addSound(String path) {
        FxSoundEntity sound = new FxSoundEntity();
        sound.path = path;
        sound.gVideoStartTime = renderTime;
        int total = mediaDatabase.getTotalDuration();
        int length = Tools.getVideoRealWidthHeight(path)[3];
        sound.gVideoEndTime = length > 0 ? Math.min(total, renderTime + length) : total;
        mediaDatabase.getFxSoundEntityList().add(sound);
        finishWithProject();
    }
}
