/*
 * Lists music Material entries with title, duration and add button, and plays a row's audio when
 * the row is tapped. A tap stops the previously selected row's task through cancelPlayback,
 * records the new position and starts a fresh AudioPlayTask, storing it per material in
 * downloadTasks so a rebound row can reattach its icons to that task. Durations come from
 * MediaPlayer once per path and are kept in the static durationCache, shared by all instances. The
 * add button hands the material to the OnAddClickListener given to setListener.
 */
package com.obsavel.videoeditor.adapter;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.gallery.slideshows.music.R;
import com.obsavel.videoeditor.audio.AudioPlayTask;
import com.obsavel.videoeditor.gsonentity.Material;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.stagex.danmaku.helper.SystemUtility;

public class MusicMaterialAdapter extends BaseAdapter {
    /**
     * 添加按钮点击事件监听
     */
    private OnAddClickListener actionListener;
    private Context context;
    private LayoutInflater inflater;
    private List<Material> materials;
    /**
     * Keeps the last task started for each material; getView uses it to bind that task to
     * whichever view now shows the material.
     */
    private HashMap<Material, AudioPlayTask> downloadTasks;
    /**
     * Duration in milliseconds per music path, as returned by MediaPlayer.getDuration, kept for
     * the life of the process.
     */
    public static Map<String, Integer> durationCache = new HashMap<String, Integer>();
    /**
     * -1 means no row is selected. A row click sets it and setMaterials clears it.
     */
    private int selectedPosition = -1;

    public MusicMaterialAdapter(Context context, ArrayList<Material> materlList) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        downloadTasks = new HashMap<Material, AudioPlayTask>();
        // The list is kept by reference, so outside changes to it show after the next notify.
        materials = materlList;
    }

    public void setMaterials(List<Material> materials) {
        // Playback stops while selectedPosition still indexes the old list; clearing it first
        // would skip the stop.
        cancelPlayback();
        selectedPosition = -1;
        this.materials = materials;
        notifyDataSetChanged();
    }

    public void setListener(OnAddClickListener actionListener) {
        this.actionListener = actionListener;
    }

    @Override
    public Object getItem(int position) {
        return getMaterial(position);
    }

    public void cancelPlayback() {
        // -1 means nothing is playing; an out-of-range position makes getMaterial return null, and
        // the lookup of null in the map then finds no task.
        if (selectedPosition >= 0) {
            Material playingMaterial = getMaterial(selectedPosition);
            AudioPlayTask oldTask = downloadTasks.get(playingMaterial);
            if (oldTask != null) {
                oldTask.stop();
            }
        }
    }

    @Override
    public int getCount() {
        // A null list counts as empty instead of throwing.
        return materials == null ? 0 : materials.size();
    }

    /**
     * 获取指定位置素材
     * 
     * @param position position
     * @return Material
     */
    public Material getMaterial(int position) {
        // Returns null for an empty list or a position past the end: with three entries, position
        // 3 gives null; a negative position still throws.
        return materials.size() > 0 ? (position < materials.size() ? materials.get(position) : null) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    private class ViewHolder {
        ImageView icon;
        ImageView playIcon;
        TextView titleView;
        TextView durationView;
        Button addButton;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A new row creates the holder once; a recycled row reuses the one stored in its tag.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView =
                    inflater.inflate(R.layout.music_material_item, parent, false);

            viewHolder.icon = (ImageView) convertView.findViewById(com.gallery.slideshows.music.R.id.iv_sound_icon);
            viewHolder.playIcon = (ImageView) convertView.findViewById(com.gallery.slideshows.music.R.id.iv_sound_play_icon);
            viewHolder.titleView = (TextView) convertView.findViewById(com.gallery.slideshows.music.R.id.tv_title);
            viewHolder.durationView = (TextView) convertView.findViewById(com.gallery.slideshows.music.R.id.tv_duration);
            viewHolder.addButton = (Button) convertView.findViewById(com.gallery.slideshows.music.R.id.bt_add);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // A recycled row may carry another item's play state, so the defaults are set before any
        // task rebinds them.
        viewHolder.playIcon.setVisibility(View.GONE);
        viewHolder.durationView.setVisibility(View.VISIBLE);
        viewHolder.playIcon.setImageResource(R.drawable.ic_music_play);

        final Material material = getMaterial(position);

        // 初始化控件状态
        final AudioPlayTask oldTask = downloadTasks.get(material);
        // Each view is tagged with the task, or with null when this material never played.
        viewHolder.icon.setTag(oldTask);
        viewHolder.playIcon.setTag(oldTask);
        viewHolder.addButton.setTag(oldTask);
        viewHolder.durationView.setTag(oldTask);
        if (oldTask != null) {
            oldTask.bindViews(viewHolder.playIcon, viewHolder.icon, null);
        }
        // 设置标题
        viewHolder.titleView.setText(material.getMaterial_name());
        // 设置音频时长
        String audioPath = materials.get(position).getMusicPath();
        if (durationCache.containsKey(audioPath)) {
            int duration = durationCache.get(audioPath);
            viewHolder.durationView.setText(SystemUtility.getTimeMinSecFormt(duration));
        } else {
            // Uncached: the text is cleared first, then MediaPlayer.create prepares the file on
            // this thread to read its length and is released at once.
            viewHolder.durationView.setText("");
            Uri uri = Uri.parse(audioPath);
            if (uri != null) {
                MediaPlayer mediaPlayer = MediaPlayer.create(context, uri);
                if (null != mediaPlayer) {
                    int duration = mediaPlayer.getDuration();
                    mediaPlayer.release();
                    viewHolder.durationView.setText(SystemUtility.getTimeMinSecFormt(duration));
                    // Only a successful read is cached; a path that could not be opened is tried
                    // again on every bind.
                    durationCache.put(audioPath, duration);
                }
            }
        }

        final ImageView playImageView = viewHolder.playIcon;
        final ImageView putImageView = viewHolder.icon;
        final Button addBtn = viewHolder.addButton;
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The previous row stops before selectedPosition moves, since cancelPlayback looks
                // up the task by that position.
                cancelPlayback();
                selectedPosition = position;
                // The row is disabled and passed to the task along with the play icon, cover and
                // add button.
                v.setEnabled(false);
                AudioPlayTask oldTask = new AudioPlayTask(material, v, playImageView, putImageView, addBtn);
                downloadTasks.put(material, oldTask);
                // SERIAL_EXECUTOR runs tasks one after another, so a new tap's task starts only
                // after earlier ones finish.
                oldTask.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, "");
            }
        });

        viewHolder.addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button is disabled only while the listener runs synchronously and is enabled
                // again right after.
                v.setEnabled(false);
                if (actionListener != null) {
                    actionListener.onAddClick(MusicMaterialAdapter.this, material);
                }
                v.setEnabled(true);
            }
        });
        return convertView;
    }

    public interface OnAddClickListener {

        /**
         * 每项的添加按钮点击事件
         * 
         * @param v adapter
         * @param material 对应项的素材
         */
        void onAddClick(MusicMaterialAdapter v, Material material);
    }
}
