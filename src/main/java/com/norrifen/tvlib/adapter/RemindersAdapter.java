/*
 * Specializes the shared reminders/recordings adapter for reminders: it builds each row's channel
 * title, its time-and-title description and a list of where the reminder is delivered, supplies
 * the delete label, and handles deletion. Local deletion removes the reminder by key, refreshes
 * the activity menu and, when an analytics helper was injected, reports a delete event. Remote
 * deletion starts TvCommunicationService with a remove action and the reminder as an extra.
 */
package com.norrifen.tvlib.adapter;

import android.content.Context;
import android.content.Intent;

import com.google.inject.Inject;
import com.norrifen.commonlib.activity.TvinActivity;
import com.norrifen.commonlib.analytics.AnalyticsEvent;
import com.norrifen.commonlib.analytics.AnalyticsUtils;
import com.norrifen.commonlib.model.EpgReminder;
import com.norrifen.commonlib.model.UserInfo;
import com.norrifen.commonlib.util.IntentBuilder;
import com.norrifen.tvlib.R;
import com.norrifen.tvlib.adapter.base.RemindersRecordingsAdapterBase;
import com.norrifen.tvlib.fragment.RemindersRecordingsFragment;
import com.norrifen.tvlib.model.RemindersGroup;
import com.norrifen.tvlib.service.TvCommunicationService;

import java.util.List;

public class RemindersAdapter
    extends RemindersRecordingsAdapterBase<RemindersGroup<EpgReminder>, EpgReminder> {

  /**
   * Injected field; deleteFromDb checks it for null before sending an event.
   */
  @Inject
  protected AnalyticsUtils mAnalyticsUtils;

  private static final String LIST_COMMA_SEPARATOR = ", ";

  public RemindersAdapter(Context context, List<RemindersGroup<EpgReminder>> remindersList) {
    super(context, remindersList);
  }

  @Override
  public String setItemTitle(EpgReminder reminder) {
    return "" + reminder.epg.getmChannel();
  }

  @Override
  public String setItemDesc(EpgReminder reminder) {
    return reminder.epg.getHours() + " " + reminder.epg.getTitle();
  }

  @Override
  public String setItemSource(EpgReminder reminder) {
    // Collects targets in order: the web entry when the reminder is local, each known box name,
    // the email address, then the mobile number, separated by ", ".
    StringBuilder sourceBuilder = new StringBuilder();
    if (reminder.isLocal) {
      sourceBuilder.append(getString(R.string.reminders_web)).append(LIST_COMMA_SEPARATOR);
    }
    if (reminder.boxIds != null && reminder.boxIds.size() > 0) {
      for (String s : reminder.boxIds) {
        // Without a data model, box ids add nothing.
        if (mDataModel != null) {
          UserInfo.Box box = mDataModel.getBox(s);
            if (box != null) {
              sourceBuilder.append(box.name).append(LIST_COMMA_SEPARATOR);
            }
          }
      }
    }
    if (reminder.emailAddress != null) {
      sourceBuilder.append(reminder.emailAddress).append(LIST_COMMA_SEPARATOR);
    }
    if (reminder.mobileNumber != null) {
      sourceBuilder.append(reminder.mobileNumber);
    }
    String boxIds = sourceBuilder.toString();
    // Removes the separator after the last entry when no mobile number was appended, e.g. "Box A,
    // " becomes "Box A"; an empty result stays empty.
    if (boxIds.endsWith(LIST_COMMA_SEPARATOR)) {
      boxIds = boxIds.substring(0, boxIds.lastIndexOf(LIST_COMMA_SEPARATOR));
    }
    return boxIds;
  }

  @Override
  public String setDeleteText() {
    return getString(R.string.reminders_delete);
  }

  @Override
  public void deleteFromDb(EpgReminder reminder) {
    // Reminders are removed locally by their key, not an id; the context must be a TvinActivity
    // for the cast that follows.
    mDataModel.deleteEpgReminder(reminder.getKey());
    ((TvinActivity) mContext).invalidatMenu();

    if (mAnalyticsUtils != null) {
      mAnalyticsUtils.sendEvent(new AnalyticsEvent.AnalyticsEventBuilder()
          .setScreenName("Reminder")
          .setEventName("Reminder - Delete")
          .build());
    }
  }

  @Override
  public void deleteFromAPI(EpgReminder reminder) {
    startReminderRemoving(reminder);
  }

  private void startReminderRemoving(EpgReminder reminder) {
      // Without a context no service is started.
      if (mContext != null) {
          Intent intent = IntentBuilder.buildCommunicationServiceIntent(mContext, "TVIN_INCOMING_ACTION_REMINDERS_REMOVE",  RemindersRecordingsFragment.class.getCanonicalName(), TvCommunicationService.class);
          intent.putExtra("Reminder", reminder);
          mContext.startService(intent);
      }
  }
}
