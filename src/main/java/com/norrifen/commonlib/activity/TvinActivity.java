/*
 * Abstract base for the app's activities. On creation it picks the screen orientation, creates the
 * Navigation helper that all fragment adds go through, and builds a TvinIntentReceiver. That
 * receiver is registered only between onResume and onPause, so broadcasts reach onTvinIntent only
 * while the activity is in the foreground. An analytics session runs from onStart to onStop. The
 * pause time is saved so that a resume more than two seconds later re-requires password
 * confirmation, and every resume asks the authentication service for an app version check. The
 * side menu exists only after createMenu; a back press closes it before leaving the screen.
 */
package com.norrifen.commonlib.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;

import com.flurry.android.FlurryAgent;
import com.google.inject.Inject;
import com.norrifen.commonlib.TvinApp;
import com.norrifen.commonlib.TvinIntentReceiver;
import com.norrifen.commonlib.analytics.AnalyticEvents;
import com.norrifen.commonlib.analytics.AnalyticsConst;
import com.norrifen.commonlib.analytics.AnalyticsEvent;
import com.norrifen.commonlib.analytics.AnalyticsUtils;
import com.norrifen.commonlib.annotation.AnnotationUtils;
import com.norrifen.commonlib.database.DataModel;
import com.norrifen.commonlib.service.IntentActions;
import com.norrifen.commonlib.util.ALog;
import com.norrifen.commonlib.util.FragmentUtils;
import com.norrifen.commonlib.util.IntentBuilder;
import com.norrifen.commonlib.util.LocaleHelper;
import com.norrifen.commonlib.util.Navigation;
import com.norrifen.commonlib.util.Utils;
import com.norrifen.commonlib.widget.HeaderWidget;
import com.norrifen.commonlib.widget.navigation.NavigationMenu;

import java.util.Calendar;

import roboguice.activity.RoboFragmentActivity;

/**
 * Subclasses must supply allowMenuSwipeGesture and onTvinIntent.
 */
public abstract class TvinActivity extends RoboFragmentActivity implements NavigationMenu.MenuCallback {

	/**
	 * Filled in by RoboGuice and used only to send the back-button event.
	 */
	@Inject
	AnalyticsUtils mAnalyticsUtils;

	protected HeaderWidget mHeaderWidget;
	
	protected Navigation mNavigation;

	/**
	 * Stays null until createMenu is called, so every use checks for null first.
	 */
	protected NavigationMenu mNavigationMenu;

	protected TvinIntentReceiver mTvinIntentReceiver = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		boolean setRotation = true;

		// If the restored state carries IGNORE_ROTATION set to true, the requested orientation is
		// left unchanged.
		if (savedInstanceState != null) {
			// Do not change screen orientation
			if (savedInstanceState.getBoolean("IGNORE_ROTATION"))
				setRotation = false;
		}
		if (setRotation) {
			// Order of checks: player screens are always landscape; other screens are portrait on
			// non-large screens unless forceLandscape is true, and landscape otherwise. For
			// example, a phone with forceLandscape false gets SENSOR_PORTRAIT.
			if (isPlayerScreen()) {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
			} else if (!Utils.isLargeScreen(this) && !forceLandscape()) {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
			} else {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
			}
		}

		// Created after super.onCreate; addFragment and addAuthenticationFragment do nothing while
		// this is null.
		mNavigation = new Navigation(this);
		
		// Built here but registered only in onResume, so no broadcast is delivered before the
		// first resume.
		mTvinIntentReceiver = new TvinIntentReceiver(this);
	}
	
	/**
	 * Hook that subclasses override to get landscape even on non-large screens.
	 */
	public boolean forceLandscape() {
		return false;
	}

	public boolean isPlayerScreen() {
		return false;
	}

	@Override
	protected void attachBaseContext(Context newBase) {
		super.attachBaseContext(LocaleHelper.onAttach(newBase));
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Paired with onEndSession in onStop, so one session covers each visible period.
		FlurryAgent.onStartSession(this, AnalyticsConst.FLURRY_API_KEY);
	}

	@Override
	protected void onStop() {
		super.onStop();

		FlurryAgent.onEndSession(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		// register for UI broadcasts
		Utils.registerReceiver(mTvinIntentReceiver, IntentActions.BASE_ACTIVITY_INCOMMING_INTENTS, this);

		// Compares now with the time saved in onPause. For example, resuming 1500 ms after a pause
		// leaves the flag as it was, while 2500 ms sets it to true.
		if (Calendar.getInstance().getTimeInMillis() - TvinApp.getPaswdConfirmation().getmLastTimeStamp() > 2000L) {
			TvinApp.setNeedPaswdConfirmation(true);
		}
		
		// Sent on every resume with a fixed action string for the authentication service.
		startService(IntentBuilder.buildAuthenticationServiceIntent(this,
				"TVIN_INCOMING_ACTION_APP_VERSION"));
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Failures are caught and printed, so the pause timestamp below is still recorded.
		try {
			// Unregister Broadcast Receiver
			ALog.d("unregistering intent receiver");
			Utils.unregisterReceiver(mTvinIntentReceiver, this);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Read by the next onResume to measure how long the app was in the background.
		TvinApp.getPaswdConfirmation().setmLastTimeStamp(Calendar.getInstance().getTimeInMillis());
	}

	@Override
	public void onBackPressed() {
		// An open menu consumes the back press; the analytics event is sent only when the activity
		// actually goes back.
		if (mNavigationMenu != null && mNavigationMenu.isOpened()) {
			changeMenuVisibility();
		} else {
			sendBackButtonAnalyticsEvent();
			super.onBackPressed();
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	/**
	 * Each overload only forwards to addFragment, defaulting clearBackstack to false and the
	 * intent to null when they are not given.
	 */
	public void addFragmentWithPermission(Fragment frag,
			boolean addToBackStack, int layoutContainer) {
		addFragment(frag, addToBackStack, false, layoutContainer, null);
	}

	public void addFragmentWithPermission(Fragment frag,
			boolean addToBackStack, boolean clearBackstack, int layoutContainer) {
		addFragment(frag, addToBackStack, clearBackstack, layoutContainer, null);
	}

	public void addFragmentWithPermission(Fragment frag,
			boolean addToBackStack, boolean clearBackstack,
			int layoutContainer, Intent b) {
		addFragment(frag, addToBackStack, clearBackstack, layoutContainer, b);
	}
	
	public void addFragmentWithPermission(Fragment frag,
			boolean addToBackStack,int layoutContainer, Intent b) {
		addFragment(frag, addToBackStack, false, layoutContainer, b);
	}


	public void invalidatMenu() {
		Log.d("createMenu", "invalidatMenu called");
		if(mNavigationMenu != null) {
			mNavigationMenu.invalidateMenu();
		}
	}
	
	public void createMenu() {
		Log.d("createMenu", "createMenu called");
		// Replaces any existing menu object. The subclass decides whether swiping can open it.
		mNavigationMenu = new NavigationMenu(this, this);
		mNavigationMenu.setTouchMode(allowMenuSwipeGesture());
	}

	public void changeMenuVisibility() {
		if (mNavigationMenu != null) {
			mNavigationMenu.toogle();
		}
	}

	public boolean isNavigationMenuOpened() {
		return mNavigationMenu != null && mNavigationMenu.isOpened();
	}

	protected abstract boolean allowMenuSwipeGesture();

	public void setHeaderWidget(int id) {
		mHeaderWidget = (HeaderWidget) findViewById(id);
	}

	public HeaderWidget getHeaderWidget() {
		return mHeaderWidget;
	}

	/**
	 * Delegates to Navigation and ignores the call if mNavigation has not been created yet.
	 */
	protected void addFragment(Fragment frag, boolean addToBackStack, boolean clearBackstack,
			int layoutContainer, Intent b) {
		if (mNavigation != null) {
			mNavigation.addScreen(frag, addToBackStack, clearBackstack, layoutContainer, b);
		}
	}

	/**
	 * Always pushes onto the back stack without clearing it, and passes no intent.
	 */
	public void addAuthenticationFragment(Fragment frag, int layoutContainer) {
		if (mNavigation != null) {
			mNavigation.addScreen(frag, true, false, layoutContainer, null);
		}
	}

	/**
	 * Uses the application's getDataModel, which reopens the helper if the cached one is closed.
	 */
	public DataModel getDataModel() {
		return ((TvinApp) getApplication()).getDataModel();
	}

	private void setLanguage() {
		
	}
	
	public abstract void onTvinIntent(final Intent intent);
	

	/**
	 * Looks up the current fragment, reads its source view from its class annotations, and sends a
	 * "Back button" event only when that value is non-empty.
	 */
	public void sendBackButtonAnalyticsEvent() {
		Fragment fragment = FragmentUtils.getCurrentFragment(this);
		if (fragment != null) {
			String sourceView = AnnotationUtils.getSourceView(fragment.getClass());
			if (!TextUtils.isEmpty(sourceView)) {
				mAnalyticsUtils.sendEvent(new AnalyticsEvent.AnalyticsEventBuilder().setScreenName(sourceView)
						.setEventName("Back button").addParam(AnalyticEvents.Params.SOURCE_VIEW, sourceView)
						.build());
			}
		}
	}

}
