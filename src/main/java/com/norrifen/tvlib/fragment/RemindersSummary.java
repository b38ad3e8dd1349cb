/*
 * Shows a read-only summary of one EPG reminder: its channel logo and title, the date and time
 * range of the show, the time left until it starts, and each way the reminder will be delivered.
 * getInstance stores the reminder in the arguments bundle, and onCreate reads it back into
 * mEpgReminder before setting up the cancel-style header. onCreate must therefore run before
 * onCreateView, which reads mEpgReminder without checking it. onCreateView hides each delivery
 * line that has no data, then hides any section with no visible line.
 */
package com.norrifen.tvlib.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TableLayout;
import android.widget.TextView;

import com.norrifen.commonlib.activity.TvinActivity;
import com.norrifen.commonlib.annotation.ADSL;
import com.norrifen.commonlib.fragment.TvinFragment;
import com.norrifen.commonlib.model.Channel;
import com.norrifen.commonlib.model.EpgReminder;
import com.norrifen.commonlib.widget.HeaderWidget;
import com.norrifen.commonlib.widget.StreamChansIconWidget;
import com.norrifen.tvlib.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Locale;

@ADSL(level = "tv_access", loginRequired = true)
public class RemindersSummary extends TvinFragment {

    //Reminders Summary component
    private StreamChansIconWidget mLogo;
    private TextView mReminderTitle;
    private TextView mReminderTime;
    private TextView mReminderLeft;
    private TableLayout mSectionAll;
    private TextView mSectionAllHeader;
    private TableLayout mSectionBox;
    private TextView mSectionBoxHeader;
    private TextView mAppSummary;
    private TextView mPhoneSummary;
    private TextView mEmailSummary;
    private TextView mBoxSummary;

    private EpgReminder mEpgReminder;
    /**
     * Formats only the calendar day; the start and end times come from the EPG's own strings. It
     * uses the device locale read when the class loads, and one static instance serves every
     * fragment.
     */
    private static final SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yyyy", Locale.getDefault());
    /**
     * Argument key with no separator, e.g. "com.norrifen.tvlib.fragment.RemindersSummaryEPG".
     */
    private static final String EPG = RemindersSummary.class.getCanonicalName() + "EPG";

    /**
     * The reminder travels through the arguments bundle as a Serializable under the EPG key, which
     * onCreate reads back.
     */
    public static RemindersSummary getInstance(EpgReminder epgReminder) {
        RemindersSummary fragm = new RemindersSummary();
        Bundle args = new Bundle();
        args.putSerializable(EPG, epgReminder);
        fragm.setArguments(args);
        return fragm;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read before the activity check, so mEpgReminder is set even when the header setup below
        // is skipped.
        mEpgReminder = (EpgReminder)getArguments().getSerializable(EPG);

        final List<Pair<Integer, View.OnClickListener>> headerButtons = new ArrayList<>();
        final TvinActivity ta = ((TvinActivity)getActivity());
        // With no attached activity there is no header to configure, so setup stops here.
        if (ta == null) {
            return;
        }

        headerButtons.add(new Pair<Integer, View.OnClickListener>(R.id.header_action_cancel, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ta.onBackPressed();
            }
        }));
        if (ta.getHeaderWidget() != null) {
            // Cancel mode with a single cancel button that acts like the back key; the title comes
            // from updateHeaderTitle.
            ta.getHeaderWidget().setActionMode(HeaderWidget.HeaderType.ACTION_CANCEL, false, updateHeaderTitle(), headerButtons);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_reminders_summary, null);

        // The EPG id is the key used to look up the channel for the logo and the title.
        String channelId = mEpgReminder.epg.getEpgId();
        Channel chan =getDataModel().getChannelById(channelId);

        mLogo = (StreamChansIconWidget) view.findViewById(R.id.reminders_recordings_logo);
        mLogo.loadImage(chan.getThumbLargeUrl(), chan.getName());
        mReminderTitle = (TextView) view.findViewById(R.id.reminders_recordings_title);
        mReminderTime = (TextView) view.findViewById(R.id.reminders_recordings_time_desc);
        mReminderLeft = (TextView) view.findViewById(R.id.reminders_recordings_source);
        mReminderTitle.setText(chan.getName()+" - "+mEpgReminder.epg.getTitle());
        // getmFromUTC is in seconds, so it is multiplied by 1000L to get the milliseconds Date
        // expects; the long literal keeps the product in long arithmetic. For example,
        // 1,700,000,000 s becomes 1,700,000,000,000 ms.
        mReminderTime.setText(sdf.format(new Date(mEpgReminder.epg.getmFromUTC()*1000L)) + " - " + mEpgReminder.epg.getFromString() + " - " + mEpgReminder.epg.getEndString());
        mReminderLeft.setText(getResources().getString(R.string.reminders_time_left, getTimeLeft()));

        mSectionAllHeader = (TextView) view.findViewById(R.id.reminders_all_header);
        mSectionBoxHeader = (TextView) view.findViewById(R.id.reminders_box_header);
        mSectionAll = (TableLayout) view.findViewById(R.id.table_all);
        mSectionBox = (TableLayout) view.findViewById(R.id.table_box);
        mAppSummary = (TextView) view.findViewById(R.id.reminders_app_summary);
        mPhoneSummary = (TextView) view.findViewById(R.id.reminders_phone_summary);
        mEmailSummary = (TextView) view.findViewById(R.id.reminders_email_summary);
        mBoxSummary = (TextView) view.findViewById(R.id.reminders_box_summary);

        // The in-app line is shown only for local reminders and has no text to fill in.
        mAppSummary.setVisibility(mEpgReminder.isLocal ? View.VISIBLE : View.GONE);

        String phone = mEpgReminder.mobileNumber;
        if (phone != null) {
            mPhoneSummary.setText(getString(R.string.reminders_phone_summary, phone));
            mPhoneSummary.setVisibility(View.VISIBLE);
        } else {
            mPhoneSummary.setVisibility(View.GONE);
        }

        String email = mEpgReminder.emailAddress;
        if (email != null) {
            mEmailSummary.setText(getString(R.string.reminders_email_summary, email));
            mEmailSummary.setVisibility(View.VISIBLE);
        } else {
            mEmailSummary.setVisibility(View.GONE);
        }

        Collection<String> boxIds = mEpgReminder.boxIds;
        if (boxIds != null && !boxIds.isEmpty()) {
            StringBuilder boxSum = new StringBuilder();

            // The separator goes before every name except the first, so boxes named A and B give
            // "A, B".
            for (String id:boxIds) {
                //building box list
                if (boxSum.length() > 0) {
                    boxSum.append(", ");
                }
                // Each id is resolved to its box name through the data model.
                boxSum.append(getDataModel().getBox(id).name);
            }

            mBoxSummary.setText(getString(R.string.reminders_box_summary, boxSum.toString()));
            mBoxSummary.setVisibility(View.VISIBLE);
        } else {
            mBoxSummary.setVisibility(View.GONE);
        }

        //hiding header and sections without data
        if (mBoxSummary.getVisibility() == View.VISIBLE ) {
            mSectionBox.setVisibility(View.VISIBLE);
            mSectionBoxHeader.setText(getString(R.string.reminders_time, "2"));
        } else {
            mSectionBox.setVisibility(View.GONE);
        }

        // The general section stays visible while at least one of the app, phone or email lines is
        // visible.
        if (mAppSummary.getVisibility() == View.VISIBLE || mPhoneSummary.getVisibility() == View.VISIBLE || mEmailSummary.getVisibility() == View.VISIBLE) {
            mSectionAll.setVisibility(View.VISIBLE);
            // beforeTime is divided by 60 with integer division, so 900 gives "15" and 90 gives
            // "1".
            mSectionAllHeader.setText(getString(R.string.reminders_time, mEpgReminder.beforeTime/60+""));
        } else {
            mSectionAll.setVisibility(View.GONE);
        }
        return view;
    }

    /**
     * Does nothing, because the screen is filled once from the arguments.
     */
    @Override
    public void updateContent(Intent intent) {

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // All four header buttons are hidden on this screen.
        setHeaderButtonsVisibility(View.INVISIBLE, View.INVISIBLE, View.INVISIBLE, View.INVISIBLE);
    }

    /**
     * Counts the seconds from now until the show starts, using the current epoch time divided by
     * 1000, then splits them into hours, minutes modulo 60 and seconds modulo 60. For example,
     * 3725 s gives "1h 2min 5 sek". After the start, every part is negative, because Java division
     * truncates toward zero: -3725 gives "-1h -2min -5 sek".
     */
    private String getTimeLeft() {
        //count seconds left
        long timeLeft = mEpgReminder.epg.getmFromUTC()-Calendar.getInstance().getTimeInMillis()/1000;
        //begin counting
        StringBuilder left = new StringBuilder();
        left.append(timeLeft/60/60).append("h ");
        left.append((timeLeft/60)%60).append("min ");
        left.append(timeLeft%60).append(" sek");
        return left.toString();
    }

	@Override
	public String updateHeaderTitle() {
		// onCreate uses this as the header title.
		return getString(R.string.header_reminder_title);
	}

}
