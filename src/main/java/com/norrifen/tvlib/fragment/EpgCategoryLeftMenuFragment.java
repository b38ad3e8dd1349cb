/*
 * Builds the category list for the programme guide's left menu: two page titles from resources, an
 * "all" entry, then the data model's channel categories. The host sets the click listener before
 * the view is created, because onCreateView is the only place it is applied to the list.
 * modeItemsSelect and categorySelected pass the user's choices on to the adapter and need the view
 * already created, since the adapter is made there.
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
import com.norrifen.tvlib.adapter.EpgLeftMenuCategoryAdapter;

import java.util.ArrayList;
import java.util.List;

public class EpgCategoryLeftMenuFragment extends TvinFragment {

    private ListView mCategoryListView;
    private final List<String> mCategoriesArray = new ArrayList<>();
    /**
     * True until modeItemsSelect picks a position other than 0; its value when the view is built
     * is passed to the adapter.
     */
    private boolean mIsAllChannelsMode = true;
    private EpgLeftMenuCategoryAdapter mAdapter;
    /**
     * Only applied in onCreateView; setting it afterwards does not reach the list view.
     */
    private AdapterView.OnItemClickListener mOnItemClickListener = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle arguments) {
        View layoutView = inflater.inflate(R.layout.frag_epg_left_menu_category, container, false);
        mCategoryListView = (ListView) layoutView.findViewById(R.id.epg_category_list_view);

        // refresh category names - the first two page titles, the "all" entry, then the channel categories
        refreshCategories();

        mAdapter = new EpgLeftMenuCategoryAdapter(layoutView.getContext(), mCategoriesArray, mIsAllChannelsMode);
        mCategoryListView.setAdapter(mAdapter);
        mCategoryListView.setOnItemClickListener(mOnItemClickListener);

        return layoutView;
    }

    @Override
    public String updateHeaderTitle() {
        return null;
    }

    @Override
    public void updateContent(Intent intent) {
    }

    public void refreshCategories() {
        String[] parts = getResources().getStringArray(R.array.epg_titles_pages);
        // Clearing first keeps repeated refreshes from duplicating entries.
        mCategoriesArray.clear();
        mCategoriesArray.add(parts[0]);
        mCategoriesArray.add(parts[1]);
        mCategoriesArray.add(getString(R.string.epg_category_all));
        mCategoriesArray.addAll(getDataModel().getChannelCategories());

        // The adapter is still null on the first call from onCreateView, before it is created.
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    public boolean modeItemsSelect(int position) {
        // Position 0 selects all-channels mode and any other position leaves it; the result is
        // returned to the caller.
        mIsAllChannelsMode = (position == 0);
        mAdapter.setIsAllChannelsMode(mIsAllChannelsMode);
        return mIsAllChannelsMode;
    }

    public String categorySelected(int position) {
        String categorySelectedName = mCategoriesArray.get(position); // get selected category name
        // pass the selected category to the adapter
        mAdapter.setCategory(categorySelectedName);
        return categorySelectedName;
    }

    public int getCategoryPosByName(String categoryName) {
        // Linear search returning the first exact match, or -1 when the name is absent.
        int size = mCategoriesArray.size();

        for (int i = 0; i < size; i++) {
            if (mCategoriesArray.get(i).equals(categoryName)) {
                return i;
            }
        }
        return -1;
    }

}
