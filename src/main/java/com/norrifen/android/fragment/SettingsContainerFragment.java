/*
 * Container for the settings pages. It builds the base container view, hides the sliding-drawer
 * frame and places a left-menu fragment in it. A menu click marks the label and moves to the page
 * at that position. In landscape, page changes are limited to the menu. The page count depends on
 * mHasShramba, and only position 0 yields a page.
 */
package com.norrifen.android.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;

import com.norrifen.android.R;
import com.norrifen.commonlib.TvinApp;
import com.norrifen.commonlib.annotation.ADSL;
import com.norrifen.commonlib.annotation.Analytics;
import com.norrifen.commonlib.fragment.TvinContainerFragment;
import com.norrifen.commonlib.util.FragmentUtils;

@Analytics(sourceView = "Settings")
@ADSL(level = "epg_access", loginRequired = true)
public class SettingsContainerFragment extends TvinContainerFragment {


    /**
     * New instance.
     */
    public static SettingsContainerFragment getInstance() {
        return new SettingsContainerFragment();
    }

    private static final int NUM_FRAGMENTS = 2;

    /**
     * When true, getCount adds a second page; onCreateView resets it to false on every view
     * creation.
     */
    private boolean mHasShramba =false;

    public static final String EXTRA_PARAM_FRAGMENT_INDEX = "fragment_index";
    public static final int INDEX_DEVICE_SETTINGS = 2;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstance) {
        mHasShramba = false;

        View view = super.onCreateView(inflater, container, savedInstance);

        // The drawer frame is hidden while the left menu is placed inside it.
        FrameLayout contentSlidingDrawer = (FrameLayout) view.findViewById(R.id.content_sliding_drawer);
        contentSlidingDrawer.setVisibility(View.GONE);

        LeftMenuSettignsFragment leftMenuFragment = new LeftMenuSettignsFragment();

        FragmentUtils.replaceFragmentWithChildFragmentManager(this, leftMenuFragment, R.id.content_sliding_drawer);
        // The clicked position is used directly as the page index.
        leftMenuFragment.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                leftMenuFragment.labelSelected(position);
                moveToPage(position, false);
            }
        });

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        setHeaderButtonsVisibility(View.INVISIBLE, View.INVISIBLE, View.INVISIBLE, View.VISIBLE);
        // In landscape, only menu clicks change the page.
        if(TvinApp.isLandscape()) {
            allowOnlyNavigationFromMenuEnabled(true);
        }

    }

    /**
     * Incoming content intents are ignored.
     */
    @Override
    public void updateContent(Intent intent) {

    }

    @Override
    public String updateHeaderTitle() {
        return getString(R.string.header_settings_title);
    }

    @Override
    public String[] updateTitlePageIndicator() {
        // No page-indicator titles are provided.
        return null;
    }


    @Override
    public void onPause() {
        super.onPause();
    }


    @Override
    public int getCount() {
        // With mHasShramba false, the count is 2 - 1 = 1, so only the general settings page is
        // shown.
        return mHasShramba ? NUM_FRAGMENTS : NUM_FRAGMENTS - 1;
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                return GeneralSettingsFragment.getInstance();
            // Positions other than 0 yield no fragment.
            default:
                return null;
        }
    }

}
