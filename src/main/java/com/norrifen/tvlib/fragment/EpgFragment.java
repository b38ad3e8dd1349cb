/*
 * Shows the channel guide as a grid holding either all channels or a favorites layout, and applies
 * the category and only-watchable filters chosen in the parent container. Data arrives through
 * loader callbacks. beforeQuery installs an empty placeholder adapter, retrieveDataFromDatabase
 * fills four sorted channel lists, and queryComplete builds the real adapter for the current mode
 * and applies the filter. The same list instances are handed to every adapter, so refilling them
 * in place and calling refresh updates the view. Tapping a channel opens its full guide, and a
 * promo link in the arguments can preselect filters, favorites mode or a channel.
 */
package com.norrifen.tvlib.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.ToggleButton;

import com.google.inject.Inject;
import com.norrifen.commonlib.TvinApp;
import com.norrifen.commonlib.activity.TvinActivity;
import com.norrifen.commonlib.analytics.AnalyticEvents;
import com.norrifen.commonlib.analytics.AnalyticsEvent;
import com.norrifen.commonlib.analytics.AnalyticsUtils;
import com.norrifen.commonlib.interfaces.OnAutoAsyncTaskLoaderCallback;
import com.norrifen.commonlib.interfaces.OnChannelClickListener;
import com.norrifen.commonlib.interfaces.OnManualAsyncTaskLoaderCallback;
import com.norrifen.commonlib.model.Channel;
import com.norrifen.commonlib.util.Utils;
import com.norrifen.commonlib.widget.GeogrotesqueTextView;
import com.norrifen.commonlib.widget.ImageListView;
import com.norrifen.tvlib.R;
import com.norrifen.tvlib.adapter.EpgListFavoriteAdapter;
import com.norrifen.tvlib.adapter.EpgListFavoriteTabletAdapter;
import com.norrifen.tvlib.adapter.EpgListGridAdapter;
import com.norrifen.tvlib.adapter.EpgListGridTabletAdapter;
import com.norrifen.tvlib.adapter.base.ListGridChannelAdapterBase;
import com.norrifen.tvlib.interfaces.FilterableChannelsList;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class EpgFragment extends TvTvinFragment implements OnChannelClickListener, OnAutoAsyncTaskLoaderCallback, OnManualAsyncTaskLoaderCallback {

    /**
     * A promo link must start with this prefix; the rest is split on slashes into segments that
     * handlePromoLink classifies one by one.
     */
    private static final String URL_PREFIX = "app://epg/";
    private static final String CAT_PREFIX = "cat:";
    private static final String AVAILABLE = "available";
    private static final String FAV = "fav";

    /**
     * Row counts passed to the adapters: landscape uses the tablet values and portrait uses the
     * others.
     */
    private static final int LIST_EPG_ROWS = 1;
    private static final int LIST_EPG_TABLET_ROWS = 3;
    private static final int LIST_FAV_ROWS = 2;
    private static final int LIST_FAV_TABLET_ROWS = 3;
    /**
     * Selectors for getListAdapter; any value other than FAVORITE_ADAPTER yields the full grid.
     */
    private static final int LIST_ADAPTER = 1;
    private static final int FAVORITE_ADAPTER = 2;

    private ImageListView mListView;
    private ListGridChannelAdapterBase mAdapter;
    private ToggleButton mFavoriteMode;
    private GeogrotesqueTextView mFilter;
    /**
     * When true, the category filter is applied together with the only-watchable restriction; the
     * container's static filter sets it.
     */
    private boolean mOnlyWatchable = false;

    private String mCategory;

    /**
     * mFavBase and mNonFavBase hold the full sorted favorite and non-favorite channels, and mFav
     * and mNonFav start as copies of them. All four lists go to each adapter. They are final and
     * only ever cleared and refilled, so adapters keep valid references across reloads.
     */
    private final List<Channel> mFav = new ArrayList<Channel>();
    private final List<Channel> mNonFav = new ArrayList<Channel>();
    private final List<Channel> mFavBase = new ArrayList<Channel>();
    private final List<Channel> mNonFavBase = new ArrayList<Channel>();
	@Inject
	AnalyticsUtils mAnalyticsUtils;

	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Default category until the container picks one; the filter label shows it once the view
        // exists.
        mCategory = getString(R.string.epg_category_all);
    }

    private ListGridChannelAdapterBase.OnItemClickListener mListener;

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Tapping a channel opens its full guide, then sends a channel-details event carrying the
        // value of getBkdid.
        mListener = new ListGridChannelAdapterBase.OnItemClickListener() {
            @Override
            public void onItemClick(Channel c) {

                openFullEpg(c.getId());

				if (mAnalyticsUtils != null) {
					mAnalyticsUtils.sendEvent(new AnalyticsEvent.AnalyticsEventBuilder()
							.setScreenName("TV Guide")
							.setEventName("TVguide - Channel details")
							.addParam(AnalyticEvents.Params.CHANNEL_NAME, c.getBkdid())
							.build());
				}
            }
        };
        final View v = inflater.inflate(R.layout.frag_epg, container, false);
        mListView = (ImageListView) v.findViewById(R.id.list_view);
        mFilter = (GeogrotesqueTextView) v.findViewById(R.id.filter);
        // setCategory may have run before the view existed, while the label was still null, so the
        // current category is written into the label here.
        setFilterText(mCategory);

        mFavoriteMode = (ToggleButton) v.findViewById(R.id.channels_favorite_mode);
        mFavoriteMode.setOnCheckedChangeListener(mFavoriteListener);

        // The root view takes focus so that the key listener receives the back key.
        v.setFocusableInTouchMode(true);
        v.requestFocus();
        v.setOnKeyListener(mOnKeyListener);

        // Runs after the filter label and toggle exist, because the link can change the filter and
        // switch favorites mode.
        handlePromoLink();

		setHeaderButtonsVisibility();

        return v;
    }

	@Override
	public void onResume() {
		super.onResume();
		setHeaderButtonsVisibility();
	}

	public void setFilterText(String s) {
        // A null or empty name leaves the label unchanged, and nothing is shown before the view is
        // created.
        if (mFilter != null && !TextUtils.isEmpty(s)) {
            mFilter.setText(getString(R.string.epg_filter, s));
        }
    }

    @Override
    public void onFavClicked() {
        // A logged-in user toggles favorites mode; for anyone else the toggle is forced off and an
        // authentication screen is added.
        if (TvinApp.getUserData().isLogIn()) {
            mFavoriteMode.toggle();
        } else if (getActivity() != null){
            mFavoriteMode.setChecked(false);
            ((TvinActivity)getActivity()).addAuthenticationFragment(null, 0);
        }
    }

    public boolean isFavModeEnabled() {
        // False before the view is created.
        return mFavoriteMode != null && mFavoriteMode.isChecked();
    }

    public void toogleFavMode() {
        if (mFavoriteMode != null) {
            mFavoriteMode.toggle();
        }
    }

	private void setHeaderButtonsVisibility(){
		setHeaderButtonsVisibility(View.VISIBLE, View.VISIBLE, View.INVISIBLE, View.GONE, View.VISIBLE);
	}

    private final View.OnKeyListener mOnKeyListener = new View.OnKeyListener() {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            // Back in favorites mode goes through onFavClicked, which unchecks the toggle for a
            // logged-in user, and the key event is consumed.
            if (keyCode == KeyEvent.KEYCODE_BACK && mFavoriteMode.isChecked()) {
                onFavClicked();
                return true;
            }
            return false;
        }
    };

    private final CompoundButton.OnCheckedChangeListener mFavoriteListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
            if (TvinApp.getUserData().isLogIn()) {

				// send analytic event
				String analytic_name;

                // Checking swaps in the favorites adapter without reapplying the category.
                // Unchecking swaps back to the full grid, and setCategory then reapplies the
                // stored category and only-watchable filters to the new adapter.
                if (b)  {
                    mListView.setAdapter(getListAdapter(FAVORITE_ADAPTER));
					analytic_name = "favorites";
                } else {
                    mListView.setAdapter(getListAdapter(LIST_ADAPTER));
                    if (mCategory != null) {
                        setCategory(mCategory);
                    }
					analytic_name = "all";
                }

				if (mAnalyticsUtils != null) {
					mAnalyticsUtils.sendEvent(new AnalyticsEvent.AnalyticsEventBuilder()
							.setScreenName("TV Guide")
							.setEventName("TVguide - View switch")
							.addParam(AnalyticEvents.Params.VIEW_NAME, analytic_name)
							.build());
				}

            } else {
                // When not logged in, the toggle is forced off and the authentication screen is
                // added, so favorites mode is not entered.
                mFavoriteMode.setChecked(false);
                ((TvinActivity)getActivity()).addAuthenticationFragment(null, 0);
            }
        }
    };

    public void setOnlyWatchable(boolean onlyWatchable) {
        mOnlyWatchable = onlyWatchable;
        setChannelsList();
    }

    public void setCategory(String category) {
        mCategory = category;
        setFilterText(category);
        setChannelsList();
    }

    /**
     * Synchronized so two reloads cannot interleave their clear and add steps. Both base lists are
     * sorted with the EPG comparator and then copied into the working lists.
     */
    private synchronized void populateLists() {

        mFavBase.clear();
        mFavBase.addAll(getDataModel().getAllFavChannels(false, true));
        Collections.sort(mFavBase, Channel.EPG_COMPARATOR);
        mFav.clear();
        mFav.addAll(mFavBase);

        mNonFavBase.clear();
        mNonFavBase.addAll(getDataModel().getAllNonFavChannels(false, true));
        Collections.sort(mNonFavBase, Channel.EPG_COMPARATOR);
        mNonFav.clear();
        mNonFav.addAll(mNonFavBase);
    }

    /**
     * Only adapters that implement FilterableChannelsList are filtered. With any other adapter,
     * the category and flag are only stored until the next adapter is built.
     */
    private void setChannelsList() {
        // apply the category filter
        if (mAdapter instanceof FilterableChannelsList) {
            ((FilterableChannelsList)mAdapter).applyCategoryFilter(mCategory, mOnlyWatchable);
        }

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void updateContent(Intent i) {
        // Nothing is reloaded until beforeQuery has installed an adapter; the loader's own pass
        // fills the lists later.
        if (mAdapter != null) {
            populateLists();
            mAdapter.refresh();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            setHeaderButtonsVisibility();
        }
    }

    @Override
    public void onChannelClicked(Channel channel) {
        startPlayer(channel, false);
    }

    @Override
    public String updateHeaderTitle() {
        return null;
    }

    /**
     * Builds a new adapter over the shared lists, stores it in mAdapter as well as returning it,
     * and gives it the click listener and the EPG comparator. Example: favorites in portrait gives
     * the favorites adapter with 2 rows, and the full grid in landscape gives the tablet grid with
     * 3.
     */
    private BaseAdapter getListAdapter(int listType) {
        switch (listType) {
            case FAVORITE_ADAPTER:
                if (Utils.isLandscape(getActivity())) {
                    mAdapter = new EpgListFavoriteTabletAdapter(getActivity(), mFav, mFavBase, mNonFav, mNonFavBase, LIST_FAV_TABLET_ROWS);
                } else {
                    mAdapter = new EpgListFavoriteAdapter(getActivity(), mFav, mFavBase, mNonFav, mNonFavBase, LIST_FAV_ROWS);
                }
                break;
            default:
                if (Utils.isLandscape(getActivity())) {
                    mAdapter = new EpgListGridTabletAdapter(getActivity(), mFav, mFavBase, mNonFav, mNonFavBase, LIST_EPG_TABLET_ROWS);
                } else {
                    mAdapter = new EpgListGridAdapter(getActivity(), mFav, mFavBase, mNonFav, mNonFavBase, LIST_EPG_ROWS);
                }
        }

        mAdapter.setOnItemClickListener(mListener);
        mAdapter.setComparator(Channel.EPG_COMPARATOR, false);
        return mAdapter;
    }

    public void openFullEpg(String channelId) {
        openFullEpg(channelId, null, null);
    }

    private void openFullEpg(String channelId, String dateStr, String catchup) {
        // A null id opens nothing and sends no event. The date and catchup values are put into the
        // arguments only when present.
        if (channelId != null) {
            Fragment f = new EpgFullContainerFragment();
            Bundle b = new Bundle();
            b.putString(EpgFullContainerFragment.CHANNEL_ID, channelId);
            if (dateStr != null) {
                b.putString(EpgFullContainerFragment.DATE, dateStr);
            }
            if (catchup != null) {
                b.putString(EpgFullContainerFragment.ID, catchup);
            }
            f.setArguments(b);
            ((TvinActivity)getActivity()).addFragmentWithPermission(f, true, 0);

			if (mAnalyticsUtils != null) {
				mAnalyticsUtils.sendEvent(new AnalyticsEvent.AnalyticsEventBuilder()
						.setScreenName("TV Guide")
						.setEventName("TVguide - Select channel")
						.addParam(AnalyticEvents.Params.CHANNEL_NAME, channelId)
						.build());
			}
        }
    }

    private void handlePromoLink() {
        // Example: after the prefix, the segments available, 42 and 7 select the available view
        // through the container. Then 42 becomes the channel id and 7 the catchup value, and the
        // full guide opens for channel 42 with no date.
        String promoLink = getPromoLink();
        if (promoLink != null && promoLink.startsWith(URL_PREFIX)) {

            String channelId = null;
            String date = null;
            String catchup = null;

            String str = promoLink.substring(URL_PREFIX.length());
            String[] params = str.split("/");
            for (String param : params) {
                // The first unclassified segment becomes the channel id, and each later one
                // overwrites catchup. A segment of two digits, a dot, one or two digits, a dot and
                // four digits is taken as the date before the channel-id rule is reached. Category
                // and available segments require the parent to be an EpgContainerFragment.
                if (param.startsWith(CAT_PREFIX)) {
                    String category = param.substring(CAT_PREFIX.length());
                    if (!category.isEmpty()) {
                        ((EpgContainerFragment)getParentFragment()).onClickCategoryFilter(this, category);
                    }
                } else if (param.equals(AVAILABLE)) {
                    ((EpgContainerFragment)getParentFragment()).onClickStaticFilter(this, 1);
                } else if (param.equals(FAV)) {
                    onFavClicked();
                } else if (param.matches("([0-9]{2})\\.([0-9]{1,2})\\.([0-9]{4})")) {
                    date = param;
                } else if (channelId == null) {
                    channelId = param;
                } else {
                    catchup = param;
                }
            }

            // Without a channel segment, only the filters and favorites mode are applied.
            if (channelId != null) {
                openFullEpg(channelId, date, catchup);
            }
        }
    }

    // async loader callback
    @Override
    public void beforeQuery() {
        // A placeholder grid with null lists keeps mAdapter non-null while loading, with the click
        // listener already attached.
        setContentShown(false);
        mAdapter = new EpgListGridAdapter(getActivity(), null, null, null, null, LIST_EPG_ROWS);
        mAdapter.setOnItemClickListener(mListener);
    }

    @Override
    public void retrieveDataFromDatabase() {
        populateLists();
    }

    @Override
    public void queryComplete() {
        // The return value is not needed because getListAdapter also stores the adapter in
        // mAdapter. The filter is applied after the adapter is attached.
        getListAdapter(isFavModeEnabled() ? FAVORITE_ADAPTER : LIST_ADAPTER);
        mListView.setAdapter(mAdapter);
        setChannelsList();
        setContentShown(true);
    }
}
