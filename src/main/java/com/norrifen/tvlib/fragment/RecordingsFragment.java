/*
 * Lists recordings in an expandable list of groups. On resume it turns off paging in a container
 * fragment, marks the recordings entry in the reminders menu, hides the content and asks the
 * communication service to fetch recordings. When updateContent sees the matching result action it
 * starts a database load: retrieveDataFromDatabase builds groups in mItems, and queryComplete
 * gives them to a new adapter, shows the content and turns paging back on.
 */
package com.norrifen.tvlib.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import com.norrifen.commonlib.fragment.ProgressFragment;
import com.norrifen.commonlib.fragment.TvinContainerFragment;
import com.norrifen.commonlib.interfaces.OnManualAsyncTaskLoaderCallback;
import com.norrifen.commonlib.model.EpgRecording;
import com.norrifen.commonlib.util.FragmentUtils;
import com.norrifen.commonlib.util.IntentBuilder;
import com.norrifen.tvlib.R;
import com.norrifen.tvlib.adapter.RecordingsAdapter;
import com.norrifen.tvlib.model.RecordingsGroup;
import com.norrifen.tvlib.service.TvCommunicationService;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class RecordingsFragment extends ProgressFragment implements OnManualAsyncTaskLoaderCallback {

    /**
     * Built by retrieveDataFromDatabase and read by queryComplete.
     */
    private List<RecordingsGroup<EpgRecording>> mItems;
    private ExpandableListView mList;

    @Override
    public String updateHeaderTitle() {
        return null;
    }

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.frag_recordings, null);

        mList = (ExpandableListView) rootView.findViewById(R.id.recordings_list);
        View emptyView = rootView.findViewById(R.id.empty_view);
        // The empty view appears whenever the adapter holds no groups.
        mList.setEmptyView(emptyView);

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        Fragment fragment = FragmentUtils.getCurrentFragment(getActivity());
        // Paging stays off from here until queryComplete turns it back on.
        if (fragment != null && fragment instanceof TvinContainerFragment) {
            ((TvinContainerFragment)fragment).setPagingEnabled(false);
        }

        if (fragment != null && fragment instanceof RemindersRecordingsFragment) {
            ((RemindersRecordingsFragment)fragment).getRemRecLeftMenuFrag().labelSelected(RemRecLeftMenuFragment.RECORDINGS);
        }

        setContentShown(false);
        startRecordingsUpdate();
    }

    @Override
    public void updateContent(Intent intent) {
        // Only this result action starts a reload; any other intent is ignored.
        if ("TVIN_RESULT_ACTION_RECORDINGS_GET".equals(intent.getAction())) {
            startManualAsyncDatabaseLoader();
        }
    }

    public void startRecordingsUpdate() {
        // No request is sent once the fragment is detached.
        if (getActivity() == null || !isAdded())
            return;

        Intent intent = IntentBuilder.buildCommunicationServiceIntent(
                getActivity(),
                "TVIN_INCOMING_ACTION_RECORDINGS_GET",
                RemindersRecordingsFragment.class.getCanonicalName(),
                TvCommunicationService.class);

        getActivity().startService(intent);
    }

    @Override public void beforeQuery() {}

    @Override
    public void retrieveDataFromDatabase() {
        // The list is reset before the guard, so queryComplete gets an empty list rather than
        // stale or null data.
        mItems = new ArrayList<>();

        if (getActivity() == null || !isAdded()) {
            return;
        }

        List<EpgRecording> data = getDataModel().getAllEpgRecordings();
        for (EpgRecording recording : data) {
            // Recordings without an Epg are skipped and never grouped.
            if(recording.epg == null) continue;
            // The start is in seconds and becomes milliseconds for the Date below: 3600 gives
            // 3,600,000.
            long currUtc = recording.epg.getmFromUTC();

            boolean isFound = false;

            // The first group that accepts the recording wins, and groups keep the order in which
            // they were first created.
            for (RecordingsGroup<EpgRecording> acc : mItems) {
                if(acc.fitIn(recording)) {
                    acc.addChild(recording);
                    isFound = true;
                    break;
                }
            }

            if(!isFound) {
                // A new group takes its date from the start of the recording that opened it.
                RecordingsGroup<EpgRecording > newRecGroup = new RecordingsGroup<>(new Date(currUtc * 1000L));
                newRecGroup.addChild(recording);
                mItems.add(newRecGroup);
            }
        }
    }

    @Override
    public void queryComplete() {
        // A fresh adapter replaces the old one on every load.
        RecordingsAdapter adapter = new RecordingsAdapter(getActivity(), mItems);
        mList.setAdapter(adapter);
        setContentShown(true);
        Fragment fragment = FragmentUtils.getCurrentFragment(getActivity());
        if (fragment != null && fragment instanceof TvinContainerFragment) {
            ((TvinContainerFragment)fragment).setPagingEnabled(true);
        }
    }
}
