/*
 * Two-page pager container that holds HomeFragment and AboutFragment and can open on a start page
 * given in its arguments. On resume it asks the communication services for cover, channel,
 * favourite channel and EPG data. Results come back through updateContent, which sends each action
 * to the page that owns it or else to the current page. Each page change updates the tracked
 * position and sends a tab-switch analytics event named after that page.
 */
package com.norrifen.android.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;

import com.google.inject.Inject;
import com.norrifen.commonlib.activity.TvinActivity;
import com.norrifen.commonlib.analytics.AnalyticsEvent;
import com.norrifen.commonlib.analytics.AnalyticsUtils;
import com.norrifen.commonlib.annotation.Analytics;
import com.norrifen.commonlib.fragment.TvinContainerFragment;
import com.norrifen.commonlib.fragment.TvinFragment;
import com.norrifen.commonlib.util.IntentBuilder;
import com.norrifen.commonlib.widget.HeaderWidget;
import com.norrifen.tvlib.fragment.EpgContainerFragment;
import com.norrifen.tvlib.service.TvCommunicationService;

@Analytics(sourceView = "HOME")
public class HomeContainerFragment extends TvinContainerFragment {

	/**
	 * Argument value meaning no start page; onViewCreated then leaves the pager where it is.
	 */
	public static final int UNDEFINED_PAGE = -1;

	public static final int HOME_PAGE = 0;
	public static final int ABOUT_PAGE = 1;

	/**
	 * Bundle key for the start page, prefixed with the class's canonical name.
	 */
	private static final String EXTRA_PARAM_START_PAGE = HomeContainerFragment.class.getCanonicalName() + "EXTRA_PARAM_START_PAGE";
	@Inject
	AnalyticsUtils mAnalyticsUtils;

	private int mPosition;

	@Override
	public int getCount() {
		return 2;
	}

	public HomeContainerFragment() {
	}

	public static HomeContainerFragment getInstance(int startPage) {
		HomeContainerFragment fragment = new HomeContainerFragment();
		Bundle b = new Bundle();
		b.putInt(EXTRA_PARAM_START_PAGE, startPage);
		fragment.setArguments(b);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		// The host activity is cast to TvinActivity, and its header is bound to this container.
		HeaderWidget headerWidget = ((TvinActivity) getActivity()).getHeaderWidget();
		if (headerWidget != null) {
			headerWidget.setFragment(this, true);
		}

		Bundle bundle = getArguments();
		if (bundle != null) {
			if (bundle.containsKey(EXTRA_PARAM_START_PAGE)) {
				int position = bundle.getInt(EXTRA_PARAM_START_PAGE);
				if (position != UNDEFINED_PAGE) {
					moveToPage(position, true);
				}
			}
		}
		getViewPager().addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float v, int i2) {

			}

			@Override
			public void onPageSelected(int position) {
				// The modulo maps any pager position onto the two pages, so position 5 gives 1,
				// the About page.
				mPosition = position % getCount();
				if (mAnalyticsUtils != null) {
					mAnalyticsUtils.sendEvent(new AnalyticsEvent.AnalyticsEventBuilder().
							setScreenName(getScreenName())
							.setEventName("Home - Tab switch").
							build());
				}
			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		// Each request below returns early when the fragment has no activity or is not added.
		startCoverUpdate();
		startChannelsUpdate();
		startFavChannelsUpdate();
		startEpgsUpdate();
	}

	private void startCoverUpdate() {
		if (getActivity() == null || !isAdded()) {
			return;
		}
		Intent intent = IntentBuilder.buildCommunicationServiceIntent(this, "TVIN_INCOMING_ACTION_COVER");
		getActivity().startService(intent);
	}

	private void startChannelsUpdate() {
		if (getActivity() == null || !isAdded()) {
			return;
		}
		Intent intent2 = IntentBuilder.buildCommunicationServiceIntent(getActivity(), "TVIN_INCOMING_ACTION_CHANNELS", HomeContainerFragment.class.getCanonicalName(), TvCommunicationService.class);
		getActivity().startService(intent2);
	}

	private void startFavChannelsUpdate() {
		if (getActivity() == null || !isAdded() ) {
			return;
		}

		Intent intent = IntentBuilder.buildCommunicationServiceIntent(this, "TVIN_INCOMING_ACTION_FAV_CHANNELS",HomeContainerFragment.class.getCanonicalName(), TvCommunicationService.class);
		getActivity().startService(intent);
	}


	private void startEpgsUpdate() {
		if (getActivity() == null || !isAdded() ) {
			return;
		}
		// EPG results are addressed to EpgContainerFragment rather than to this container.
		Intent intent = IntentBuilder.buildCommunicationServiceIntent(getActivity(), "TVIN_INCOMING_ACTION_EPGS", EpgContainerFragment.class.getCanonicalName(), TvCommunicationService.class);
		getActivity().startService(intent);
	}


	public HomeFragment getHomeFragment() {
		Fragment fragment = getFragmentAtIndex(HOME_PAGE);
		if (fragment != null) {
			return	(HomeFragment)fragment;
		}
		return null;
	}

	public void moveToPage(int position) {
		// Shifts the real pager position by the gap between the current and target pages: real 7,
		// current 1 and target 0 give 6.
		moveViewPagerToPosition(getCurrentRealPosition() - (getCurrentPosition() - position), true);
	}

	public void moveToHomeFragment() {
		moveToPage(HOME_PAGE);
		// After the move, the adapter is refreshed and the home page's permission buttons are
		// updated.
		if (getFragmentAdapter() != null) {
			getFragmentAdapter().notifyDataSetChanged();
		}
		HomeFragment homeFragment = getHomeFragment();
		if (homeFragment != null) {
			homeFragment.updatePermissionsBtn();
		}
	}

	public void moveToAboutFragment() {
		// Sets the About header states, with only the fifth button visible, before changing page.
		setHeaderButtonsVisibility(View.INVISIBLE, View.INVISIBLE, View.INVISIBLE, View.INVISIBLE, View.VISIBLE);
		moveToPage(ABOUT_PAGE);
	}

	public boolean isOnHomeScreen() {
		return getCurrentPosition() == HOME_PAGE;
	}

	@Override
	public Fragment getItem(int position) {
		switch (position) {
			case HOME_PAGE: {
				return new HomeFragment();
			}
			case ABOUT_PAGE: {
				return new AboutFragment();
			}
		}
		// Positions other than the two pages return null.
		return null;
	}

	@Override
	public void updateContent(Intent intent) {
		if (intent == null)
			return;
		String action = intent.getAction();
		// A permission update only refreshes the home page's buttons and is not forwarded.
		if (TextUtils.equals(intent.getAction(), "TVIN_RESULT_ACTION_UPDATE_CONTENT")) {
			updatePermissionButtons();
			return;
		}

		int pos = UNDEFINED_PAGE;

		// Cover data goes to the home page and related-app data to the About page; any other
		// action goes to whichever page is current.
		if (TextUtils.equals(action, "TVIN_RESULT_ACTION_NEW_DATA_COVER")) {
			pos = 0;
		} else if (TextUtils.equals( action,"TVIN_RESULT_ACTION_NEW_DATA_RELATED_APP")) {
			pos = 1;
		}
		
		Fragment fragment = null;
		if (pos != UNDEFINED_PAGE) {
			fragment = getFragmentAtIndex(pos);
		}  else {
			fragment = getCurrentFragment();
		}	
		// Page fragments are cast to TvinFragment, so every page has to extend it.
		if (fragment != null) {
			((TvinFragment)fragment).updateContent(intent);
		}
	}

	public void updatePermissionButtons() {
		Fragment fragment = getFragmentAtIndex(HOME_PAGE);
		if (fragment != null) {
			((HomeFragment)fragment).updatePermissionsBtn();
		}
	}

	@Override
	public String updateHeaderTitle() {
		return null;
	}

	public String getScreenName() {
		// mPosition stays 0, and so the name stays "Home", until the first page change is
		// reported.
		switch (mPosition) {
			case HOME_PAGE: {
				return "Home";
			}
			case ABOUT_PAGE: {
				return "About";
			}
			default: {
				return "";
			}
		}
	}

}
