/*
 * Builds its own children in code: a hint text, a hidden expand button that toggles the grid, and
 * a GridView of clip thumbnails fed by the inner adapter. The adapter reads the list that setData
 * hands over, so the grid and the caller share one list. Reordering takes two steps. A long press
 * records the start position in movingFrom. On the next finger-up, the grid's touch listener finds
 * the clip under the finger, moves it in the list, and reports onMove and then onMoveEnd.
 */
package com.obsavel.videoeditor.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gallery.slideshows.music.R;
import com.obsavel.videoeditor.image.ImageLoader;

import org.xvideo.videoeditor.database.MediaClip;

import java.util.ArrayList;

/**
 * The project's clips as a strip of thumbnails (grid id clipgridview). A long press on a clip
 * picks it up; lifting the finger over another clip moves it there and tells the MoveListener.
 * The expand button shows or hides the strip.
 */
public class StoryBoardView extends LinearLayout {
    public interface ClipListener {
        void onClipAdded(MediaClip clip);

        void onClipRemoved(MediaClip clip);
    }

    public interface MoveListener {
        void onMove(int from, int to);

        void onMoveEnd();
    }

    /** The clips' thumbnails, one marked as selected. */
    public class SortClipAdapter extends BaseAdapter {
        private boolean selectable;
        private boolean deletable;
        private int selectedBackground;
        /**
         * -1 means no clip is marked; a position is marked only while selectable is true.
         */
        private int selectedPosition = -1;

        public void setSelectable(boolean selectable) {
            this.selectable = selectable;
        }

        public void setSelectedBackground(int resId) {
            selectedBackground = resId;
        }

        public void setDeletable(boolean deletable) {
            this.deletable = deletable;
        }

        public void setSelectedPosition(int position) {
            selectedPosition = position;
            notifyDataSetChanged();
        }

        public MediaClip getClip(int position) {
            // Returns null instead of throwing when there is no list or the position is out of
            // range.
            return clips != null && position >= 0 && position < clips.size() ? clips.get(position) : null;
        }

        @Override
        public int getCount() {
            return clips == null ? 0 : clips.size();
        }

        @Override
        public Object getItem(int position) {
            return getClip(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            ImageView image = view == null ? new ImageView(getContext()) : (ImageView) view;
            // 56 dp in pixels, the same as the grid's column width, so each cell is a square
            // thumbnail.
            int size = (int) (56 * getResources().getDisplayMetrics().density);
            image.setLayoutParams(new AbsListView.LayoutParams(size, size));
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            image.setPadding(4, 4, 4, 4);
            // Resource 0 clears the background, so a reused view does not keep an old selection
            // mark.
            image.setBackgroundResource(selectable && position == selectedPosition ? selectedBackground : 0);
            ImageLoader.getInstance(getContext()).display(clips.get(position).path, image, "storyboard");
            return image;
        }
    }

    private final GridView gridView;
    private final SortClipAdapter adapter = new SortClipAdapter();
    private final Button expandButton;
    private final TextView textBefore;
    private ArrayList<MediaClip> clips;
    private MoveListener moveListener;
    private boolean allowLayout;
    /**
     * Position picked up by a long press, or -1 when no move is in progress.
     */
    private int movingFrom = -1;

    public StoryBoardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        textBefore = new TextView(context);
        textBefore.setText(R.string.select_a_clip_to_edit);
        addView(textBefore);
        expandButton = new Button(context);
        expandButton.setText("\u25BE");
        expandButton.setVisibility(GONE);
        expandButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                gridView.setVisibility(gridView.getVisibility() == VISIBLE ? GONE : VISIBLE);
            }
        });
        addView(expandButton);
        gridView = new GridView(context);
        gridView.setId(R.id.clipgridview);
        gridView.setNumColumns(GridView.AUTO_FIT);
        // Auto-fit columns of 56 dp let the strip hold as many thumbnails per row as the width
        // allows.
        gridView.setColumnWidth((int) (56 * getResources().getDisplayMetrics().density));
        gridView.setAdapter(adapter);
        gridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                movingFrom = position;
                return true;
            }
        });
        gridView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning false for every other event lets the grid handle scrolling, clicks and
                // the long press itself.
                if (movingFrom < 0 || event.getAction() != MotionEvent.ACTION_UP) {
                    return false;
                }
                int to = gridView.pointToPosition((int) event.getX(), (int) event.getY());
                int from = movingFrom;
                // Cleared before moving, so any finger-up ends the move, even over empty space or
                // the same clip.
                movingFrom = -1;
                if (to != AdapterView.INVALID_POSITION && to != from) {
                    moveClip(from, to);
                }
                return true;
            }
        });
        addView(gridView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /** Moves a clip to another place in the project and tells the MoveListener. */
    public void moveClip(int from, int to) {
        // Removing first shifts later clips left, so to is an index in the shortened list: moving
        // from 1 to 3 in A B C D E gives A C D B E.
        clips.add(to, clips.remove(from));
        adapter.notifyDataSetChanged();
        // Both callbacks fire together, after the list and the grid already show the new order.
        if (moveListener != null) {
            moveListener.onMove(from, to);
            moveListener.onMoveEnd();
        }
    }

    public void setAllowLayout(boolean allow) {
        allowLayout = allow;
    }

    public void setBtnExpandVisible(int visibility) {
        expandButton.setVisibility(visibility);
    }

    public void setTextBeforeVisible(int visibility) {
        textBefore.setVisibility(visibility);
    }

    /** Shows the clips; moves change this list itself. */
    public void setData(ArrayList<MediaClip> clips) {
        // Changes the caller makes to the list later appear only after another
        // notifyDataSetChanged.
        this.clips = clips;
        adapter.notifyDataSetChanged();
    }

    public void setMoveListener(MoveListener listener) {
        moveListener = listener;
    }

    public GridView getSortClipGridView() {
        return gridView;
    }

    public SortClipAdapter getSortClipAdapter() {
        return adapter;
    }
}
