/*
 * Lists media folders, each row showing the folder name, a thumbnail from the ImageLoader returned
 * by getInstance, and a file count. A folder whose type is -1 is drawn differently: it gets a
 * fixed icon resource, and its path goes in the count label in place of a number. clearCache logs,
 * then empties that loader's cache.
 */
package com.obsavel.videoeditor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gallery.slideshows.music.R;
import com.obsavel.videoeditor.image.ImageLoader;
import com.obsavel.videoeditor.tool.LogUtil;
import com.obsavel.videoeditor.tool.MediaFolder;
import com.obsavel.videoeditor.view.CustomImageView;

import java.util.List;

public class EditListAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater inflater;
	private byte[] lock = new byte[0];
	/**
	 * Obtained from ImageLoader.getInstance, so clearCache acts on whatever that call returns, not
	 * on a loader owned by this adapter.
	 */
	public ImageLoader cacheManager;
	private List<MediaFolder> items;

	public EditListAdapter(Context mContext) {
		this.context = mContext;
		this.inflater = LayoutInflater.from(mContext);
		this.cacheManager = ImageLoader.getInstance(context);
	}

	public void setItems(List<MediaFolder> list) {
		this.items = list;
		notifyDataSetChanged();
	}

	private void logAndClearCache() {
		LogUtil.debug("cleanCacheTest",
				"EditListAdapter(EditorChoose)  clean");

			if (cacheManager != null) {
				cacheManager.clearCache();
			}
	}

	public void clearCache() {
		logAndClearCache();
	}

	public int getCount() {
		return (items != null) ? items.size() : 0;
	}

	public Object getItem(int position) {
		// Unlike getCount, this throws when the list is null.
		return this.items.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	private class ViewHolder {
		CustomImageView image;
		TextView label;
		TextView labelCount;
		public LinearLayout content;
	}

	public View getView(int position, View view, ViewGroup parent) {
		ViewHolder holder;
		if (view == null) {
			holder = new ViewHolder();
			view = inflater.inflate(R.layout.adapter_edit_list_item, null);
			holder.content = (LinearLayout) view.findViewById(R.id.ll_content);
			holder.image = (CustomImageView) view
					.findViewById(R.id.adapter_edit_image);
			holder.label = (TextView) view.findViewById(R.id.adapter_edit_label);
			holder.labelCount = (TextView) view
					.findViewById(R.id.adapter_edit_label_count);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}

		// A null list, an out-of-range position or a null item leaves the recycled view showing
		// whatever it held before.
		if (items != null) {
			if (items.size() > position) {
				MediaFolder item = items.get(position);
				if (item != null) {
					if (item.name != null) {
						holder.label.setText(String.format("%s", item.name.trim()));
					}else{
						holder.label.setText("");
					}
					if (item.type != -1) {
						cacheManager.display(item.path,holder.image, "hsview");

						int count = 0;
						// A null files list leaves the count at 0.
						if (item.files == null) {
						} else {
							// With hasExtraItems set, 8 entries are left out of the count. For
							// example, 20 files with the flag shows 12.
							if (item.hasExtraItems) {
								count = item.files.size() - 8;
							} else {
								count = item.files.size();
							}
						}
						holder.labelCount.setText(String.format("%s", count));
					} else {
						holder.image.setImageResource(item.iconResId);
						holder.labelCount.setText(item.path);
					}
				}
			}
		}
		return view;
	}
}
