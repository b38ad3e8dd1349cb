/*
 * Shows an EPG reminder with the channel logo and name, the programme title, the date with start
 * and end times, and a countdown to the start. The reminder's start time is in seconds since the
 * epoch, so it is multiplied by 1000 for Date and compared with the current time divided by 1000.
 * When more than 1800 seconds (30 minutes) remain, only the EPG button is shown; otherwise only
 * the player button is shown. Each button dismisses the dialog before notifying the host listener.
 */
package com.norrifen.commonlib.dialog;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.norrifen.commolib.R;
import com.norrifen.commonlib.model.EpgReminder;
import com.norrifen.commonlib.widget.StreamChansIconWidget;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class ReminderDialog extends TvinDialog {
	/**
	 * Shared by all instances; it formats only the date part, as day.month.year in the default
	 * locale.
	 */
	private static final SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yyyy", Locale.getDefault());

	private EpgReminder mReminder;
	private String mChannelName;
	private String mChannelThumbUrl;

	public ReminderDialog(Context context, DialogType type, EpgReminder reminder, String epgName,
			String epgChannelThumbUrl) {
		super(context, type);
		mReminder = reminder;
		mChannelName = epgName;
		mChannelThumbUrl = epgChannelThumbUrl;
	}

	@Override
	public View processView(DialogType type) {
		final View layout = LayoutInflater.from(getContext()).inflate(R.layout.dialog_reminder_content, null);

		// If any constructor value is null, the layout is returned untouched and no buttons are
		// wired.
		if (mReminder == null || mChannelName == null || mChannelThumbUrl == null) {
			return layout;
		}

		final Resources resources = getContext().getResources();

		Button btnPlayer = (Button) layout.findViewById(R.id.btn_player_redirect);
		Button btnEpg = (Button) layout.findViewById(R.id.btn_epg_redirect);

		((StreamChansIconWidget) layout.findViewById(R.id.reminders_recordings_logo)).loadImage(mChannelThumbUrl,
				mChannelName);
		((TextView) layout.findViewById(R.id.reminders_recordings_title)).setText(mReminder.epg.getTitle());
		((TextView) layout.findViewById(R.id.reminders_recordings_time_desc)).setText(sdf.format(new Date(mReminder.epg
				.getmFromUTC() * 1000L)) + " - " + mReminder.epg.getFromString() + " - " + mReminder.epg.getEndString());
		((TextView) layout.findViewById(R.id.reminders_recordings_source)).setText(resources.getString(
				R.string.dialog_reminder_time_left, getTimeLeftString()));

		((TextView) layout.findViewById(R.id.header_action_mode_title)).setText(resources
				.getString(R.string.dialog_reminder_title));

		((TextView) layout.findViewById(R.id.dialog_subtitle)).setText(mChannelName);

		btnPlayer.setText(resources.getString(R.string.dialog_reminder_player));
		btnEpg.setText(resources.getString(R.string.dialog_reminder_epg));

		layout.findViewById(R.id.header_action_cancel).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});

		btnPlayer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				if (mListener != null) {
					mListener.onReminderPlayerRedirect();
				}
			}
		});

		btnEpg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				if (mListener != null) {
					mListener.onReminderEpgRedirect();
				}
			}
		});

		// Exactly one of the two buttons is visible. A start that has already passed gives a
		// negative time left, which shows the player button.
		btnPlayer.setVisibility(getTimeLeft() > 1800 ? View.GONE : View.VISIBLE);
		btnEpg.setVisibility(getTimeLeft() > 1800 ? View.VISIBLE : View.GONE);

		return layout;
	}

	/**
	 * Seconds until the programme starts; the value is negative once the programme has begun.
	 */
	private long getTimeLeft() {
		return mReminder.epg.getmFromUTC() - (Calendar.getInstance().getTimeInMillis() / 1000);
	}

	/**
	 * Splits the seconds into hours, minutes and seconds; for 3725 seconds it gives "1h 2min 5
	 * sek". A start in the past yields zero or negative parts.
	 */
	private String getTimeLeftString() {
		long timeLeft = getTimeLeft();
		StringBuilder sb = new StringBuilder();
		sb.append(timeLeft / 60 / 60).append("h ");
		sb.append((timeLeft / 60) % 60).append("min ");
		sb.append(timeLeft % 60).append(" sek");
		return sb.toString();
	}
}
