/*
 * Shows music tags in a RecyclerView. The first entry uses the all-tags background and its bare
 * name, and every later entry uses a tag background and a name prefixed with "#". setTags replaces
 * the list and redraws it. Clicks go to the listener from setOnItemClickListener, with the row
 * view and its current layout position.
 */
package com.obsavel.videoeditor.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gallery.slideshows.music.R;
import com.obsavel.videoeditor.gsonentity.MusicTag;

import java.util.List;

public class MusicTagAdapter extends RecyclerView.Adapter {

    private List<MusicTag> tags;
    private LayoutInflater inflater;
    private OnTagClickListener clickListener;

    private final Context context;

    public interface OnTagClickListener {
        void onItemClick(View v, int pos);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((MusicTagViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public void setOnItemClickListener(OnTagClickListener listener) {
        clickListener = listener;
    }

    public MusicTagAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getItemCount() {
        return tags == null ? 0 : tags.size();
    }

    public MusicTagViewHolder createHolder(ViewGroup parent, int viewType)
    {
        // Inflating against the parent without attaching lets the item take its layout params from
        // the RecyclerView.
        View v = inflater.inflate(R.layout.music_tag_item, parent, false);
        MusicTagViewHolder holder = new MusicTagViewHolder(v);
        v.setTag(holder);
        return holder;
    }

    public void bindHolder(MusicTagViewHolder holder, int pos)
    {
        holder.itemView.setTag(holder);
        MusicTag tag = tags.get(pos);
        // Position 0 is styled as the all-tags chip and shown without "#"; a tag named "rock" at
        // position 2 shows as "#rock".
        if(pos == 0)
        {
            holder.tagContainer.setBackgroundResource(com.gallery.slideshows.music.R.drawable.selector_material_music_all_tag);
            holder.tagName.setText(tag.getName());
        }
        else
        {
            holder.tagContainer.setBackgroundResource(com.gallery.slideshows.music.R.drawable.selector_material_music_tag);
            holder.tagName.setText("#" + tag.getName());
        }
        // The bound MusicTag is stored on the container as its tag.
        holder.tagContainer.setTag(tag);
        setItemClickHandler(holder);
    }

    protected void setItemClickHandler(final MusicTagViewHolder holder) {
        // A handler is attached only if a listener exists when the row binds; rows bound before a
        // listener is set get none until they are bound again.
        if(clickListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at click time, so it follows moves made since binding
                    // rather than the pos given to bindHolder.
                    int position = holder.getLayoutPosition();
                    clickListener.onItemClick(holder.itemView, position);
                }
            });
        }
    }
    @Override
    public long getItemId(int position) {
        // Ids equal positions, so a row's id changes when it moves.
        return position;
    }

    public void setTags(List<MusicTag> tags)
    {
        this.tags = tags;
        notifyDataSetChanged();
    }

    public class MusicTagViewHolder extends RecyclerView.ViewHolder {
        public RelativeLayout tagContainer;
        public TextView tagName;

        public MusicTagViewHolder(View itemView) {
            super(itemView);
            this.tagContainer = (RelativeLayout) itemView.findViewById(com.gallery.slideshows.music.R.id.rl_tag);
            this.tagName = (TextView) itemView.findViewById(com.gallery.slideshows.music.R.id.tv_tag);
        }
    }
}
