/*
 * Lists the transitions EditorSizeConfig names as a single-choice list and checks the one already
 * on the clip under the cursor. Each tap writes straight into that clip's transition entry. The
 * "apply to all" button writes the last chosen position into every clip and returns the project at
 * once. Otherwise the inherited tick or Back returns it with result code 11. Both paths go through
 * setTransition, which keeps a clip's stored list position and transition id in step.
 */
package com.obsavel.videoeditor.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;

import com.gallery.slideshows.music.R;
import com.obsavel.videoeditor.manager.EditorSizeConfig;

import org.xvideo.videoeditor.database.FxTransEntityNew;
import org.xvideo.videoeditor.database.MediaClip;

/**
 * The editor's transition tool: the chosen transition goes into the clip under the cursor (into
 * every clip after "apply to all"); the transition of a clip leads into it from the one before.
 */
public class ConfigTransActivity extends ConfigToolActivity {
    /**
     * The list position last tapped, or the one read from the clip under the cursor. It stays 0
     * when that clip has no transition and nothing was tapped, so "apply to all" then applies the
     * first entry.
     */
    private int selected;

    public ConfigTransActivity() {
        // 11 is the result code the project goes back with through finishWithProject.
        super(11);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.config_tool_list);
        setTitle(R.string.editor_title_trans);
        int[] names = EditorSizeConfig.getTransitionNames();
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_list_item_single_choice);
        for (int name : names) {
            adapter.add(getString(name));
        }
        final ListView list = (ListView) findViewById(R.id.tool_list);
        list.setEmptyView(findViewById(R.id.tool_empty));
        list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        list.setAdapter(adapter);
        MediaClip clip = mediaDatabase.getClip(clipIndex);
        // A missing clip or one without a transition leaves every row unchecked.
        if (clip != null && clip.fxTransEntityNew != null) {
            selected = clip.fxTransEntityNew.index;
            list.setItemChecked(selected, true);
        }
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Kept so the "apply to all" button reuses the last tapped entry.
                selected = position;
                setTransition(mediaDatabase.getClip(clipIndex), position);
                mediaDatabase.setTR_CURRENT_VALUES(position);
            }
        });
        Button all = (Button) findViewById(R.id.tool_add);
        all.setVisibility(View.VISIBLE);
        all.setText(R.string.config_trans_all);
        all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                for (MediaClip clip : mediaDatabase.getClipArray()) {
                    setTransition(clip, selected);
                }
                finishWithProject();
            }
        });
    }

    /**
     * Creates the clip's transition entry on first use, then stores both the list position (read
     * back to check the row next time) and the id EditorSizeConfig maps it to. A null clip is
     * skipped.
     */
    private static void setTransition(MediaClip clip, int position) {
        if (clip != null) {
            if (clip.fxTransEntityNew == null) {
                clip.fxTransEntityNew = new FxTransEntityNew();
            }
            clip.fxTransEntityNew.index = position;
            clip.fxTransEntityNew.transId = EditorSizeConfig.getTransitionId(position);
        }
    }
}
