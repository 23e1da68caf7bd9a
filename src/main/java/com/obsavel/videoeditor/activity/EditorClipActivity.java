/*
 * Edits the clip array that mediaDatabase (from ConfigToolActivity) holds, in place, so the
 * project sees each change at once. The one shared value is selected, the chosen row. List taps
 * set it, and the move, delete and duration handlers read it and keep it inside the array. Every
 * change ends in showClips, which renumbers the clips and rebuilds the rows.
 */
package com.obsavel.videoeditor.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import com.gallery.slideshows.music.R;
import com.obsavel.videoeditor.util.FileUtil;
import com.obsavel.videoeditor.util.StringUtil;

import org.xvideo.videoeditor.database.MediaClip;
import org.xvideo.videoeditor.database.VideoEditData;

import java.util.Collections;

/**
 * The editor's clip tool: the project's clips in order, starting at the one under the cursor;
 * the chosen clip can move earlier, be deleted (not the last one) or, for a photo, show for
 * another duration. Also holds the reverse state shared with the export screen: the progress of
 * the reverse encode and whether it is being stopped.
 */
public class EditorClipActivity extends ConfigToolActivity {
    /**
     * Static, so the value is one per process and can be read without an instance of this screen.
     */
    public static int reverseProgress;
    public static boolean reverseStopped;
    private ArrayAdapter<String> adapter;
    private ListView clipList;
    private int selected;

    public EditorClipActivity() {
        super(10);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.editor_clip);
        setTitle(R.string.toolbox_clip_edit);
        // Clamps the cursor's clip to a valid row. With 3 clips, clipIndex 5 gives min(5, 2) = 2
        // and clipIndex -1 gives max(0, -1) = 0. An empty array also ends at 0.
        selected = Math.max(0, Math.min(clipIndex, mediaDatabase.getClipArray().size() - 1));
        // Starts empty; showClips fills it.
        adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_single_choice);
        clipList = (ListView) findViewById(R.id.clip_list);
        clipList.setAdapter(adapter);
        clipList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A tap only records the row; nothing changes until a button is pressed.
                selected = position;
            }
        });
        findViewById(R.id.clip_move_up).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The first clip cannot move earlier. With selected 2, clips 2 and 1 swap and
                // selected becomes 1, so the same clip stays chosen.
                if (selected > 0) {
                    Collections.swap(mediaDatabase.getClipArray(), selected, selected - 1);
                    selected--;
                    showClips();
                }
            }
        });
        findViewById(R.id.clip_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // At least one clip always remains in the project.
                if (mediaDatabase.getClipArray().size() > 1) {
                    mediaDatabase.getClipArray().remove(selected);
                    // Keeps the selection inside the shorter array. With 3 clips and selected 2,
                    // removal leaves 2 clips and min(2, 1) = 1. For a middle row, the next clip
                    // slides into the same index.
                    selected = Math.min(selected, mediaDatabase.getClipArray().size() - 1);
                    showClips();
                }
            }
        });
        findViewById(R.id.clip_set_duration).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setPhotoDuration(((EditText) findViewById(R.id.clip_duration)).getText().toString());
            }
        });
        showClips();
    }

    private void setPhotoDuration(String seconds) {
        MediaClip clip = mediaDatabase.getClip(selected);
        try {
            // Seconds to milliseconds, rounded: "2.5" gives 2500. "0.0004" rounds to 0 and is then
            // rejected.
            int duration = Math.round(Float.parseFloat(seconds) * 1000);
            // Video clips keep their length, and zero or negative input changes nothing.
            if (clip.mediaType == VideoEditData.IMAGE_TYPE && duration > 0) {
                clip.duration = duration;
                showClips();
            }
        } catch (NumberFormatException e) {
            // not a number: the duration stays
        }
    }

    private void showClips() {
        // Runs before the labels are built, since each label reads clip.index and neither the swap
        // nor the remove touches that field.
        mediaDatabase.updateIndex();
        adapter.clear();
        for (MediaClip clip : mediaDatabase.getClipArray()) {
            // A clip with index 0 and a 3000 ms timeline duration shows as "1. " plus its file
            // name, then formatSeconds(3.0) and " s".
            adapter.add((clip.index + 1) + ". " + FileUtil.getFileName(clip.path) + "  "
                    + StringUtil.formatSeconds(clip.getTimelineDuration() / 1000f) + " s");
        }
        // Marks the chosen row again after the rows are rebuilt.
        clipList.setItemChecked(selected, true);
    }
}
