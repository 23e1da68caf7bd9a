/*
 * Shows editor tools as fixed-width cells, each the screen width divided by 5.5. The caller's
 * click and touch listeners go on every cell's container, and the container is tagged with its
 * position so the shared listeners can tell which item fired. A marker badge shows only on the
 * subtitle tool, and only while PreferenceUtil.getTextToolFlag returns true. One selected position
 * highlights its image and label.
 */
package com.obsavel.videoeditor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obsavel.videoeditor.VideoEditorApplication;
import com.obsavel.videoeditor.entity.ClipEffect;
import com.obsavel.videoeditor.tool.PreferenceUtil;

import java.util.List;

public class EffectItemAdapter extends BaseAdapter {

	private int selectedPosition = -1;
	private boolean showSelection = true;
	
	/**
	 * A single LayoutParams instance is shared by every cell. With a 1080-pixel width, 1080 / 5.5
	 * = 196.36, which rounds to 196.
	 */
	private RelativeLayout.LayoutParams itemLayoutParams;

	private final Context context;
	private List<ClipEffect> items;
	private View.OnClickListener clickListener;
	private View.OnTouchListener touchListener;

	public EffectItemAdapter(Context context, List<ClipEffect> items,
			View.OnClickListener clickListener, View.OnTouchListener touchListener) {
		this.context = context;
		this.items = items;
		this.clickListener = clickListener;
		this.touchListener = touchListener;
		int w = Math.round(VideoEditorApplication.getScreenWidth(context, true) / 5.5f);
		itemLayoutParams = new RelativeLayout.LayoutParams(w, RelativeLayout.LayoutParams.MATCH_PARENT);
	}

	public void setSelectedPosition(int position) {
		this.selectedPosition = position;
		notifyDataSetChanged();
	}

	/**
	 * Does not call notifyDataSetChanged, so the change shows only on the next redraw.
	 */
	public void setShowSelection(boolean show) {
		this.showSelection = show;
	}

	@Override
	public int getCount() {
		return items == null ? 0 : items.size();
	}

	public ClipEffect getItemAt(int position) {
		return items == null ? null : items.get(position);
	}

	@Override
	public Object getItem(int position) {
		return getItemAt(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	class ViewHolder {
		LinearLayout container;
		ImageView image;
		ImageView marker;
		TextView label;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		ViewHolder holder;
		if (view == null) {
			holder = new ViewHolder();
			view = LayoutInflater.from(context).inflate(
					com.gallery.slideshows.music.R.layout.editor_tool_item, null);
			holder.image = (ImageView) view.findViewById(com.gallery.slideshows.music.R.id.itemImage);
			holder.marker = (ImageView) view.findViewById(com.gallery.slideshows.music.R.id.iv_marker);
			holder.label = (TextView) view.findViewById(com.gallery.slideshows.music.R.id.itemText);
			
			holder.container = (LinearLayout) view.findViewById(com.gallery.slideshows.music.R.id.ln_editor_effect_item);
			holder.container.setLayoutParams(itemLayoutParams);
			
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		// Set on every bind, not only at inflation, because a recycled container may now stand for
		// a different position and the listeners read it back with getTag.
		holder.container.setTag(position);

		holder.container.setOnClickListener(clickListener);
		holder.container.setOnTouchListener(this.touchListener);

		ClipEffect item = getItemAt(position);

		// Hidden first so a recycled cell does not keep a marker from another tool. The switch
		// then shows it again only for the subtitle icon.
		holder.marker.setVisibility(View.INVISIBLE);

		// Switching on a drawable id works because R fields are compile-time constants in an
		// application module.
		switch (item.iconResId) {
		case com.gallery.slideshows.music.R.drawable.ic_proeditor_subtitle:
			if (PreferenceUtil.getTextToolFlag(context)) {
				holder.marker.setVisibility(View.VISIBLE);
			}
			break;
		}

		holder.image.setImageResource(item.iconResId);
		holder.label.setText(item.name);

		// Both states are set on every bind so recycled cells lose a stale highlight.
		if (selectedPosition == position && showSelection) {
			holder.image.setSelected(true);
			holder.label.setSelected(true);
		} else {
			holder.image.setSelected(false);
			holder.label.setSelected(false);
		}

		return view;
	}
}
