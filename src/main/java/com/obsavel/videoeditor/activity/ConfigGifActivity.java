/*
 * Shows the project's GIF stickers by name and lets the user add or remove them, editing the
 * inherited mediaDatabase in place. A row tap removes the sticker at that index and redraws the
 * list while the screen stays open. The add button goes through the system content picker. Once a
 * file path comes back, a new sticker timed from renderTime to getClipEnd() is appended and the
 * screen ends with finishWithProject().
 */
package com.obsavel.videoeditor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;

import com.gallery.slideshows.music.R;
import com.obsavel.videoeditor.util.FileUtil;

import org.xvideo.videoeditor.database.FxStickerEntity;

import java.io.File;

/**
 * The editor's GIF tool: the project's GIF stickers (a tap removes one) and a button that picks a
 * GIF from the device for the cursor, shown to the end of the clip under it.
 */
public class ConfigGifActivity extends ConfigToolActivity {
    /**
     * Request code of the content picker; onActivityResult acts only on this code.
     */
    private static final int REQUEST_GIF = 1;
    private ArrayAdapter<String> adapter;

    public ConfigGifActivity() {
        super(2);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.config_tool_list);
        setTitle(R.string.editor_gif);
        Button add = (Button) findViewById(R.id.tool_add);
        add.setVisibility(View.VISIBLE);
        add.setText(R.string.config_gif_add);
        add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("image/gif");
                startActivityForResult(intent, REQUEST_GIF);
            }
        });
        adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1);
        ListView list = (ListView) findViewById(R.id.tool_list);
        list.setEmptyView(findViewById(R.id.tool_empty));
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Row positions match list indexes because showGifs adds names in the list's own
                // order, so the tapped row is the sticker removed.
                mediaDatabase.getGifStickerList().remove(position);
                showGifs();
            }
        });
        showGifs();
    }

    private void showGifs() {
        // Clears first so each call rebuilds the rows from the current list rather than appending
        // duplicates.
        adapter.clear();
        for (FxStickerEntity gif : mediaDatabase.getGifStickerList()) {
            adapter.add(gif.name);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or empty pick gives null data or no Uri, so path stays null and nothing
        // below is added.
        String path = data == null || data.getData() == null ? null : FileUtil.getPathFromUri(this, data.getData());
        if (requestCode == REQUEST_GIF && path != null) {
            FxStickerEntity gif = new FxStickerEntity();
            gif.name = new File(path).getName();
            gif.path = path;
            gif.gVideoStartTime = renderTime;
            gif.gVideoEndTime = getClipEnd();
            mediaDatabase.getGifStickerList().add(gif);
            finishWithProject();
        }
    }
}
