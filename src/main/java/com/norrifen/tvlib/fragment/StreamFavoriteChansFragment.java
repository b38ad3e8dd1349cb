/*
 * Shows live TV channels in one of three layouts: grid, single-row list, or a favorites view that
 * also lists non-favorite channels. Two toggle buttons switch between them. On resume it registers
 * a local receiver and asks TvCommunicationService for favorite channels. The reply reaches
 * updateContent, which reloads favorite and non-favorite lists from the DataModel and either
 * builds an adapter or pushes the lists into the current one. queryComplete picks the first
 * adapter from the LISTMODE argument. mCurrentMode remembers grid or list so leaving favorite mode
 * restores it, and an empty view replaces the list when loaded favorites are empty.
 */
package com.norrifen.tvlib.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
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

import java.util.ArrayList;
import java.util.List;

@ADSL(level = "tv_access",
		loginRequired = true)
@Analytics(
		sourceView = "TV Live"
)
public class StreamFavoriteChansFragment extends TvTvinFragment implements OnChannelClickListener, OnAutoAsyncTaskLoaderCallback {
	/**
	 * Adapter type codes for getListAdapter; GRID_ADAPTER and LIST_ADAPTER are also the values
	 * mCurrentMode takes, FAVORITE_ADAPTER never is.
	 */
	private static final int GRID_ADAPTER = 0;
	private static final int LIST_ADAPTER = 1;
	private static final int FAVORITE_ADAPTER = 2;
	/**
	 * Argument key read by queryComplete, which acts on the values "fav" and "list".
	 */
	public static final String LISTMODE = StreamFavoriteChansFragment.class.getCanonicalName() + "LISTMODE";

	/**
	 * Row counts handed to the adapter constructors; landscape uses the tablet counts, 3 instead
	 * of 2 for favorites and 4 instead of 3 for the grid.
	 */
	private static final int LIST_FAV_ROWS = 2;
	private static final int LIST_STREAM_ROWS = 3;
	private static final int LIST_STREAM_TABLET_ROWS = 4;
	private static final int LIST_SINGLE_ROW = 1;
	private static final int LIST_FAV_TABLET_ROWS = 3;

	/**
	 * Set by retrieveDataFromDatabase and null until its first load; mNonFavoriteEmptyChannels is
	 * a list this class never fills, given to grid and list adapters in place of the
	 * non-favorites.
	 */
	private volatile List<Channel> mFavoriteChannels;
	private volatile List<Channel> mNonFavoriteEmptyChannels;
	private volatile List<Channel> mNonFavoriteChannels;

	private ImageListView mListView;

	/**
	 * Starts at 0, which is GRID_ADAPTER.
	 */
	private int mCurrentMode = 0;
	private ToggleButton mFavoriteMode;
	@Inject
	AnalyticsUtils mAnalyticsUtils;
	private ToggleButton mListMode;
	private ImageView mEmptyFavoriteMode;
	private RelativeLayout mEmptyView;

	private LinearLayout mFavoriteView;

	/**
	 * With null args no arguments are set, so queryComplete falls back to mCurrentMode.
	 */
	public static StreamFavoriteChansFragment getInstance(Bundle args) {
		StreamFavoriteChansFragment f = new StreamFavoriteChansFragment();
		if (args != null) {
			f.setArguments(args);
		}
		return f;
	}

	@Override
	public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.frag_stream_chans_list, container, false);

		mListView = (ImageListView) v.findViewById(R.id.list_view);

		mFavoriteMode = (ToggleButton) v.findViewById(R.id.channels_favorite_mode);
		mEmptyFavoriteMode = (ImageView) v.findViewById(R.id.empty_favorite_mode);
		mListMode = (ToggleButton) v.findViewById(R.id.channels_list_mode);
		mEmptyView = (RelativeLayout) v.findViewById(R.id.favorite_empty_view);
		mFavoriteView = (LinearLayout) v.findViewById(R.id.favorite_view);
		FrameLayout favBtnContainer = (FrameLayout) v.findViewById(R.id.fav_btn_container);

		// Must exist before any grid or list adapter is built, since those adapters receive it as
		// their non-favorite list.
		mNonFavoriteEmptyChannels = new ArrayList<Channel>();
		mFavoriteMode.setOnCheckedChangeListener(mFavoriteListener);
		mEmptyFavoriteMode.setOnClickListener(mEmptyFavoriteListener);
		// The list-mode toggle may be absent from the layout, so every use of mListMode is
		// null-checked.
		if (mListMode != null) {
			mListMode.setOnCheckedChangeListener(mListModeListener);
		}
		// Tapping the area around the favorite toggle flips it, which runs mFavoriteListener.
		favBtnContainer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mFavoriteMode.toggle();
			}
		});

		setHeaderButtonsVisibility();
		// The root view takes focus even in touch mode so mOnKeyListener receives the back key.
		v.setFocusableInTouchMode(true);
		v.requestFocus();
		v.setOnKeyListener(mOnKeyListener);
		return v;
	}

	@Override
	public void onResume() {
		super.onResume();
		setHeaderButtonsVisibility();
		// The receiver is registered before the request is sent, so the reply cannot arrive
		// unheard. It listens on LocalBroadcastManager for the reply of TvCommunicationService.
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("TVIN_RESULT_ACTION_NEW_DATA_FAV_CHANNELS");
		LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mFavChannelsReceiver, intentFilter);

		// The request names this class as its source; the reply arrives later through
		// mFavChannelsReceiver.
		Intent intent = IntentBuilder.buildCommunicationServiceIntent(getActivity(), "TVIN_INCOMING_ACTION_FAV_CHANNELS",
				StreamFavoriteChansFragment.class.getCanonicalName(), TvCommunicationService.class);

		this.getActivity().startService(intent);
	}

	@Override
	public void onPause() {
		// Pairs with the registration in onResume so no reply reaches a paused fragment; an
		// IllegalArgumentException is only logged.
		try {
			LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mFavChannelsReceiver);
		} catch (IllegalArgumentException e) {
			ALog.e("Error during unregistering broadcast receiver.");
		}
		super.onPause();
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		setHeaderButtonsVisibility();
		TvinActivity activity = (TvinActivity) getActivity();
		activity.getHeaderWidget().setPageIndicatorWidgetVisibility(View.INVISIBLE);

	}

	private final View.OnKeyListener mOnKeyListener = new View.OnKeyListener() {
		@Override
		public boolean onKey(View v, int keyCode, KeyEvent event) {
			// Back key leaves favorite mode instead of leaving the screen
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				// The key is consumed only in favorite mode; returning false lets normal back
				// handling run.
				if (mFavoriteMode.isChecked()) {
					onFavClicked();
					return true;
				}
			}

			return false;
		}
	};

	@Override
	public void onFavClicked() {
		// Toggling runs mFavoriteListener, which swaps the adapter.
		mFavoriteMode.toggle();
	}

	@Override
	public boolean onBackArrowPressed() {
		if (mFavoriteMode.isChecked()) {
			mFavoriteMode.toggle();
			return true;
		}

		return false;
	}

	/**
	 * Checked builds a favorites adapter and hides the list-mode toggle; unchecked rebuilds the
	 * adapter for mCurrentMode. Each switch sends a view-switch event named "favorites" or "live".
	 */
	private final CompoundButton.OnCheckedChangeListener mFavoriteListener = new CompoundButton.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
			final String viewName;
			if (b) {
				mListView.setAdapter(getListAdapter(FAVORITE_ADAPTER));
				if (mListMode != null) {
					mListMode.setVisibility(View.GONE);
				}
				viewName = "favorites";
			} else {
				mListView.setAdapter(getListAdapter(mCurrentMode));
				if (mListMode != null) {
					mListMode.setVisibility(View.VISIBLE);
				}
				viewName = "live";
			}

			if (mAnalyticsUtils != null) {
				mAnalyticsUtils.sendEvent(new AnalyticsEvent.AnalyticsEventBuilder()
						.setScreenName("LiveTV")
						.setEventName("LiveTV - View switch")
						.addParam(AnalyticEvents.Params.VIEW_NAME, viewName)
						.build());
			}
		}
	};

	/**
	 * Toggling rebuilds the adapter, and getListAdapter may then show the empty view;
	 * showFavoriteView runs after it so the favorite view stays visible.
	 */
	private final View.OnClickListener mEmptyFavoriteListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (mFavoriteMode != null) {
				mFavoriteMode.toggle();
			}
			showFavoriteView();
		}
	};

	/**
	 * Records grid or list in mCurrentMode and rebuilds the adapter in that mode.
	 */
	private final CompoundButton.OnCheckedChangeListener mListModeListener = new CompoundButton.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
			if (b) {
				mCurrentMode = LIST_ADAPTER;
			} else {
				mCurrentMode = GRID_ADAPTER;
			}
			mListView.setAdapter(getListAdapter(mCurrentMode));
		}
	};

	/**
	 * Builds a new adapter every call and also sets the item click listener: only list mode uses
	 * AdapterView item clicks, grid adapters get this fragment as their channel click listener,
	 * and the favorites adapter gets neither. Landscape picks the tablet variants; unknown types
	 * fall through to the grid.
	 */
	private ListGridChannelAdapterBase getListAdapter(int adapterType) {
		ListGridChannelAdapterBase adapter;
		switch (adapterType) {
			case FAVORITE_ADAPTER:
				mListView.setOnItemClickListener(null);
				if (Utils.isLandscape(getActivity())) {
					adapter = new StreamChansListFavoriteTabletAdapter(getActivity(), mFavoriteChannels, mNonFavoriteChannels,
							LIST_FAV_TABLET_ROWS);
				} else {
					adapter = new StreamChansListFavoriteAdapter(getActivity(), mFavoriteChannels, mNonFavoriteChannels, LIST_FAV_ROWS);
				}
				break;
			case LIST_ADAPTER:
				mListView.setOnItemClickListener(mOnChannelClickedListener);
				// The list layout has no tablet variant and always uses one row.
				adapter = new StreamChansListAdapter(getActivity(), mFavoriteChannels, mNonFavoriteEmptyChannels, this, LIST_SINGLE_ROW, true);
				break;
			case GRID_ADAPTER:
			default:
				mListView.setOnItemClickListener(null);
				if (Utils.isLandscape(getActivity())) {
					adapter = new StreamChansListGridTabletAdapter(getActivity(), mFavoriteChannels, mNonFavoriteEmptyChannels, this,
							LIST_STREAM_TABLET_ROWS, true);
				} else {
					adapter = new StreamChansListGridAdapter(getActivity(), mFavoriteChannels, mNonFavoriteEmptyChannels, this,
							LIST_STREAM_ROWS, true);
				}
				break;

		}
		// Every adapter gets the same channel comparator, and the empty view is refreshed for the
		// current favorites.
		adapter.setComparator(Channel.STREAMCHANS_COMPARATOR, true);
		checkEmptyFavoriteChannels();

		return adapter;
	}

	private final BroadcastReceiver mFavChannelsReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			updateContent(intent);
		}
	};

	@Override
	public void updateContent(Intent intent) {
		// Both actions are accepted, though onResume registers the receiver only for the favorites
		// action.
		if ("TVIN_RESULT_ACTION_NEW_DATA_FAV_CHANNELS".equals(intent.getAction())
				|| "TVIN_RESULT_ACTION_NEW_DATA_CHANNELS".equals(intent.getAction())) {

			retrieveDataFromDatabase();
			// The cast holds for every adapter this class sets, since all come from
			// getListAdapter.
			ListGridChannelAdapterBase adapter = ((ListGridChannelAdapterBase) mListView.getAdapter());
			// No adapter yet means queryComplete has not run; one is built for mCurrentMode.
			// Otherwise the lists are swapped in place, giving real non-favorites only in favorite
			// mode, as getListAdapter does.
			if (adapter == null) {
				mListView.setAdapter(getListAdapter(mCurrentMode));
			} else {
				adapter.updateChannels(mFavoriteChannels,
						mFavoriteMode.isChecked() ? mNonFavoriteChannels : mNonFavoriteEmptyChannels);
				checkEmptyFavoriteChannels();
			}
		}
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (isVisibleToUser) {
			setHeaderButtonsVisibility();
		}
	}

	/**
	 * The fixed header button visibilities are reapplied on view creation, on resume and when the
	 * page becomes visible.
	 */
	private void setHeaderButtonsVisibility() {
		setHeaderButtonsVisibility(View.VISIBLE, View.INVISIBLE, View.GONE, View.VISIBLE);
	}

	@Override
	public String updateHeaderTitle() {
		return getString(R.string.header_streamfavchans_title);
	}

	@Override
	public void onChannelClicked(Channel channel) {
		startPlayer(channel, true);
		if (channel != null) {
			if (mAnalyticsUtils != null) {
				mAnalyticsUtils.sendEvent(new AnalyticsEvent.AnalyticsEventBuilder()
						.setScreenName("LiveTV")
						.setEventName("LiveTV - Watch Channel")
						.addParam(AnalyticEvents.Params.CHANNEL_NAME, channel.getBkdid())
						.build());
			}
		}
	}

	@Override
	public void beforeQuery() {
		setContentShown(false);
	}

	@Override
	public void retrieveDataFromDatabase() {
		DataModel dataModel = getDataModel();
		// With no DataModel both lists keep their previous values, which are null before the first
		// load.
		if (dataModel != null) {
			mFavoriteChannels = dataModel.getAllFavChannels(true);
			mNonFavoriteChannels = dataModel.getAllNonFavChannels(true);
		}
	}

	@Override
	public void queryComplete() {
		// Returns before touching views when the fragment is detached, so content stays hidden.
		if ((getActivity() == null) || (!isAdded())) {
			return;
		}
		Bundle b = getArguments();
		if (b != null) {
			if (b.containsKey(LISTMODE)) {
				String listMode = b.getString(LISTMODE);
				// "fav" sets the favorites adapter and checks the toggle; if it was unchecked, the
				// listener rebuilds the adapter once more.
				if (listMode != null && listMode.equals("fav")) {
					mListView.setAdapter(getListAdapter(FAVORITE_ADAPTER));
					if (mListMode != null) {
						mListMode.setVisibility(View.GONE);
					}
					if (mFavoriteMode != null) {
						// setChecked(true) fires mFavoriteListener when the button was unchecked,
						// which sets the favorite adapter once more and sends the view-switch event.
						mFavoriteMode.setChecked(true);
					}
				} else if (listMode != null && listMode.equals("list")) {
					// Example: LISTMODE "list" in portrait with the toggle unchecked builds the
					// list adapter, then setChecked sets mCurrentMode to 1 and rebuilds it. In
					// landscape the stored mode is kept.
					if (Utils.isLandscape(getActivity())) {
						mListView.setAdapter(getListAdapter(mCurrentMode));
					} else {
						mListView.setAdapter(getListAdapter(LIST_ADAPTER));
						if (mListMode != null) {
							// setChecked(true) fires mListModeListener when the button was unchecked,
							// which is what sets mCurrentMode to LIST_ADAPTER.
							mListMode.setChecked(true);
						}
					}
				}
			} else {
				mListView.setAdapter(getListAdapter(mCurrentMode));
			}
		} else {
			mListView.setAdapter(getListAdapter(mCurrentMode));
		}
		setContentShown(true);
	}

	private void checkEmptyFavoriteChannels() {
		// A null list counts as not empty, so before data loads the favorite view stays shown; the
		// empty view appears only for a loaded list with no entries.
		if (mFavoriteChannels == null) {
			Log.d("bla", "mFavoriteChannels IS NULL");
		}
		if ((mFavoriteChannels != null) && mFavoriteChannels.isEmpty()) {
			showEmptyView();
		} else {
			showFavoriteView();
		}
	}

	private void showEmptyView() {
		if (mEmptyView != null) {
			mEmptyView.setVisibility(View.VISIBLE);
		}
		if (mFavoriteView != null) {
			mFavoriteView.setVisibility(View.GONE);
		}
	}

	private void showFavoriteView() {
		if (mFavoriteView != null) {
			mFavoriteView.setVisibility(View.VISIBLE);
		}
		if (mEmptyView != null) {
			mEmptyView.setVisibility(View.GONE);
		}
	}

	/**
	 * Installed only while list mode is active, and checks mCurrentMode again before treating the
	 * clicked item as a Channel and starting playback.
	 */
	private AdapterView.OnItemClickListener mOnChannelClickedListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
			if (mCurrentMode == LIST_ADAPTER) {
				Channel c = (Channel) adapterView.getItemAtPosition(position);
				startPlayer(c, true);
				if (c != null) {
					if (mAnalyticsUtils != null) {
						mAnalyticsUtils.sendEvent(new AnalyticsEvent.AnalyticsEventBuilder()
								.setScreenName("LiveTV")
								.setEventName("LiveTV - Watch Channel")
								.addParam(AnalyticEvents.Params.CHANNEL_NAME, c.getBkdid())
								.build());
					}
				}
			}
		}
	};
}
