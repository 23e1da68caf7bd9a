/*
 * Shows a GridView of clip bitmaps in auto-fit 160-pixel columns, backed by the list the screen
 * passed to setData. A long press removes that clip from the shared list, refreshes the grid, and
 * hands the removed clip to the delete listener. requestLayout is gated by allowLayout, so while
 * it is false, changes inside the strip do not start a new layout pass.
 */
package com.obsavel.videoeditor.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import org.xvideo.videoeditor.database.MediaClipTrim;

import java.util.ArrayList;

/**
 * The strip of multi-trim clips: one thumbnail a clip in a row. A long press removes a clip from
 * the list the screen gave and tells the screen.
 */
public class StoryBoardViewTrim extends LinearLayout {
    public interface OnDeleteClipListener {
        void onDeleteClip(MediaClipTrim clip);
    }

    private final GridView gridView;
    /**
     * Starts as an empty list so the adapter can count items before setData is called.
     */
    private ArrayList<MediaClipTrim> clips = new ArrayList<MediaClipTrim>();
    private OnDeleteClipListener deleteListener;
    private boolean allowLayout = true;
    private final BaseAdapter adapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return clips.size();
        }

        @Override
        public Object getItem(int position) {
            return clips.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reused views are rebound in full: bitmap, background and minimum height are set each
            // time, overwriting the previous clip's state.
            ImageView view = convertView == null ? new ImageView(getContext()) : (ImageView) convertView;
            view.setImageBitmap(clips.get(position).bitmap);
            view.setBackgroundColor(0xFF424242);
            view.setMinimumHeight(120);
            return view;
        }
    };

    public StoryBoardViewTrim(Context context, AttributeSet attrs) {
        super(context, attrs);
        gridView = new GridView(context);
        gridView.setNumColumns(GridView.AUTO_FIT);
        gridView.setColumnWidth(160);
        gridView.setAdapter(adapter);
        gridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // The clip is removed before the grid is refreshed, so the listener receives the
                // removed clip and the grid no longer shows it.
                MediaClipTrim clip = clips.remove(position);
                adapter.notifyDataSetChanged();
                if (deleteListener != null) {
                    deleteListener.onDeleteClip(clip);
                }
                return true;
            }
        });
        addView(gridView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setOnDeleteClipListener(OnDeleteClipListener listener) {
        deleteListener = listener;
    }

    /** Shows the list; deleting a clip removes it from this same list. */
    public void setData(ArrayList<MediaClipTrim> clips) {
        this.clips = clips;
        adapter.notifyDataSetChanged();
    }

    public GridView getSortClipGridView() {
        return gridView;
    }

    /** Whether a new size from the screen is taken; while false, layout requests are ignored. */
    public void setAllowLayout(boolean allow) {
        allowLayout = allow;
    }

    @Override
    public void requestLayout() {
        // Children pass their layout requests up through this call too, so while allowLayout is
        // false nothing inside the strip reaches the parents or schedules a layout.
        if (allowLayout) {
            super.requestLayout();
        }
    }
}
