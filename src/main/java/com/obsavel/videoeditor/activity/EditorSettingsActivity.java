/*
 * Reads the project's background mode on opening and marks it in one of two controls. Modes 1 to 3
 * check a radio button, and modes 4 and up set isSelected on one colour item. Both controls write
 * through setBackgroundMode, which stores the mode in the project and mirrors it into FxConfig's
 * mode, colour and blur fields. Grid position p stands for mode p + 4, so mode m always reads
 * colour item m - 4 of the application's background list.
 */
package com.obsavel.videoeditor.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RadioGroup;

import com.gallery.slideshows.music.R;
import com.obsavel.videoeditor.VideoEditorApplication;
import com.obsavel.videoeditor.adapter.BgSelectAdapter;
import com.obsavel.videoeditor.entity.BackgroundItem;

import java.util.List;

import hl.productor.fxlib.FxConfig;

/**
 * The editor's video settings: the background around clips that don't fill the frame (1 white,
 * 2 black, 3 blurred, 4 and up the colours of the grid), kept in the project and in FxConfig.
 */
public class EditorSettingsActivity extends ConfigToolActivity {
    /**
     * Order sets the mode: button i is mode i + 1.
     */
    private static final int[] MODE_BUTTONS = {R.id.settings_bg_white, R.id.settings_bg_black, R.id.settings_bg_blur};

    public EditorSettingsActivity() {
        super(RESULT_OK);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.editor_settings);
        setTitle(R.string.editor_settings);
        RadioGroup group = (RadioGroup) findViewById(R.id.settings_background);
        int mode = mediaDatabase.background_color;
        // Mode 0 or 4 and up leave every radio button unchecked.
        if (mode >= 1 && mode <= 3) {
            group.check(MODE_BUTTONS[mode - 1]);
        }
        group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Maps the checked id back to its mode. An id not in the array, such as -1 when
                // the group is cleared, sets nothing.
                for (int i = 0; i < MODE_BUTTONS.length; i++) {
                    if (MODE_BUTTONS[i] == checkedId) {
                        setBackgroundMode(i + 1);
                    }
                }
            }
        });
        final List<BackgroundItem> colors = VideoEditorApplication.getInstance().getBgItems();
        for (int i = 0; i < colors.size(); i++) {
            // Mode 6 marks item 2; with a mode below 4 no item is marked.
            colors.get(i).isSelected = mode == i + 4;
        }
        final BgSelectAdapter adapter = new BgSelectAdapter(this, colors);
        GridView grid = (GridView) findViewById(R.id.settings_bg_colors);
        grid.setAdapter(adapter);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Keeps a single marked colour: every other item is cleared before the adapter is
                // refreshed.
                for (int i = 0; i < colors.size(); i++) {
                    colors.get(i).isSelected = i == position;
                }
                adapter.setItems(colors);
                // Position 0 is mode 4.
                setBackgroundMode(position + 4);
            }
        });
    }

    private void setBackgroundMode(int mode) {
        mediaDatabase.background_color = mode;
        FxConfig.bgMode = mode;
        if (mode >= 4) {
            // Mode 5 reads item 1's colour resource and resolves it to a colour value.
            FxConfig.bgColor = getResources().getColor(
                    VideoEditorApplication.getInstance().getBgItems().get(mode - 4).color);
        } else {
            // Mode 1 is white; modes 2 and 3 both use black.
            FxConfig.bgColor = mode == 1 ? Color.WHITE : Color.BLACK;
        }
        // Blur is on only for mode 3, so choosing any other mode turns it off.
        FxConfig.bgBlur = mode == 3;
    }
}
