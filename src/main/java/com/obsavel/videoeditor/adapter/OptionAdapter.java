/*
 * setOptions loads the stored choice for a mode and tab, saveSelection writes a new choice back,
 * and getView colors the row whose text equals it. Mode 0 uses the video resolution setting and
 * any other mode uses the picture one. Mode stays 0 until setOptions runs, so saveSelection should
 * follow it. An empty stored value falls back to the first option, so with options 720p and 1080p
 * it highlights 720p.
 */
package com.obsavel.videoeditor.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.gallery.slideshows.music.R;
import com.obsavel.videoeditor.tool.PreferenceUtil;

import java.util.List;

/**
 * Lists option strings and highlights the selected one. The selection is persisted per mode and
 * camera through PreferenceUtil, under the keys the camera screen reads back.
 */
public class OptionAdapter extends BaseAdapter
{

	private final Context context;
	private List<String> options;
	private int mode;
	private String selected;

	public OptionAdapter(Context context, List<String> options) {
		this.context = context;
		this.options = options;
	}

	@Override
	public int getCount() {
		return options == null ? 0 : options.size();
	}

	public String getOptionAt(int position) {
		return options == null ? null : options.get(position);
	}

	@Override
	public Object getItem(int position) {
		return getOptionAt(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Requires a non-null list, since size is read below whenever the stored value is empty.
	 */
	public void setOptions(List<String> options, int mode, int tabPos) {
		this.options = options;
		this.mode = mode;

		if (mode == 0) {
			selected = PreferenceUtil.getVideoResolution(context, tabPos);
		} else {
			selected = PreferenceUtil.getPictureResolution(context, tabPos);
		}

		if ("".equals(selected) && this.options.size() > 0) {
			selected = this.options.get(0);
		}

		notifyDataSetChanged();
	}

	public class ViewHolder {
		TextView label;
	}

	public void saveSelection(String selection, int tabPos) {
		selected = selection;

		// Saving an empty string stores the first option instead, so the saved value is never
		// empty while options exist.
		if ("".equals(selected) && this.options.size() > 0) {
			selected = this.options.get(0);
		}

		if (mode == 0) {
			PreferenceUtil.setVideoResolution(context, selected, tabPos);
		} else {
			PreferenceUtil.setPictureResolution(context, selected, tabPos);
		}

		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View view, ViewGroup parent)
	{
		ViewHolder holder = null;
		if (view == null) {
			holder = new ViewHolder();
			view = LayoutInflater.from(context).inflate(R.layout.adapter_capture_option, null);
			holder.label = (TextView) view.findViewById(com.gallery.slideshows.music.R.id.tv_opera);
			view.setTag(holder);
		}
		else {
			holder = (ViewHolder) view.getTag();
		}

		String label = getOptionAt(position);
		// Matching is by text, not index, so the highlight follows the stored value even if the
		// option order changes.
		if (label.equals(selected) ) {
			holder.label.setTextColor(context.getResources().getColor(com.gallery.slideshows.music.R.color.capture_dpi_select_color));
			
		}
		else{
			// Every row not selected is reset to white, which clears the highlight left on a
			// recycled view.
			holder.label.setTextColor(Color.WHITE);
		}
		
		holder.label.setText(label);

		return view;
	}
}
