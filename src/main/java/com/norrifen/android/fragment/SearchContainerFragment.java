/*
 * Hosts a one-page search pager whose page is a full-search SearchFragment, plus a left slide menu
 * built from a SearchConfiguration, and routes result intents either to that page or to an open
 * SearchDetailsFragment. The configuration is built once per instance in the constructor, and its
 * menu titles fill LeftMenuSettignsFragment, whose item clicks move the pager. Details open inside
 * my_holder through the child fragment manager when the layout has that view, otherwise through
 * the activity, and updateContent looks up the details fragment by tag in the manager that
 * matches.
 */
package com.norrifen.android.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;

import com.google.gson.reflect.TypeToken;
import com.norrifen.android.R;
import com.norrifen.android.activity.ContainerActivity;
import com.norrifen.commonlib.fragment.TvinContainerFragment;
import com.norrifen.commonlib.fragment.TvinFragment;
import com.norrifen.commonlib.logic.search.QuickSearchLogic;
import com.norrifen.commonlib.model.Cinema;
import com.norrifen.commonlib.model.search.ContentSearch;
import com.norrifen.commonlib.model.search.SearchType;
import com.norrifen.commonlib.search.PageConfiguration;
import com.norrifen.commonlib.search.SearchConfiguration;
import com.norrifen.commonlib.util.FragmentUtils;
import com.norrifen.tvlib.search.CinemaSearchHolder;

public class SearchContainerFragment extends TvinContainerFragment {

    private View myHolder;
    /**
     * Built per instance; getSearchConfiguration exposes this same object.
     */
    private SearchConfiguration mSearchConfiguration = new SearchConfiguration();

    public SearchContainerFragment() {
        // One page is configured; init runs only after every page has been added.
        mSearchConfiguration.addNextPage(new PageConfiguration.PageBuilder().
                setHederTitle("VOD").
                        setMenuTitle("").
                        setJsonProperties("dkino", new TypeToken<ContentSearch<Cinema>>() {
                        }.getType()).
                        setQueryCall("uefa").
                        setSearchHolder(new CinemaSearchHolder(
                        )).
                        build()
        );
        mSearchConfiguration.init();
    }

    public static SearchContainerFragment getInstance(String query, SearchType fullSearch) {
        SearchContainerFragment fragment = new SearchContainerFragment();

        Bundle args = new Bundle();
        // The query is read back by getQuery when pages are created.
        args.putString(SearchFragment.EXTRA_PARAM_QUERY, query);
        args.putSerializable(SearchFragment.EXTRA_PARAM_FULL_SEARCH, fullSearch);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);

        // The slide menu comes from the base class and may be absent from the layout.
        if (mLeftSlideMenu != null)
            mLeftSlideMenu.setVisibility(View.VISIBLE);
        FrameLayout mSearchLayout = (FrameLayout) view.findViewById(R.id.content_sliding_drawer);
        mSearchLayout.setVisibility(View.VISIBLE);
        // Null when the layout has no my_holder; openDetails and updateContent then fall back to
        // the activity and the parent fragment manager.
        myHolder = view.findViewById(R.id.my_holder);
        LeftMenuSettignsFragment fragment = LeftMenuSettignsFragment.getInstance(mSearchConfiguration.getMenuTitles());
        FragmentUtils.replaceFragmentWithChildFragmentManager(this, fragment, R.id.content_sliding_drawer);
        fragment.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The menu row position is used directly as the pager page index.
                moveToPage(position, false);
            }
        });
        setGeneralHeaderBtnVisibility();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        setGeneralHeaderBtnVisibility();
    }


    @Override
    public Fragment getItem(int position) {
        SearchFragment fragment;
        // Position 2 searches cinema, 1 searches TV_SPORED, and 0 or any other position runs a
        // full search, each using the query from the arguments.
        switch (position) {
            case 2:
                fragment = SearchFragment.getInstance(getQuery(), SearchType.CINEMA);
                break;
            case 1:
                fragment = SearchFragment.getInstance(getQuery(), SearchType.TV_SPORED);
                break;
            case 0:
            default:
                fragment = SearchFragment.getInstance(getQuery(), SearchType.FULL);
                break;

        }
        return fragment;
    }

    @Override
    public void updateContent(Intent data) {
        if (data == null)
            return;
        // Assumes a non-null action. Detail and play results go to the details fragment; any other
        // result is forwarded to page 0 only when it carries a query type.
        if (!data.getAction().equals("TVIN_RESULT_ACTION_ITEM_DETAILS") && !data.getAction().equals("TVIN_RESULT_ACTION_DKINO_PLAY_CONTENT")) {
            SearchType type = (SearchType) data.getSerializableExtra(QuickSearchLogic.EXTRA_PARAM_QUERY_TYPE);
            if (type != null) {

                // Only page 0 exists, as getCount returns 1.
                Fragment currentFragment = getFragmentAtIndex(0);
                if (currentFragment != null) {
                    ((TvinFragment) currentFragment).updateContent(data);
                }
            }
        } else {
            Fragment fragment;
            // Chooses the manager the same way openDetails added the fragment, based on myHolder.
            if (myHolder == null) {
                fragment = getFragmentManager().findFragmentByTag(SearchDetailsFragment.TAG);
            } else
                fragment = getChildFragmentManager().findFragmentByTag(SearchDetailsFragment.TAG);
            // instanceof also covers the case where no fragment was found under the tag.
            if (fragment instanceof SearchDetailsFragment)
                ((SearchDetailsFragment) fragment).updateContent(data);
        }
    }

    @Override
    public int getCount() {
        return 1;
    }

    @Override
    public String updateHeaderTitle() {
        return null;
    }

    public void updateQuery(String query) {
        // Does nothing unless page 0 has been created and is a SearchFragment.
        Fragment search = getFragmentAtIndex(0);
        if (search instanceof SearchFragment) {
            ((SearchFragment) search).onSearchStart(query);
        }
    }

    @Override
    public void setGeneralHeaderBtnVisibility() {
        setHeaderButtonsVisibility(View.VISIBLE, View.INVISIBLE, View.INVISIBLE, View.INVISIBLE, View.VISIBLE);

    }

    private String getQuery() {
        Bundle arguments = getArguments();
        // Returns null when there are no arguments or no query key.
        if (arguments != null && arguments.containsKey(SearchFragment.EXTRA_PARAM_QUERY)) {
            return arguments.getString(SearchFragment.EXTRA_PARAM_QUERY);
        }
        return null;
    }

    public SearchConfiguration getSearchConfiguration() {
        return mSearchConfiguration;
    }

    public void openDetails(Cinema content) {
        // Null content or an empty cinema id opens nothing.
        if (content != null && !TextUtils.isEmpty(content.getCinemaId())) {
            final SearchDetailsFragment fragment = SearchDetailsFragment.newInstance(null, content.getCinemaId(), "Search");
            if (myHolder != null) {
                myHolder.setVisibility(View.VISIBLE);
                // Added to the back stack so a back press removes the details and restores the
                // previous contents of my_holder.
                getChildFragmentManager().beginTransaction().addToBackStack(null).replace(R.id.my_holder, fragment, SearchDetailsFragment.TAG).commit();
            } else
                ((ContainerActivity) getActivity()).addFragmentWithPermission(fragment, true, R.id.fragment_content);
        }
    }
}
