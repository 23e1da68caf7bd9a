package com.obsavel.videoeditor.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.gallery.slideshows.music.R;
import com.obsavel.videoeditor.VideoEditorApplication;
import com.obsavel.videoeditor.gsonentity.Material;

import org.xvideo.videoeditor.database.FxStickerEntity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The editor's sticker tool: a picture of a downloaded sticker pack (material type 1) shows from
 * the cursor to the end of the clip under it.
 */
public class ConfigStickerActivity extends ConfigToolActivity {
    private final List<File> stickers = new ArrayList<File>();

    public ConfigStickerActivity() {
        super(9);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.config_tool_list);
        setTitle(R.string.editor_sticker);
        List<String> names = new ArrayList<String>();
        for (Material pack : VideoEditorApplication.getInstance().getDatabaseHelper().materialDao
                .getMaterialsByType(1)) {
            File[] files = pack.getSave_path() == null ? null : new File(pack.getSave_path()).listFiles();
            for (int i = 0; files != null && i < files.length; i++) {
                String name = files[i].getName().toLowerCase();
                if (name.endsWith(".png") || name.endsWith(".jpg") || name.endsWith(".webp")) {
                    stickers.add(files[i]);
                    names.add(pack.getMaterial_name() + " / " + files[i].getName());
                }
            }
        }
        ListView list = (ListView) findViewById(R.id.tool_list);
        list.setEmptyView(findViewById(R.id.tool_empty));
        list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                addSticker(stickers.get(position));
            }
        });
    }

    private void addSticker(File file) {
        FxStickerEntity sticker = new FxStickerEntity();
        sticker.name = file.getName();
        sticker.path = file.getPath();
        sticker.gVideoStartTime = renderTime;
        sticker.gVideoEndTime = getClipEnd();
        mediaDatabase.getStickerList().add(sticker);
        finishWithProject();
    }
}
