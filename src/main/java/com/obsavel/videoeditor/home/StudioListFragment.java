/*
 * Turns loadItems() into one text row per item through getLabel, in normal or batch mode. reload
 * fills items and the adapter together, so a row's position indexes items directly. In batch mode
 * each selection change sends event 24 with the checked count. The delete or cancel event for this
 * page's type makes onEvent delete the checked items if asked, leave batch mode and send 25.
 * Listeners are added in onCreateView and removed in onDestroyView, so events reach the page only
 * while its view exists.
 */
package com.obsavel.videoeditor.home;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.gallery.slideshows.music.R;
import com.obsavel.videoeditor.event.EventCenter;
import com.obsavel.videoeditor.event.EventListener;
import com.obsavel.videoeditor.event.EventMessage;
import com.obsavel.videoeditor.gsonentity.MyStudioBatchDeleteInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * A My Studio page: what the app saved of one kind. A tap opens an item; a long press starts the
 * batch mode (event 24 with the selection, 25 when it ends), in which taps select and My Studio
 * sends delete (26 videos, 28 drafts) or cancel (27, 29).
 */
public abstract class StudioListFragment<T> extends Fragment implements EventListener {
    /**
     * 0 picks the no-video text and events 26 and 27; any other value picks the no-draft text and
     * events 28 and 29.
     */
    private final int type;
    private final List<T> items = new ArrayList<T>();
    private ListView listView;
    private ArrayAdapter<String> adapter;

    /** type 0 videos, 1 drafts. */
    protected StudioListFragment(int type) {
        this.type = type;
    }

    /** What the app saved, newest first. */
    protected abstract List<T> loadItems();

    protected abstract String getLabel(T item);

    protected abstract void open(T item);

    protected abstract void delete(T item);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_studio_list, container, false);
        listView = (ListView) view.findViewById(R.id.lv_studio_list);
        TextView emptyView = (TextView) view.findViewById(R.id.tv_studio_empty);
        emptyView.setText(type == 0 ? R.string.mystudio_no_video : R.string.mystudio_no_draft);
        listView.setEmptyView(emptyView);
        // The activated row layout shows checked rows highlighted once the list is in multiple
        // choice mode.
        adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_activated_1);
        listView.setAdapter(adapter);
        reload();
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View v, int position, long id) {
                // Once batch mode is on, a long press is not consumed here and does not restart
                // the selection.
                if (listView.getChoiceMode() == ListView.CHOICE_MODE_MULTIPLE) {
                    return false;
                }
                // Entering batch mode checks the pressed row, so the first 24 event carries a
                // count of 1.
                listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
                listView.setItemChecked(position, true);
                sendSelection();
                return true;
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // ListView has already toggled this row's check before calling the listener, so
                // the count sent is the new one.
                if (listView.getChoiceMode() == ListView.CHOICE_MODE_MULTIPLE) {
                    sendSelection();
                } else {
                    open(items.get(position));
                }
            }
        });
        // Both the delete and the cancel event for this page's type land in onEvent.
        EventCenter.getInstance().addListener(type == 0 ? 26 : 28, this);
        EventCenter.getInstance().addListener(type == 0 ? 27 : 29, this);
        return view;
    }

    @Override
    public void onDestroyView() {
        // Removing both ids stops the bus, which keeps its own list of listeners, from calling
        // onEvent once listView is gone.
        EventCenter.getInstance().removeListener(type == 0 ? 26 : 28, this);
        EventCenter.getInstance().removeListener(type == 0 ? 27 : 29, this);
        super.onDestroyView();
    }

    /**
     * Rereads storage each time; the labels are rebuilt in the same order as items.
     */
    private void reload() {
        items.clear();
        items.addAll(loadItems());
        adapter.clear();
        for (T item : items) {
            adapter.add(getLabel(item));
        }
    }

    private void sendSelection() {
        EventCenter.getInstance().sendEvent(24,
                new MyStudioBatchDeleteInfo(type, listView.getCheckedItemCount()));
    }

    @Override
    public void onEvent(EventMessage event) {
        // A delete or cancel that arrives outside batch mode is ignored, and no 25 is sent.
        if (listView.getChoiceMode() != ListView.CHOICE_MODE_MULTIPLE) {
            return;
        }
        if (event.getId() == 26 || event.getId() == 28) {
            // The checked positions are read before reload replaces the rows. With rows A, B, C
            // and B, C checked, delete(B) and delete(C) run, then the list shows whatever
            // loadItems returns.
            SparseBooleanArray checked = listView.getCheckedItemPositions();
            for (int i = 0; i < items.size(); i++) {
                if (checked.get(i)) {
                    delete(items.get(i));
                }
            }
            reload();
        }
        // Delete and cancel both clear the choices and leave batch mode before 25 tells the screen
        // that batch mode has ended.
        listView.clearChoices();
        listView.setChoiceMode(ListView.CHOICE_MODE_NONE);
        adapter.notifyDataSetChanged();
        EventCenter.getInstance().sendEvent(25, null);
    }
}
