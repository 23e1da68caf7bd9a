/*
 * Shows clip effects, each an icon and a name inside a RotateViewGroup that follows the device
 * rotation. setSelectedPosition marks one position, and that row's image and label get the
 * selected state while all other rows are cleared. updateRotation passes the orientation, rotation
 * and refreshing flag to every row on the next redraw.
 */
package com.obsavel.videoeditor.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.gallery.slideshows.music.R;
import com.obsavel.videoeditor.entity.ClipEffect;
import com.obsavel.videoeditor.util.ScreenOrientation;
import com.obsavel.videoeditor.view.RotateViewGroup;

import java.util.List;

public class EffectAdapter3 extends BaseAdapter
{

	/**
	 * -1 matches no row because positions start at 0, so nothing is selected initially.
	 */
	private int selectedPosition = -1;
	/**
	 * Nothing in this class changes it, so the highlight depends on selectedPosition alone.
	 */
	private boolean showSelection = true;
	private ScreenOrientation orientation = ScreenOrientation.PORTRAIT;
	private boolean refreshing = false;
	private int rotation = 0;
	Handler handler = new Handler();

	private final Context context;
	private List<ClipEffect> items;

	public EffectAdapter3(Context context, List<ClipEffect> items) {
		this.context = context;
		this.items = items;
	}

	public void updateRotation(ScreenOrientation orientation, int rotation, boolean refreshing)
	{
		this.orientation = orientation;
		this.refreshing = refreshing;
		this.rotation = rotation;
		notifyDataSetChanged();
		// The delayed task only clears the flag without redrawing. Rows keep the refreshing value
		// from the first pass until something else calls notifyDataSetChanged.
		handler.postDelayed(new Runnable() {
			public void run()
			{
				EffectAdapter3.this.refreshing = false;
			}
		}, 500);
	}

	public void setSelectedPosition(int position) {
		this.selectedPosition = position;
		notifyDataSetChanged();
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

	public class ViewHolder {
		RotateViewGroup rotateLayout;
		ImageView image;
		TextView label;
	}
	
	@Override
	public View getView(int position, View view, ViewGroup parent)
	{
		ViewHolder holder = null;
		if (view == null) {
			holder = new ViewHolder();
			view = LayoutInflater.from(context).inflate(R.layout.adapter_camera_fx, null);
			
			holder.rotateLayout = (RotateViewGroup) view.findViewById(com.gallery.slideshows.music.R.id.item_rotate_layout);
			holder.image = (ImageView) view.findViewById(com.gallery.slideshows.music.R.id.itemImage);
			holder.label = (TextView) view.findViewById(com.gallery.slideshows.music.R.id.itemText);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}

		holder.rotateLayout.updateRotation(orientation, rotation, refreshing);

		// getItemAt returns null only for a null list, and getView is not called then because
		// getCount is 0.
		ClipEffect item = getItemAt(position);

		holder.image.setImageResource(item.iconResId);
		holder.label.setText(item.name);

		// Both states are set on each bind because a recycled view may still carry another row's
		// selection.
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
