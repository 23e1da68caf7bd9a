/*
 * Backs a list of background choices in which each row shows the item's image resource and a check
 * mark driven by the item's isSelected flag. The adapter keeps no selection state of its own.
 * Callers change the selection by setting the flags on the items, then calling setItems, which
 * also redraws the view.
 */
package com.obsavel.videoeditor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.gallery.slideshows.music.R;
import com.obsavel.videoeditor.entity.BackgroundItem;

import java.util.List;

public class BgSelectAdapter extends BaseAdapter {

	  private final Context context;
	  /**
	   * setItems replaces the whole list. It may be null, in which case getCount reports 0 and no
	   * rows are requested.
	   */
	  private List<BackgroundItem> items;

	  public BgSelectAdapter(Context context, List<BackgroundItem> items) {
	    this.context = context;
	    this.items = items;
	  }

	  @Override
	  public int getCount() {
	    return items == null ? 0 : items.size();
	  }

	  public BackgroundItem getItemAt(int position) {
		  // Returns null only when the list is null. Otherwise an out-of-range position throws
		  // from List.get.
		  return ((items == null) ? null : items.get(position));
	  }

	  @Override
	  public Object getItem(int position) {
	    return getItemAt(position);
	  }

	  @Override
	  public long getItemId(int position) {
	    return position;
	  }

	  public void setItems(List<BackgroundItem> list) {
		this.items = list;
	    notifyDataSetChanged();
	  }

	  public class ViewHolder {
	    ImageView image;
	    ImageView selectMark;
	  }

	  @Override
	  public View getView(int position, View view, ViewGroup parent) {
	    ViewHolder holder = null;
	    if (view == null) {
	      holder = new ViewHolder();
	      view = LayoutInflater.from(context).inflate(R.layout.adapter_bg_select_item, parent, false);
	      holder.image = (ImageView) view.findViewById(R.id.item_image);
	      holder.selectMark = (ImageView) view.findViewById(R.id.item_select);
	      view.setTag(holder);
	    } else {
	      holder = (ViewHolder) view.getTag();
	    }
	    
	    // Reads the list directly, which relies on getView running only while getCount is above
	    // zero, that is, with a non-null list.
	    BackgroundItem item = items.get(position);
	    
	    holder.image.setImageResource(item.imageResId);
	    
	    // Both branches set the visibility because a recycled view still carries the previous
	    // row's mark.
	    if(item.isSelected){
	    	holder.selectMark.setVisibility(View.VISIBLE);
	    }
	    else {
	    	// INVISIBLE rather than GONE keeps the mark's space, so the row layout does not shift
	    	// when the selection changes.
	    	holder.selectMark.setVisibility(View.INVISIBLE);
		}
	    return view;
	  }

}
