package com.norrifen.tvlib.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.norrifen.commonlib.fragment.ProgressFragment;
import com.norrifen.commonlib.interfaces.OnManualAsyncTaskLoaderCallback;
import com.norrifen.commonlib.model.Channel;
import com.norrifen.commonlib.model.Epg;
import com.norrifen.commonlib.widget.GeogrotesqueTextView;
import com.norrifen.tvlib.R;
import com.norrifen.tvlib.adapter.EpgFullListAdapter;

import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.TimeZone;

/**
 * Shows one day's EPG list for one channel inside EpgFullContainerFragment. Data is requested from
 * the service first, then read from the database by the async loader.
 */
public class EpgFullFragment extends ProgressFragment 
	implements OnManualAsyncTaskLoaderCallback {

	/** key of Channel bundled instance */
	private static final String BUNDLE_CHANNEL = "bundle_channel"; //$NON-NLS-1$
	/** key of dayOffset bundled instance */
	private static final String BUNDLE_DAY_OFFSET = "bundle_day_offset"; //$NON-NLS-1$
	/** key of detailsMode bundled instance */
	private static final String BUNDLE_IS_DETAILS = "bundle_is_details";  //$NON-NLS-1$

	/** View with list of EPGs*/
	private ListView mListView;
	/** Placeholder view which is displayed when no items available */
	private GeogrotesqueTextView emptyView;
	/** Adapter to fill list of EPGs */
	private EpgFullListAdapter mAdapter;
	/** Instance of EPG list that will be filled to adapter */
	private final List<Epg> mEpgList = new ArrayList<Epg>();
	/** Instance of EpgFullContainerFragment parent fragment */
	private EpgFullContainerFragment mContainerFragment;
	/** Is detailed mode */
	private boolean mIsDetails = false;
	/** Id of EPG that is need to focus */
	private String mIdToMove;
	/** Index of EPG that is need to focus */
	private int mIndexToMove = -1;

	/** Marks if should refresh adapter with data when fragment comes to visible state */
	private boolean refresh = false;
	/** Instance of chosen channel */
	private Channel mChannel;
	
	/** day for which fragment is created 0 - today, - negative everything till today, + positive for tomorrow next etc */
	private int mDayOffset;

	/**
	 * Listens clicks at items of list
	 */
	private final AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			// A click flips details mode for the whole adapter, and the container then switches
			// every page and the left menu.
			mAdapter.swapDetails();
			String epgMoveId = null;
			if (!mEpgList.isEmpty() && position < mEpgList.size()) {
				epgMoveId = mEpgList.get(position).getId();
			}
			// Must run before scrollToEpg. In details mode this call creates the guide menu
			// fragment that scrollToEpg casts and uses.
			mContainerFragment.setIsDetails(mAdapter.isDetails(), epgMoveId);
			mListView.setSelection(position);
			mContainerFragment.scrollToEpg(mAdapter.isDetails(), epgMoveId);
		}
	};

	/**
	 * Creates fragment of EpgFullFragment
	 * @param channel for which channel to create
	 * @param dayOffset for which day fragment to create
	 * @param isDetails whether details mode is on
	 * @return fragment of EpgFullFragment
	 */
	public static EpgFullFragment getInstance(Channel channel, int dayOffset, boolean isDetails) {
		EpgFullFragment fragment = new EpgFullFragment();
		Bundle args = new Bundle();
		// Arguments let the fragment be rebuilt with the same channel, day and mode after
		// recreation.
		args.putSerializable(BUNDLE_CHANNEL, channel);
		args.putInt(BUNDLE_DAY_OFFSET, dayOffset);
		args.putBoolean(BUNDLE_IS_DETAILS, isDetails);
		fragment.setArguments(args);
		return fragment;
	}
	
	/**
	 * returns day offset of this fragment
	 * @return offset of this day from today
	 * */
	public int getDayOffset() {
		return mDayOffset;
	}
	
	@Override
	public void updateContent(Intent intent) {
		if (getDataModel() == null) {
			return;
		}
		// Reloads from the database only; no new service request is made.
		startManualAsyncDatabaseLoader();
	}
	
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (isVisibleToUser) {
			setHeaderButtonsVisibility();
		}
	}

	/**
	 * set visibility of header buttons
	 * */
	private void setHeaderButtonsVisibility() {
		setHeaderButtonsVisibility(View.VISIBLE, View.INVISIBLE, View.INVISIBLE, View.VISIBLE);
	}

	/**
	 * set "downloading" state and start EPG data update
	 * */
	private void downloadEpg() {
		// Content stays hidden until queryComplete shows it again.
		setContentShown(false);
		mContainerFragment.startFullEpgsUpdate(mChannel.getCoreIdExt(), mDayOffset);
	}

	@Override
	public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.frag_full_epg, container, false);
		mListView = (ListView) view.findViewById(R.id.list_view);
		emptyView = (GeogrotesqueTextView) view.findViewById(R.id.empty_view);
		// The parent must be EpgFullContainerFragment, otherwise this cast throws.
		mContainerFragment = (EpgFullContainerFragment) getParentFragment();
		mChannel = (Channel)getArguments().getSerializable(BUNDLE_CHANNEL);
		mDayOffset = getArguments().getInt(BUNDLE_DAY_OFFSET);
		mIsDetails = getArguments().getBoolean(BUNDLE_IS_DETAILS);
		
		// The catch-up window in hours is the smaller of the user's and the channel's limits.
		int catchUpLength = Math.min(getUserModel().getUserData().getCatchupLengthInHours(), mChannel.getCatchupLengthInHours());
		
		mAdapter = new EpgFullListAdapter(getActivity(), view.getContext(), mChannel, mEpgList, mIsDetails, catchUpLength);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(mOnItemClickListener);
		return view;
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		setHeaderButtonsVisibility();
		// Each view creation starts a fresh service request for this day.
		downloadEpg();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		setHeaderButtonsVisibility();
		// Only reloads when data already exists. The refresh flag then stops the list from
		// scrolling again.
		if (!mEpgList.isEmpty()) {
			refreshAdapterInAsync();
		}
	}
	
	/**
	 * replace current channel, reupdate EPGs
	 * */
	public void swapChannel(Channel channel) {
		mChannel = channel;
		refresh = false;
		mIdToMove = null;
		mAdapter.setIndexToMove(-1);
		downloadEpg();
	}
	
	/**
	 * set selection within list
	 * @param position - position of selected item
	 * */
	public void setSelection(int position) {
		mListView.setSelection(position);
	}
	
	/**
	 * set details state all EPGs
	 * @param isDetails - true for details mode
	 * */
	public void setIsDetails(boolean isDetails) {
		mAdapter.setIsDetails(isDetails);
	}

	@Override
	public void beforeQuery() {
		setContentShown(false);
	}

	@Override
	public void retrieveDataFromDatabase() {
		mEpgList.clear();
		mEpgList.addAll(getDataModel().getFullEpgForChannelAndDay(mChannel.getCoreIdExt(), mDayOffset));
	}

	/**
	 * get current EpgList
	 * @return mEpgList
	 * */
	public List<Epg> getEpgList() {
		// Returns the backing list itself; each load clears and refills it.
		return mEpgList;
	}

	@Override
	public void queryComplete() {
		mAdapter.swapEpgList(mEpgList, mChannel);
		calculateIndexToMove();
		// After a reload on resume, loads keep the current scroll position and leave the left menu
		// untouched until the channel is swapped.
		if (!refresh) {
			if (TextUtils.isEmpty(mIdToMove)) {
				focusOnCurrentEpgItem();
			} else {
				moveToEpgWithId();
			}
			// Only the page on screen pushes its list to the left menu; pages the pager loads in
			// advance do not.
			if (((EpgFullFragment) mContainerFragment.getCurrentFragment()).getDayOffset() == mDayOffset) {
				mContainerFragment.setLeftMenuEpg(mEpgList);
			}
		}
		toggleEmptyView(mEpgList.isEmpty());
		setContentShown(true);
	}
	
	/**
	 * show empty view if no items
	 * @param isEmpty - true if no items to show
	 * */
    private void toggleEmptyView(boolean isEmpty) {
		if(emptyView != null) {
			emptyView.setVisibility(isEmpty ? View.VISIBLE : View.GONE);
		}
		if(mListView != null) {
			mListView.setVisibility(isEmpty ? View.GONE : View.VISIBLE);
		}
	}

    /**
     * scroll to the currently running EPG item for today's fragment, to the top otherwise
     * */
	private void focusOnCurrentEpgItem() {
		if (getActivity() != null && this.isAdded()) {
			getActivity().runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					if (mDayOffset == 0) {
						// Current time in epoch seconds. The time zone does not change the
						// millisecond value, and EPG start and end are compared in seconds.
						long cTime = GregorianCalendar.getInstance(TimeZone.getTimeZone("UTC")).getTimeInMillis() / 1000; //$NON-NLS-1$
						int i = 0;
						for (Epg epg: mEpgList) {
							// Both ends are inclusive, so at a boundary the earlier show wins. If
							// no show matches, the list does not scroll.
							if (cTime >= epg.getmFromUTC() && cTime <= epg.getmEndUTC()) {
								mListView.setSelectionFromTop(i, 0);
								break;
							}
							i++;
						}
					} else {
						mListView.setSelection(0);
					}
				}
			});
		}
	}
	
	/**
	 * update visual list in async mode
	 * */
	private void refreshAdapterInAsync() {
		refresh = true;
		startManualAsyncDatabaseLoader();
	}
	
	/**
	 * set ID of EPG to focus during load
	 * @param id of EPG
	 * */
	public void setEpgIdToFocus(String id) {
		mIdToMove = id;
		if (TextUtils.isEmpty(mIdToMove)) {
			// An empty id forces details mode, on the adapter too if it already exists.
			mIsDetails = true;
			if (mAdapter != null) {
				mAdapter.setIsDetails(true);
			}
		}
	}
	
	/**
	 * move scroll of list to index of selected EPG
	 * */
	private void moveToEpgWithId() {
		// Without a list view the pending id is dropped.
		if (mEpgList == null || mListView == null) {
			mIdToMove = null;
			return;
		}
		getActivity().runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				int i = 0;
				boolean foundIt = false;
				for (Epg epg: mEpgList) {
					if (TextUtils.equals(epg.getId(), mIdToMove)) {
						foundIt = true;
						break;				
					}
					i++;
				}
				if (foundIt) {
					// Scrolls so the item sits 20 px below the top.
					mListView.setSelectionFromTop(i, 20);
				}
			}
		});
	}

	/**
	 * calculate index of EPG with specified ID
	 * */
	private void calculateIndexToMove() {
		// The index is computed only once. If the id is not found, mIndexToMove stays -1 and the
		// search repeats on the next load.
		if (!TextUtils.isEmpty(mIdToMove) && mIndexToMove == -1) {
			int i = 0;
			boolean foundIt = false;
			for (Epg epg: mEpgList) {
				if (TextUtils.equals(epg.getId(), mIdToMove)) {
					foundIt = true;
					break;				
				}
				i++;
			}
			if (foundIt) {
				mIndexToMove = i;
				mAdapter.setIndexToMove(i);
			}
		}
	}

	@Override
	public String updateHeaderTitle() {
		return null;
	}
}
