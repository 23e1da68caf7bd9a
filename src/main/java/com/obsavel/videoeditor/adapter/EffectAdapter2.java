package com.obsavel.videoeditor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.gallery.slideshows.music.R;
import com.obsavel.videoeditor.entity.ClipEffect;
import com.obsavel.videoeditor.view.VerticalProgressBar;

import java.util.List;

/**
 * The theme or filter strip: an icon and a name per entry, the chosen one highlighted. An entry
 * still to download shows a download mark; its progress views are tagged "pb", "iv_down" and
 * "tv_process" followed by the entry's id, so a download can find them.
 */
public class EffectAdapter2 extends BaseAdapter {
    private final Context context;
    private List<ClipEffect> items;
    private final boolean showName;
    private boolean hasU3dEffect;
    private int selectedIndex = -1;
    private int selectedId = -1;

    /** showName: the entries show their names under the icons; mode: the panel (0 themes, 1 filters). */
    public EffectAdapter2(Context context, List<ClipEffect> items, boolean showName, int mode) {
        this.context = context;
        this.items = items;
        this.showName = showName;
    }

    /** The row's views; tagView carries the row's ClipEffect as its tag. */
    public static class ViewHolder {
        public View tagView;
        ImageView icon;
        TextView name;
        VerticalProgressBar progressBar;
        ImageView downIcon;
        TextView progressText;
    }

    public void setItems(List<ClipEffect> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    /** A 3D theme with titles is applied: its entry shows the edit mark when chosen. */
    public void setHasU3dEffect(boolean hasU3dEffect) {
        this.hasU3dEffect = hasU3dEffect;
        notifyDataSetChanged();
    }

    public void setSelectedId(int id) {
        selectedId = id;
        selectedIndex = -1;
        notifyDataSetChanged();
    }

    public void setSelectedIndex(int index) {
        selectedIndex = index;
        selectedId = -1;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder holder;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.editor_effect_item2, parent, false);
            holder = new ViewHolder();
            holder.tagView = view.findViewById(R.id.itemImage);
            holder.icon = (ImageView) holder.tagView;
            holder.name = (TextView) view.findViewById(R.id.itemText);
            holder.progressBar = (VerticalProgressBar) view.findViewById(R.id.pb_download);
            holder.downIcon = (ImageView) view.findViewById(R.id.iv_down);
            holder.progressText = (TextView) view.findViewById(R.id.tv_process);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        ClipEffect effect = items.get(position);
        holder.tagView.setTag(effect);
        holder.progressBar.setTag("pb" + effect.id);
        holder.downIcon.setTag("iv_down" + effect.id);
        holder.progressText.setTag("tv_process" + effect.id);
        if (effect.iconResId != 0) {
            holder.icon.setImageResource(effect.iconResId);
        }
        holder.name.setVisibility(showName ? View.VISIBLE : View.GONE);
        boolean downloading = effect.downloadState == 1 && effect.downloadProgress > 0;
        holder.downIcon.setVisibility(effect.downloadState == 1 && !downloading ? View.VISIBLE : View.GONE);
        holder.progressBar.setVisibility(downloading ? View.VISIBLE : View.GONE);
        holder.progressText.setVisibility(downloading ? View.VISIBLE : View.GONE);
        boolean selected = position == selectedIndex || (selectedId >= 0 && effect.id == selectedId);
        holder.icon.setSelected(selected);
        holder.name.setSelected(selected);
        view.setBackgroundColor(selected ? 0xFF3F8FE0 : 0);
        holder.name.setText(selected && hasU3dEffect ? effect.name + " \u270e" : effect.name);
        return view;
    }
}
