/*
 * Home screen: inflates a layout holding a promo carousel, its page indicator and four permission
 * buttons, fills the carousel from the data model's covers, and opens a section of the app when a
 * button is tapped. onCreateView assigns every view field and wires the listeners. onViewCreated,
 * which runs right after it, refreshes the buttons and loads the covers, and updateContent repeats
 * both later. Each tap hands a new fragment to the host ContainerActivity and then sends an
 * analytics event for the "Home" screen. Carousel page changes come back through onPageChanged to
 * move the indicator.
 */
package com.norrifen.android.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.inject.Inject;
import com.norrifen.android.R;
import com.norrifen.android.activity.ContainerActivity;
import com.norrifen.android.view.navigation.PermissionButton;
import com.norrifen.android.widget.PromoSwitcherWidgetBase;
import com.norrifen.android.widget.SwitcherPositionNotification;
import com.norrifen.commonlib.analytics.AnalyticsEvent;
import com.norrifen.commonlib.analytics.AnalyticsUtils;
import com.norrifen.commonlib.fragment.TvinFragment;
import com.norrifen.commonlib.model.Cover;
import com.norrifen.commonlib.util.FragmentUtils;
import com.norrifen.dkino.fragment.DKinoContainerFragment;
import com.norrifen.tvlib.fragment.EpgContainerFragment;
import com.norrifen.tvlib.fragment.RemindersRecordingsFragment;
import com.norrifen.tvlib.fragment.StreamChansFragment;

import java.util.List;

/**
 * Implements both listener interfaces so the four buttons and the carousel report back to this
 * same instance.
 */
public class HomeFragment extends TvinFragment implements View.OnClickListener,
        PromoSwitcherWidgetBase.OnPromoChangedListener {

    private static final String TAG = "HomeFragment";

    /**
     * Injected, and onClick checks it for null before sending, so clicks still navigate without
     * analytics.
     */
    @Inject
    AnalyticsUtils mAnalyticsUtils;

    /**
     * Kept in step with the carousel: sized by cover count in updatePromoCover, highlighted per
     * page in onPageChanged.
     */
    private SwitcherPositionNotification mSwitcherPosition;
    private PromoSwitcherWidgetBase mPromoSwitcher;
    private PermissionButton mBtnStreamChans;
    private PermissionButton mBtnTVSpored;
    private PermissionButton mBtnDkino;
    private PermissionButton mBtnReminders;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_home, container, false);
        mPromoSwitcher = (PromoSwitcherWidgetBase)view.findViewById(R.id.promo_switcher);
        mSwitcherPosition = (SwitcherPositionNotification)view.findViewById(R.id.frag_promo_switcher_posiition);
        mBtnStreamChans = (PermissionButton)view.findViewById(R.id.button_streams);
        mBtnTVSpored = (PermissionButton)view.findViewById(R.id.button_epg);
        mBtnDkino = (PermissionButton)view.findViewById(R.id.button_dkino);
        mBtnReminders = (PermissionButton)view.findViewById(R.id.button_reminder);

        mBtnStreamChans.setOnClickListener(this);
        mBtnTVSpored.setOnClickListener(this);
        mBtnReminders.setOnClickListener(this);
        mBtnDkino.setOnClickListener(this);

        // Three buttons get the "tv_access" level; the EPG button is not given one here.
        mBtnStreamChans.setADSLLevels("tv_access");
        mBtnReminders.setADSLLevels("tv_access");
        mBtnDkino.setADSLLevels("tv_access");

        // Registers this fragment so onPageChanged is called when the carousel changes page.
        mPromoSwitcher.addOnPromoChangedListener(this);

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Page clicks on the carousel go to the host activity only when it implements the
        // listener; otherwise none is set here.
        if (getActivity() instanceof PromoSwitcherWidgetBase.OnPromoPageClickListener) {
            mPromoSwitcher.setOnPromoPageClickListener(
                    (PromoSwitcherWidgetBase.OnPromoPageClickListener) getActivity()
            );
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The view fields are assigned by now, so the buttons redraw and the carousel gets its
        // covers.
        updatePermissionsBtn();
        updatePromoCover();
    }

    @Override
    public void updateContent(Intent intent) {
        // The null checks in both helpers let this run whether or not the view exists yet.
        updatePromoCover();
        updatePermissionsBtn();
    }

    @Override
    public void onResume() {
        super.onResume();
        setHeaderButtonsVisibility();
    }

    /**
     * Asks each button to redraw itself; the null checks let this be called before onCreateView
     * has assigned them.
     */
    public void updatePermissionsBtn() {
        Log.d("PermissionButton", "updating PermissionButton");
        if (mBtnStreamChans != null) {
            mBtnStreamChans.invalidateView();
        }

        if (mBtnTVSpored != null) {
            mBtnTVSpored.invalidateView();
        }

        if (mBtnReminders != null) {
            mBtnReminders.invalidateView();
        }

        if (mBtnDkino != null) {
            mBtnDkino.invalidateView();
        }
    }

    private void updatePromoCover() {
        // Returns early when detached or without a data model; null covers leave the carousel as
        // it was. With 5 covers, the carousel gets the 5-item list and the indicator is built for
        // 5 pages.
        if (!isAdded()) return;

        if (getDataModel() == null) {
            return;
        }
        List<Cover> covers = getDataModel().getAllCovers();
        if ( covers != null) {
            if (mPromoSwitcher != null && mSwitcherPosition != null) {
                mPromoSwitcher.setData(covers);
                mSwitcherPosition.initGraphics(covers.size());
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

    private void setHeaderButtonsVisibility() {
        try {
            // Any Throwable, including a ClassCastException when the current fragment is not a
            // HomeContainerFragment, is logged and the header is left unchanged.
            HomeContainerFragment container = (HomeContainerFragment) FragmentUtils.getCurrentFragment(getActivity());
            // The header is changed only when this fragment type is the container's current child.
            if (container == null || !(container.getCurrentFragment() instanceof HomeFragment)) {
                return;
            }
            setHeaderButtonsVisibility(View.GONE, View.VISIBLE, View.GONE, View.INVISIBLE, View.VISIBLE);
        } catch (Throwable t) {
            Log.e(TAG, t.getMessage());
        }
    }

    @Override
    public String updateHeaderTitle() {
        return null;
    }

    @Override
    public void onClick(View v) {
        String event_name = null;
        switch(v.getId()){
            case R.id.button_streams:
                event_name = "Home - Live TV";
                // getActivity() is cast to ContainerActivity in every branch, so the host must be
                // one.
                ContainerActivity act = (ContainerActivity) getActivity();
                act.addFragmentWithPermission(new StreamChansFragment(), false, 0);
                break;
            case R.id.button_epg:
                event_name = "Home - TV Guide";
                ContainerActivity actt = (ContainerActivity) getActivity();
                actt.addFragmentWithPermission(new EpgContainerFragment(), false, 0);
                break;
            case R.id.button_dkino:
                event_name = "Home - VOD";
                ContainerActivity act2 = (ContainerActivity) getActivity();
                act2.addFragmentWithPermission(new DKinoContainerFragment(), false, 0);
                break;
            case R.id.button_reminder:
                event_name = "Menu - Reminder";
                // The reminders screen gets instance 0 plus an Intent carrying position 0 and a
                // result action.
                Intent data = new Intent();
                data.putExtra("extra_position", 0);
                data.setAction("TVIN_RESULT_ACTION_NEW_DATA");

                ((ContainerActivity)getActivity()).addFragmentWithPermission(
                        RemindersRecordingsFragment.getInstance(0),
                        false,
                        0,
                        data);
                break;
            default:
                break;
        }
        // The event is sent after the navigation step, tagged with the screen name "Home".
        if (mAnalyticsUtils != null) {
            mAnalyticsUtils.sendEvent(
                    new AnalyticsEvent.AnalyticsEventBuilder()
                            .setScreenName("Home")
                            .setEventName(event_name).build()
            );
        }
    }

    @Override
    public void onPageChanged(int position) {
        // Highlights the indicator dot for the page the carousel reports.
        mSwitcherPosition.setHighlightPage(position);
    }
}
