/*
 * Lists live channels in three presentations (a grid, a single-row list and a favorites view),
 * chosen with two toggle buttons. onResume registers a local broadcast receiver for the two
 * channel-data result actions and asks TvCommunicationService for favorite channels and for all
 * channels. Each result goes through updateContent, which reloads the favorite and non-favorite
 * lists from the DataModel and either pushes them into the current adapter or creates one.
 * mCurrentMode remembers grid or list, so leaving favorites restores the earlier view.
 * queryComplete, the loader callback, picks the first adapter from an optional LISTMODE argument.
 */
package com.norrifen.tvlib.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.ToggleButton;

import com.google.inject.Inject;
import com.norrifen.commonlib.activity.TvinActivity;
import com.norrifen.commonlib.analytics.AnalyticEvents;
import com.norrifen.commonlib.analytics.AnalyticsEvent;
import com.norrifen.commonlib.analytics.AnalyticsUtils;
import com.norrifen.commonlib.annotation.ADSL;
import com.norrifen.commonlib.annotation.Analytics;
import com.norrifen.commonlib.database.DataModel;
import com.norrifen.commonlib.interfaces.OnAutoAsyncTaskLoaderCallback;
import com.norrifen.commonlib.interfaces.OnChannelClickListener;
import com.norrifen.commonlib.model.Channel;
import com.norrifen.commonlib.util.ALog;
import com.norrifen.commonlib.util.IntentBuilder;
import com.norrifen.commonlib.util.Utils;
import com.norrifen.commonlib.widget.ImageListView;
import com.norrifen.tvlib.R;
import com.norrifen.tvlib.adapter.StreamChansListAdapter;
import com.norrifen.tvlib.adapter.StreamChansListFavoriteAdapter;
import com.norrifen.tvlib.adapter.StreamChansListFavoriteTabletAdapter;
import com.norrifen.tvlib.adapter.StreamChansListGridAdapter;
import com.norrifen.tvlib.adapter.StreamChansListGridTabletAdapter;
import com.norrifen.tvlib.adapter.base.ListGridChannelAdapterBase;
import com.norrifen.tvlib.service.TvCommunicationService;

import java.util.List;

@ADSL(level = "tv_access", loginRequired = true)
@Analytics(sourceView = "TV Live")
public class StreamChansFragment extends TvTvinFragment implements OnChannelClickListener, OnAutoAsyncTaskLoaderCallback
{

    /**
     * Rows per line passed to each adapter. Landscape uses the tablet adapters with more rows: 3
     * instead of 2 for favorites and 4 instead of 3 for the grid.
     */
    private static final int LIST_SINGLE_ROW = 1;
    private static final int LIST_STREAM_ROWS = 3;
    private static final int LIST_FAV_ROWS = 2;
    private static final int LIST_FAV_TABLET_ROWS = 3;
    private static final int LIST_STREAM_TABLET_ROWS = 4;

    //adapter's switch values
    private static final int GRID_ADAPTER = 0;
    private static final int LIST_ADAPTER = 1;
    private static final int FAVORITE_ADAPTER = 2;

    //inflated components
    private ImageListView mListView;
    private ToggleButton mFavoriteMode;
    private ToggleButton mListMode;
    private RelativeLayout mEmptyFavoriteView;

    //local variables
    private int mCurrentMode = GRID_ADAPTER;
    /**
     * Written by retrieveDataFromDatabase and read whenever an adapter is built; they stay null
     * until the first load that finds a DataModel.
     */
    private volatile List<Channel> mFavoriteChannels;
    private volatile List<Channel> mNonFavoriteChannels;
    private volatile List<Channel> mNonFavoriteEmptyChannels;
    /**
     * Argument key; queryComplete acts on the values "fav" and "list".
     */
    public static final String LISTMODE = StreamChansFragment.class.getCanonicalName() + "LISTMODE";

    @Inject
    AnalyticsUtils mAnalyticsUtils;

    /** Creates instance of {@link StreamChansFragment} and puts to its arguments bundle passed by parameter. */
    public static StreamChansFragment getInstance(Bundle args){
        StreamChansFragment myFragment = new StreamChansFragment();
        // Without arguments, queryComplete falls back to the current mode.
        if(args != null) {
            myFragment.setArguments(args);
        }
        return myFragment;
    }

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.frag_stream_chans_list, container, false);

        /* find view */
        mListView = (ImageListView) view.findViewById(R.id.list_view);
        mFavoriteMode = (ToggleButton) view.findViewById(R.id.channels_favorite_mode);
        mListMode = (ToggleButton) view.findViewById(R.id.channels_list_mode);
        mEmptyFavoriteView = (RelativeLayout) view.findViewById(R.id.favorite_empty_view);

        FrameLayout mFavMode = (FrameLayout) view.findViewById(R.id.fav_btn_container);
        // The empty-favorites view may be missing from the layout, so it is null-checked and
        // starts hidden.
        if (mEmptyFavoriteView != null) {
            mEmptyFavoriteView.setVisibility(View.GONE);
        }
        mFavoriteMode.setOnCheckedChangeListener(mFavoriteListener);
        // The list-mode button may be missing from the layout; every use of it checks for null.
        if(mListMode != null){
            mListMode.setOnCheckedChangeListener(mListModeListener);
        }
        // A tap anywhere on the favorites container toggles the button, which fires
        // mFavoriteListener.
        mFavMode.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                mFavoriteMode.toggle();
            }
        });

        setHeaderButtonsVisibility();
        // The root view takes focus so that mOnKeyListener receives the back key.
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        view.setOnKeyListener(mOnKeyListener);
        return view;
    }

    @Override
    public void onResume()
    {
        super.onResume();
        setHeaderButtonsVisibility();

        //register channel update receiver
        final IntentFilter filter = new IntentFilter();
        // These action strings must match the ones updateContent accepts, or results are dropped.
        filter.addAction("TVIN_RESULT_ACTION_NEW_DATA_FAV_CHANNELS");
        filter.addAction("TVIN_RESULT_ACTION_NEW_DATA_CHANNELS");
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mFavChannelsReceiver, filter);
        // Two separate service requests, one for favorite channels and one for all channels. Each
        // names this class as its source, and each result arrives as its own broadcast.
        Intent intent = IntentBuilder.buildCommunicationServiceIntent(getActivity(), "TVIN_INCOMING_ACTION_FAV_CHANNELS", StreamChansFragment.class.getCanonicalName(), TvCommunicationService.class);
        getActivity().startService(intent);
        Intent channelsIntent = IntentBuilder.buildCommunicationServiceIntent(getActivity(), "TVIN_INCOMING_ACTION_CHANNELS", StreamChansFragment.class.getCanonicalName(), TvCommunicationService.class);
        getActivity().startService(channelsIntent);
    }

    @Override
    public void onPause() {
        try {
            // Pairs with the registration in onResume. An IllegalArgumentException, thrown when
            // the receiver is not registered, is logged instead of crashing the pause.
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mFavChannelsReceiver);
        } catch (IllegalArgumentException ex) {
            ALog.e("Error during unregistering broadcast receiver.");
        }
        super.onPause();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setHeaderButtonsVisibility();
        ((TvinActivity) getActivity()).getHeaderWidget().setPageIndicatorWidgetVisibility(View.INVISIBLE);
    }

    @Override
    public void onFavClicked() {
        mFavoriteMode.toggle();
    }

    /* Receiver of channel data updates */
    private final BroadcastReceiver mFavChannelsReceiver = new BroadcastReceiver()
    {

        @Override
        public void onReceive(Context context, Intent intent)
        {
            // Every broadcast is forwarded, and updateContent filters it by action.
            updateContent(intent);
        }

    };

    /** UI listeners and callbacks */
    private final CompoundButton.OnCheckedChangeListener mFavoriteListener = new CompoundButton.OnCheckedChangeListener()
    {

        @Override
        public void onCheckedChanged(CompoundButton v, boolean isChecked)
        {
            // Checking the button shows favorites and hides the list-mode button, since grid or
            // list does not apply there. Unchecking it restores the adapter for mCurrentMode. The
            // chosen view name is then sent as an analytics event.
            String view = "";
            if (isChecked)
            {
                mListView.setAdapter(getListAdapter(FAVORITE_ADAPTER));
                if(mListMode != null){
                    mListMode.setVisibility(View.GONE);
                }
                view = "favorites";
            }
            else
            {
                mListView.setAdapter(getListAdapter(mCurrentMode));
                if (mListMode != null) {
                    mListMode.setVisibility(View.VISIBLE);
                }
                view = "live";
            }

            if (mAnalyticsUtils != null) {
                mAnalyticsUtils.sendEvent(new AnalyticsEvent.AnalyticsEventBuilder()
                    .setScreenName("LiveTV")
                    .setEventName("LiveTV - View switch")
                    .addParam(AnalyticEvents.Params.VIEW_NAME, view)
                    .build());
            }
        }
    };

    private final View.OnKeyListener mOnKeyListener = new View.OnKeyListener()
    {

        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event)
        {
            // Back while favorites is shown leaves favorites and consumes the key. Otherwise it
            // returns false, so normal back handling continues.
            if (keyCode == KeyEvent.KEYCODE_BACK && mFavoriteMode.isChecked())
            {
                onFavClicked();
                return true;
            }
            return false;
        }
    };

    private final CompoundButton.OnCheckedChangeListener mListModeListener = new CompoundButton.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(CompoundButton v, boolean isChecked) {
            if (isChecked)
            {
                // Remembered so that leaving favorites mode returns to the list.
                mCurrentMode = LIST_ADAPTER;
            }
            else
            {
                mCurrentMode = GRID_ADAPTER;
            }
            // Rebuilds the adapter at once so the new mode shows with the current channel lists.
            mListView.setAdapter(getListAdapter(mCurrentMode));
        }
    };

    @Override
    public boolean onBackArrowPressed() {
        // The header back arrow follows the same rule as the back key: it first leaves favorites
        // mode.
        if (mFavoriteMode.isChecked())
        {
            mFavoriteMode.toggle();
            return true;
        }
        return false;
    }

    /**
     *
     * Helper methods
     */

    private ListGridChannelAdapterBase getListAdapter(int what){
        // Builds a new adapter on every call from the current channel lists and also sets the
        // list-level item click listener. Only list mode gets mOnChannelClickedListener. The grid
        // adapters receive this fragment as their channel click listener; the favorites adapters
        // get neither. The default case covers GRID_ADAPTER and any unknown value.
        ListGridChannelAdapterBase listAdapter = null;
        switch(what){
            case FAVORITE_ADAPTER:{
                mListView.setOnItemClickListener(null);
                if (Utils.isLandscape(getActivity())) {
                    listAdapter = new StreamChansListFavoriteTabletAdapter(getActivity(), mFavoriteChannels, mNonFavoriteChannels, LIST_FAV_TABLET_ROWS);
                } else {
                    listAdapter = new StreamChansListFavoriteAdapter(getActivity(), mFavoriteChannels, mNonFavoriteChannels, LIST_FAV_ROWS);
                }
                break;
            }
            case LIST_ADAPTER:{
                mListView.setOnItemClickListener(mOnChannelClickedListener);
                listAdapter = new StreamChansListAdapter(getActivity(), mFavoriteChannels, mNonFavoriteChannels, this, LIST_SINGLE_ROW, false);
                break;
            }
            default:{
                mListView.setOnItemClickListener(null);
                if (Utils.isLandscape(getActivity())) {
                    listAdapter = new StreamChansListGridTabletAdapter(getActivity(), mFavoriteChannels, mNonFavoriteChannels, this, LIST_STREAM_TABLET_ROWS, false);
                } else {
                    listAdapter = new StreamChansListGridAdapter(getActivity(), mFavoriteChannels, mNonFavoriteChannels, this, LIST_STREAM_ROWS, false);
                }
                break;
            }
        }
        // Every adapter is given the same channel comparator, whatever the mode.
        listAdapter.setComparator(Channel.STREAMCHANS_COMPARATOR, true);
        return listAdapter;
    }

    @Override
    public void updateContent(Intent intent) {
        // Other actions are ignored. For the two channel actions, the lists are reloaded first,
        // then an existing adapter is updated in place, which keeps its mode. A new adapter is
        // built for mCurrentMode only when none is set yet.
        if ("TVIN_RESULT_ACTION_NEW_DATA_FAV_CHANNELS".equals(intent.getAction()) ||
                "TVIN_RESULT_ACTION_NEW_DATA_CHANNELS".equals(intent.getAction())) {
            retrieveDataFromDatabase();
            ListGridChannelAdapterBase adapter = (ListGridChannelAdapterBase) mListView.getAdapter();
            if (adapter == null) {
                mListView.setAdapter(getListAdapter(mCurrentMode));
            } else {
                adapter.updateChannels(mFavoriteChannels, mNonFavoriteChannels);
            }
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Restores this screen's header buttons when it becomes visible again.
        if (isVisibleToUser) {
            setHeaderButtonsVisibility();
        }
    }

    private void setHeaderButtonsVisibility() {
        // The four values set the header buttons to visible, invisible, gone and visible.
        setHeaderButtonsVisibility(View.VISIBLE, View.INVISIBLE, View.GONE, View.VISIBLE);
    }

    @Override
    public String updateHeaderTitle() {
        return getString(R.string.header_streamchans_title);
    }

    //item's playUrl picker
    private AdapterView.OnItemClickListener mOnChannelClickedListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view,
                                int position, long id) {
            // The listener is attached only in list mode; this check also ignores clicks if the
            // mode has changed since.
            if(mCurrentMode == LIST_ADAPTER){
                // The adapter item at the clicked position is cast to Channel. The player starts
                // before the null check, and only the analytics event needs a non-null channel.
                Channel channel = (Channel) parent.getItemAtPosition(position);
                startPlayer(channel, false);
                if (channel != null && mAnalyticsUtils != null) {
                    mAnalyticsUtils.sendEvent(new AnalyticsEvent.AnalyticsEventBuilder()
                        .setScreenName("LiveTV")
                        .setEventName("LiveTV - Watch Channel")
                        .addParam(AnalyticEvents.Params.CHANNEL_NAME, channel.getBkdid())
                        .build());
                }
            }
        }
    };

    @Override
    public void onChannelClicked(Channel channel) {
        // Called by the adapters that receive this fragment; it plays the channel and logs the
        // same event as a list click.
        startPlayer(channel, false);
        if (channel != null && mAnalyticsUtils != null) {
            mAnalyticsUtils.sendEvent(new AnalyticsEvent.AnalyticsEventBuilder()
                    .setScreenName("LiveTV")
                    .setEventName("LiveTV - Watch Channel")
                    .addParam(AnalyticEvents.Params.CHANNEL_NAME, channel.getBkdid())
                    .build());
        }
    }

    /* Implementation of OnAutoAsyncTaskLoaderCallback interface */
    @Override
    public void retrieveDataFromDatabase() {
        // With no DataModel the lists keep their previous values.
        DataModel dm = getDataModel();
        if (dm != null) {
            mFavoriteChannels = dm.getAllFavChannels(true);
            mNonFavoriteChannels = dm.getAllNonFavChannels(true);
        }
    }

    @Override
    public void beforeQuery() {
        // Content is hidden while the loader queries and shown again at the end of queryComplete.
        setContentShown(false);
    }

    @Override
    public void queryComplete() {
        // The query can finish after the fragment is detached; then nothing is touched, and the
        // content stays hidden.
        if(getActivity() == null || !isAdded()){
            return;
        }
        Bundle args = getArguments();
        // "fav" sets the favorites adapter, then checks the favorites button; when it was unchecked
        // this fires mFavoriteListener, which sets that adapter again and sends the view-switch
        // event. "list" works only in portrait: checking the list button, when it was unchecked,
        // fires mListModeListener, which sets mCurrentMode to LIST_ADAPTER. In landscape the current
        // mode is kept. Any other value sets no adapter here, so the list stays empty until
        // updateContent sets one.
        if(args != null && args.containsKey(LISTMODE)){
            String listMode = args.getString(LISTMODE);
            if(listMode != null && listMode.equals("fav")){
                mListView.setAdapter(getListAdapter(FAVORITE_ADAPTER));
                if(mListMode != null)
                    mListMode.setVisibility(View.GONE);
                if (mFavoriteMode != null)
                    mFavoriteMode.setChecked(true);
            }else if(listMode != null && listMode.equals("list")){
                if(!Utils.isLandscape(getActivity())){
                    mListView.setAdapter(getListAdapter(LIST_ADAPTER));
                    if(mListMode != null)
                        mListMode.setChecked(true);
                }else{
                    mListView.setAdapter(getListAdapter(mCurrentMode));
                }
            }
        } else {
            // Without a LISTMODE argument, the adapter for the remembered mode is shown.
            mListView.setAdapter(getListAdapter(mCurrentMode));
        }
        setContentShown(true);
    }
}
