/*
 * Lists the project's music tracks with their start and end times, and adds or removes tracks in
 * the inherited mediaDatabase. The add button hands the whole project to MusicActivityNew, whose
 * result carries a SoundEntity as "item". onActivityResult times that track from the cursor and
 * refreshes the list without leaving the screen. A row tap removes the track at that index,
 * matching rows because showSounds adds them in list order.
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
import com.obsavel.videoeditor.util.StringUtil;

import org.xvideo.videoeditor.database.SoundEntity;

/**
 * The editor's multi-music tool: the project's music tracks with the part of the video each plays
 * under (a tap removes one), and a button that picks music (MusicActivityNew) to play from the
 * cursor: to the project's end when it loops, else for its length.
 */
public class ConfigMusicActivity extends ConfigToolActivity {
    private static final int REQUEST_MUSIC = 1;
    private ArrayAdapter<String> adapter;

    public ConfigMusicActivity() {
        super(2);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.config_tool_list);
        setTitle(R.string.toolbox_multi_music);
        Button add = (Button) findViewById(R.id.tool_add);
        add.setVisibility(View.VISIBLE);
        add.setText(R.string.config_music_add);
        add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ConfigMusicActivity.this, MusicActivityNew.class);
                // The picker gets the project itself as a serializable extra and is told not to
                // loop; the returned entity's own isLoop still decides the timing below.
                intent.putExtra("serializableImgData", mediaDatabase);
                intent.putExtra("isLoop", false);
                startActivityForResult(intent, REQUEST_MUSIC);
            }
        });
        adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1);
        ListView list = (ListView) findViewById(R.id.tool_list);
        list.setEmptyView(findViewById(R.id.tool_empty));
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mediaDatabase.getSoundList().remove(position);
                showSounds();
            }
        });
        showSounds();
    }

    private void showSounds() {
        adapter.clear();
        for (SoundEntity sound : mediaDatabase.getSoundList()) {
            // Times are kept in milliseconds; dividing by 1000f turns, for example, 12500 into
            // 12.5 seconds for formatSeconds.
            adapter.add(sound.name + "  " + StringUtil.formatSeconds(sound.gVideoStartTime / 1000f)
                    + " - " + StringUtil.formatSeconds(sound.gVideoEndTime / 1000f));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        SoundEntity sound = data == null ? null : (SoundEntity) data.getSerializableExtra("item");
        if (requestCode == REQUEST_MUSIC && sound != null) {
            int total = mediaDatabase.getTotalDuration();
            int length = sound.end - sound.start;
            sound.gVideoStartTime = renderTime;
            // Looping or zero-length tracks run to the project's end, and others run for their own
            // length, capped at that end. Example: total 60000, cursor 10000 and length 20000 give
            // 30000, while a length of 70000 would reach 80000 and is capped to 60000.
            sound.gVideoEndTime = sound.isLoop || length <= 0 ? total : Math.min(total, renderTime + length);
            mediaDatabase.addSoundEntity(sound);
            showSounds();
        }
    }
}
