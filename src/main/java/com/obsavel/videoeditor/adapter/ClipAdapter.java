/*
 * Shows the clips picked for a session in order, each with a thumbnail, a formatted duration and a
 * delete button, inside a RotateViewGroup that follows the device orientation. Durations come from
 * a static cache keyed by path. MediaInfoHelper supplies a duration directly for some paths, and
 * when it returns a negative value a DurationLoadTask reads the duration through Tools in the
 * background and fills the cache. Deleting a row removes the path from the caller's own list, then
 * reports onClipsChanged followed by onClipDeleted to the listener.
 */
package com.obsavel.videoeditor.adapter;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gallery.slideshows.music.R;
import com.obsavel.videoeditor.activity.Tools;
import com.obsavel.videoeditor.image.ImageLoader;
import com.obsavel.videoeditor.media.MediaInfoHelper;
import com.obsavel.videoeditor.util.ScreenOrientation;
import com.obsavel.videoeditor.view.RotateViewGroup;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.stagex.danmaku.helper.SystemUtility;

public class ClipAdapter extends BaseAdapter {
	/**
	 * Static and synchronized because both the UI thread and DurationLoadTask's background thread
	 * write it. It also outlives any one adapter, so a path's duration is looked up again only
	 * while it is absent.
	 */
	public static Map<String, Integer> sizeCache = Collections.synchronizedMap(new HashMap<String, Integer>());
	private LayoutInflater inflater;
	private ImageLoader imageLoader;
	/**
	 * Passed to every row's RotateViewGroup on each bind. updateRotation sets it, and a delayed
	 * task clears it.
	 */
	private boolean refreshing = false;
	private int rotation = 0;
	private ScreenOrientation orientation = ScreenOrientation.PORTRAIT;
	Handler handler = new Handler();
	private Listener listener;

	public ClipAdapter(Context context, List<String> paths, Listener listener)
	{
		super();
		this.context = context;
		inflater = LayoutInflater.from(context);
		imageLoader = new ImageLoader(context);

		this.paths = paths;
		this.listener = listener;
	}

	/**
	 * The caller's list is stored by reference. The delete button removes entries from it
	 * directly, so the caller sees the removals.
	 */
	public List<String> paths;
	private Context context;
	
	/**
	 * Redraws every row with the given refreshing value, then 500 ms later clears the flag and
	 * redraws again. Rows thus get one pass with the caller's value and a settled pass with false.
	 */
	public void updateRotation(ScreenOrientation orientation, int rotation, boolean refreshing)
	{
		this.orientation = orientation;
		this.refreshing = refreshing;
		this.rotation = rotation;
		notifyDataSetChanged();
		handler.postDelayed(new Runnable() {
			public void run()
			{
				ClipAdapter.this.refreshing = false;
				notifyDataSetChanged();
			}
		}, 500);
	}
	
	public void setListener(Listener listener)
	{
		this.listener = listener;
	}

	@Override
	public int getCount()
	{
		return (paths != null) ? paths.size() : 0;
	}

	@Override
	public Object getItem(int position)
	{
		return getPath(position);
	}

	public String getPath(int position)
	{
		return (paths != null) ? paths.get(position) : null;
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(final int position, View view, ViewGroup parent)
	{
		ClipHolder holder;
		if (view == null) {
			holder = new ClipHolder();
			view = inflater.inflate(R.layout.adapter_capture_clip, parent, false);
			holder.rotateLayout = (RotateViewGroup) view.findViewById(R.id.item_rotate_layout);
			holder.subscribeLayout =(RelativeLayout)view.findViewById(R.id.rl_subscribe);
			
			holder.clipImage = (ImageView) view.findViewById(R.id.clip_src);
			holder.deleteButton= (ImageView) view.findViewById(R.id.clip_del);
			holder.durationText = (TextView) view.findViewById(R.id.clip_duration);
			holder.videoLayout = (LinearLayout) view.findViewById(R.id.clip_ln_video);
			view.setTag(holder);
		} else {
			holder = (ClipHolder) view.getTag();
		}
		holder.rotateLayout.updateRotation(orientation, rotation, refreshing);
		final String path = paths.get(position);
		// The label is tagged with its path so that a DurationLoadTask finishing late can tell
		// whether this recycled view still shows the path it loaded.
		holder.durationText.setTag(path);
		
		if(ClipAdapter.sizeCache.containsKey( paths.get(position))){
			int time = ClipAdapter.sizeCache.get( paths.get(position) );
			holder.durationText.setText(SystemUtility.getTimeMinSecFormt(time));
		}
		else{
			// A negative result hands the path to the background loader. A non-negative one is
			// shown and cached at once, so later binds take the cache branch.
			int imageDuration = MediaInfoHelper.getImageDuration(paths.get(position));
			if(imageDuration<0){
				// Runs off the UI thread. Its result goes into sizeCache, and the label is updated
				// only if its tag still matches.
				new DurationLoadTask(holder.durationText).execute(new String[]{path});
			}else{
				holder.durationText.setText(SystemUtility.getTimeMinSecFormt(imageDuration));
				ClipAdapter.sizeCache.put(path, imageDuration);
			}
		}
		imageLoader.display( paths.get(position), holder.clipImage,"sortclip");
		
		// The listener is rebuilt on every bind so it captures this row's current position and
		// path.
		holder.deleteButton.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				// The removal happens before notifyDataSetChanged so the redraw sees the shorter
				// list. The listener then gets the removed index and path.
				paths.remove(position);
				notifyDataSetChanged();
				if (listener != null) {
					listener.onClipsChanged();
					listener.onClipDeleted(position, path);
				}
			}
		});
		return view;
	}

	private class ClipHolder {
		RotateViewGroup rotateLayout;
		RelativeLayout subscribeLayout;
		ImageView clipImage;
		TextView durationText;
		LinearLayout videoLayout;
		ImageView deleteButton;
	}

	private class DurationLoadTask extends AsyncTask
	{
		private TextView label;
		private String loadPath;

		@Override
		protected Object doInBackground(Object[] params)
		{
			return loadDuration((String[])params);
		}

		@Override
		protected void onPostExecute(Object result)
		{
			showDuration((Integer)result);
		}

		private DurationLoadTask(TextView label)
		{
			this.label = label;
		}

		protected Integer loadDuration(String... params)
		{
			String path = params[0];
			loadPath = path;
			// Element 3 of the array returned by Tools.getVideoRealWidthHeight is taken as the
			// duration and cached before it is returned.
			int durationValue = Tools.getVideoRealWidthHeight(path)[3];
			
			sizeCache.put(path, durationValue);
			
			return durationValue;
		}

		protected void showDuration(Integer time)
		{
			// Drops stale results. For example, a row bound to a.mp4 starts a task, then scrolling
			// rebinds the view to b.mp4, so the tag reads b.mp4 and the a.mp4 result is not shown.
			if (loadPath == null || !loadPath.equals(label.getTag())) {
				return;
			}
			// If formatting fails, the label falls back to a zero time string instead of keeping
			// stale text.
			try {
				String duration = SystemUtility.getTimeMinSecFormt(time);
				label.setText(duration);
			} catch (Exception e) {
				e.printStackTrace();
				label.setText("00:00.0");
			}
		}
	}

	public interface Listener {
		void onClipsChanged();
		void onClipDeleted(int position, String path);
	}

}
