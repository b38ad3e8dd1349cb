/*
 * Container with a two-page pager for reminders and recordings, plus a left menu fragment placed
 * in the sliding drawer view. The starting page comes from the arguments set by getInstance and is
 * selected once the view exists. Service results that name this class reach updateContent.
 * Reminders and recordings results are passed on to every child page of the matching type, and a
 * new-data result moves the pager. A click on the left menu highlights that entry and moves to the
 * page with the same index.
 */
package com.norrifen.tvlib.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;

import com.norrifen.commonlib.annotation.ADSL;
import com.norrifen.commonlib.annotation.Analytics;
import com.norrifen.commonlib.fragment.TvinContainerFragment;
import com.norrifen.commonlib.util.FragmentUtils;
import com.norrifen.commonlib.util.IntentBuilder;
import com.norrifen.tvlib.R;
import com.norrifen.tvlib.service.TvCommunicationService;

import java.io.Serializable;

/**
 * Container with two pages, the reminders and the recordings lists, plus a left menu. Creating it
 * also asks the service for user info and EPG data.
 */
@ADSL(level = "tv_access", loginRequired = true)
@Analytics(sourceView =  "Reminders/Recordings")
public class RemindersRecordingsFragment extends TvinContainerFragment
{
    /**
     * Page indexes, the same as the left menu's REMINDERS and RECORDINGS positions.
     */
    public static final int POSITION_REMINDERS = 0;
    public static final int POSITION_RECORDINGS = 1;
    /**
     * Intent extra read from a new-data result; when it is absent the pager moves to the reminders
     * page.
     */
    public static final String EXTRA_POSITION = "extra_position";

    /**
     * Argument key for the starting page.
     */
    private static final String POSITION_BUNDLE = "position";

    private RemRecLeftMenuFragment mRemRecLeftMenuFrag;
    private int mStartingPosition = POSITION_REMINDERS;

    /**
     * Use this factory rather than the constructor: onCreate reads the arguments without a null
     * check.
     */
    public static RemindersRecordingsFragment getInstance(int startingPosition)
    {
        // Creation of RemindersRecordingsFragment with the position in the
        // arguments
        RemindersRecordingsFragment remRecFrag = new RemindersRecordingsFragment();
        Bundle args = new Bundle();
        args.putInt(POSITION_BUNDLE, startingPosition);
        remRecFrag.setArguments(args);

        return remRecFrag;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Retrieve argument:
        mStartingPosition = getArguments().getInt(POSITION_BUNDLE);
        // isAdded is already true in onCreate, so both requests go out each time the fragment is
        // created.
        startBoxUpdate();
        startEpgUpdate();
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Only the fourth header button is visible; this is set again on every resume.
        setHeaderButtonsVisibility(View.INVISIBLE, View.INVISIBLE, View.INVISIBLE, View.VISIBLE);
    }

    @Override
    public int getCount()
    {
        return 2;
    }

    @Override
    public Fragment getItem(int position)
    {
        // Index 1 gives recordings and any other index gives reminders, matching the count of 2.
        return position == POSITION_RECORDINGS ? new RecordingsFragment() : new RemindersFragment();
    }

    @Override
    public boolean showHeaderPageIndicator()
    {
        return false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = super.onCreateView(inflater, container, savedInstanceState);

        FrameLayout mContentSlidingDrawer = (FrameLayout) view.findViewById(R.id.content_sliding_drawer);
        // The drawer view is hidden, yet the left menu fragment is still placed in it below.
        mContentSlidingDrawer.setVisibility(View.GONE);

        mRemRecLeftMenuFrag = new RemRecLeftMenuFragment();
        // Added through the child fragment manager, so the menu lives with this container.
        FragmentUtils.replaceFragmentWithChildFragmentManager(this, mRemRecLeftMenuFrag,
                R.id.content_sliding_drawer);

        mRemRecLeftMenuFrag.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                mRemRecLeftMenuFrag.labelSelected(position);
                // The menu position is the page index.
                moveToPage(position, true);
            }
        });
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        setHeaderButtonsVisibility(View.INVISIBLE, View.INVISIBLE, View.INVISIBLE, View.VISIBLE);
        // The indicator is made visible only while it is linked to this fragment and the title
        // indicator, and it ends up GONE.
        mInsidePageIndicatorWidget.setVisibility(View.VISIBLE);
        mInsidePageIndicatorWidget.setFragment(this);
        mTitleIndicator.setPageChangeListener(mInsidePageIndicatorWidget);
        mInsidePageIndicatorWidget.setVisibility(View.GONE);
        // Selection of the right page:
        moveToPage(mStartingPosition, false);
    }

    @Override
    public String updateHeaderTitle()
    {
        return null;
    }

    @Override
    public void updateContent(Intent intent)
    {
        // Reminders results go to every reminders page the looping pager holds.
        if (intent.getAction().equals("TVIN_RESULT_ACTION_REMIDERS_GET"))
        {
            // instanceof is false for null entries, so null slots in the fragment list are
            // skipped.
            for (Fragment page : getChildFragmentManager().getFragments())
            {
                if (page instanceof RemindersFragment) ((RemindersFragment) page).updateContent(intent);
            }
        }
        else if (intent.getAction().equals("TVIN_RESULT_ACTION_RECORDINGS_GET"))
        {
            // The looping pager can hold a recordings page on each side of a reminders page.
            for (Fragment page : getChildFragmentManager().getFragments())
            {
                if (page instanceof RecordingsFragment) ((RecordingsFragment) page).updateContent(intent);
            }
        }
        else if (intent.getAction().equals("TVIN_RESULT_ACTION_NEW_DATA"))
        {
            // For example, an extra of 1 moves to recordings, and an intent with no extra moves to
            // reminders.
            int newPosition = intent.getIntExtra(EXTRA_POSITION, POSITION_REMINDERS);
            moveToPage(newPosition, true);
        }
    }

    @Override
    public String[] updateTitlePageIndicator()
    {
        // Page titles come from a string array resource; getCount and getItem give reminders at
        // index 0 and recordings at index 1.
        return getResources().getStringArray(R.array.rem_rec_lower);
    }

    private void startBoxUpdate()
    {
        if (getActivity() != null && isAdded())
        {
            @SuppressWarnings("rawtypes")
            Intent service = IntentBuilder.buildCommunicationServiceIntent(
                    getActivity(), "TVIN_INCOMING_ACTION_USERINFO", RemindersRecordingsFragment.class.getCanonicalName(),
                    TvCommunicationService.class);

            getActivity().startService(service);
        }
    }

    private void startEpgUpdate()
    {
        if (getActivity() != null && isAdded())
        {
            @SuppressWarnings("rawtypes")
            Intent service = IntentBuilder.buildCommunicationServiceIntent(
                    getActivity(), "TVIN_INCOMING_ACTION_EPGS", RemindersRecordingsFragment.class.getCanonicalName(),
                    TvCommunicationService.class);

            getActivity().startService(service);
        }
    }

    public interface onInterfaceLockListener extends Serializable
    {
        void onInterfaceLocked();
    }

    /**
     * Null until onCreateView has run, so RemindersFragment can only use it once this container's
     * view exists.
     */
    public RemRecLeftMenuFragment getRemRecLeftMenuFrag()
    {
        return mRemRecLeftMenuFrag;
    }

}
