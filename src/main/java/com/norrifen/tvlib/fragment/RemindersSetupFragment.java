/*
 * Lets the user pick how many minutes before a programme starts to be reminded, and through which
 * channels (in-app, SMS, e-mail, boxes), then saves and schedules that reminder. onCreate reads
 * the programme ids from the arguments and loads any stored reminder. The view preselects its lead
 * time. onResume asks the communication service for user info, and updateContent then builds the
 * channel groups with the stored choices checked. The set button turns the checked items into a
 * new reminder, stores it, schedules or cancels a local alarm, and either opens the summary at
 * once or sends the reminder to the service and opens the summary when its result arrives. Two
 * counters, shared by the check listener, the time check and updateContent, decide whether the
 * button is enabled.
 */
package com.norrifen.tvlib.fragment;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;

import com.norrifen.commonlib.activity.TvinActivity;
import com.norrifen.commonlib.annotation.ADSL;
import com.norrifen.commonlib.fragment.ProgressFragment;
import com.norrifen.commonlib.interfaces.NotificationIntentBuilder;
import com.norrifen.commonlib.model.Epg;
import com.norrifen.commonlib.model.EpgReminder;
import com.norrifen.commonlib.model.UserInfo;
import com.norrifen.commonlib.util.ALog;
import com.norrifen.commonlib.util.IntentBuilder;
import com.norrifen.commonlib.util.Utils;
import com.norrifen.commonlib.widget.GeogrotesqueButton;
import com.norrifen.commonlib.widget.GeogrotesqueTextView;
import com.norrifen.tvlib.R;
import com.norrifen.tvlib.model.RemindersSetupGroupItem;
import com.norrifen.tvlib.service.TvCommunicationService;
import com.norrifen.tvlib.widget.RemindersSetupGroupWidget;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Display a list of applications to be notified with and specify time before the start
 * of the program, when those notifications should be done.
 */
@ADSL(level = "tv_access", loginRequired = true)
public class RemindersSetupFragment extends ProgressFragment {

    /**
     * Required bundle keys
     */
    private static final String EPG_CORE_ID = RemindersSetupFragment.class.getCanonicalName() + "EPG_CORE_ID";
    /**
     * Like the key above, this is prefixed with the class's canonical name; getInstance writes
     * both keys and onCreate reads both back.
     */
    private static final String EPG_ID = RemindersSetupFragment.class.getCanonicalName() + "EPG_ID";

    /**
     * Data state holders
     */
    private String mEpgId;
    /**
     * Core id of the programme, copied unchanged into the reminder's coreIdExt.
     */
    private String mCoreIdEpg;
    /**
     * Stored reminder for the programme, or null when none exists; every press of the set button
     * replaces it with the newly built one.
     */
    private EpgReminder mReminder;
    /**
     * Its start, compared with the clock in seconds, drives the too-late check on the lead time.
     */
    private Epg mEpg;

    /**
     * UI state holders
     */
    private ScrollView mScroll;
    private GeogrotesqueTextView mProgramName;
    private LinearLayout mGroups;
    private RadioGroup mRadioGroup;
    private GeogrotesqueTextView mReminderTime;
    private GeogrotesqueTextView mErrorGeneral;
    private GeogrotesqueTextView mErrorNotChecked;
    private GeogrotesqueButton mSetReminders;
    /**
     * Id of the radio button currently flagged as too late, or -1 when none is flagged; the next
     * selection change clears that flag first.
     */
    private int mErrorRbId = -1;
    /**
     * Chosen lead time in minutes (0, 5, 15, 30 or 60), multiplied by 60 wherever seconds are
     * needed.
     */
    private int mReminderTimeInt;
    /**
     * Null when the host activity does not implement the interface, which turns off all local
     * alarm scheduling and cancelling below.
     */
    private NotificationIntentBuilder mNotificationIntentBuilder;

    /**
     * Handling the state of the list with app types
     */
    private RemindersSetupGroupItem.RemindersItemCheckListener mCheckListener = new RemindersSetupGroupItem.RemindersItemCheckListener() {

        @Override
        public void onCheck(boolean isChecked) {
            // Moves the checked counter and then the button counter by the same +1 or -1, so a
            // check and its later uncheck cancel out.
            updateActionButtonstate(updateCheckboxesState(isChecked));
        }
    };

    /**
     * Enables the set button while above zero. It gains 1 per checked item and per cleared time
     * error, and loses 1 per uncheck and per flagged time. Example: no flagged time and one number
     * checked gives 1, so the button is enabled; flagging the time then drops it to 0.
     */
    private int actionButtonState = 0;
    /**
     * Count of items currently checked through the shared listener; at zero the not-checked hint
     * shows.
     */
    private int checkboxesState = 0;

    /**
     * Packs both ids into the arguments, which Android keeps when it recreates the fragment.
     */
    public static RemindersSetupFragment getInstance(String epgCoreId, String epgId) {
        RemindersSetupFragment remindersSetup = new RemindersSetupFragment();
        Bundle args = new Bundle();
        args.putString(EPG_CORE_ID, epgCoreId);
        args.putString(EPG_ID, epgId);
        remindersSetup.setArguments(args);
        return remindersSetup;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mCoreIdEpg = getArguments().getString(EPG_CORE_ID);
            mEpgId = getArguments().getString(EPG_ID);
            // Null when no reminder exists yet for this programme; later reads check for that
            // first.
            mReminder = getDataModel().getEpgReminder(mEpgId);
            mEpg = getDataModel().getEpgById(mEpgId);
        }
        if (getActivity() instanceof NotificationIntentBuilder) {
            mNotificationIntentBuilder = (NotificationIntentBuilder) getActivity();
        }
    }

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.frag_reminders_setup, container, false);
        mScroll = (ScrollView) v.findViewById(R.id.scroll);
        mProgramName = (GeogrotesqueTextView) v.findViewById(R.id.reminders_program_name);
        mGroups = (LinearLayout) v.findViewById(R.id.reminders_groups_container);
        mErrorGeneral = (GeogrotesqueTextView) v.findViewById(R.id.reminder_general_error);
        mErrorNotChecked = (GeogrotesqueTextView) v.findViewById(R.id.reminder_not_checked_error);
        Epg epg = getDataModel().getEpgById(mEpgId);
        mProgramName.setText(epg.getTitle());
        mSetReminders = (GeogrotesqueButton) v.findViewById(R.id.reminder_action_set_button);
        mSetReminders.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Content stays hidden behind the progress view until either the summary opens or
                // the service result reaches updateContent.
                setContentShown(false);
                // Kept so that, if the new reminder drops the in-app option, the old alarm can
                // still be found by its key and cancelled.
                EpgReminder previous = mReminder;
                mReminder = generateReminderObject();
                // Stored before any alarm or service call, so the data model holds the new choice
                // even when nothing gets scheduled.
                getDataModel().addOrUpdateEpgReminder(mReminder);
                // An in-app reminder becomes an AlarmManager broadcast keyed by the reminder's
                // key; FLAG_UPDATE_CURRENT swaps in the new extras when a pending intent with that
                // key already exists, so saving again reschedules instead of adding a second
                // alarm.
                if (mNotificationIntentBuilder != null && mReminder.isLocal) {
                    Intent intent = mNotificationIntentBuilder.buildIntent();
                    intent.putExtra("EpgReminder", mReminder);
                    PendingIntent pending = PendingIntent.getBroadcast(getActivity(),
                            mReminder.getKey(), intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

                    AlarmManager alarmManager = (AlarmManager) getActivity().getSystemService(Context.ALARM_SERVICE);
                    // The alarm timestamp is in seconds; multiplying by 1000 gives the epoch
                    // milliseconds AlarmManager expects, e.g. 1,000,000 s becomes 1,000,000,000
                    // ms.
                    long mill = mReminder.getAlarmTimestamp() * 1000L;

                    // With a zero timestamp nothing is scheduled and only an error is logged.
                    if (mill != 0) {
                        // From KitKat on, set() may be deferred and batched, so setExact keeps the
                        // reminder on time.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                            alarmManager.setExact(AlarmManager.RTC_WAKEUP, mill, pending);
                        } else {
                            alarmManager.set(AlarmManager.RTC_WAKEUP, mill, pending);
                        }
                    } else {
                        ALog.e("Reminder time was 0! This should not happen.");
                    }

                } else if (mNotificationIntentBuilder != null && previous != null && previous.isLocal) {
                    // FLAG_NO_CREATE only looks up an existing pending intent for the old key and
                    // returns null otherwise; extras are ignored when intents are matched, so the
                    // plain intent still finds the one scheduled with the reminder extra.
                    PendingIntent old = PendingIntent.getBroadcast(getActivity(), previous.getKey(),
                            mNotificationIntentBuilder.buildIntent(),
                            PendingIntent.FLAG_NO_CREATE | PendingIntent.FLAG_IMMUTABLE);
                    if (old != null) {
                        AlarmManager alarmManager = (AlarmManager) getActivity().getSystemService(Context.ALARM_SERVICE);
                        // Removes the scheduled alarm, and cancelling the pending intent as well
                        // means a later FLAG_NO_CREATE lookup finds nothing.
                        alarmManager.cancel(old);
                        old.cancel();
                    }
                }
                // A reminder with only the in-app channel needs no service call, so the summary
                // opens at once; any other channel goes to the service, and the summary waits for
                // the REMIDERS_SET result in updateContent.
                if (mReminder.isOnlyLocal()) {
                    setContentShown(true);
                    reminderSet(mReminder);
                    invalidateRightMenu();
                } else {
                    startSettingReminder(mReminder);
                }


            }

        });
        mRadioGroup = (RadioGroup) v.findViewById(R.id.reminders_radio_group);

        mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Each radio id maps to its minutes; an unknown id leaves the previous minutes in
                // place.
                if (checkedId == R.id.radio_0) {
                    setTimeAndText(0);
                } else if (checkedId == R.id.radio_5) {
                    setTimeAndText(5);
                } else if (checkedId == R.id.radio_15) {
                    setTimeAndText(15);
                } else if (checkedId == R.id.radio_30) {
                    setTimeAndText(30);
                } else if (checkedId == R.id.radio_60) {
                    setTimeAndText(60);
                }

                // Clears the previously flagged button first, which also gives back the 1 it took
                // from the button counter.
                if (mErrorRbId != -1) {
                    setError(group, mErrorRbId, true);
                }

                // The choice is too late when the alarm moment (start minus lead time in seconds)
                // has already passed. Example: start 10,000 s with 15 minutes gives 10,000 - 900 =
                // 9,100, so a clock at 9,200 flags it.
                long cal = Calendar.getInstance().getTimeInMillis() / 1000;
                if (mEpg.getmFromUTC() - (mReminderTimeInt * 60) < cal) {
                    setError(group, checkedId, false);
                }
            }

        });

        // Bound before the initial check() below, because RadioGroup.check notifies the listener
        // above when the selection changes, and that listener writes the minutes into this view.
        mReminderTime = (GeogrotesqueTextView) v.findViewById(R.id.reminder_time);

        if (mReminder != null) {
            // beforeTime is in seconds, so 1800 becomes 30; a value matching no button falls back
            // to the 15-minute button.
            int time = mReminder.beforeTime / 60;
            int radio = R.id.radio_15;
            if (time == 0) {
                radio = R.id.radio_0;
            } else if (time == 5) {
                radio = R.id.radio_5;
            } else if (time == 15) {
                radio = R.id.radio_15;
            } else if (time == 30) {
                radio = R.id.radio_30;
            } else if (time == 60) {
                radio = R.id.radio_60;
            }
            mRadioGroup.check(radio);
        } else {
        	// A new reminder starts with a 15-minute lead time.
        	setTimeAndText(15);
        }

        long cal = Calendar.getInstance().getTimeInMillis() / 1000;
        // Repeats the too-late check for the initial choice; this runs before updateContent, which
        // resets the counters from mErrorRbId.
        if (mEpg.getmFromUTC() - (mReminderTimeInt * 60) < cal) {
            setError(mRadioGroup, R.id.radio_15, false);
        }
        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Only the fourth header button stays visible.
        setHeaderButtonsVisibility(
                View.INVISIBLE, View.INVISIBLE, View.INVISIBLE, View.VISIBLE);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Hidden until updateContent handles the user info; the request repeats on every resume,
        // so the groups are rebuilt each time.
        setContentShown(false);
        startUserInfoUpdate();
    }

    /**
     * The argument is the lead time in minutes despite its name; it is stored and formatted into
     * the reminder_time string.
     */
    private void setTimeAndText(int checkedId) {
        mReminderTimeInt = checkedId;
        mReminderTime.setText(getResources().getString(R.string.reminders_time, mReminderTimeInt + ""));
    }

    private void setError(RadioGroup group, int checkedId, boolean clean) {
        RadioButton button = (RadioButton) group.findViewById(checkedId);
        // Clearing adds 1 to the button counter and flagging takes 1 away, so callers clear a
        // flagged button before flagging another.
        updateActionButtonstate(clean);
        if (clean) {
            mErrorRbId = -1;
            // Background levels 0 and 1 select the normal and error look of the radio button's
            // drawable.
            button.getBackground().setLevel(0);
            button.setTextColor(getResources().getColorStateList(R.color.selector_reminder_text_color));
            mErrorGeneral.setVisibility(View.GONE);
        } else {
            mErrorRbId = checkedId;
            button.getBackground().setLevel(1);
            button.setTextColor(getResources().getColor(R.color.reminder_rb_bg_error_stroke));
            mErrorGeneral.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void updateContent(Intent intent) {
        // Two results are handled: user info, which rebuilds every channel group, and the
        // service's reminder-set confirmation; either way the content is shown at the end.
        if (intent.getAction().equals("TVIN_RESULT_ACTION_NEW_DATA_USERINFO")) {
            mGroups.removeAllViews();
            // The rebuilt groups count their checks again, so the counters restart from nothing
            // checked (a flagged time keeps its -1); the call below refreshes the button and hint.
            checkboxesState = 0;
            actionButtonState = mErrorRbId == -1 ? 1 : 0;
            // Example: with no flagged time the counter goes from 1 to 0 here, leaving the button
            // disabled and the hint shown until an item is checked; with a flagged time it ends at
            // -1, so one check still leaves the button disabled.
            updateActionButtonstate(false);
            UserInfo userinfo = (UserInfo) intent.getSerializableExtra(UserInfo.TAG);
            // A missing extra is replaced by an empty UserInfo, and the groups are built from its
            // defaults.
            if (userinfo == null) {
                userinfo = new UserInfo();
            }
            userinfo.setDataState(UserInfo.DataState.INITIALIZED);

            // The group type given to each item (-1 in-app, -2 SMS, -3 e-mail, -4 box) is what
            // generateReminderObject later switches on.
            ArrayList<RemindersSetupGroupItem> tmpListWeb = new ArrayList<RemindersSetupGroupItem>();
            ArrayList<RemindersSetupGroupItem> tmpListSms = new ArrayList<RemindersSetupGroupItem>();
            ArrayList<RemindersSetupGroupItem> tmpListMail = new ArrayList<RemindersSetupGroupItem>();
            ArrayList<RemindersSetupGroupItem> tmpListBox = new ArrayList<RemindersSetupGroupItem>();

            RemindersSetupGroupItem inApp = new RemindersSetupGroupItem(
                    true, -1,
                    2, getString(R.string.reminders_web), mCheckListener);
            // Preselects the in-app item when the stored reminder was local.
            if (mReminder != null && mReminder.isLocal) {
                inApp.setChecked(true);
            }
            tmpListWeb.add(inApp);

            RemindersSetupGroupItem smsHeader = new RemindersSetupGroupItem(
                    false, -2,
                    2, getString(R.string.reminders_sms));
            tmpListSms.add(smsHeader);

            for (String mobile : userinfo.mobiles) {
                RemindersSetupGroupItem smsDetail = new RemindersSetupGroupItem(true,
                        -2,
                        0, mobile, mCheckListener);
                // A stored number equal to one of the user's numbers checks that number and the
                // SMS header; a stored number not among them leaves the group unchecked.
                if (mReminder != null && mReminder.mobileNumber != null &&
                        mReminder.mobileNumber.equals(smsDetail.getDescription())) {
                    smsDetail.setChecked(true);
                    smsHeader.setChecked(true);
                }
                tmpListSms.add(smsDetail);
            }
            //Generating Mail Holder and Header
            final RemindersSetupGroupItem mailHeader = new RemindersSetupGroupItem(
                    true, -3,
                    1, userinfo.email, mCheckListener);

            // This labelled item's listener only forwards its state to mailHeader, which holds the
            // address and the shared listener, so mailHeader is the item read as the e-mail
            // choice.
            final RemindersSetupGroupItem mailItem = new RemindersSetupGroupItem(
                    false, -3,
                    2, getString(R.string.reminders_email),
                    new RemindersSetupGroupItem.RemindersItemCheckListener() {
                        @Override
                        public void onCheck(boolean isChecked) {
                            mailHeader.setChecked(isChecked);
                        }
                    });
            tmpListMail.add(mailItem);
            tmpListMail.add(mailHeader);
            // The stored address is compared with the user's current e-mail; a match checks the
            // labelled item, whose listener passes the check to mailHeader.
            if (mReminder != null && mReminder.emailAddress != null &&
                    mReminder.emailAddress.equals(mailHeader.getDescription())) {
                mailItem.setChecked(true);
            }
            // Box group: a header, an item that ticks all boxes, one item per box that takes reminders
            RemindersSetupGroupItem boxHeader = new RemindersSetupGroupItem(
                    false, -4,
                    2, getString(R.string.reminders_box));
            tmpListBox.add(boxHeader);
            tmpListBox.add(new RemindersSetupGroupItem(false, -4, 0, getString(R.string.epg_category_all)));
            for (UserInfo.Box box : userinfo.boxes) {
                // Boxes that do not take reminders are left out of the group entirely.
                if (box.reminders) {
                    RemindersSetupGroupItem boxDetail = new RemindersSetupGroupItem(true,
                            -4,
                            0, box.name, mCheckListener);
                    // The box object is kept on the item so generateReminderObject can read its
                    // id.
                    boxDetail.setBox(box);
                    // Each box whose id is in the stored reminder is checked, along with the box
                    // header.
                    if (mReminder != null && mReminder.boxIds != null && mReminder.boxIds.contains(box.id)) {
                        boxDetail.setChecked(true);
                        boxHeader.setChecked(true);
                    }
                    tmpListBox.add(boxDetail);
                }
            }

            int divMarginBottom = getResources().getDimensionPixelSize(R.dimen.reminder_div_margin_bottom);
            int divMarginTop = getResources().getDimensionPixelSize(R.dimen.reminder_div_margin_top);

            // Landscape shows the four groups side by side with zero width and equal weight.
            // Portrait stacks them, with a divider after each.
            if (Utils.isLandscape(getActivity())) {
                // Add the group widgets to the groups container side by side with equal weight
                int divMarginRight = getResources().getDimensionPixelSize(R.dimen.reminders_group_padding);
                LinearLayout.LayoutParams widgetParams = new LinearLayout.LayoutParams(
                        0, LinearLayout.LayoutParams.WRAP_CONTENT);
                widgetParams.weight = 1.0f;

                RemindersSetupGroupWidget widgetWeb = new RemindersSetupGroupWidget(getActivity(), tmpListWeb);
                // Right padding spaces the first three groups apart; the last group has none.
                widgetWeb.setPadding(0, 0, divMarginRight, 0);
                RemindersSetupGroupWidget widgetSms = new RemindersSetupGroupWidget(getActivity(), tmpListSms);
                widgetSms.setPadding(0, 0, divMarginRight, 0);
                RemindersSetupGroupWidget widgetMail = new RemindersSetupGroupWidget(getActivity(), tmpListMail);
                widgetMail.setPadding(0, 0, divMarginRight, 0);
                RemindersSetupGroupWidget widgetBox = new RemindersSetupGroupWidget(getActivity(), tmpListBox);

                mGroups.addView(widgetWeb, widgetParams);
                mGroups.addView(widgetSms, widgetParams);
                mGroups.addView(widgetMail, widgetParams);
                mGroups.addView(widgetBox, widgetParams);
            } else {
                // Dividers span the width, with a fixed height from resources and vertical
                // margins; one params object serves all four.
                LinearLayout.LayoutParams divParms = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                int height = getResources().getDimensionPixelSize(R.dimen.reminder_div_height);
                divParms.height = height;
                divParms.setMargins(0, divMarginTop, 0, divMarginBottom);

                mGroups.addView(new RemindersSetupGroupWidget(getActivity(), tmpListWeb));
                mGroups.addView(getDivider(), divParms);
                mGroups.addView(new RemindersSetupGroupWidget(getActivity(), tmpListSms));
                mGroups.addView(getDivider(), divParms);
                mGroups.addView(new RemindersSetupGroupWidget(getActivity(), tmpListMail));
                mGroups.addView(getDivider(), divParms);
                mGroups.addView(new RemindersSetupGroupWidget(getActivity(), tmpListBox));
                mGroups.addView(getDivider(), divParms);
            }

        } else if (intent.getAction().equals("TVIN_RESULT_ACTION_REMIDERS_SET")) {
            // The service confirmed the reminder, so the summary opens for the reminder built on
            // the last press.
            reminderSet(mReminder);
            invalidateRightMenu();
        }
        setContentShown(true);
    }

    /**
     * Scrolling to the bottom of the list to show all added Items
     */
    private void scrollToBottom() {
        // The scroll runs 300 ms later on the UI thread, so it acts on content laid out in the
        // meantime.
        mScroll.postDelayed(new Runnable() {

            @Override
            public void run() {
                mScroll.fullScroll(ScrollView.FOCUS_DOWN);
            }
        }, 300);
    }

    /**
     * This is triggered after reminder(s) saved
     *
     * @param epgReminder the reminder that was saved
     */
    private void reminderSet(EpgReminder epgReminder) {
        ((TvinActivity) getActivity()).addFragmentWithPermission(
                RemindersSummary.getInstance(epgReminder), false, 0);
    }

    private void startUserInfoUpdate() {
        // Returns quietly when the fragment is detached, since the service is started through the
        // activity.
        if (getActivity() == null || !isAdded()) {
            return;
        }
        Intent intent = IntentBuilder.buildCommunicationServiceIntent(
                getActivity(), "TVIN_INCOMING_ACTION_USERINFO",
                RemindersSetupFragment.class.getCanonicalName(), TvCommunicationService.class);
        getActivity().startService(intent);
    }

    private void startSettingReminder(EpgReminder mReminder) {
        if (getActivity() == null || !isAdded()) {
            return;
        }
        // The request carries the action and this class's canonical name, plus the whole reminder
        // as the EpgReminder extra; updateContent handles the matching REMIDERS_SET result.
        Intent intent = IntentBuilder.buildCommunicationServiceIntent(
                getActivity(), "TVIN_INCOMING_ACTION_REMINDERS_SET",
                RemindersSetupFragment.class.getCanonicalName(), TvCommunicationService.class);
        intent.putExtra("EpgReminder", mReminder);
        getActivity().startService(intent);
    }

    private View getDivider() {
        // A plain coloured view whose size comes from the layout params passed when it is added.
        View divider = new View(getActivity());
        int dividerColor = getResources().getColor(R.color.reminder_divider);
        divider.setBackgroundColor(dividerColor);
        return divider;
    }

    /**
     * Builds the reminder from the current lead time and from the checked items of every group
     * widget in mGroups.
     */
    private EpgReminder generateReminderObject() {
        EpgReminder.Builder builder = new EpgReminder.Builder();
        // Minutes to seconds, e.g. 30 becomes 1800, which onCreateContentView divides back into
        // minutes.
        builder.beforeTime(mReminderTimeInt * 60);
        builder.id(mEpgId);
        builder.coreIdExt(mCoreIdEpg);
        builder.epg(getDataModel().getEpgById(mEpgId));
        List<String> boxCollection = new ArrayList<String>();
        // In portrait, dividers are children of mGroups too, hence the type check.
        for (int i = 0; i < mGroups.getChildCount(); i++) {

            if (mGroups.getChildAt(i) instanceof RemindersSetupGroupWidget) {
                RemindersSetupGroupWidget widget = (RemindersSetupGroupWidget) mGroups.getChildAt(i);
                List<RemindersSetupGroupItem> items = widget.getGroupCheckedItems();
                for (RemindersSetupGroupItem item : items) {
                    int type = item.getType();
                    // Each checked box adds its id; checked e-mail or SMS items each call their
                    // builder setter in turn, in list order.
                    if (type == -4) {
                        boxCollection.add(item.getBox().id);
                    } else if (type == -3) {
                        builder.emailAddress(item.getDescription());
                    } else if (type == -1) {
                        // The in-app item makes the reminder not from the web, and local exactly
                        // when the item is checked.
                        builder.fromWeb(false);
                        builder.setLocal(item.isChecked());
                    } else if (type == -2) {
                        builder.mobileNumber(item.getDescription());
                    }
                }
            }
        }
        // When no box is checked, an empty list is passed.
        builder.boxCollection(boxCollection);

        return builder.build();
    }

    private boolean updateCheckboxesState(boolean isChecked) {
        // Returns its argument unchanged, so the listener can pass the same direction on to the
        // button counter.
        checkboxesState += isChecked ? 1 : -1;
        return isChecked;
    }

    private void updateActionButtonstate(boolean isChecked) {
        actionButtonState += isChecked ? 1 : -1;
        // The not-checked hint depends only on checkboxesState, so a flagged time disables the
        // button without showing that hint.
        mSetReminders.setEnabled(actionButtonState > 0 ? true : false);
        mErrorNotChecked.setVisibility(checkboxesState > 0 ? View.GONE : View.VISIBLE);
    }

    @Override
    public String updateHeaderTitle() {
        return getString(R.string.header_reminder_title);
    }

    private void invalidateRightMenu() {
        // Skipped when detached; the host must be a TvinActivity for the cast.
        if (getActivity() != null) {
            ((TvinActivity) getActivity()).invalidatMenu();
        }
    }
}
