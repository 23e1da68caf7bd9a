/*
 * Shows a list of Material entries as grid cells sized from the screen width, each with a name, an
 * icon and a remove button. getView inflates a new cell on every call, sizes its parts, may hide
 * the held cell and slide the cells on one side of it, then binds the material at that position. A
 * remove tap reads the position from the button's tag and opens a confirm dialog. Confirming
 * deletes the material's database row and map entries on a background thread, sends an event, and
 * removes the item from the list passed to the constructor, which is kept by reference and changed
 * in place.
 */
package com.obsavel.videoeditor.adapter;

import android.app.Dialog;
import android.content.Context;
import android.support.v7.widget.CardView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gallery.slideshows.music.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.obsavel.videoeditor.VideoEditorApplication;
import com.obsavel.videoeditor.event.EventCenter;
import com.obsavel.videoeditor.gsonentity.Material;
import com.obsavel.videoeditor.image.ImageLoader;
import com.obsavel.videoeditor.tool.DensityUtil;
import com.obsavel.videoeditor.tool.LogUtil;
import com.obsavel.videoeditor.tool.ToolActionHelper;
import com.obsavel.videoeditor.util.DialogUtil;
import com.obsavel.videoeditor.util.DisplayOptionsFactory;

import java.util.ArrayList;
import java.util.List;

public class MaterialGridAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    public ImageLoader cache;
    private List<Material> materials;
    private Context context;

    private Material selectedMaterial = null;
    /**
     * One listener is shared by every remove button; the position comes from the tag set in
     * getView, so the cast needs that tag to be an Integer.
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
     * Keeps the last dialog from DialogUtil.showConfirmDialog so removeClickListener can tell
     * whether one is still on screen.
     */
    private Dialog confirmDialog = null;
    private List<Material> emptyMaterials = new ArrayList<Material>();
    private int animOffset;
    private boolean animationOn = true;
    /**
     * 1 slides cells after holdPosition up by animOffset, 0 slides cells before it down by
     * animOffset, and -1 starts no slide.
     */
    private int animDirection = -1;
    private int lastPosition = -1;
    /**
     * While animationEnabled is true and keepHoldItem is false, the cell at this position keeps
     * its space but shows no icon, button or name.
     */
    private int holdPosition = -1;
    private boolean animationEnabled = true;

    private DisplayImageOptions imageOptions;
    private int gridColumns;
    private boolean keepHoldItem = false;

    public MaterialGridAdapter(Context context, List<Material> materials, int col) {
        inflater = LayoutInflater.from(context);
        cache = new ImageLoader(context);
        this.materials = materials;
        this.context = context;
        this.gridColumns = col;
        // The options are built once here and reused for every icon load in getView.
        this.imageOptions = DisplayOptionsFactory.createOptions(R.drawable.ic_load_bg, true, true, true);
    }

    private void logAndClearCache() {
        LogUtil.debug("cleanCacheTest", "EditListAdapter(EditorChoose)  clean");
        if (cache != null) {
            cache.clearCache();
        }
    }

    /**
     * Does nothing beyond logging when cache is null.
     */
    public void clearCache() {
        logAndClearCache();
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the grid shows no cells instead of throwing.
        return materials != null ? materials.size() : 0;
    }

    @Override
    public Object getItem(int i) {
        // Unlike getCount, this reads the list without a null check, so it needs a non-null list
        // and an index below its size.
        return materials.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View view,
                        ViewGroup viewGroup) {
        // convertView is ignored, so every call inflates a new cell with a new holder, and its tag
        // and listener are set again each time.
        MaterialGridViewHolder holder = new MaterialGridViewHolder();

        view = inflater.inflate(R.layout.emoji_setting_item,
                null);
        holder.itemLayout = (LinearLayout) view.findViewById(R.id.ll_material_theme_fx_sticker_item);
        holder.cardLayout = (CardView) view.findViewById(R.id.fl_material_material_item);
        holder.materialLayout = (RelativeLayout) view.findViewById(R.id.rl_material_material_item);
        holder.previewLayout = (FrameLayout) view.findViewById(R.id.fl_preview_material_item);


        holder.iconView = (ImageView) view.findViewById(R.id.iv_material_icon);
        holder.removeButton = (Button) view.findViewById(R.id.btn_remove_emoji_setting_item);
        holder.nameText = (TextView) view.findViewById(R.id.tv_material_name);
        holder.iconView.setScaleType(ImageView.ScaleType.FIT_CENTER);

        int gridWidth = VideoEditorApplication.getScreenWidth(context, true);
        int spacing = DensityUtil.dip2px(context, 30.0f);
        // The width is split in two regardless of gridColumns; if dip2px gives 90px for 30dp on a
        // 1080px-wide screen, itemWidth is (1080 - 90) / 2 = 495.
        int itemWidth = (gridWidth - spacing) / 2;
        int textHeight = context.getResources().getInteger(R.integer.material_grid_text_height);
        // The cell is square plus room for the name: itemWidth px of image area and the configured
        // text height converted from dp.
        int itemHeight = DensityUtil.dip2px(context, textHeight) + itemWidth;
        AbsListView.LayoutParams params = new AbsListView.LayoutParams(itemWidth, itemHeight);
        holder.itemLayout.setLayoutParams(params);
        int materialPadding = context.getResources().getInteger(R.integer.material_grid_margin2);
        materialPadding = DensityUtil.dip2px(context, materialPadding);
        // The preview frame is a square inset by the margin on both sides, so a 495px cell with a
        // 10px margin gets a 475px frame.
        RelativeLayout.LayoutParams rlParams = new RelativeLayout.LayoutParams(itemWidth - materialPadding * 2, itemWidth - materialPadding * 2);
        holder.previewLayout.setLayoutParams(rlParams);
        // The icon is a centred square 35/47 of the cell width; integer math turns 495 into 495 *
        // 35 / 47 = 368.
        FrameLayout.LayoutParams pParams = new FrameLayout.LayoutParams(itemWidth * 35 / 47, itemWidth * 35 / 47);
        pParams.gravity = Gravity.CENTER;
        holder.iconView.setLayoutParams(pParams);

        if (animationEnabled) {
            LogUtil.debug("EmojiSettingAdapter", "position == " + position);
            LogUtil.debug("EmojiSettingAdapter", "holdPosition == " + holdPosition);
            if (position == holdPosition && keepHoldItem == false) {
                holder.iconView.setVisibility(View.INVISIBLE);
                holder.removeButton.setVisibility(View.INVISIBLE);
                holder.nameText.setVisibility(View.INVISIBLE);
            }

            // Only cells on one side of holdPosition move; the held cell and the cells on the
            // other side stay still.
            if (animDirection != -1) {
                if (animDirection == 1) {
                    if (position > holdPosition) {
                        view.startAnimation(createSlideAnimation(0,
                                -animOffset));
                    }
                } else if (animDirection == 0) {
                    if (position < holdPosition) {
                        view.startAnimation(createSlideAnimation(0,
                                animOffset));
                    }
                }
            }

        }

        // A position past the end of the list still returns the sized cell, just with no name,
        // icon or listener bound.
        if (materials != null && materials.size() > position) {
            // Overwritten by every bind, so it ends up holding the last cell drawn, not a user
            // choice.
            selectedMaterial = materials.get(position);
            holder.nameText.setText(selectedMaterial.getMaterial_name());
            // The tag carries this position to removeClickListener.
            holder.removeButton.setTag(position);
            holder.removeButton.setOnClickListener(removeClickListener);
            String iconUrl = selectedMaterial.getMaterial_icon();
            VideoEditorApplication.getInstance().displayImage(iconUrl, holder.iconView, imageOptions);
        }
        return view;
    }

    private class MaterialGridViewHolder {
        public LinearLayout itemLayout;
        public RelativeLayout materialLayout;
        public CardView cardLayout;
        public FrameLayout previewLayout;
        ImageView iconView;
        TextView nameText;
        Button removeButton;
    }

    private void removeMaterial(final int position) {

        // Only the upper bound is checked; a stale position from a shrunken list makes the tap do
        // nothing.
        if (materials != null && position < materials.size()) {

            // The tapped cell, not the last one bound, chooses the title.
            selectedMaterial = materials.get(position);

            String title = "";
            // Types 5, 10, 8 and 1 pick the theme, fx, text style and sticker confirm titles; any
            // other type shows an empty title.
            if (selectedMaterial.getMaterial_type() == 5) {
                title = context.getString(R.string.material_store_theme_remove_confirm);
            } else if (selectedMaterial.getMaterial_type() == 10) {
                title = context.getString(R.string.material_store_fx_remove_confirm);
            } else if (selectedMaterial.getMaterial_type() == 8) {
                title = context.getString(R.string.material_store_text_style_remove_confirm);
            } else if (selectedMaterial.getMaterial_type() == 8) {
                title = context.getString(R.string.material_store_text_style_remove_confirm);
            } else if (selectedMaterial.getMaterial_type() == 1) {

                title = context.getString(R.string.material_store_sticker_remove_confirm);
            }
            // The item itself is captured, not the position, because the list can change while the
            // dialog is open; the handler finds it again with indexOf, which compares with equals.
            final Material target = selectedMaterial;
            confirmDialog = DialogUtil.showConfirmDialog(context, title, false, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    final int index = materials.indexOf(target);
                    // If the item is already gone, the handler only refreshes the grid.
                    if (index < 0) {
                        notifyDataSetChanged();
                        return;
                    }
                    final Material mm = materials.get(index);
                    final int mId = mm.getId();
                    // The delete and map removals run on a new thread while the list removal below
                    // runs at once, so the cell disappears even if the database delete throws;
                    // such errors are only printed.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                VideoEditorApplication.getInstance().getDatabaseHelper().materialDao.deleteMaterial(mId);
                                VideoEditorApplication.getInstance().getMaterialStateMap().remove("" + mId);
                                VideoEditorApplication.getInstance().getMaterialIdMap().remove("" + mId);
                                // Type 5 sends event 7 and every other type sends event 2, each
                                // with the index the item had before removal.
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
                    // Bounds are checked again before removing so the index read above is still
                    // valid for this list.
                    if (index > -1 && index < materials.size()) {
                        materials.remove(index);
                    }
                    notifyDataSetChanged();
                }
            });
        }
    }

    /**
     * The values are end offsets, not start offsets: the view moves from its resting place by
     * (fromXDelta, fromYDelta) px over 100 ms and stays there because fillAfter is set.
     */
    public Animation createSlideAnimation(int fromXDelta, int fromYDelta) {
        TranslateAnimation translate = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.ABSOLUTE,
                fromXDelta, Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.ABSOLUTE, fromYDelta);
        translate.setInterpolator(new AccelerateDecelerateInterpolator());
        translate.setFillAfter(true);

        translate.setDuration(100);
        // Set last, this accelerate interpolator is the one the animation uses.
        translate.setInterpolator(new AccelerateInterpolator());
        return translate;
    }

    public ToolActionHelper toolCallback = new ToolActionHelper() {
    };

}
