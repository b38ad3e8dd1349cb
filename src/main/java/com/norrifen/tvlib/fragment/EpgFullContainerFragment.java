/*
 * Shows a full TV guide as a pager of day pages for one channel, from seven days before today to
 * three days after, with a sliding left drawer. onViewCreated builds the channel list, picks the
 * channel from the arguments or the first channel, and sets the page count and today's page offset
 * before calling super.onViewCreated. It then opens the pager near the middle of mFragmentsCount *
 * LOOPS_COUNT positions, shifted to the requested day. The drawer holds a channel list or, in
 * details mode, the shown day's guide list; setIsDetails switches between them. Channel and mode
 * changes are pushed to every page that getFragmentAtIndex returns.
 */
package com.norrifen.tvlib.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;

import com.google.inject.Inject;
import com.norrifen.commonlib.analytics.AnalyticEvents;
import com.norrifen.commonlib.analytics.AnalyticsEvent;
import com.norrifen.commonlib.analytics.AnalyticsUtils;
import com.norrifen.commonlib.fragment.TvinContainerFragment;
import com.norrifen.commonlib.fragment.TvinFragment;
import com.norrifen.commonlib.interfaces.OnPageChangedCallback;
import com.norrifen.commonlib.logic.EpgFullLogic;
import com.norrifen.commonlib.model.Channel;
import com.norrifen.commonlib.model.Epg;
import com.norrifen.commonlib.util.FragmentUtils;
import com.norrifen.commonlib.util.IntentBuilder;
import com.norrifen.commonlib.util.Utils;
import com.norrifen.tvlib.R;
import com.norrifen.tvlib.service.TvCommunicationService;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.joda.time.DateTime;
import org.joda.time.Days;

public class EpgFullContainerFragment extends TvinContainerFragment {

	/** 
	 * constant parameter to set the number of days behind to create fragments 
	 */
	private static final int DAYS_BEHIND = 7;
	/** 
	 * constant parameter to set the number of days ahead to create fragments 
	 */
	private static final int DAYS_AHEAD = 3;

	/**
	 * Argument keys: CHANNEL_ID is matched against the loaded channels, DATE is parsed with
	 * DATE_FORMAT, and ID names an EPG item that the starting page focuses.
	 */
	public static final String CHANNEL_ID = EpgFullContainerFragment.class.getCanonicalName() + "CHANNEL_ID"; //$NON-NLS-1$ 
	public static final String DATE = EpgFullContainerFragment.class.getCanonicalName() + "DATE"; //$NON-NLS-1$ 
	public static final String ID = EpgFullContainerFragment.class.getCanonicalName() + "ID"; //$NON-NLS-1$ 
	
	/**
	 * format of the date string
	 */
	private static final String DATE_FORMAT = "dd.MM.yyyy"; //$NON-NLS-1$ 

	/**
	 * Filled from the data model in onViewCreated; drawer click positions index into it.
	 */
	private final List<Channel> mChannelsList = new ArrayList<Channel>();

	/**
	 * Page index of today within one cycle, set to DAYS_BEHIND (7), so page 0 is seven days ago
	 * and page 10 is three days ahead.
	 */
	private int mTodayFragsOffset;
	/** fragment of the EPG left menu panel */
	private TvinFragment mLeftMenuFragment;
	/** chosen channel*/
	private Channel mChannel;
	/** day of the chosen item*/
	private String mDate = null;
	/** show ID of the chosen item*/
	private String mShowId = null;
	
    @Inject
    AnalyticsUtils mAnalyticsUtils;
    
    /**
     * EPG list of the shown day, used to turn guide menu positions into EPG ids.
     */
    private List<Epg> mEpgList;
    
    /**
     * Details mode, handed to new pages through getItem and to existing ones through setIsDetails.
     */
    private boolean mIsDetails = false;
    
    /**
     * Day offset from today, negative for past days, taken from the DATE argument or from the
     * current page when details mode starts.
     */
    private int mDaysFragOffset = 0;
    
    /**
     * Pages per cycle: 7 + 3 + 1 = 11.
     */
    private int mFragmentsCount;
    


	/**
	 * Make the sliding menu shown
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = super.onCreateView(inflater, container, savedInstanceState);
		FrameLayout slide = (FrameLayout) v.findViewById(R.id.content_sliding_drawer);
		slide.setVisibility(View.VISIBLE);
		return v;
	}

	/**
	 * Creates Channels screen in sliding menu
	 */
	public void setLeftSideMenuChannels(){
		if (mLeftSlideMenu != null) {
			mLeftSlideMenu.setVisibility(View.VISIBLE);
		}
		String channelId = null;
		if (mChannel != null) {
			channelId = mChannel.getId();
		}
		// channelId stays null when no channel is chosen yet.
		final EpgChannelsLeftMenuFragment channelsMenu = EpgChannelsLeftMenuFragment.getInstance(channelId);
		FragmentUtils.replaceFragmentWithChildFragmentManager(this,
				channelsMenu, R.id.content_sliding_drawer);
		channelsMenu.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				

				// Acts only when a current page exists: loads the chosen channel's EPG for that
				// page's day, marks it in the menu, then makes every page reload through
				// swapChannel.
				EpgFullFragment currentFragment = (EpgFullFragment) getCurrentFragment();
				if (currentFragment != null) {
					mChannel = getChannelByIndex(position);
					setChannel(mChannel, currentFragment.getDayOffset());
					channelsMenu.setSelectedChannel(mChannel.getId());
				
					for (int i = 0; i < mFragmentsCount; i++) {
						EpgFullFragment fragment = (EpgFullFragment) getFragmentAtIndex(i);
						if (fragment != null) {
							fragment.swapChannel(mChannel);
						}
					}
				}
				if(mLeftSlideMenu != null){
					// Opening and then closing leaves the drawer closed after a choice.
					mLeftSlideMenu.open();
					mLeftSlideMenu.close();
				}
			}
		});
	}

	/**
	 * Creates EPG list screen in sliding menu
	 */
	public void setLeftSideMenuEpg(String date) {
		if(mLeftSlideMenu != null){
			mLeftSlideMenu.setVisibility(View.VISIBLE);
		}
		// setIsDetails passes the chosen EPG id as the date argument; the menu covers the day
		// stored in mDaysFragOffset.
		final EpgGuideLeftMenuFragment epgGuideMenu = EpgGuideLeftMenuFragment.getInstance(mChannel.getCoreIdExt(), mDaysFragOffset, date);
		mLeftMenuFragment = epgGuideMenu;
		FragmentUtils.replaceFragmentWithChildFragmentManager(this,
				mLeftMenuFragment, R.id.content_sliding_drawer);
		epgGuideMenu.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				EpgFullFragment currentFragment = (EpgFullFragment) getCurrentFragment();
				if (currentFragment != null) {
					currentFragment.setSelection(position);
					// Guarded so that a menu position beyond the cached list selects nothing.
					if (mEpgList != null && !mEpgList.isEmpty() && position < mEpgList.size()) {
						setLeftMenuSelectedItem(mEpgList.get(position).getId());
					}
				}
				if(mLeftSlideMenu != null){
					mLeftSlideMenu.toggle();
				}
			}
		});
	}

	/**
	 * Sets selected item in EPG left menu
	 * 
	 * @param id of EPG
	 */
	public void setLeftMenuSelectedItem(String id){
		((EpgGuideLeftMenuFragment)mLeftMenuFragment).setSelectedEpg(id);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		
		// create list of channels and set default channel
		mChannelsList.clear();
		// At least one channel is needed, because get(0) below runs when no argument matches.
		mChannelsList.addAll(getDataModel().getAllChannels());
		mChannel = null;
		
		Bundle extras = getArguments();
		if (extras != null) {
			// A missing or unknown CHANNEL_ID returns null and falls back to the first channel.
			mChannel = getChannelById(extras.getString(CHANNEL_ID));
			mDate = extras.getString(DATE);
			mShowId = extras.getString(ID);
		}
	
		if (mChannel == null) {
			mChannel = mChannelsList.get(0);
		}

		setLeftSideMenuChannels();
		
		// Both values are set before super.onViewCreated, which calls back into this class.
		mTodayFragsOffset = DAYS_BEHIND;
		mFragmentsCount = DAYS_BEHIND + DAYS_AHEAD + 1;
		super.onViewCreated(view, savedInstanceState);

		// Day offset 0 loads today's EPG for the start channel.
		setChannel(mChannel, 0);

		mStreamChansIconWidget.setVisibility(View.VISIBLE);
		mStreamChansIconWidget.setCatchUpIcon(mChannel.isCatchupAvailable());

		mInsidePageIndicatorWidget.setVisibility(View.VISIBLE);
		mInsidePageIndicatorWidget.setFragment(this);
		
		mInsidePageIndicatorWidget.setOnPageChangedCallback(new OnPageChangedCallback() {
			
			@Override
			public void onPageChanged(int pos) {
				// The guide menu follows the page only in details mode.
				if (mIsDetails) {
					EpgFullFragment fragment = (EpgFullFragment) getFragmentAtIndex(pos);
					List<Epg> epgList = fragment.getEpgList();
					setLeftMenuEpg(epgList);
				}
			}
		});

		mTitleIndicator.setPageChangeListener(mInsidePageIndicatorWidget);

		// The bounds are clamped to the pages that exist: a channel with offsets -14..5 gives the
		// range -7..3.
		if (mDate != null) {
			// The date argument is parsed with DATE_FORMAT "dd.MM.yyyy" and turned into a day
			// offset relative to today, within the channel's range and the pages there are.
			mDaysFragOffset = Utils.diffDateWithToday(mDate, Math.max(mChannel.getMinChannelOffset(), -DAYS_BEHIND),
					Math.min(mChannel.getMaxChannelOffset(), DAYS_AHEAD), DATE_FORMAT);
		}

		// start in the middle of the repeated pages
		int i = (mFragmentsCount * LOOPS_COUNT) / 2;
		// Example: a day offset of -2 lands 7 - 2 = 5 pages past the middle position.
		mViewPager.setCurrentItem(i + mTodayFragsOffset + mDaysFragOffset);

		// extras may be null, so the show id is read again with a null check.
		String id = extras != null ? extras.getString(ID) : null;
		if(!TextUtils.isEmpty(id)){
			EpgFullFragment currentFragment = (EpgFullFragment) getCurrentFragment();
			currentFragment.setEpgIdToFocus(id);
		}
		
		if(mLeftSlideMenu != null){
			mLeftSlideMenu.open();
			mLeftSlideMenu.close();
		}

	}
	
	@Override
	public void onResume() {
		super.onResume();
		// The current page's onResume runs again so that it refreshes a list that is already
		// loaded.
		EpgFullFragment currentFragment = (EpgFullFragment) getCurrentFragment();
		if (currentFragment != null) {
			currentFragment.onResume();
		}
	}
	
	@Override
	public String updateHeaderTitle() {
		return getString(R.string.header_epg_title);
	}
	
	@Override
	public boolean showHeaderPageIndicator() {
		return false;
	}

	@Override
	public String[] updateTitlePageIndicator() {
		return getArrayTitles();
	}
	
    private String[] getArrayTitles() {
    	SimpleDateFormat sdf = new SimpleDateFormat("dd.M.yy", //$NON-NLS-1$
				Locale.getDefault());
		String[] result = new String[mFragmentsCount];
		String[] daysTitles = getResources().getStringArray(R.array.epg_days_titles_pages);
		String[] daysOfWeek = getResources().getStringArray(R.array.days_of_week);
		DateTime now = DateTime.now();
		DateTime yesterday = now.minusDays(1); 
		DateTime tomorrow = now.plusDays(1); 
		// Titles start seven days ago, matching getItem's day offsets.
		DateTime dateTime = now.minusDays(mTodayFragsOffset);
        for (int i = 0; i < mFragmentsCount; i++) {
            String dateString = sdf.format(dateTime.toDate());
        	// Days outside yesterday..tomorrow get a weekday name; Joda's getDayOfWeek runs 1
        	// (Monday) to 7, hence the minus one. The other days index daysTitles by days since
        	// yesterday: 0 is yesterday, 1 is today and 2 is tomorrow. For example, i = 6 gives
        	// yesterday and daysTitles[0].
        	if (dateTime.isBefore(yesterday) || dateTime.isAfter(tomorrow)) {
        		result[i] = daysOfWeek[dateTime.getDayOfWeek() - 1] + " " + dateString; //$NON-NLS-1$
        	}  else {
                result[i] = daysTitles[Days.daysBetween(yesterday, dateTime).getDays()] + " " + dateString; //$NON-NLS-1$
        	}
        	dateTime = dateTime.plusDays(1);
        }
        return result;
    }
    
    private void setChannel(Channel channel, int dayOfFullEpg) {
        if (channel != null) {
        	// Reads synchronously from the data model; the header icon shows the channel's large
        	// thumbnail.
        	mEpgList = getDataModel().getFullEpgForChannelAndDay(channel.getCoreIdExt(), dayOfFullEpg);
    		mStreamChansIconWidget.loadImage(channel.getThumbXLargeUrl(), channel.getName());
        }
    }
    
    /**
	 * Gets channel by channelId
	 * @param channelId
	 * @return channel
	 */
	private Channel getChannelById(String channelId){
		Channel channel = null;
		for(Channel currentChannel : mChannelsList){
			// Returns the first channel whose id equals channelId, or null.
			if(currentChannel.getId().equals(channelId)){
				channel = currentChannel;
				break;
			}
		}
		return channel;
	}

	/**
	 * Gets channel by position in list
	 * @param index
	 * @return channel
	 */
	private Channel getChannelByIndex(int index){
		Channel channel = null;
		// An out-of-range index gives null instead of throwing.
		if (index >= 0 && index < mChannelsList.size()) {
			channel = mChannelsList.get(index);
		}
		return channel;
	}

	@Override
	public int getCount() {
		return mFragmentsCount;
	}
	
	@Override
	public Fragment getItem(int position) {
		// The page position minus 7 is the day offset: position 0 gives -7, 7 gives 0 and 10 gives
		// 3.
		return EpgFullFragment.getInstance(mChannel, position - mTodayFragsOffset, mIsDetails);
	}
	
	@Override
	public void updateContent(Intent intent) {
		// Inverse of getItem: a date extra of -1 (the default is 0) plus 7 addresses page 6.
		int i = intent.getIntExtra(EpgFullLogic.EXTRA_PARAM_DATE, 0) + mTodayFragsOffset;
		TvinFragment fragment = (TvinFragment) getFragmentAtIndex(i);
		if (fragment != null) {
			fragment.updateContent(intent);
		}
	}
	
	public void startFullEpgsUpdate(String coreId, int dayOffset) {
		// Sends a request only while attached; the service receives the action name, this class as
		// sender, the core id and the day offset.
		if (getActivity() != null && this.isAdded()) {
			Intent requestIntent = IntentBuilder.buildCommunicationServiceIntent(
					getActivity(), "TVIN_INCOMING_ACTION_FULL_EPGS", //$NON-NLS-1$
					EpgFullContainerFragment.class.getCanonicalName(),
					TvCommunicationService.class);
			requestIntent.putExtra(EpgFullLogic.EXTRA_PARAM_COREID, coreId);
			requestIntent.putExtra(EpgFullLogic.EXTRA_PARAM_DATE, dayOffset);
			getActivity().startService(requestIntent);
		}
	}

	/**
	 * set List of showing EPG to container and guide menu
	 * @param epgList List of showing EPG
	 * */
	public void setLeftMenuEpg(List<Epg> epgList) {
		mEpgList = epgList;
		// Only a guide menu receives the list; mEpgList is updated in every case.
		if (mLeftMenuFragment != null && mLeftMenuFragment instanceof EpgGuideLeftMenuFragment) {
			((EpgGuideLeftMenuFragment) mLeftMenuFragment).swapData(epgList);
		}
	}

	/**
	 * scroll to show item in left menu EPG list
	 * @param isDetails details mode for details screen
	 * @param id of EPG
	 * */
	public void scrollToEpg(boolean isDetails, String id) {
		// In details mode mLeftMenuFragment holds the guide menu set by setLeftSideMenuEpg.
		if (isDetails) {
			((EpgGuideLeftMenuFragment) mLeftMenuFragment).scrollToSelectedEpg(id);
		}
	}
	
	/**
	 * set detailed full EPG state and send statistics on detailed state
	 * @param isDetails details mode for details screen
	 * @param id of EPG
	 * */
	public void setIsDetails(boolean isDetails, String id) {
		// The event fires only when entering details mode with a channel; the EPG id fills both
		// the show name and the id parameters.
		if (mChannel != null && isDetails && mAnalyticsUtils != null) {
            mAnalyticsUtils.sendEvent(new AnalyticsEvent.AnalyticsEventBuilder()
            		.setScreenName("TV Guide")
                    .setEventName("TVguide (details) - TVshow detail")
                    .addParam(AnalyticEvents.Params.SHOW_NAME, id)
                    .addParam(AnalyticEvents.Params.ID, id)
                    .build());
		}
		// Every page switches mode before the drawer is rebuilt.
		mIsDetails = isDetails;
		for (int i = 0; i < mFragmentsCount; i++) {
			EpgFullFragment fragment = (EpgFullFragment) getFragmentAtIndex(i);
			if (fragment != null) {
				fragment.setIsDetails(mIsDetails);
			}
		}
		
		if (mIsDetails) {
			// The current page's day is stored first because setLeftSideMenuEpg reads
			// mDaysFragOffset.
			mDaysFragOffset = ((EpgFullFragment) getCurrentFragment()).getDayOffset();
			setLeftSideMenuEpg(id);
		} else {
			setLeftSideMenuChannels();
		}
	}
	
}
