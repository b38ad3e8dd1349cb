/*
 * Adapts a list of categories for a list widget, building a styled text row in code for each one
 * and reusing recycled rows.
 */
package com.norrifen.tvlib.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norrifen.commonlib.widget.GeogrotesqueTextView;
import com.norrifen.tvlib.R;
import com.norrifen.tvlib.model.Category;

import java.util.List;

/**
 * One row per category, showing its name. Positions index the given list.
 */
public class CategoryAdapter extends BaseAdapter {

    /**
     * Held by reference, so changes to the list must be followed by notifyDataSetChanged.
     */
    private final List<Category> mCategories;

    public CategoryAdapter(List<Category> categories) {
        mCategories = categories;
    }

    @Override
    public int getCount() {
        return mCategories.size();
    }

    @Override
    public Category getItem(int position) {
        return mCategories.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they are not stable when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView view = (TextView) convertView;
        // Padding and colour are set only when a row is first built; recycled rows keep them and
        // only get new text.
        if (view == null) {
            view = new GeogrotesqueTextView(parent.getContext());
            int padding = parent.getResources().getDimensionPixelSize(R.dimen.menu_padding);
            view.setPadding(padding, padding, padding, padding);
            view.setTextColor(parent.getResources().getColor(R.color.white));
        }
        view.setText(getItem(position).getName());
        return view;
    }
}
