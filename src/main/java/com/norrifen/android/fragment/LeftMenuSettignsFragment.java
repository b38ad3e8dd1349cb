/*
 * Left-hand list menu whose labels come either from a string array argument or from an array
 * resource, defaulting to frag_settings_titles when neither is given. onCreateView builds an
 * uppercase copy of the labels, binds it through RemRecLeftMenuAdapter and marks the first item.
 * The click listener is handed to the ListView only inside onCreateView, so setOnItemClickListener
 * must be called before the view is created.
 */
package com.norrifen.android.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.norrifen.android.R;
import com.norrifen.commonlib.fragment.TvinFragment;
import com.norrifen.tvlib.adapter.RemRecLeftMenuAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Left menu listing items from a string array or an array resource; labelSelected
 * marks an item and returns its label
 */
public class LeftMenuSettignsFragment extends TvinFragment {

    /**
     * Keys carry the canonical class name as a prefix to keep them apart from other argument keys.
     */
    private static final String EXTRA_PARAM_ARRAY_ID = LeftMenuSettignsFragment.class.getCanonicalName() + "EXTRA_PARAM_ARRAY_ID";
    private static final String EXTRA_PARAM_ARRAY_STRINGS = LeftMenuSettignsFragment.class.getCanonicalName() + "EXTRA_PARAM_ARRAY_STRINGS";
    private ListView mListView;
    private RemRecLeftMenuAdapter mAdapter;
    private List<String> mMenuItemsArray;
    /**
     * Read only in onCreateView; setting it afterwards does not reach a list already built.
     */
    private AdapterView.OnItemClickListener mOnItemClickListener = null;

    public static LeftMenuSettignsFragment getInstance(int resId) {
        LeftMenuSettignsFragment frag = new LeftMenuSettignsFragment();
        Bundle args = new Bundle();
        args.putInt(EXTRA_PARAM_ARRAY_ID, resId);
        frag.setArguments(args);
        return frag;
    }

    public static LeftMenuSettignsFragment getInstance(String[] mStringsArray) {
        LeftMenuSettignsFragment frag = new LeftMenuSettignsFragment();
        Bundle args = new Bundle();
        args.putStringArray(EXTRA_PARAM_ARRAY_STRINGS, mStringsArray);
        frag.setArguments(args);
        return frag;
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.frag_epg_left_menu_category, container, false);
        mListView = (ListView)v.findViewById(R.id.epg_category_list_view);

        // A string array argument wins; otherwise the resource id is used, and -1 (absent) selects
        // frag_settings_titles.
        String[] dateArray =  getArrayStrings();
        if (dateArray == null) {
            int leftMenuMenu = getResId();
            if (leftMenuMenu == -1) {
                leftMenuMenu = R.array.frag_settings_titles;
            }
            dateArray = getResources().getStringArray(leftMenuMenu);
        }
        // The list survives view recreation and is cleared so labels are not added twice.
        if (mMenuItemsArray == null) {
            mMenuItemsArray = new ArrayList<>(dateArray.length);
        }
        mMenuItemsArray.clear();
        for (String menuItem : dateArray) {
            // Labels are uppercased with the default locale, e.g. "Settings" becomes "SETTINGS".
            mMenuItemsArray.add(menuItem.toUpperCase(Locale.getDefault()));
        }
        // The adapter starts with the raw first label, and labelSelected(0) then replaces it with
        // the uppercase one.
        mAdapter = new RemRecLeftMenuAdapter(v.getContext(), mMenuItemsArray, dateArray[0]);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(mOnItemClickListener);
        labelSelected(0);
        return v;
    }

    public void updateContent(Intent data) {
    }

    @Override
    public String updateHeaderTitle() {
        return null;
    }

    private int getResId() {
        if (getArguments() != null && getArguments().containsKey(EXTRA_PARAM_ARRAY_ID)) {
            // Returns -1 when arguments are missing or lack the key.
            return getArguments().getInt(EXTRA_PARAM_ARRAY_ID, -1);
        }
        return -1;
    }

    private String[] getArrayStrings() {
        if (getArguments() != null && getArguments().containsKey(EXTRA_PARAM_ARRAY_STRINGS)) {
            return getArguments().getStringArray(EXTRA_PARAM_ARRAY_STRINGS);
        }
        return null;
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }

    /**
     * Needs onCreateView to have run and position within the list; returns the uppercase label and
     * marks it in the adapter.
     */
    public String labelSelected(int position) {
        String label = mMenuItemsArray.get(position);
        mAdapter.setCategory(label);
        return label;
    }
}
