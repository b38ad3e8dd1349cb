/*
 * Hosts the main screen: one fragment container view, a header widget with menu, favourite, search
 * and back buttons, and a navigation menu. Service results arrive in onTvinIntent, which either
 * acts at activity level (notification counter, upgrade dialog, logout cleanup, playback, a
 * deferred deep link) or passes the intent to the fragment named by its sender tag or tag
 * hierarchy. Menu items, deep-link strings, promo clicks and reminder alarms end in
 * addFragmentWithPermission or startPlayer. The Fragment overloads of addFragmentWithPermission
 * ignore their container argument. onBackStackChanged keeps the header's title, page indicator and
 * search action mode in step with the top fragment. mAlarmReminder, mPendingLink and mLastUpdate
 * carry state between these callbacks.
 */
package com.norrifen.android.activity;

import android.app.Dialog;
import android.app.NotificationManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.google.inject.Inject;
import com.google.inject.name.Named;
import com.norrifen.android.R;
import com.norrifen.android.fragment.HomeContainerFragment;
import com.norrifen.android.fragment.LanguageFragment;
import com.norrifen.android.fragment.LoginFragment;
import com.norrifen.android.fragment.SearchContainerFragment;
import com.norrifen.android.receiver.AlarmReceiver;
import com.norrifen.android.service.ChargeService;
import com.norrifen.android.widget.ActionModeSearch;
import com.norrifen.android.widget.PromoSwitcherWidgetBase;
import com.norrifen.commonlib.TvinApp;
import com.norrifen.commonlib.activity.TvinActivity;
import com.norrifen.commonlib.analytics.AnalyticEvents;
import com.norrifen.commonlib.analytics.AnalyticsEvent;
import com.norrifen.commonlib.analytics.AnalyticsUtils;
import com.norrifen.commonlib.annotation.AnnotationUtils;
import com.norrifen.commonlib.database.DataModel;
import com.norrifen.commonlib.dialog.DialogListener;
import com.norrifen.commonlib.dialog.DialogType;
import com.norrifen.commonlib.dialog.DialogUtil;
import com.norrifen.commonlib.dialog.OnTvinDialogListener;
import com.norrifen.commonlib.dialog.TvinDialog;
import com.norrifen.commonlib.fragment.TvinContainerFragment;
import com.norrifen.commonlib.fragment.TvinFragment;
import com.norrifen.commonlib.interfaces.NotificationIntentBuilder;
import com.norrifen.commonlib.logic.ChannelLogic;
import com.norrifen.commonlib.logic.EpgFullLogic;
import com.norrifen.commonlib.model.AppLinkTool;
import com.norrifen.commonlib.model.Channel;
import com.norrifen.commonlib.model.Epg;
import com.norrifen.commonlib.model.EpgReminder;
import com.norrifen.commonlib.model.search.SearchType;
import com.norrifen.commonlib.model.session.Upgrade;
import com.norrifen.commonlib.model.ucl.CompositeKey;
import com.norrifen.commonlib.model.ucl.Event;
import com.norrifen.commonlib.model.ucl.Vod;
import com.norrifen.commonlib.service.AuthenticationService;
import com.norrifen.commonlib.service.SportLogic;
import com.norrifen.commonlib.util.ALog;
import com.norrifen.commonlib.util.FragmentUtils;
import com.norrifen.commonlib.util.IntentBuilder;
import com.norrifen.commonlib.util.LoginQueueOperation;
import com.norrifen.commonlib.util.UpgradeUtils;
import com.norrifen.commonlib.util.Utils;
import com.norrifen.commonlib.widget.general.EventNotificationView;
import com.norrifen.dkino.fragment.DKinoContainerFragment;
import com.norrifen.tvlib.activity.TvExoPlayerActivity;
import com.norrifen.tvlib.fragment.EpgContainerFragment;
import com.norrifen.tvlib.fragment.EpgFullContainerFragment;
import com.norrifen.tvlib.fragment.RemindersRecordingsFragment;
import com.norrifen.tvlib.fragment.StreamChansFragment;
import com.norrifen.tvlib.service.TvCommunicationService;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import rx.Subscription;

/**
 * Besides the base activity, it serves as the back-stack listener, the dialog callback target, the
 * notification intent builder, the promo page click listener and the search action listener.
 */
public class ContainerActivity extends TvinActivity
implements FragmentManager.OnBackStackChangedListener, OnTvinDialogListener, NotificationIntentBuilder,
PromoSwitcherWidgetBase.OnPromoPageClickListener, ActionModeSearch.OnSearchActionListener {

    private static final String TAG = "ContainerActivity";

    @Inject
    private ChargeService mChargeService;

    /**
     * Package-private and injected; every use below checks it for null before sending an event.
     */
    @Inject
    AnalyticsUtils mAnalyticsUtils;

    @Inject
    @Named("football")
    private SportLogic mFootballLogic;

    @Inject
    @Named("basketball")
    private SportLogic mBasketballLogic;



    /**
     * Dim layer shown and hidden together with mProgressBar by showProgress.
     */
    private ViewGroup mProgressBg;
    /**
     * Deep link held back until channel data exists; set in the EPG cases of the string
     * addFragmentWithPermission and consumed once by onTvinIntent.
     */
    private String mPendingLink;
    private ProgressBar mProgressBar;

    /**
     * Created on the first search click and reused afterwards.
     */
    private ActionModeSearch actionModeSearch;
    /**
     * Holds the app-version dialog while it is shown, so a repeated result does not stack a second
     * one.
     */
    private TvinDialog mLastDialog;
    /**
     * Each of these subscriptions is unsubscribed and set to null in onPause.
     */
    private Subscription mAccessModuleSubscription;
    private Subscription mRegisteredDevicesSubscription;
    private Subscription mRegisterDeviceSubscription;
    private Subscription mRoundDetailSubscription;
    /**
     * Reminder from the last reminder intent; the player and EPG redirects use it once and then
     * clear it.
     */
    private EpgReminder mAlarmReminder;

    /**
     * The screen name comes from an annotation on the current fragment's class; no event is sent
     * when that value is empty or there is no current fragment.
     */
    public void sendShowMenuAnalyticsEvent() {
        Fragment currentFragment = FragmentUtils.getCurrentFragment(this);
        if (currentFragment != null) {
            String sourceView = AnnotationUtils.getSourceView(currentFragment.getClass());
            if (!TextUtils.isEmpty(sourceView) && mAnalyticsUtils != null) {
                mAnalyticsUtils.sendEvent(new AnalyticsEvent.AnalyticsEventBuilder()
                        .setScreenName(sourceView)
                        .setEventName("Show menu")
                        .addParam(AnalyticEvents.Params.SOURCE_VIEW, sourceView)
                        .build());
            }
        }
    }

    /**
     * Always answers true to the base class's menu swipe query.
     */
    @Override
    protected boolean allowMenuSwipeGesture() {
        return true;
    }

    @Override
    public void onTvinIntent(Intent intent) {
        if (intent == null) return;
        String action = intent.getAction();
        if (action == null) return;

        if (TextUtils.isEmpty(action)) return;

        /*
         * Notification panel cancelation
         */
        if (action.equals("TVIN_RESULT_ACTION_UPDATE_EVENT")) {
            // The counter comes from user preferences; a count of 0 or less hides the view but
            // keeps its space (INVISIBLE).
            EventNotificationView view = (EventNotificationView) findViewById(R.id.act_container_notify);
            int nVal = TvinApp.getUserPreferences().getmEventNotification();
            if (view != null) {
                view.setVisibility(nVal > 0 ? View.VISIBLE : View.INVISIBLE);
                view.setCounter(nVal, true);
            }

            /*
             * Close notification panel
             */
            NotificationManager nManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            // Cancels the notification posted under this fixed id.
            nManager.cancel(1234);
            return;

        } else if (action.equals("TVIN_RESULT_ACTION_LOGGED_IN")) {
            // Does not return: after asking the authentication service for upgrades, the same
            // intent still reaches the fragment routing below.
            startService(IntentBuilder.buildAuthenticationServiceIntent(this,
                    "TVIN_INCOMING_ACTION_CHECK_UPGRADES"));
        }


        if (action.equals("TVIN_RESULT_ACTION_CHECK_UPGRADES")) {
            Upgrade upgrade = (Upgrade) intent.getSerializableExtra(Upgrade.BUNLDE);
            UpgradeUtils.invoke(this, upgrade);
            return;
        } else if (action.equals("TVIN_RESULT_ACTION_APP_VERSION")) {
            // A second app-version result while the dialog is open is ignored.
            if (mLastDialog == null || mLastDialog.getType() != DialogType.APP_VERSION) {
                mLastDialog = DialogUtil.showDialog(this, DialogType.APP_VERSION, new DialogListener() {

                    @Override
                    public void ok() {
                    	dismiss();
                        // Dismisses first, then opens the store page for the app's own package.
                        onGooglePlayOpen("com.norrifen.android");
                    }

                    @Override
                    public void cancel() {
                    	dismiss();
                    }

                    // Clears the field so a later app-version result can show the dialog again.
                    private void dismiss() {
                        mLastDialog.dismiss();
                        mLastDialog = null;
                    }
                });
            }
            return;
        } else if (action.equals("TVIN_RESULT_ACTION_UPDATE_CONTENT")) {
            // Refreshes every back-stack fragment and the home permission buttons, then redraws
            // the menu.
            updateFragmentAfterLogIn();
            invalidatMenu();
            return;
        } else if (action.equals("TVIN_RESULT_ACTION_LOGIN_REQUIRED")) {
            processLoginRequiredIntent();
            return;
        } else if (action.equals("TVIN_RESULT_ACTION_REC_REM_COUNT")) {
            invalidatMenu();
            return;
        } else if (action.equals("TVIN_RESULT_ACTION_REMIDERS_REMOVE")
                || action.equals("TVIN_RESULT_ACTION_REMIDERS_SET")
                || action.equals("TVIN_RESULT_ACTION_RECORDINGS_REMOVE")
                || action.equals("TVIN_RESULT_ACTION_RECORDINGS_SET")
                ) {
        } else if (action.equals("TVIN_RESULT_ACTION_UNAUTHORIZED")) {
        }

        // Keyed on the sender_action extra, not the action. Any result of a logout request that
        // reaches this point clears the local recordings and reminders and resets the local user
        // (only now: the logout request needs the session token).
        if ("TVIN_INCOMING_ACTION_LOGOUT".equals(intent.getStringExtra("sender_action"))) {
            getDataModel().deleteAllRecordings();
            getDataModel().deleteAllReminders();
            TvinApp.getAppAbstraction().getUserModel().getUserData().reset();
            TvinApp.getAppAbstraction().saveUserModel();
            invalidatMenu();
        }

        // Playback results return before the fragment routing, so no fragment receives them.
        if (action.equals("TVIN_RESULT_ACTION_PLAY_CHANNEL")) {
            Channel channel = (Channel)intent.getSerializableExtra(Channel.BUNDLE);
            startPlayer(channel);
            return;
        } else if (action.equals("TVIN_RESULT_ACTION_PLAY_EPG")) {
            Epg epg = (Epg)intent.getSerializableExtra(Epg.BUNDLE);
            startPlayer(epg);
            return;
        }else if (action.equals("TVIN_RESULT_ACTION_ITEM_DETAILS")) {

        }

        // This is the show id extra that startFullEpgsUpdate puts on its request. When a
        // NEW_DATA_EPGS result carries it, the show is looked up in the stored data and played.
        String epgId = intent.getStringExtra(EpgFullLogic.EXTRA_PARAM_SHOWID);
        if (action.equals("TVIN_RESULT_ACTION_NEW_DATA_EPGS") && !TextUtils.isEmpty(epgId)) {
            startPlayer(getDataModel().getEpgById(epgId));
            return;
        }

        // The pending link is cleared before it is dispatched again, so a later channel result
        // cannot replay it. Because this branch returns, a channel id on the same result is not
        // played.
        if (action.equals("TVIN_RESULT_ACTION_NEW_DATA_CHANNELS") && mPendingLink != null) {
            String link = mPendingLink;
            mPendingLink = null;
            addFragmentWithPermission(link, null);
            return;
        }

        // startChannelsUpdate puts this extra on its request; for a PLAYER_TV link with an unknown
        // channel the result is played here once channels have been refreshed.
        String channelId = intent.getStringExtra(ChannelLogic.EXTRA_PARAM_CHANNEL);
        if (action.equals("TVIN_RESULT_ACTION_NEW_DATA_CHANNELS") && channelId != null) {
            startPlayer(getDataModel().getChannelById(channelId));
            return;
        }

        /* Identify and handle intent's sender fragment hierarchy */
        String tvinFragtag = intent.getExtras().getString("sender_fragemnt");
        // A single sender tag takes precedence; only without it is the tag hierarchy list used.
        if (!TextUtils.isEmpty(tvinFragtag)) {
            handleFragmentDestination(intent, tvinFragtag);
        } else {
            ArrayList<String> hierarchy = intent.getExtras().getStringArrayList("sender_fragemnt_hierarchy");
            handleFragmentHierarchyDestination(intent, hierarchy);
        }
    }

    /**
     * Looks only at the activity's own fragment manager via FragmentUtils and casts the result to
     * TvinFragment.
     */
    private TvinFragment getFragmentWithTag(final String tvinFragtag) {
        return (TvinFragment) FragmentUtils.getFragmentWithTag(this, tvinFragtag);
    }

    /**
     * Looks only among the parent's child fragments; a null parent yields null, which ends the
     * hierarchy walk.
     */
    private Fragment getFragmentWithTag(final Fragment parentFragment, final String tag) {
        if (parentFragment == null) return null;

        return parentFragment.getChildFragmentManager().findFragmentByTag(tag);
    }

    /**
     * Delivers the intent to one top-level fragment; a missing tag or fragment only logs a
     * warning.
     */
    private void handleFragmentDestination(final Intent intent, final String fragmentTag) {
        if (fragmentTag != null) {
            TvinFragment fragment = getFragmentWithTag(fragmentTag);
            if (fragment != null) {
                fragment.updateContent(intent);
            } else {
                Log.w(TAG, "No fragment with name '" + fragmentTag + "' to pass the intent: ");
            }
        } else {
            Log.w(TAG, "The sender fragment tag is unknown. Add it to Bundle when sending an intent back to activity");
        }
    }

    /**
     * The first tag is resolved in the activity's manager and each later tag among the children of
     * the previous fragment. For example, ["A","B","C"] finds A at top level, B inside A and C
     * inside B, and only C gets updateContent. A one-element list updates the top-level fragment
     * directly. An empty list logs a warning.
     */
    private void handleFragmentHierarchyDestination(final Intent intent, final ArrayList<String> arrayList) {
        if (arrayList != null && !arrayList.isEmpty()) {
            boolean bUpdate = false;

            String initialTag = arrayList.get(0);
            TvinFragment fragment = getFragmentWithTag(initialTag);
            if (fragment != null) {
                // the target is reached only if every tag in the hierarchy resolves
                bUpdate = true;
                for (int i = 1; i < arrayList.size(); i++) {
                    String tag = arrayList.get(i);

                    if (TextUtils.isEmpty(tag)) {
                        Log.w(TAG, "Invalid tag in hierarchy");
                        bUpdate = false;
                        break;
                    }

                    TvinFragment child = (TvinFragment) getFragmentWithTag(fragment, tag);

                    if (child == null) {
                        Log.w(TAG, "Fragment was not found for tag: " + tag);
                        bUpdate = false;
                        break;
                    } else {
                        fragment = child;
                    }
                }
            } else {
                Log.w(TAG, "Initial hierarchy tag %s not found." + initialTag);
            }

            if (bUpdate) {
                fragment.updateContent(intent);
            }
        } else {
            Log.w(TAG, "The sender fragment tag is unknown. Add it to Bundle when sending an intent back to activity");
        }
    }

    /*****************************************
     * Activity Lifecycle
     *****************************************/

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_container);
        customizeActivityAnimation();

        // A restored activity already has its fragments back, so the home container is added only
        // when there are none, which avoids a duplicate.
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        int numFragments = fragments != null ? fragments.size() : 0;
        ALog.d("onCreate with %d fragments", numFragments);
        if (numFragments == 0) {
            FragmentUtils.replaceFragment(this, new HomeContainerFragment(), R.id.act_container_fragment);
        }

        createMenu();

        // The header widget must be set before the click listeners are bound to its child views
        // below.
        setHeaderWidget(R.id.header_view);



        ((ImageView)mHeaderWidget.findViewById(R.id.act_container_menu)).setOnClickListener(mOnClickListener);
        ((ImageView)mHeaderWidget.findViewById(R.id.act_container_add_fav)).setOnClickListener(mOnFavClickListener);
        ((ImageView)mHeaderWidget.findViewById(R.id.act_container_search)).setOnClickListener(mOnSearchClickListener);
        mHeaderWidget.findViewById(R.id.act_container_back).setOnClickListener(mOnBackClickListener);

        mProgressBg = (ViewGroup) findViewById(R.id.progress_bg);
        mProgressBar = (ProgressBar) findViewById(R.id.progress_bar);

        // From here on, every back-stack change updates the header through onBackStackChanged.
        getSupportFragmentManager().addOnBackStackChangedListener(this);

        // The launching intent may carry an EpgReminder, for example when the activity is opened
        // from a reminder alarm.
        handleDialogIntent(getIntent());

        // The result is ignored here; onResume checks again and shows the no-internet dialog.
        TvinApp.checkConnection(getApplicationContext());

    }

    @Override
    protected void onStop() {
        super.onStop();


    }

    @Override
    protected void onResume() {
        // Runs on every return to the foreground: connection check, alarm receiver, header page
        // indicator, then any pending deep link.
        super.onResume();

        boolean connectionOk = TvinApp.checkConnection(getApplicationContext());
        if (!connectionOk) {
            DialogUtil.showDialog(this, DialogType.NO_INTERNET);
        }

        // Registered here and unregistered in onPause, so reminder alarms open a dialog only while
        // the activity is in the foreground.
        registerReceiver(mReceiver, AlarmReceiver.ALARM_DIALOG_FILTER);

        Fragment fragment = FragmentUtils.getCurrentFragment(this);
        if (fragment instanceof TvinContainerFragment ) {
            TvinContainerFragment fr = (TvinContainerFragment)fragment;
            if (fr.showHeaderPageIndicator()) {
                // Reattaches the page indicator when the current container fragment asks for one.
                mHeaderWidget.getPageIndicatorWidget().setFragment(fr);
            }
        }

        // open specific fragment on deeplink request
        String deepLinkId = getIntent().getStringExtra(SplashActivity.DEEPLINK_PARAM_ID);
        if (deepLinkId != null) {
            // The extra is removed before handling, so a later resume of the same intent does not
            // open the link again.
            getIntent().removeExtra(SplashActivity.DEEPLINK_PARAM_ID);
            addFragmentWithPermission(deepLinkId, null);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        // unregisterReceiver throws when the receiver is not registered; the exception is only
        // printed.
        try {
            unregisterReceiver(mReceiver);
        }
        catch (Exception e) {
            e.printStackTrace();
        }

        // Each subscription is unsubscribed and set to null, so nothing from it is delivered while
        // paused.
        if (mAccessModuleSubscription != null) {
            mAccessModuleSubscription.unsubscribe();
            mAccessModuleSubscription = null;
        }

        if (mRegisteredDevicesSubscription != null) {
            mRegisteredDevicesSubscription.unsubscribe();
            mRegisteredDevicesSubscription = null;
        }

        if (mRegisterDeviceSubscription != null) {
            mRegisterDeviceSubscription.unsubscribe();
            mRegisterDeviceSubscription = null;
        }

        if (mRoundDetailSubscription != null) {
            mRoundDetailSubscription.unsubscribe();
            mRoundDetailSubscription = null;
        }
    }

    @Override
    public void onBackPressed() {

        if (FragmentUtils.getCurrentFragment(this) instanceof SearchContainerFragment) {
            FragmentUtils.removeLatestFragment(this);
            return;
        }

        if (mHeaderWidget.isInActionMode()) {
            mHeaderWidget.hideActionMode();
            // hideOnBack decides whether closing the action mode uses up this back press or
            // whether back handling continues.
            if (mHeaderWidget.hideOnBack()) return;
        }

        if (mNavigationMenu != null
                && mNavigationMenu.isOpened()) {
            mNavigationMenu.toogle();
        } else if (FragmentUtils.isOnHomePage(this)) {
            // Inside the home container, back first returns to its home page; only on that page
            // does back fall through to the default, which may close the activity.
            HomeContainerFragment fragment = (HomeContainerFragment) FragmentUtils.getCurrentFragment(this);
            if (fragment != null && !fragment.isOnHomeScreen()) {
                fragment.moveToHomeFragment();
            } else {
                super.onBackPressed();
            }
        } else if ( FragmentUtils.getCurrentFragment(this) instanceof DKinoContainerFragment) {
            // The DKino container handles back itself; its return value is not used.
            DKinoContainerFragment fragment = (DKinoContainerFragment) FragmentUtils.getCurrentFragment(this);
            fragment.onBackArrowPressed();
        } else {
            // last resource...
            super.onBackPressed();
        }
    }

    /*****************************************
     * Operations
     *****************************************/

    @Override
    public void addFragmentWithPermission(final Fragment fragment, final boolean addBackstack, final int container) {
        // The container argument is ignored; fragments always go into the activity's single
        // container view.
        super.addFragmentWithPermission(fragment, addBackstack, R.id.act_container_fragment);
    }

    @Override
    public void addFragmentWithPermission(final Fragment fragment, final boolean addBackStack, final int container, final Intent initIntent) {
        // Same as the overload above, with an initial intent passed on to the base class.
        super.addFragmentWithPermission(fragment, addBackStack, R.id.act_container_fragment, initIntent);
    }

    @Override
    public void addAuthenticationFragment(final Fragment fragment, final int container) {
        // Both arguments are ignored; a new LoginFragment is always added to the single container.
        super.addAuthenticationFragment(LoginFragment.getInstance(true), R.id.act_container_fragment);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // The menu key toggles the navigation menu unless the home container has blocked
        // navigation, and the key is reported as not handled (false).
        if (keyCode == KeyEvent.KEYCODE_MENU) {

            if (mNavigationMenu != null && !isNavigationBlocked()) {
                mNavigationMenu.toogle();
                if(mNavigationMenu.isOpened()) {

                }
            }

            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }

    }

    /**
     * Process staff when menu item is selected
     * <ul>
     * <li>Add new fragment to screen
     * <li>Send custom action to activate fragment
     * </ul>
     */
    @Override
    public void onMenuItemClick(final int id) {
        // The menu is toggled, which closes it, before the selected screen is shown.
        if (mNavigationMenu != null) {
            mNavigationMenu.toogle();
            if(mNavigationMenu.isOpened()) {
            }
        }

        // Only case 2 fills and uses this intent.
        Intent intent = new Intent();
        switch (id) {
        case 0: // channels
            addFragmentWithPermission(new StreamChansFragment(), false, 0);
            if (mAnalyticsUtils != null) {
                mAnalyticsUtils.sendEvent(new AnalyticsEvent.AnalyticsEventBuilder()
                        .setScreenName(getScreenName())
                        .setEventName("Menu - Live TV")
                        .build());
            }
            break;
        case 1: // epg
            addFragmentWithPermission(new EpgContainerFragment(), false, 0);
            if (mAnalyticsUtils != null) {
                mAnalyticsUtils.sendEvent(new AnalyticsEvent.AnalyticsEventBuilder()
                        .setScreenName(getScreenName())
                        .setEventName("Menu - TV Guide")
                        .build());
            }
            break;
        case 2: // reminders
            // The reminders screen starts on page 0 and receives this NEW_DATA intent when it is
            // added.
            intent.putExtra("extra_position", 0);
            intent.setAction("TVIN_RESULT_ACTION_NEW_DATA");
            addFragmentWithPermission(RemindersRecordingsFragment.getInstance(0), false, 0, intent);
            if (mAnalyticsUtils != null) {
                mAnalyticsUtils.sendEvent(new AnalyticsEvent.AnalyticsEventBuilder()
                        .setScreenName(getScreenName())
                        .setEventName("Menu - Reminder")
                        .build());
            }
            break;
        case 3: // dkino
        	addFragmentWithPermission(new DKinoContainerFragment(), false, 0);
            break;
        case 4: // language selector
            addFragmentWithPermission(LanguageFragment.getInstance(), false, 0);
            break;
        case 5: // about
            // When a home container exists it is switched to its about page first; a new home
            // container is pushed only if home is not the current fragment.
            Fragment fragment = getHomeContainerFragment();
            if (fragment != null) {
                ((HomeContainerFragment)fragment).moveToAboutFragment();
            }

            if (!isOnHomeScreen()) {
                addFragmentWithPermission(new HomeContainerFragment(), false, 0);
            }
            // Of the five header buttons only the last is left visible for the about page.
            if (fragment != null) ((HomeContainerFragment)fragment).setHeaderButtonsVisibility(View.INVISIBLE, View.INVISIBLE,
                                                                         View.INVISIBLE, View.INVISIBLE, View.VISIBLE);
            if (mAnalyticsUtils != null) {
                mAnalyticsUtils.sendEvent(new AnalyticsEvent.AnalyticsEventBuilder()
                        .setScreenName(getScreenName())
                        .setEventName("Menu - About")
                        .build());
            }
            break;
        case 6: // profile
            // Logged in with more than one account: the login fragment opens. With exactly one
            // account the user is logged out directly. A null or empty account list does nothing.
            if (TvinApp.getUserData().isLogIn()) {
                if (TvinApp.getUserData().getAccountsList() != null && TvinApp.getUserData().getAccountsList().size() > 1) {
                    processLoginRequiredIntent();
                } else if (TvinApp.getUserData().getAccountsList()!= null && !TvinApp.getUserData().getAccountsList().isEmpty()) {
                    directLogout();
                }
            } else {
                // Drops operations queued for after login, such as a deferred playback, so they do
                // not run after this manual login.
                LoginQueueOperation.getInstance().clearQueue();
                processLoginRequiredIntent();
            }
            break;
        default:
            break;
        }
    }

    /**
     * Favourites are cleared and the logout service is started, the menu rebuilt and the home
     * screen shown. The local user is reset and saved when the logout result comes back
     * (onTvinIntent), as the request carries the user's session token.
     */
    private void directLogout() {

        Fragment fragment = FragmentUtils.getCurrentFragment(this);
        // An empty tag is used when there is no current fragment. It is sent as the sender extra
        // so that onTvinIntent can route the logout result back to that fragment.
        String fragmentTag = fragment != null ? fragment.getClass().getCanonicalName() : "";

        Intent intent = new Intent(this, AuthenticationService.class);
        intent.setAction("TVIN_INCOMING_ACTION_LOGOUT");
        intent.putExtra("sender_fragemnt", fragmentTag);

        // Favourite channels are deleted right away; recordings, reminders and the user record are
        // cleared only when the logout result arrives.
        getDataModel().deleteAllFavChannels();

        startService(intent);


        invalidatMenu();

        // Returns to the home container's home page, pushing a new home container if home is not
        // showing.
        backToHomeScreenOnPage(0);


        if (mAnalyticsUtils != null) {
            mAnalyticsUtils.sendEvent(new AnalyticsEvent.AnalyticsEventBuilder()
                    .setScreenName(getScreenName())
                    .setEventName("Prijava - Account logout")
                    .build());
        }


    }

    @Override
    public void onMenuOpenWithInterval(long interval) {
        // Example: with an interval of 60000 ms and a request at time t, a menu opening at t+30000
        // sends nothing, and one at t+60000 or later sends a new request. Because mLastUpdate
        // starts at 0, the first opening after a login normally sends one.
        long now = Calendar.getInstance().getTimeInMillis();
        // The reminders/recordings count is asked for at most once per interval, and only for a
        // logged-in user; the REC_REM_COUNT result redraws the menu.
        if (TvinApp.getUserData().isLogIn() && now - mLastUpdate >= interval) {
            mLastUpdate = now;
            startService(IntentBuilder.buildCommunicationServiceIntent(this, "TVIN_INCOMING_ACTION_REC_REM_COUNT", TvCommunicationService.class));
        }
    }

    /*****************************************
     * FragmentManager.OnBackStackChangedListener
     *****************************************/

    @Override
    public void onBackStackChanged() {
        // Keeps the header in step with the top of the back stack: title, page indicator, button
        // visibility and search mode.
        Log.d("backstack","onBackStackChanged");

        int numBackEntries = getSupportFragmentManager().getBackStackEntryCount();


        // With no entries left, the header is reset for the home container found by its class-name
        // tag; without one nothing changes.
        if (numBackEntries == 0) {

            Fragment fragment = getSupportFragmentManager().findFragmentByTag(HomeContainerFragment.class.getCanonicalName());
            if (fragment == null) {
                return;
            }

            mHeaderWidget.setTitle(null);
            mHeaderWidget.setPageIndicatorWidgetVisibility(View.GONE);
            // The second argument is true here, as it is below whenever the container has no page
            // titles.
            mHeaderWidget.setFragment((TvinContainerFragment) fragment, true);
            TvinFragment current = ((TvinContainerFragment)fragment).getCurrentFragment();
            if (current != null) {
                // The visible child page is resumed by hand so that it refreshes after returning
                // to home.
                current.onResume(); 
            }
            // Content is refreshed and the menu is unblocked each time the stack empties, whether
            // or not a login happened.
            updateFragmentAfterLogIn();

            if (mHeaderWidget != null) {
                mHeaderWidget.blockMenu(false);
            }

        } else {
            // The top entry's name is used as the fragment tag, so a fragment is found here only
            // when it was added with its back-stack name equal to its tag.
            FragmentManager.BackStackEntry entry = getSupportFragmentManager().getBackStackEntryAt(numBackEntries - 1);

            // Runs before the fragment lookup, so the search mode is updated even when no fragment
            // matches the entry.
            toggleHeaderWidget(entry);

            Fragment fragment = getSupportFragmentManager().findFragmentByTag(entry.getName());
            if (fragment == null) {
                return;
            }

            if (mHeaderWidget != null) {
                mHeaderWidget.setTitle(((TvinFragment)fragment).updateHeaderTitle());
            }
            ((TvinFragment)fragment).setGeneralHeaderBtnVisibility();

            if (fragment instanceof TvinContainerFragment
                    && ((TvinContainerFragment) fragment).showHeaderPageIndicator()) {
                TvinContainerFragment fr = (TvinContainerFragment) fragment;
                String[] title = fr.updateTitlePageIndicator();
                // True is passed when the container returns no page titles.
                mHeaderWidget.setFragment(fr, title == null);
            } else {
                mHeaderWidget.setPageIndicatorWidgetVisibility(View.INVISIBLE);
            }


            // As on the home branch, the visible child of a container is resumed by hand.
            if (fragment instanceof TvinContainerFragment) {
                TvinFragment current = ((TvinContainerFragment)fragment).getCurrentFragment();
                if (current != null) {
                    current.onResume();
                }
            }
        }

    }

    /**
     * A search entry on top shows the header's action mode; any other entry hides it if it is
     * showing.
     */
    private void toggleHeaderWidget(FragmentManager.BackStackEntry entry) {
        if (mHeaderWidget == null) {
            return;
        }
        
        if (TextUtils.equals(entry.getName(), SearchContainerFragment.class.getCanonicalName())) {
            mHeaderWidget.showActionMode();
        } else if (mHeaderWidget.isInActionMode()
            && (!TextUtils.equals(entry.getName(), SearchContainerFragment.class.getCanonicalName()))) {
            mHeaderWidget.hideActionMode();
        }
    }

    @Override
    public void onAppClose() {
        // Closing the app from a dialog finishes only this activity.
        finish();
    }

    @Override
    public void onPlayerClose() {

    }

    @Override
    public void onCloudRedirect() {
        // Opens a fixed service information page through Utils.openUrl.
        Utils.openUrl(this, "https://www.provider.example/o-storitvi-shramba");
    }

    @Override
    public void onSettingsdRedirect(String msg) {
        // The dialog's message string is used as the action of the intent that is started.
        startActivity(new Intent(msg));
    }

    @Override
    public void onReminderPlayerRedirect() {
        // The reminder is cleared after use, so a second tap does nothing.
        if (mAlarmReminder != null) {
            startPlayer(getDataModel().getChannelById(mAlarmReminder.epg.getEpgId()));
            mAlarmReminder = null;
        }
    }

    @Override
    public void onReminderEpgRedirect() {
        if (mAlarmReminder != null) {
            // The start time from getmFromUTC is multiplied by 1000 before formatting, so it is in
            // seconds; the date uses the device's default time zone.
            SimpleDateFormat dateFormat = new SimpleDateFormat("dd.MM.yyyy", Locale.getDefault());
            addFragmentWithPermission("app://epg/" + mAlarmReminder.epg.getEpgId()+"/"+dateFormat.format(new Date(mAlarmReminder.epg.getmFromUTC()*1000L)), null);
            mAlarmReminder = null;
        }
    }

    @Override
    public void onPasswordConfirmPlayerRedirect(Dialog dialog, Channel channel) {
        // Without a channel nothing happens. Otherwise the given dialog is dismissed and the
        // player starts with the channel extra only, without an Epg.
        if (channel == null) return;

        if (dialog != null) dialog.dismiss();

        Intent intent = new Intent(this, TvExoPlayerActivity.class);
        intent.putExtra(Channel.BUNDLE, channel);
        startActivity(intent);
    }

    @Override
    public void onGooglePlayOpen(String packageName) {
        // The market: scheme is tried first; if no activity can handle it, the web store page for
        // the same package is opened instead.
        if (TextUtils.isEmpty(packageName)) {
      	  return;
        }

        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
        } catch (ActivityNotFoundException anfe) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + packageName)));
        }
    }

    @Override
    public Intent buildIntent() {
        // Notification intents built through this interface go to AlarmReceiver.
        return new Intent(this, AlarmReceiver.class);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes the new intent the one onResume reads for a deep-link id.
        setIntent(intent);
        handleDialogIntent(intent);
    }

    private final View.OnClickListener mOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(final View v) {
            // Does nothing while the home container has navigation blocked.
            if (isNavigationBlocked()) return;

            if (mNavigationMenu != null) {
                // The state is read before toggling, so the analytics event is sent only when the
                // menu is about to open.
                boolean opening = !mNavigationMenu.isOpened();
                if (opening) {
    				sendShowMenuAnalyticsEvent();
                }
                mNavigationMenu.toogle();
            }
        }
    };

    private final View.OnClickListener mOnFavClickListener = new View.OnClickListener() {

        @Override
        public void onClick(final View v) {
            // Only the channel list and the EPG container receive the favourite click; on other
            // screens the button does nothing.
            Fragment fragment = sendAddFavAction();
            if (fragment != null) {
                ((TvinFragment)fragment).onFavClicked();
            }
        }
    };

    private final View.OnClickListener mOnSearchClickListener = new View.OnClickListener() {

        @Override
        public void onClick(final View v) {
            // The first click creates the action mode and installs it in the header; later clicks
            // reuse it and clear the old query.
            if (actionModeSearch == null) {
                actionModeSearch = new ActionModeSearch(ContainerActivity.this, ContainerActivity.this, true, true);
                mHeaderWidget.setActionModeCustom(actionModeSearch, true);
            } else {
                mHeaderWidget.showActionMode();
                mHeaderWidget.clearActionModeText();
            }
        }
    };

    private final View.OnClickListener mOnBackClickListener = new View.OnClickListener() {

        @Override
        public void onClick(final View v) {

            Fragment fragment = FragmentUtils.getCurrentFragment(ContainerActivity.this);
            if (fragment != null) {
                // A fragment that handles the back arrow itself stops the default step; otherwise
                // the back-button event is sent and the top back-stack entry is popped.
                if (((TvinFragment)fragment).onBackArrowPressed()) {
                    return;
                }
            }

            sendBackButtonAnalyticsEvent();

            // Pops only when there is an entry and the activity is not finishing.
            if (getSupportFragmentManager().getBackStackEntryCount() > 0 && !isFinishing()) {
                getSupportFragmentManager().popBackStack();
            }
        }
    };

    public String getScreenName() {
        // The name depends only on whether the navigation menu is open, not on the current
        // fragment.
        if (mNavigationMenu.isOpened()) {
            return "Menu";
        }
        return "Home";
    }

    /**
     * Time in milliseconds of the last reminders/recordings count request, used to limit how often
     * it is sent.
     */
    private long mLastUpdate = 0L;

    /**
     * Registered with the alarm dialog filter while the activity is resumed. After handling the
     * reminder it cancels the notification whose id is the reminder's key.
     */
    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (handleDialogIntent(intent)) {
                NotificationManager nManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                nManager.cancel(mAlarmReminder.getKey());
            }
        }
    };

    /*****************************************
     * Search interface
     *****************************************/


    @Override
    public void onSearchCancel() {
        // Cancelling keeps the action mode open and only clears the query text.
        mHeaderWidget.clearActionModeText();
    }

    @Override
    public void onSearchStart(String query) {
        // An open search screen gets the new query; otherwise a search fragment is pushed onto the
        // back stack with a type chosen from the current screen.
        Fragment fragment = FragmentUtils.getCurrentFragment(this);
        if (fragment instanceof SearchContainerFragment) {
            ((SearchContainerFragment)fragment).updateQuery(query);
        } else {
            addFragmentWithPermission(SearchContainerFragment.getInstance(query, getSearchType()), true, -1);
        }
    }

    /**
     * Only the home container can block navigation, and it does so while its view pager is
     * disabled.
     */
    private boolean isNavigationBlocked() {
        boolean blocked = false;
        Fragment fragment = FragmentUtils.getCurrentFragment(this);
        if (fragment != null && fragment instanceof HomeContainerFragment) {
            blocked = !((TvinContainerFragment)fragment).isViewPagerEnabled();
        }

        return blocked;
    }

    @Override
    public void onBackArrowClick() {

        // Unlike onBackPressed, this calls the base back behaviour directly and skips this class's
        // menu, home and DKino handling.
        if (FragmentUtils.getCurrentFragment(this) instanceof SearchContainerFragment) {
            FragmentUtils.removeLatestFragment(this);
        } else {

            if (mHeaderWidget != null && mHeaderWidget.isInActionMode()) {
                mHeaderWidget.hideActionMode();
            }
            super.onBackPressed();
        }
    }

    /**
     * Asks the communication service for a channel's full EPG. dayOffset is the day relative to
     * today, and idEpg is the show id that onTvinIntent later plays.
     */
    public void startFullEpgsUpdate(final String coreChannelId, final int dayOffset, final String idEpg) {

        Intent request = IntentBuilder.buildCommunicationServiceIntent(this, "TVIN_INCOMING_ACTION_FULL_EPGS", TvCommunicationService.class);
        request.putExtra(EpgFullLogic.EXTRA_PARAM_COREID, coreChannelId);
        request.putExtra(EpgFullLogic.EXTRA_PARAM_DATE, dayOffset);
        request.putExtra(EpgFullLogic.EXTRA_PARAM_SHOWID, idEpg);

        startService(request);
    }

    private SearchType getSearchType() {

       // The channel list gets TV_SPORED; the home container and every other screen get FULL.
       String fragmentName = FragmentUtils.getCurentFragmentCanonicalName(this);

       if (TextUtils.equals(HomeContainerFragment.class.getCanonicalName(), fragmentName)) {
           return SearchType.FULL;
       } else if (TextUtils.equals(StreamChansFragment.class.getCanonicalName(), fragmentName)) {
           return SearchType.TV_SPORED;
       }

       return SearchType.FULL;
    }

    /*****************************************
     * Deep Link
     *****************************************/


    public void addFragmentWithPermission(final String hash, final String fragTag) {
        AppLinkTool tool = new AppLinkTool();
        AppLinkTool.AppLink link = tool.filter(hash);
        ALog.i("AppLink", link.toString());

        // Every handled link is reported, with the raw link string as the event name.
        if( mAnalyticsUtils!=null){
        	 mAnalyticsUtils.sendEvent(new AnalyticsEvent.AnalyticsEventBuilder().setScreenName("App Link Handled").setEventName(hash).build());
        }
        
        switch (link) {
            case DKINO_SEARCH:
            	addFragmentWithPermission(DKinoContainerFragment.getInstance(link.getParam(2), link.getParam(3)), true, 0);
            break;
            case PLAYER_TV:
                String channelId = link.getParam(2);
                // The id is tried first as a channel id and then as a backend id; if neither
                // matches, the channels are refreshed and onTvinIntent plays the channel once the
                // result returns with this id.
                Channel channel = getDataModel().getChannelById(channelId);

                if (channel == null) {
                    channel = getDataModel().getChannelByBkdid(channelId);
                }

                if (channel == null) {
                    startChannelsUpdate(channelId); // refresh channels and open after update
                } else {
                    startPlayer(channel);
                }
            break;
            case PLAYER_VOD:

                channelId = link.getParam(2);
                String date = link.getParam(3);
                String epgId = link.getParam(4);

                // A stored show is played at once. Otherwise, for a known channel, the full EPG
                // for that day is requested and played when it arrives; for an unknown channel
                // nothing happens.
                Epg epg = getDataModel().getEpgById(epgId);

                if (epg == null) {
                    channel = getDataModel().getChannelById(channelId);

                    if (channel != null) {
                        // The date, in dd.MM.yyyy format, is turned into a day offset from today
                        // within the channel's minimum and maximum offsets.
                        int dayOffset = Utils.diffDateWithToday(date, channel.getMinChannelOffset(), channel.getMaxChannelOffset(),
    							                    "dd.MM.yyyy");

                        startFullEpgsUpdate(channelId, dayOffset, epgId);
                    }
                } else {
                    startPlayer(epg);
                }

                break;
            case EPG:
            	addFragmentWithPermission(new EpgContainerFragment(), true, 0);
                break;
            case EPG_SHOW:
            case EPG_CHANNEL:
            case EPG_DATE:
            case EPG_SEARCH:
                if (getDataModel().getAllChannels().isEmpty()) {
                    // no channel stored yet (a first start): the link is handled again once they arrive
                    mPendingLink = hash;
                    startChannelsUpdate(null);
                    break;
                }
                // The channel id is always passed to the full EPG screen; the date and show id are
                // added only when the link has them.
                channelId = link.getParam(2);
                date = link.getParam(3);
                epgId = link.getParam(4);

                Fragment fragment = new EpgFullContainerFragment();
                Bundle arguments = new Bundle();
                arguments.putString(EpgFullContainerFragment.CHANNEL_ID, channelId);
                if (date != null) {
                    arguments.putString(EpgFullContainerFragment.DATE, date);
                }
                if (epgId != null) {
                    arguments.putString(EpgFullContainerFragment.ID, epgId);
                }
                fragment.setArguments(arguments);
                addFragmentWithPermission(fragment, true, 0);

                break;
            case STREAMCHANS:

               String param = link.getParam(2);

               Bundle args = new Bundle();
               // The link's parameter selects the list mode of the channel screen.
               args.putString(StreamChansFragment.LISTMODE, param);

               addFragmentWithPermission(StreamChansFragment.getInstance(args), true, 0);
            break;
            case REMINDERS:

            	addFragmentWithPermission(RemindersRecordingsFragment.getInstance(0), true, 0);
            break;
            case HTTP:
            	// HTTP links open their first parameter as a URL.
            	Utils.openUrl(this, link.getParam(1));
            break;
            default:
            break;
        }
    }

    /**
     * Starts channel update from server. Used in case scheme with channel have not been found.
     * 
     * @param channelId
     */
    private void startChannelsUpdate(final String channelId) {
        Intent request = IntentBuilder.buildCommunicationServiceIntent(this, "TVIN_INCOMING_ACTION_CHANNELS", TvCommunicationService.class);
        // channelId is null when the refresh only serves a pending EPG link; then onTvinIntent
        // plays no channel from the result.
        request.putExtra(ChannelLogic.EXTRA_PARAM_CHANNEL, channelId);

        startService(request);
    }

    /**
     * Switches an existing home container to its home page and pushes a new home container if home
     * is not the current fragment.
     */
    public void backToHomeScreenOnPage(int pageNumber) {

        Fragment fragment = getHomeContainerFragment();
        if (fragment != null) {
            ((HomeContainerFragment)fragment).moveToHomeFragment();
        }

        if (!isOnHomeScreen()) {
            addFragmentWithPermission(new HomeContainerFragment(), false, 0);
        }
    }

    /**
     * Copies the access levels and the HLS link with "?type=vod" added, so "a/b.m3u8" becomes
     * "a/b.m3u8?type=vod", and looks up the match by match id and sport type. A null vod gives
     * null.
     */
    public Event vodToEvent(Vod vod) {
        if (vod == null) return null;

        Event event = new Event();
        event.setmADSLLevels(vod.getmADSLLevel());
        event.setmHLSLink(vod.getmHLSLink() + "?type=vod");

        CompositeKey compositeKey = new CompositeKey(vod.getmMatchId(), vod.getSportType());
        event.setMatch(getDataModel().getMatchWithId(this, compositeKey));

        return event;
    }

    /**
     * The channel is looked up with the value of the show's getEpgId; a null show does nothing.
     */
    public void startPlayer(Epg epg) {
        if (epg == null) return;

        Channel channel = getDataModel().getChannelById(epg.getEpgId());

        startPlayer(channel, epg);
    }

    public void startPlayer(Channel channel) {
        startPlayer(channel, null);
    }

    /* Progress */

    private void showProgress(boolean isVisible) {
        // Both the dim layer and the bar are shown together or both removed from layout (GONE).
        if (isVisible) {
            mProgressBg.setVisibility(View.VISIBLE);
            mProgressBar.setVisibility(View.VISIBLE);
        } else {
            mProgressBg.setVisibility(View.GONE);
            mProgressBar.setVisibility(View.GONE);
        }
    }

    private void customizeActivityAnimation() {
        // Applies the slide-in-from-right and slide-out-to-left transition animations.
        overridePendingTransition(R.anim.show_from_right, R.anim.hide_to_left);
    }

    /**
     * Found by tag, which is the home container's canonical class name.
     */
    private Fragment getHomeContainerFragment() {
        return getSupportFragmentManager().findFragmentByTag(HomeContainerFragment.class.getCanonicalName());
    }

    /**
     * True only when the current fragment's canonical class name is the home container's.
     */
    private boolean isOnHomeScreen() {
        return TextUtils.equals(FragmentUtils.getCurentFragmentCanonicalName(this), HomeContainerFragment.class.getCanonicalName());
    }

    @Override
    public void onRecommendationEula(boolean accept) {

    }
    
    /**
     * Returns the current fragment only if it is the channel list or the EPG container; otherwise
     * null.
     */
    private Fragment sendAddFavAction() {
    	Fragment currentFragment = FragmentUtils.getCurrentFragment(this);
    	if (currentFragment == null) {
    		return null;
    	}

    	if (!(currentFragment instanceof StreamChansFragment) && !(currentFragment instanceof EpgContainerFragment)) {
			return null;
		}
    	
		return currentFragment;
    }

    @Override
    public void onPageClicked(String path, String url) {
        // A non-empty path is handled as a deep link, with the URL passed as the second argument;
        // a URL alone is opened directly. With neither, nothing opens.
        if (!TextUtils.isEmpty(path)) {
            addFragmentWithPermission(path, url);
        } else {
            if (!TextUtils.isEmpty(url)) {
            	Utils.openUrl(this, url);
            }
        }

        // The analytics channel name is the last path segment, so an empty path sends no event.
        String channelName = getChannelName(path);

        if (!TextUtils.isEmpty(channelName) && mAnalyticsUtils != null) {
            mAnalyticsUtils.sendEvent(new AnalyticsEvent.AnalyticsEventBuilder()
                    .setScreenName(getScreenName())
                    .setEventName("Home - Watch Promo Content")
                    .addParam(AnalyticEvents.Params.CHANNEL_NAME, channelName)
                    .build());
        }

    }

    private String getChannelName(String path) {
        if (TextUtils.isEmpty(path)) return null;

        String channelName = path.substring(path.lastIndexOf('/') + 1);
        return channelName;
    }

    private void updateFragmentAfterLogIn() {
        if (getSupportFragmentManager() == null) {
            return;
        }
        int numBackEntries = getSupportFragmentManager().getBackStackEntryCount();
        // Every fragment on the back stack, found by its entry name, receives an UPDATE_CONTENT
        // intent.
        for (int i = 0; i < numBackEntries; ++i) {
            FragmentManager.BackStackEntry entry = getSupportFragmentManager().getBackStackEntryAt(i);
            TvinFragment fragment = (TvinFragment) getSupportFragmentManager().findFragmentByTag(entry.getName());
            if (fragment != null) {
                fragment.updateContent(new Intent("TVIN_RESULT_ACTION_UPDATE_CONTENT"));
            }
        }

        Fragment fragment = getSupportFragmentManager().findFragmentByTag(HomeContainerFragment.class.getCanonicalName());
        // The home container refreshes its permission buttons even though it is not on the back
        // stack.
        if (fragment != null) {
            ((HomeContainerFragment)fragment).updatePermissionButtons();
        }
    }

    private void processLoginRequiredIntent() {
        // The login fragment is added to the single container; the analytics event is sent only
        // when a user is already logged in, that is when this is an account switch.
        addFragmentWithPermission(LoginFragment.getInstance(true), false, 0);

        if (TvinApp.getUserData().isLogIn() && mAnalyticsUtils != null) {
            mAnalyticsUtils.sendEvent(new AnalyticsEvent.AnalyticsEventBuilder()
                    .setScreenName("Menu")
                    .setEventName("Menu - Prijava/Odjava")
                    .build());
        }
    }

    /**
     * Shows the reminder dialog for an EpgReminder carried by the intent.
     *
     * @param intent intent which may contain EpgReminder instance
     */
    private boolean handleDialogIntent(Intent intent) {
        // Returns false only for a null intent or one without extras; any other intent gives true,
        // whether or not it held a reminder.
        if (intent == null) return false;

        Bundle bundle = intent.getExtras();
        if (bundle == null) return false;

        if (bundle.containsKey("EpgReminder")) {
            DataModel dataModel = getDataModel();

            // The reminder is kept in mAlarmReminder even when it is no longer stored. A
            // local-only reminder is deleted once it fires, and the dialog opens only when the
            // reminder is still stored and its channel is found.
            mAlarmReminder = ((EpgReminder) bundle.get("EpgReminder"));
            if (dataModel.existEpgReminder(mAlarmReminder.getKey())) {
                if (mAlarmReminder.isOnlyLocal()) {
                    dataModel.deleteEpgReminder(mAlarmReminder.getKey());
                }

                Channel channel = dataModel.getChannelById(mAlarmReminder.epg.getEpgId());
                if (channel != null) {
                    DialogUtil.showReminderDialog(this, mAlarmReminder, channel);
                }
            }
        }
        return true;
    }

    private void startPlayer(final Channel channel, final Epg epg) {
        // A null channel does nothing. A logged-out user is sent to login, with this same call
        // queued to run after login succeeds.
        if (channel == null) return;

        if (!TvinApp.getUserData().isLogIn()) {

            LoginQueueOperation.getInstance().addAction(new LoginQueueOperation.Operation() {
                
                @Override
                public void doAfterLogIn(final Context context) {
                    startPlayer(channel, epg);
                }
            });
            processLoginRequiredIntent();
            return;
        } else if (!TvinApp.getUserData().hasADSLLevel(channel.getADSLLevels().split(","))) {
            DialogUtil.showDialog(this, DialogType.TV_ACCESS);
            return;
        }

        // Adult-protected channels go through the adult dialog instead of starting the player
        // here; otherwise the player gets the channel and the show, which may be null.
        if (channel.hasAdultProtection()) {
            DialogUtil.showAdultDialog(this, channel);
        } else {
            Intent intent = new Intent(this, TvExoPlayerActivity.class);
            intent.putExtra(Channel.BUNDLE, channel);
            intent.putExtra(Epg.BUNDLE, epg);
            startActivity(intent);
        }
    }
}
