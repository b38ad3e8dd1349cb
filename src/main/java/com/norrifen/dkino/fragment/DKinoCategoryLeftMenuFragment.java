/*
 * A left-hand menu listing categories followed by genres, whose list and adapter come from the
 * CategoryList delivered to updateContent. setOnItemClickListener must be called before
 * onCreateView, because the listener is attached only there. updateContent needs the inflated
 * view, and highlighting needs the adapter that updateContent creates. selectCategory finds an
 * entry by id, highlights it and performs an item click, so a selection made from code reaches the
 * same listener as a tap.
 */
package com.norrifen.dkino.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.norrifen.commonlib.fragment.TvinFragment;
import com.norrifen.commonlib.model.dkino.Category;
import com.norrifen.commonlib.model.dkino.CategoryList;
import com.norrifen.dkino.R;
import com.norrifen.dkino.adapter.DKinoLeftMenuCategoryAdapter;

import java.util.ArrayList;
import java.util.List;

public class DKinoCategoryLeftMenuFragment extends TvinFragment {

    private List<Category> genres;
    private ListView mCategoryListView;
    private DKinoLeftMenuCategoryAdapter mAdapter;
    private View view;
    private AdapterView.OnItemClickListener mOnItemClickListener;
    private final List<String> categoriesArray = new ArrayList<String>();

    @Override
    public String updateHeaderTitle() {
        return null;
    }

    @Override
    public void updateContent(Intent objectData) {
        // Categories are inserted at the front of the genre list from the CategoryList itself, so
        // list positions 0 to categoriesSize - 1 are categories and the rest are genres.
        CategoryList categoryList = (CategoryList)objectData.getSerializableExtra("EXTRA_CATEGORY");

        List<Category> category = categoryList.getCategory();
        int categoriesSize = category.size();
        genres = categoryList.getGenre();

        genres.addAll(0, category);

        // categoriesSize - 1 is the position of the last category in the combined list; for
        // example, 3 categories give 2.
        mAdapter = new DKinoLeftMenuCategoryAdapter(view.getContext(), genres, categoriesSize - 1);
        mAdapter.setSelectedCategoryPosition(0);
        mCategoryListView.setAdapter(mAdapter);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.frag_dkino_left_menu_category, container, false);

        // preapre listView
        mCategoryListView = (ListView)view.findViewById(R.id.dkino_category_list_view);
        mCategoryListView.setOnItemClickListener(mOnItemClickListener);

        String[] stringArray = getResources().getStringArray(R.array.dkino_category_titles);
        categoriesArray.clear();
        for (int i = 0; i < stringArray.length; i++) {
            categoriesArray.add(stringArray[i].toUpperCase());
        }

        String[] genresArray = getResources().getStringArray(R.array.dkino_category_genres);

        for (int i = 0; i < genresArray.length; i++) {
            categoriesArray.add(genresArray[i]);
        }

        // On first creation mAdapter is still null, since it is created only in updateContent.
        mCategoryListView.setAdapter(mAdapter);
        return view;
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }

    /**
     * Only works after updateContent has created mAdapter.
     */
    public void highlightSelectedCategory(int position) {
        mAdapter.setSelectedCategoryPosition(position);
    }

    /**
     * Matches ids case-insensitively against the combined list, and the first match wins. Nothing
     * happens before updateContent has run or when no id matches.
     */
    public void selectCategory(String categoryId) {
        if (genres == null || genres.isEmpty()) {
            return;
        }
        for (int i = 0; i < genres.size(); i++) {
            if (genres.get(i).getId().equalsIgnoreCase(categoryId)) {
                highlightSelectedCategory(i);
                mCategoryListView.performItemClick(null, i, mAdapter.getItemId(i));
                return;
            }
        }
    }

}
