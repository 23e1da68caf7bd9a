/*
 * Lists installed materials by name, each with a remove button that opens a confirmation dialog.
 * Confirming starts a background thread that deletes the material's database record, its entries
 * in the application's id and state maps, and its music file, and then sends an event. Meanwhile
 * the row is taken out of the list on the calling thread at once. getView can also hide the row at
 * holdPosition and play a short slide animation on the rows to one side of it, chosen by
 * animationDirection.
 */
package com.obsavel.videoeditor.adapter;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.gallery.slideshows.music.R;
import com.obsavel.videoeditor.VideoEditorApplication;
import com.obsavel.videoeditor.control.MusicFileManager;
import com.obsavel.videoeditor.event.EventCenter;
import com.obsavel.videoeditor.gsonentity.Material;
import com.obsavel.videoeditor.image.ImageLoader;
import com.obsavel.videoeditor.tool.LogUtil;
import com.obsavel.videoeditor.tool.ToolActionHelper;
import com.obsavel.videoeditor.util.DialogUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MusicSettingAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    public ImageLoader imageLoader;
    private List<Material> materials;

    private Context context;
    private Material currentMaterial = null;

    private MusicFileManager musicFileManager;

    public ToolActionHelper actionHelper = new ToolActionHelper() {};

    /**
     * Reads the row position that getView stored in the button's tag. Clicks are ignored while a
     * confirmation dialog is already showing, so only one dialog is open at a time.
     */
    private View.OnClickListener removeClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            int pos = (Integer) v.getTag();
            if (confirmDialog != null && confirmDialog.isShowing()) {
                return;
            }
            showRemoveConfirm(pos);
        }

    };

    /**
     * While false, the row at holdPosition is drawn with its name and button invisible.
     */
    private boolean holdActive = false;
    private Dialog confirmDialog = null;

    private List<Material> pendingMaterials = new ArrayList<Material>();

    private boolean initialized = true;
    private int animDistance;

    /**
     * -1 means no slide. 1 moves the rows after holdPosition up by animDistance, and 0 moves the
     * rows before it down by the same amount.
     */
    private int animationDirection = -1;

    private int selectedPosition = -1;

    private int holdPosition = -1;

    private boolean animationEnabled = true;

    /**
     * The given list object is kept, so confirmed removals later take items out of the caller's
     * list.
     */
    public MusicSettingAdapter(Context context, List<Material> materials) {
        this.inflater = LayoutInflater.from(context);
        this.imageLoader = new ImageLoader(context);
        this.materials = materials;
        this.context = context;

        this.musicFileManager = new MusicFileManager(context);
    }

    public void setMaterials(List<Material> materials) {
        this.materials = materials;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return materials != null ? materials.size() : 0;
    }

    public Material getMaterial(int position) {
        return materials.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public Object getItem(int position) {
        return getMaterial(position);
    }

    @Override
    public View getView(final int position, View convertView,
                        ViewGroup parent) {
        // A new view and holder are inflated on every call and convertView is never reused, so
        // each row starts from the layout's default visibility.
        MusicSettingViewHolder holder = new MusicSettingViewHolder();
        View itemView = inflater.inflate(
                R.layout.material_list_item, null);
        holder.removeButton = (Button) itemView
                .findViewById(com.gallery.slideshows.music.R.id.btn_remove_emoji_setting_item);
        holder.nameView = (TextView) itemView
                .findViewById(com.gallery.slideshows.music.R.id.tv_material_name);

        if (animationEnabled) {

            LogUtil.debug("MusicSettingAdapter", "position == " + position);
            LogUtil.debug("MusicSettingAdapter", "holdPosition == " + holdPosition);
            if (position == holdPosition && (!holdActive)) {
                holder.removeButton.setVisibility(View.INVISIBLE);
                holder.nameView.setVisibility(View.INVISIBLE);
            }
            if (animationDirection != -1) {
                if (animationDirection == 1) {
                    if (position > holdPosition) {

                        Animation animation = createSlideAnimation(
                                0, -animDistance);
                        itemView.startAnimation(animation);
                    }
                } else if (animationDirection == 0) {
                    if (position < holdPosition) {
                        Animation animation = createSlideAnimation(
                                0, animDistance);
                        itemView.startAnimation(animation);
                    }
                }
            }
        }

        // Binding is skipped when position is past the list's end, which leaves the row's default
        // text and no click handler.
        if (materials != null && materials.size() > position) {
            currentMaterial = materials.get(position);
            holder.nameView.setText(currentMaterial.getMaterial_name());

            // The tag holds the position that removeClickListener reads back.
            holder.removeButton.setTag(position);
            holder.removeButton.setOnClickListener(removeClickListener);
        }

        return itemView;
    }

    private void showRemoveConfirm(final int position) {
        // A missing list or a position past the end opens no dialog.
        if (materials == null || position >= materials.size()) {
            return;
        }

        String message = "";
        // Material types 1, 4 and 7 each get their own message; any other type leaves the message
        // empty.
        switch (materials.get(position).getMaterial_type()) {
            case 1:
                message = context
                        .getString(com.gallery.slideshows.music.R.string.material_store_sticker_remove_confirm);
                break;
            case 4:
                message = context
                        .getString(com.gallery.slideshows.music.R.string.material_store_sound_effects_remove_confirm);
                break;
            case 7:
                message = context
                        .getString(com.gallery.slideshows.music.R.string.material_store_music_remove_confirm);
                break;
            default:
                break;
        }

        confirmDialog = DialogUtil.showConfirmDialog(context, message, false,
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // The material and its id are read here, before the row is removed below,
                        // so the thread works on the confirmed material even though the list
                        // changes first.
                        final Material material = getMaterial(position);
                        final int id = material.getId();
                        // The database, map and file work runs off the calling thread. Any
                        // exception there is printed, and the remaining steps for that material
                        // are skipped.
                        new Thread(new Runnable() {

                            @Override
                            public void run() {
                                try {
                                    VideoEditorApplication.getInstance()
                                            .getDatabaseHelper().materialDao.deleteMaterial(id);

                                    VideoEditorApplication
                                            .getInstance()
                                            .getMaterialIdMap()
                                            .remove(id + "");

                                    VideoEditorApplication
                                            .getInstance()
                                            .getMaterialStateMap()
                                            .remove(id + "");

                                    // The event code depends on the removed material's type, and
                                    // the removed position is sent with it.
                                    if (material.getMaterial_type() == 3) {
                                        EventCenter.getInstance().sendEvent(7, position);
                                    } else {
                                        EventCenter.getInstance().sendEvent(2, position);
                                    }

                                    //删除本地音乐文件
                                    String json_path = material
                                            .getMusicPath();
                                    File json_file = new File(json_path);
                                    if (json_file.exists()) {
                                        json_file.delete();
                                    }
                                    musicFileManager
                                            .removeMusic(json_path);


                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }).start();

                        // The row is dropped right away, without waiting for the background
                        // deletion; the bounds check keeps remove from failing if the list changed
                        // since the dialog opened.
                        if ((position > -1) && (position < materials.size())) {
                            materials.remove(position);
                        }
                        notifyDataSetChanged();
                    }
                });
    }

    /**
     * 动画参数
     *
     * @param endX
     * @param endY
     * @return
     */
    public Animation createSlideAnimation(int endX, int endY) {
        // Moves the view from its own place to an absolute offset of (endX, endY) pixels. With
        // fill-after set, the row stays at that offset once the 100 ms run ends.
        TranslateAnimation translateAnimation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.ABSOLUTE,
                endX, Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.ABSOLUTE, endY);
        AccelerateDecelerateInterpolator interpolator = new AccelerateDecelerateInterpolator();
        translateAnimation.setInterpolator(interpolator);
        translateAnimation.setFillAfter(true);
        translateAnimation.setDuration(100);
        translateAnimation.setInterpolator(new AccelerateInterpolator());
        return translateAnimation;
    }

    private class MusicSettingViewHolder {
        TextView nameView;
        Button removeButton;
    }
}
