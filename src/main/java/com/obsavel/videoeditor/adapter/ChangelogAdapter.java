/*
 * Lists changelog entries, one string per row, using the platform's single-line list item layout
 * with no custom view code.
 */
package com.obsavel.videoeditor.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.ArrayList;

/**
 * The changelog's entries, one row each.
 */
public class ChangelogAdapter extends ArrayAdapter<String> {
    public ChangelogAdapter(Context context, ArrayList<String> entries) {
        super(context, android.R.layout.simple_list_item_1, entries);
    }
}
