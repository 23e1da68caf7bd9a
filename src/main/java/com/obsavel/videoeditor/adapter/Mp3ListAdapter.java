/*
 * Lists the app's MP3 files from ImageDetailInfo entries, showing each file's name, its size read
 * from disk and its date. Play opens the MediaStore audio entry with that id in any app that views
 * audio; Delete asks for confirmation, then removes the file, its MediaStore row and the list
 * entry, and calls the listener once the list is empty.
 */
package com.obsavel.videoeditor.adapter;

import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.provider.MediaStore;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.gallery.slideshows.music.R;
import com.obsavel.videoeditor.tool.ImageDetailInfo;
import com.obsavel.videoeditor.util.DialogUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The MP3s the app made: name, size and date; Play opens the file in a player, Delete removes it
 * after asking.
 */
public class Mp3ListAdapter extends BaseAdapter {
    /** Told when the last file has been deleted. */
    public interface Mp3ListListener {
        void showEmptyView();
    }

    private final Context context;
    private final Mp3ListListener listener;
    /**
     * The adapter keeps its own copy, so setData replaces the contents and later changes to the
     * caller's list don't show here.
     */
    private final List<ImageDetailInfo> items = new ArrayList<ImageDetailInfo>();

    public Mp3ListAdapter(Context context, Mp3ListListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void setData(List<ImageDetailInfo> list) {
        items.clear();
        items.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are the MediaStore ids, which the play and delete actions also use to build the
        // content URI.
        return items.get(position).id;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled rows are refilled in full and their click listeners replaced, so a reused row
        // never acts on the item it showed before.
        View view = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.mp3_list_item, parent, false);
        final ImageDetailInfo info = items.get(position);
        ((TextView) view.findViewById(R.id.tv_mp3_name)).setText(info.name);
        ((TextView) view.findViewById(R.id.tv_mp3_size)).setText(
                Formatter.formatFileSize(context, new File(info.path).length()));
        ((TextView) view.findViewById(R.id.tv_mp3_date)).setText(info.date);
        view.findViewById(R.id.btn_mp3_play).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(ContentUris.withAppendedId(
                        MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, info.id), "audio/*");
                context.startActivity(intent);
            }
        });
        view.findViewById(R.id.btn_mp3_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogUtil.showConfirmDialog(context, context.getString(R.string.mp3_delete_confirm),
                        false, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                delete(info);
                            }
                        });
            }
        });
        return view;
    }

    private void delete(ImageDetailInfo info) {
        new File(info.path).delete();
        context.getContentResolver().delete(ContentUris.withAppendedId(
                MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, info.id), null, null);
        items.remove(info);
        notifyDataSetChanged();
        // The empty view is only requested when a delete empties the list, not when setData passes
        // an empty list.
        if (items.isEmpty()) {
            listener.showEmptyView();
        }
    }
}
