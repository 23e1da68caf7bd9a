/*
 * Shows Material entries as rows with a name and a remove button, following the same flow as the
 * grid adapter without icons or size work. getView inflates a new row on each call, may hide the
 * held row and slide the rows on one side of it, then binds the name and a position tag. A remove
 * tap opens a confirm dialog whose handler deletes the material's database row and map entries on
 * a background thread, sends an event, and removes the item from the held list in place.
 * setMaterials swaps that list and refreshes.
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
import com.obsavel.videoeditor.event.EventCenter;
import com.obsavel.videoeditor.gsonentity.Material;
import com.obsavel.videoeditor.image.ImageLoader;
import com.obsavel.videoeditor.tool.LogUtil;
import com.obsavel.videoeditor.tool.ToolActionHelper;
import com.obsavel.videoeditor.util.DialogUtil;

import java.util.ArrayList;
import java.util.List;

public class MaterialListAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    public ImageLoader cache;
    private List<Material> materials;
    private Context context;

    private Material selectedMaterial = null;
    /**
     * All remove buttons share this listener; the position comes from the Integer tag set in
     * getView.
     */
    private View.OnClickListener removeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            int position = (int) view.getTag();
            // Ignore clicks while a confirm dialog is already showing
            if (confirmDialog == null || !confirmDialog.isShowing()) {
                removeMaterial(position);
            }

        }
    };

    /**
     * Stores the last confirm dialog so further remove taps are ignored while it is showing.
     */
    private Dialog confirmDialog = null;
    private List<Material> emptyMaterials = new ArrayList<Material>();
    private int animDistance;
    private boolean animationEnabled = true;
    /**
     * 1 slides rows after holdPosition up by animDistance, 0 slides rows before it down, and -1
     * starts no slide.
     */
    private int animDirection = -1;
    private int lastPosition = -1;
    private int holdPosition = -1;
    private boolean animationOn = true;
    private boolean keepHoldItem = false;

    public MaterialListAdapter(Context context, List<Material> materials) {
        inflater = LayoutInflater.from(context);
        cache = new ImageLoader(context);
        this.materials = materials;
        this.context = context;
    }

    /**
     * The list is kept by reference, so later removals also change the caller's list.
     */
    public void setMaterials(List<Material> materials) {
        this.materials = materials;
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list gives zero rows.
        return materials != null ? materials.size() : 0;
    }

    @Override
    public Object getItem(int i) {
        return materials.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View view,
                        ViewGroup viewGroup) {
        // Each call inflates a new row and ignores convertView, so tags and listeners are set
        // fresh every time.
        MaterialListViewHolder holder = new MaterialListViewHolder();

        view = inflater.inflate(R.layout.material_list_item,
                null);
        holder.removeButton = (Button)view.findViewById(com.gallery.slideshows.music.R.id.btn_remove_emoji_setting_item);
        holder.nameText = (TextView)view.findViewById(com.gallery.slideshows.music.R.id.tv_material_name);
        if (animationOn) {
            LogUtil.debug("EmojiSettingAdapter", "position == " + position);
            LogUtil.debug("EmojiSettingAdapter", "holdPosition == " + holdPosition);
            // The held row keeps its height but hides its button and name while keepHoldItem is
            // false.
            if (position == holdPosition && keepHoldItem == false) {
                holder.removeButton.setVisibility(View.INVISIBLE);
                holder.nameText.setVisibility(View.INVISIBLE);
            }

            if (animDirection != -1) {
                if (animDirection == 1) {
                    if (position > holdPosition) {
                        view.startAnimation(createSlideAnimation(0,
                                -animDistance));
                    }
                } else if (animDirection == 0) {
                    if (position < holdPosition) {
                        view.startAnimation(createSlideAnimation(0,
                                animDistance));
                    }
                }
            }

        }

        // Positions past the end return the inflated row unbound.
        if (materials != null && materials.size() > position) {
            selectedMaterial = materials.get(position);
            holder.nameText.setText(selectedMaterial.getMaterial_name());
            holder.removeButton.setTag(position);
            holder.removeButton.setOnClickListener(removeClickListener);
        }
        return view;
    }

    private class MaterialListViewHolder {
        Button removeButton;
        TextView nameText;
    }

    private void removeMaterial(final int position) {

        if (materials != null && position < materials.size()) {

            String title = "";
            // Type 4 uses the sound effects title and type 7 the music title; any other type shows
            // an empty title.
            switch (materials.get(position).getMaterial_type()) {
                case 4:
                    title = context.getString(com.gallery.slideshows.music.R.string.material_store_sound_effects_remove_confirm);
                    break;

                case 7:
                    title = context.getString(com.gallery.slideshows.music.R.string.material_store_music_remove_confirm);
                    break;

            }
            // The item is captured so the confirm handler can find it again after the list has
            // changed.
            final Material target = materials.get(position);
            confirmDialog = DialogUtil.showConfirmDialog(context, title, false, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A list set to null through setMaterials, or an item already removed, gives
                    // -1 and only refreshes the rows.
                    final int index = materials == null ? -1 : materials.indexOf(target);
                    if (index < 0) {
                        notifyDataSetChanged();
                        return;
                    }
                    final Material mm = materials.get(index);
                    final int mId = mm.getId();
                    // Database and map cleanup run on a new thread; failures are printed, and the
                    // row is removed below without waiting for them.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                VideoEditorApplication.getInstance().getDatabaseHelper().materialDao.deleteMaterial(mId);
                                VideoEditorApplication.getInstance().getMaterialStateMap().remove("" + mId);
                                VideoEditorApplication.getInstance().getMaterialIdMap().remove("" + mId);
                                // Type 5 sends event 7 and every other type event 2, with the
                                // index from before removal.
                                if (mm.getMaterial_type() == 5) {
                                    EventCenter.getInstance().sendEvent(7, index);
                                } else {
                                    EventCenter.getInstance().sendEvent(2, index);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }).start();
                    // Bounds are checked again so remove(index) is only called with an index
                    // inside the current list.
                    if (index > -1 && index < materials.size()) {
                        materials.remove(index);
                    }
                    notifyDataSetChanged();
                }
            });
        }
    }

    /**
     * The arguments are where the row ends up: it moves by (fromXDelta, fromYDelta) px over 100
     * ms, stays there with fillAfter, and uses the accelerate interpolator set last.
     */
    public Animation createSlideAnimation(int fromXDelta, int fromYDelta) {
        TranslateAnimation translate = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.ABSOLUTE,
                fromXDelta, Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.ABSOLUTE, fromYDelta);
        translate.setInterpolator(new AccelerateDecelerateInterpolator());
        translate.setFillAfter(true);

        translate.setDuration(100);
        translate.setInterpolator(new AccelerateInterpolator());
        return translate;
    }

    public ToolActionHelper toolCallback = new ToolActionHelper() {
    };
}
