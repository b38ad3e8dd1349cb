/*
 * Shows a two-entry side menu for reminders and recordings, with labels from the rem_rec string
 * array and the first entry marked as the current category. The click listener is stored first and
 * attached when the view is built. labelSelected marks the chosen entry and returns its label.
 */
package com.norrifen.tvlib.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.norrifen.commonlib.fragment.TvinFragment;
import com.norrifen.tvlib.R;
import com.norrifen.tvlib.adapter.RemRecLeftMenuAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A fragment representing the left menu of remainders/recordings.
 */
public class RemRecLeftMenuFragment extends TvinFragment {

    /**
     * These values match list positions, because the labels are added in array order 0 and 1.
     */
    public static final int REMINDERS = 0;
    public static final int RECORDINGS = 1;


    private ListView mListView;

    /**
     * Cleared and refilled on each onCreateView, so a recreated view never holds duplicate labels.
     */
    private final List<String> mMenuItemsArray = new ArrayList<String>(2);

    private AdapterView.OnItemClickListener mOnItemClickListener = null;

    private RemRecLeftMenuAdapter mAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_epg_left_menu_category, container, false);
        mListView = (ListView) view.findViewById(R.id.epg_category_list_view);
        final String[] strings = getResources().getStringArray(R.array.rem_rec);

        mMenuItemsArray.clear();
        mMenuItemsArray.add(strings[0]);
        mMenuItemsArray.add(strings[1]);

        mAdapter = new RemRecLeftMenuAdapter(view.getContext(), mMenuItemsArray, strings[0]);
        mListView.setAdapter(mAdapter);
        // Attaches whatever listener was set beforehand; a listener set after the view exists is
        // not applied to this list.
        mListView.setOnItemClickListener(mOnItemClickListener);

        return view;
    }


    @Override
    public void updateContent(final Intent intent) {

    }

    @Override
    public String updateHeaderTitle() {
        return null;
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    /**
     * Marks the label at position as the adapter's category and returns it; the position must be 0
     * or 1.
     */
    public String labelSelected(int position) {
        String s = mMenuItemsArray.get(position);
        mAdapter.setCategory(s);
        return s;
    }


}
