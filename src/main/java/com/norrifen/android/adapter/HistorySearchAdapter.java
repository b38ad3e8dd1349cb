/*
 * Adapts a list of SearchItem to single-line rows in the platform simple_list_item_1 layout, each
 * row showing the item's label; swapData replaces the list and asks attached views to redraw.
 */
package com.norrifen.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norrifen.commonlib.model.SearchItem;

import java.util.List;

/**
 * Rows of saved search labels for the search history popup.
 */
public class HistorySearchAdapter extends BaseAdapter {

    private final LayoutInflater mInflater;
    private List<SearchItem> mItemsList;

    public HistorySearchAdapter(Context context, List<SearchItem> itemsList) {
        mInflater = LayoutInflater.from(context);
        mItemsList = itemsList;
    }

    @Override
    public int getCount() {
        // A null list shows no rows.
        return mItemsList != null ? mItemsList.size() : 0;
    }

    @Override
    public SearchItem getItem(int i) {
        return mItemsList.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The row position doubles as its id, so after swapData an id can point at a different
        // item.
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // A recycled row is reused and only its text is changed. A new row is inflated without
            // attaching, because the list attaches it.
            convertView = mInflater.inflate(android.R.layout.simple_list_item_1, parent, false);
        }
        ((TextView) convertView.findViewById(android.R.id.text1)).setText(getItem(position).getLabel());
        return convertView;
    }

    /**
     * The list is kept by reference, not copied.
     */
    public void swapData(List<SearchItem> data) {
        mItemsList = data;
        notifyDataSetChanged();
    }
}
