/*
 * Fills a list or grid with music categories, each showing a title, a cover image loaded through
 * the application's image loader, and a marker for updated content. setCategories replaces the
 * category list, and addCategories appends to it. Binding a row also reports to the callback any
 * category whose old_code is 0, so the callback may be called again each time that row is redrawn.
 */
package com.obsavel.videoeditor.adapter;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gallery.slideshows.music.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.obsavel.videoeditor.VideoEditorApplication;
import com.obsavel.videoeditor.control.MusicCategoryCallback;
import com.obsavel.videoeditor.gsonentity.MaterialCategory;
import com.obsavel.videoeditor.tool.DensityUtil;
import com.obsavel.videoeditor.util.DisplayOptionsFactory;

import java.util.List;

public class MusicCategoryAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    private List<MaterialCategory> categories;

    private DisplayImageOptions imageOptions;
    private MusicCategoryCallback callback;

    private Boolean enabled = false;
    private int itemMode;

    public MusicCategoryAdapter(Context context,
                         Boolean enabled, int itemMode, MusicCategoryCallback callback) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);

        this.itemMode = itemMode;
        this.enabled = enabled;
        this.callback = callback;

        // One set of display options, with ic_load_bg as the placeholder, is built once and shared
        // by every cover load.
        this.imageOptions = DisplayOptionsFactory.createOptions(R.drawable.ic_load_bg, true, true, true);
    }

    public void setCategories(List<MaterialCategory> categories) {
        this.categories = categories;
        notifyDataSetChanged();
    }

    /**
     * A null argument is ignored. When no list exists yet, the given list object itself is kept,
     * so later calls add into the caller's list.
     */
    public void addCategories(List<MaterialCategory> categories) {
        if (categories != null) {
            if (this.categories == null) {
                this.categories = categories;
                notifyDataSetChanged();
                return;
            }
            this.categories.addAll(categories);
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return categories != null ? categories.size() : 0;
    }

    public MaterialCategory getCategory(int position) {
        // Returns null when no list has been set; with a list, an out-of-range position throws as
        // List.get does.
        return categories != null ? categories.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public Object getItem(int position) {
        return getCategory(position);
    }

    @Override
    public View getView(final int position, View convertView,
            ViewGroup parent) {
        MusicCategoryViewHolder holder;
        // Views are built and sized only on first inflation; a recycled view reuses the holder
        // stored in its tag.
        if (convertView == null) {
            holder = new MusicCategoryViewHolder();
            convertView = inflater.inflate(R.layout.music_category_item,
                    null);
            holder.container = (LinearLayout) convertView
                    .findViewById(R.id.ll_material_music_category_item);
            holder.materialCard = (CardView) convertView.findViewById(R.id.fl_material_material_item);
            holder.materialContainer = (RelativeLayout) convertView
                    .findViewById(R.id.rl_material_material_item);
            holder.previewContainer = (FrameLayout) convertView.findViewById(R.id.fl_preview_material_item);
            holder.titleView = (TextView) convertView
                    .findViewById(R.id.tv_music_category_title);
            holder.coverView = (ImageView) convertView.findViewById(R.id.iv_music_category_cover);
            holder.markerView = (ImageView) convertView.findViewById(R.id.iv_music_category_marker);
            convertView.setTag(holder);

            // Rows hold two square cells: the width from getScreenWidth, less 30dp, halved. On a
            // 1080px screen at density 3, 30dp is 90px, giving (1080 - 90) / 2 = 495px.
            int itemSize = (VideoEditorApplication.getScreenWidth(context, true) - DensityUtil
                    .dip2px(context, 15 * 2)) / 2;
            AbsListView.LayoutParams param = new AbsListView.LayoutParams(itemSize,
                    itemSize);
            holder.container.setLayoutParams(param);
            int material_grid_margin2 = DensityUtil
                    .dip2px(
                            context,
                            context.getResources().getInteger(
                                    R.integer.material_grid_margin2));
            // The preview is inset by the resource margin on each side. With a 495px cell and a
            // 10px margin, it is 475px square.
            RelativeLayout.LayoutParams previewParams = new RelativeLayout.LayoutParams(
                    itemSize - (material_grid_margin2 * 2),
                    itemSize - (material_grid_margin2 * 2));
            holder.previewContainer.setLayoutParams(previewParams);

            convertView.setTag(holder);
        } else {
            holder = (MusicCategoryViewHolder) convertView.getTag();
        }

        MaterialCategory category = getCategory(position);
        holder.titleView.setText(category.getName());
        VideoEditorApplication
                .getInstance()
                .displayImage(category
                                .getIcon_url(),
                        holder.coverView, imageOptions);
        // An old_code of 0 hides the marker and reports the category to the callback. Otherwise
        // the marker shows only when ver_code is larger, for example ver_code 3 over old_code 2,
        // and stays hidden when the two are equal.
        if (category.getOld_code() == 0) {
            holder.markerView.setVisibility(View.GONE);
            callback.onNewCategory(category);
        } else {
            if (category.getVer_code() > category
                    .getOld_code()) {
                holder.markerView.setVisibility(View.VISIBLE);
            } else {
                holder.markerView.setVisibility(View.GONE);
            }
        }

        return convertView;
    }

    class MusicCategoryViewHolder {
        TextView titleView;
        ImageView coverView;
        ImageView markerView;

        public LinearLayout container;

        public RelativeLayout materialContainer;
        public FrameLayout previewContainer;
        public CardView materialCard;
    }

}
