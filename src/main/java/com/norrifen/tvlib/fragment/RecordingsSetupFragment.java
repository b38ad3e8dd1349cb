/*
 * Lets the user pick a recording window and target boxes for one programme, then sends the
 * recording request. onResume asks TvCommunicationService for user info and existing recordings,
 * and updateContent handles each result by action name. User info rebuilds the box checkboxes.
 * Recordings build the blocked intervals, the programme list and the editable RecordingScope. The
 * arrow buttons and the margins checkbox edit that scope, then re-run checkForBlockedHours and
 * checkForActionEnable, which colour the times, show errors and gate the set button. Those
 * handlers need a recordings result first, because mScope and mBlocked are only assigned there.
 */
package com.norrifen.tvlib.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TableLayout;
import android.widget.TextView;

import com.norrifen.commonlib.activity.TvinActivity;
import com.norrifen.commonlib.annotation.ADSL;
import com.norrifen.commonlib.fragment.ProgressFragment;
import com.norrifen.commonlib.model.Epg;
import com.norrifen.commonlib.model.EpgRecording;
import com.norrifen.commonlib.model.UserInfo;
import com.norrifen.commonlib.util.IntentBuilder;
import com.norrifen.commonlib.widget.GeogrotesqueCheckBox;
import com.norrifen.tvlib.R;
import com.norrifen.tvlib.adapter.RecordingsEpgAdapter;
import com.norrifen.tvlib.model.RecordingEpgItem;
import com.norrifen.tvlib.model.RecordingScope;
import com.norrifen.tvlib.service.TvCommunicationService;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

@ADSL(level = "tv_access", loginRequired=true)
public class RecordingsSetupFragment extends ProgressFragment {

    /**
     * Argument keys shared by getInstance and onCreate; both sides use these same constants, so
     * only their consistency matters.
     */
    private static String ARG_EPG_ID = RemindersFragment.class.getCanonicalName() + "EPG_ID";
    private static String ARG_CORE_ID_EXT = RemindersFragment.class.getCanonicalName() + "CORE_ID_EXT";
    private Epg mEpg;
    private String mCoreIdExt;
    private ImageButton mLater;
    private ImageButton mEarlier;
    /**
     * Index of the first visible row in mList, moved one step at a time by the earlier/later
     * buttons.
     */
    private int mSelection = 0;
    private ListView mList;
    /**
     * Boxes whose checkbox is currently checked; these become the recording's box ids and the
     * summary's box list.
     */
    private List<UserInfo.Box> mRecordingBoxes = new ArrayList<UserInfo.Box>();
    /**
     * Checked boxes whose status is not "ok"; any entry here shows the offline error and keeps the
     * set button disabled.
     */
    private List<UserInfo.Box> mOfflineBoxes = new ArrayList<UserInfo.Box>();
    private LinearLayout mCheckBoxContainer;
    private RecordingScope mScope;
    private TextView mRecordingFrom;
    private TextView mRecordingTo;
    private ImageButton mDecreaseEnd;
    private ImageButton mIncreaseEnd;
    private ImageButton mDecreaseFrom;
    private ImageButton mIncreaseFrom;
    private Button mSetRecording;
    private TextView mBoxOfflineError;
    private TextView mBoxOfflineHint;
    private GeogrotesqueCheckBox mRecordingMargins;
    private TextView mRecordingLengthError;
    private TextView mRecordingTimeError;
    /**
     * Time ranges of all existing recordings, rebuilt on each recordings result; null until the
     * first one arrives.
     */
    private List<RecordingScope> mBlocked;

    public RecordingsSetupFragment() {
        // Required empty public constructor
    }

    /**
     * Stores both ids as arguments so onCreate can read them again after the fragment is
     * recreated.
     */
    public static RecordingsSetupFragment getInstance(String coreIdExt, final String epgId) {
        RecordingsSetupFragment ret = new RecordingsSetupFragment();
        Bundle args = new Bundle();
        args.putString(ARG_EPG_ID, epgId);
        args.putString(ARG_CORE_ID_EXT, coreIdExt);
        ret.setArguments(args);
        return ret;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mCoreIdExt = getArguments().getString(ARG_CORE_ID_EXT);
        // Resolves the programme from the data model by id, so that programme must already be
        // loaded when this fragment is created.
        mEpg = getDataModel().getEpgById(getArguments().getString(ARG_EPG_ID));
    }

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View ret = inflater.inflate(R.layout.frag_recordings_setup, null);

        mList = (ListView) ret.findViewById(R.id.list);
        mLater = (ImageButton) ret.findViewById(R.id.later);
        mEarlier = (ImageButton) ret.findViewById(R.id.earlier);
        mDecreaseFrom = (ImageButton) ret.findViewById(R.id.decrease_from);
        mIncreaseFrom = (ImageButton) ret.findViewById(R.id.increase_from);
        mDecreaseEnd = (ImageButton) ret.findViewById(R.id.decrease_end);
        mIncreaseEnd = (ImageButton) ret.findViewById(R.id.increase_end);
        mRecordingFrom = (TextView) ret.findViewById(R.id.recording_from);
        mRecordingTo = (TextView) ret.findViewById(R.id.recording_to);
        mCheckBoxContainer = (LinearLayout) ret.findViewById(R.id.checkbox_container);
        mRecordingMargins = (GeogrotesqueCheckBox) ret.findViewById(R.id.recording_margins);
        // Toggling margins widens or narrows the effective window by 900 seconds on each side, so
        // the conflict check and button state are re-evaluated.
        mRecordingMargins.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
                checkForBlockedHours();
                checkForActionEnable();
            }
        });
        mSetRecording = (Button) ret.findViewById(R.id.recording_action_set_button);
        mBoxOfflineError = (TextView) ret.findViewById(R.id.box_error);
        mBoxOfflineHint = (TextView) ret.findViewById(R.id.box_note);
        mRecordingTimeError = (TextView) ret.findViewById(R.id.recording_error_time);
        mRecordingLengthError = (TextView) ret.findViewById(R.id.recording_error_length);

        mLater.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                scrollOnePosition(1);
            }
        });
        mEarlier.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                scrollOnePosition(-1);
            }
        });
        // Each of the four time buttons changes mScope first, which fires its ScopeChangedListener
        // and refreshes the labels, before conflicts and the button state are rechecked.
        mDecreaseEnd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                mScope.decreaseEnd();
                checkForBlockedHours();
                checkForActionEnable();
            }
        });
        mDecreaseFrom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                mScope.decreaseFrom();
                checkForBlockedHours();
                checkForActionEnable();
            }
        });
        mIncreaseFrom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                mScope.increaseFrom();
                checkForBlockedHours();
                checkForActionEnable();
            }
        });
        mIncreaseEnd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                mScope.increaseEnd();
                checkForBlockedHours();
                checkForActionEnable();
            }
        });
        // Hides the content, sends the set request and then requests recordings again; the
        // RECORDINGS_SET result opens the summary.
        mSetRecording.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                setContentShown(false);
                EpgRecording recording = generateEpgRecording();
                startSettingRecording(recording);
                startRecordingsUpdate();
            }
        });


        return ret;
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setHeaderButtonsVisibility(View.INVISIBLE, View.INVISIBLE, View.INVISIBLE, View.VISIBLE);
    }

    /**
     * Pushes the current scope into the list adapter so the rows can redraw against the new
     * window.
     */
    private void refreshEpgAdapter() {
        ((RecordingsEpgAdapter) mList.getAdapter()).updateRecordingScope(mScope);
    }

    private void updateRecordingScope() {
        mRecordingFrom.setText(mScope.getFromUTCString());
        mRecordingTo.setText(mScope.getEndUTCString());
        refreshEpgAdapter();
    }

    /**
     * Allows +1 only while mSelection is below count - 3, and -1 only above 0. With 10 rows the
     * selection stops at 7, leaving the last rows in view. The adapter is refreshed and the
     * selection re-applied even when the index does not move.
     */
    private void scrollOnePosition(int i) {
        if(i == 1 && mSelection < mList.getAdapter().getCount() - 3 || i == -1 && mSelection > 0) {
            mSelection += i;
        }
        refreshEpgAdapter();
        mList.setSelection(mSelection);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Shows progress and refetches both data sets on every resume, so boxes and blocked ranges
        // reflect the latest server state.
        setContentShown(false);
        startUserInfoUpdate();
        startRecordingsUpdate();
    }

    @Override
    public void updateContent(final Intent intent) {
        if(intent.getAction().equals("TVIN_RESULT_ACTION_NEW_DATA_USERINFO")) {
            // Resets all box state and hides the offline messages before rebuilding, so
            // checkForActionEnable disables the button until a box is checked again.
            mCheckBoxContainer.removeAllViews();
            mRecordingBoxes.clear();
            mOfflineBoxes.clear();
            mBoxOfflineError.setVisibility(View.GONE);
            mBoxOfflineHint.setVisibility(View.GONE);
            checkForActionEnable();
            UserInfo info = (UserInfo) intent.getSerializableExtra(UserInfo.TAG);
            // A missing user info is replaced by an empty UserInfo object, so the loop below runs
            // over that object's boxes instead of failing on null.
            if(info == null) {
                info = new UserInfo();
            }
            info.setDataState(UserInfo.DataState.INITIALIZED);

            LinearLayout.LayoutParams lParams = new TableLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lParams.setMargins(0, 0, 0, getResources().getDimensionPixelSize(R.dimen.reminder_div_margin_bottom));
            // Adds one checkbox per box, each with its own BoxCheckListener bound to that box.
            for(UserInfo.Box box : info.boxes) {
                GeogrotesqueCheckBox checkBox = (GeogrotesqueCheckBox) (LayoutInflater.from(getActivity()).inflate(R.layout.view_cb_template, null));
                checkBox.setText(box.name);
                checkBox.setOnCheckedChangeListener(new BoxCheckListener(box));
                mCheckBoxContainer.addView(checkBox, lParams);
            }
        }
        else if(intent.getAction().equals("TVIN_RESULT_ACTION_RECORDINGS_GET")) {
            // Turns every stored recording into a RecordingScope without a listener, used only for
            // its from and end values.
            mBlocked = new ArrayList<RecordingScope>();
            List<EpgRecording> epgRecordings = getDataModel().getAllEpgRecordings();
            for(EpgRecording recording : epgRecordings) {
                mBlocked.add(new RecordingScope(recording.from, recording.end, null));
            }

            List<RecordingEpgItem> data = new ArrayList<RecordingEpgItem>();
            List<Epg> epgs = getDataModel().getOlderEpgsFromDay(mEpg);
            for(Epg epg : epgs) {
                RecordingEpgItem item = new RecordingEpgItem(epg);
                List<RecordingScope> newBlockedList = new ArrayList<RecordingScope>();
                for(RecordingScope scope : mBlocked) {
                    // Keeps a blocked range for this programme when its end falls inside the
                    // programme, its start falls inside, or it covers the whole programme.
                    // Example: programme 100–200 and range 150–300 matches on the second test.
                    if(scope.getEndUTCLong() >= epg.getmFromUTC() && scope.getEndUTCLong() <= epg.getmEndUTC() ||
                            scope.getFromUTCLong() <= epg.getmEndUTC() && scope.getFromUTCLong() >= epg.getmFromUTC() ||
                            scope.getFromUTCLong() <= epg.getmFromUTC() && scope.getEndUTCLong() >= epg.getmEndUTC()) {
                        newBlockedList.add(scope);
                    }
                }
                item.setBlockedList(newBlockedList);
                data.add(item);
            }


            // Starts the editable window at the programme's own from and end. Each change
            // refreshes the labels and the adapter and shows the length error while the scope
            // reports invalid.
            mScope = new RecordingScope(mEpg.getmFromUTC(), mEpg.getmEndUTC(), new RecordingScope.ScopeChangedListener() {
                @Override
                public void onScopeChanged() {
                    updateRecordingScope();
                    if (mScope.isValid()) {
                        mRecordingLengthError.setVisibility(View.GONE);
                    } else {
                        mRecordingLengthError.setVisibility(View.VISIBLE);
                    }
                }
            });
            mList.setAdapter(new RecordingsEpgAdapter(getActivity(), data, mScope));
            // Posting defers the label and adapter refresh until the list has processed its new
            // adapter.
            mList.post(new Runnable() {
                @Override
                public void run() {
                    updateRecordingScope();
                }
            });
            // Runs once here so that existing conflicts show before the user changes anything.
            checkForBlockedHours();

            setContentShown(true);
        }
        else if(intent.getAction().equals("TVIN_RESULT_ACTION_RECORDINGS_SET")) {
            ((TvinActivity) getActivity()).addFragmentWithPermission(RecordingsSummary.getInstance(mEpg, mScope, (ArrayList) mRecordingBoxes), false, 0);
        }
    }

    private void startUserInfoUpdate() {
        // Skips the request when the fragment is detached, because the service is started through
        // the activity.
        if(getActivity() == null || !isAdded()) return;

        Intent intent = IntentBuilder.buildCommunicationServiceIntent(getActivity(), "TVIN_INCOMING_ACTION_USERINFO", RecordingsSetupFragment.class.getCanonicalName(), TvCommunicationService.class);
        getActivity().startService(intent);
    }

    private void startSettingRecording(final EpgRecording recording) {
        setContentShown(false);
        if(getActivity() == null || !isAdded()) return;

        Intent intent = IntentBuilder.buildCommunicationServiceIntent(getActivity(), "TVIN_INCOMING_ACTION_RECORDINGS_SET", RecordingsSetupFragment.class.getCanonicalName(), TvCommunicationService.class);
        intent.putExtra("EpgRecording", recording);
        getActivity().startService(intent);
    }

    public void startRecordingsUpdate() {
        if(getActivity() == null || !isAdded()) return;
        Intent intent = IntentBuilder.buildCommunicationServiceIntent(getActivity(), "TVIN_INCOMING_ACTION_RECORDINGS_GET", RecordingsSetupFragment.class.getCanonicalName(), TvCommunicationService.class);
        getActivity().startService(intent);
    }

    /**
     * Builds the request from the current UI state. With margins checked, a 1000–4600 scope is
     * sent as 100–5500, since 15*60 = 900 seconds is added on each side. The epgid field carries
     * mCoreIdExt and showid carries the programme id.
     */
    private EpgRecording generateEpgRecording() {
        EpgRecording ret = new EpgRecording();

        List<String> ids = new ArrayList<String>();
        for(UserInfo.Box box : mRecordingBoxes) ids.add(box.id);
        ret.boxIds = ids;

        long margins = 0;
        if(mRecordingMargins.isChecked()) margins = 15*60;
        ret.end = mScope.getEndUTCLong() + margins;
        ret.from = mScope.getFromUTCLong() - margins;
        ret.name = mEpg.getTitle();
        ret.epgid = mCoreIdExt;
        ret.showid = mEpg.getId();
        return ret;
    }


    /**
     * Keeps mRecordingBoxes in step with one box's checkbox and, for a box whose status is not
     * "ok", also updates the offline list and messages.
     */
    private class BoxCheckListener implements CompoundButton.OnCheckedChangeListener {
        private UserInfo.Box box;

        public BoxCheckListener(final UserInfo.Box box) {
            this.box = box;
        }

        @Override
        public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
            if(!box.status.equals("ok")) checkOfflineBox(box, !isChecked);
            if(isChecked) mRecordingBoxes.add(box);
            else mRecordingBoxes.remove(box);
            checkForActionEnable();
        }
    }

    /**
     * With remove true, drops the box and hides both messages once no offline box is left.
     * Otherwise it adds the box. In both cases it rewrites the error text with all offline box
     * names joined by ", ".
     */
    private void checkOfflineBox(final UserInfo.Box box, boolean remove) {
        if(remove) {
            mOfflineBoxes.remove(box);
            if(mOfflineBoxes.isEmpty()) {
                mBoxOfflineError.setVisibility(View.GONE);
                mBoxOfflineHint.setVisibility(View.GONE);
                return;
            }
        }
        else mOfflineBoxes.add(box);

        StringBuilder builder = new StringBuilder();
        for(UserInfo.Box element : mOfflineBoxes) {
            if(builder.length() > 0) builder.append(", ");
            builder.append(element.name);
        }

        mBoxOfflineError.setText(getResources().getString(R.string.recordings_error_box_sleep, builder.toString()));
        mBoxOfflineError.setVisibility(View.VISIBLE);
        mBoxOfflineHint.setVisibility(View.VISIBLE);
    }

    /**
     * Enables the set button only when at least one box is checked, no offline box is checked, and
     * none of the length, time or offline errors is visible.
     */
    private void checkForActionEnable() {
        if(mRecordingBoxes.isEmpty() || !mOfflineBoxes.isEmpty() ||  mRecordingLengthError.getVisibility() == View.VISIBLE
                || mRecordingTimeError.getVisibility() == View.VISIBLE || mBoxOfflineError.getVisibility() == View.VISIBLE) {
            mSetRecording.setEnabled(false);
            return;
        }
        mSetRecording.setEnabled(true);
    }


    /**
     * Times are compared in seconds since the epoch, so the current time is divided by 1000 and
     * the margin is 900 seconds.
     */
    private void checkForBlockedHours() {
        long margins = 0;
        if(mRecordingMargins.isChecked()) margins = 15*60;

        long currentTime = Calendar.getInstance().getTimeInMillis()/1000;
        boolean enableFrom = true;
        boolean enableTo = true;

        long fromTime = mScope.getFromUTCLong() - margins;
        long toTime = mScope.getEndUTCLong() + margins;

        // A start already in the past marks the start field, and an end at or before now marks the
        // end field.
        if(fromTime < currentTime) enableFrom = false;
        if(toTime <= currentTime) enableTo = false;

        for(RecordingScope blocked : mBlocked) {

            // A window covering a whole blocked range marks both ends. Otherwise each end is
            // marked only if it falls inside a range. Example: window 100–5500 against blocked
            // 4000–6000 gives 5500 > 4000 and 5500 <= 6000, so only the end turns red.
            if(fromTime <= blocked.getFromUTCLong() && toTime >= blocked.getEndUTCLong()) {
                enableTo = false;
                enableFrom = false;
            }
            else {
                if(fromTime >= blocked.getFromUTCLong() && fromTime < blocked.getEndUTCLong()) enableFrom = false;
                if(toTime > blocked.getFromUTCLong() && toTime <= blocked.getEndUTCLong()) enableTo = false;
            }
        }

        if(!enableTo) mRecordingTo.setTextColor(getResources().getColor(R.color.text_error));
        else mRecordingTo.setTextColor(getResources().getColor(R.color.text_dark));

        if(!enableFrom) mRecordingFrom.setTextColor(getResources().getColor(R.color.text_error));
        else mRecordingFrom.setTextColor(getResources().getColor(R.color.text_dark));

        // The time error is shown when either end is marked, and that visibility then feeds
        // checkForActionEnable.
        if(!enableFrom || !enableTo) mRecordingTimeError.setVisibility(View.VISIBLE);
        else mRecordingTimeError.setVisibility(View.GONE);
    }

    @Override
    public String updateHeaderTitle() {
        return getString(R.string.header_recording_title);
    }
}
