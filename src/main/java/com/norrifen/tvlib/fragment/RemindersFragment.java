/*
 * Shows the stored EPG reminders in an expandable list, grouped by start time. Each resume hides
 * the content, turns off paging in a TvinContainerFragment parent and asks TvCommunicationService
 * for the reminders. When the reminders result reaches updateContent, the manual database loader
 * is started. retrieveDataFromDatabase rebuilds mItems, and queryComplete, which must run after
 * it, turns mItems into the list adapter and turns paging back on.
 */
package com.norrifen.tvlib.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import com.norrifen.commonlib.database.DataModel;
import com.norrifen.commonlib.fragment.ProgressFragment;
import com.norrifen.commonlib.fragment.TvinContainerFragment;
import com.norrifen.commonlib.interfaces.OnManualAsyncTaskLoaderCallback;
import com.norrifen.commonlib.model.EpgReminder;
import com.norrifen.commonlib.util.FragmentUtils;
import com.norrifen.commonlib.util.IntentBuilder;
import com.norrifen.tvlib.R;
import com.norrifen.tvlib.adapter.RemindersAdapter;
import com.norrifen.tvlib.model.RemindersGroup;
import com.norrifen.tvlib.service.TvCommunicationService;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class RemindersFragment extends ProgressFragment implements OnManualAsyncTaskLoaderCallback
{
    private ExpandableListView mList;
    /**
     * Groups built by retrieveDataFromDatabase and read by queryComplete; a new list replaces it
     * on every load.
     */
    private List<RemindersGroup<EpgReminder>> mItems;

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view;

        view = inflater.inflate(R.layout.frag_reminders, null);
        mList = (ExpandableListView) view.findViewById(R.id.reminders_list);
        View emptyView = view.findViewById(R.id.empty_view);
        // The list shows the empty view whenever the adapter has no groups, including when every
        // reminder was skipped.
        mList.setEmptyView(emptyView);

        return view;
    }

    @Override
    public void onResume()
    {
        super.onResume();
        Fragment parentFrag = FragmentUtils.getCurrentFragment(getActivity());

        if (parentFrag != null && parentFrag instanceof TvinContainerFragment)
        {
            ((TvinContainerFragment) parentFrag).setPagingEnabled(false);
        }

        // Marks the reminders entry in the container's left menu as selected.
        if ((parentFrag != null) && (parentFrag instanceof RemindersRecordingsFragment))
        {
            ((RemindersRecordingsFragment) parentFrag).getRemRecLeftMenuFrag().labelSelected(RemRecLeftMenuFragment.REMINDERS);
        }
        // The content stays hidden until queryComplete shows it again.
        setContentShown(false);
        startRemindersUpdate();
    }

    @Override
    public void updateContent(Intent intent)
    {
        // Any other action is ignored, so only a reminders result triggers a reload from the
        // database.
        if ("TVIN_RESULT_ACTION_REMIDERS_GET".equals(intent.getAction()))
        {
            startManualAsyncDatabaseLoader();
        }
    }

    public void startRemindersUpdate()
    {
        // Skipped when the fragment is detached, because there is no activity to start the service
        // from.
        if (getActivity() != null && isAdded())
        {
            @SuppressWarnings("rawtypes")
            Intent service = IntentBuilder.buildCommunicationServiceIntent(
                    getActivity(), "TVIN_INCOMING_ACTION_REMINDERS_GET", RemindersRecordingsFragment.class.getCanonicalName(),
                    TvCommunicationService.class);

            getActivity().startService(service);
        }
    }

    @Override
    public void beforeQuery()
    {
    }

    @Override
    public void retrieveDataFromDatabase()
    {
        long fromUtc;
        // Created before the guard, so queryComplete gets an empty list rather than null when
        // there is no activity or no data model.
        mItems = new ArrayList<RemindersGroup<EpgReminder>>();
        boolean isSetCreated;

        if (getActivity() != null && isAdded())
        {
            DataModel dataModel = getDataModel();

            if (dataModel != null)
            {
                List<EpgReminder> reminders = dataModel.getAllEpgReminders();

                for (EpgReminder item : reminders)
                {
                    // Reminders with no EPG entry have no start time and are left out of every
                    // group.
                    if (item.epg == null)
                    {
                        continue;
                    }

                    fromUtc = item.epg.getmFromUTC();
                    isSetCreated = false;

                    // Add the reminder to the first group it fits in, otherwise start a new group
                    for (RemindersGroup<EpgReminder> set : mItems)
                    {
                        // Groups are checked in creation order, so a reminder that fits several
                        // groups joins the earliest one.
                        if (set.fitIn(item))
                        {
                            set.addChild(item);
                            isSetCreated = true;
                            break;
                        }
                    }

                    if (!isSetCreated)
                    {
                        RemindersGroup<EpgReminder> set;

                        // fromUtc is in seconds and Date takes milliseconds, so a start of 1000 s
                        // becomes new Date(1000000); the group is dated by the first reminder
                        // placed in it.
                        set = new RemindersGroup<EpgReminder>(new Date(fromUtc * 1000));
                        set.addChild(item);
                        mItems.add(set);
                    }
                }
            }
        }
    }

    @Override
    public void queryComplete()
    {
        // A new adapter is built on each completion, so the list always reflects the latest
        // mItems.
        RemindersAdapter adapter = new RemindersAdapter(getActivity(), mItems);
        mList.setAdapter(adapter);

        setContentShown(true);
        Fragment parentFrag = FragmentUtils.getCurrentFragment(getActivity());

        if (parentFrag != null && parentFrag instanceof TvinContainerFragment)
        {
            ((TvinContainerFragment) parentFrag).setPagingEnabled(true);
        }
    }

    @Override
    public String updateHeaderTitle()
    {
        // Returns no title of its own for the header.
        return null;
    }

}
