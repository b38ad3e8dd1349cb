/*
 * Turns a reminder alarm broadcast into a user notification and an in-app broadcast. onReceive
 * pulls an EpgReminder from the "EpgReminder" extra and drops it if the DataModel no longer holds
 * a reminder with that key. It then posts a notification that opens ContainerActivity with the
 * reminder. Finally it rebroadcasts the reminder under the ALARM_DIALOG action, so a receiver
 * registered with ALARM_DIALOG_FILTER can react.
 */
package com.norrifen.android.receiver;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;

import com.norrifen.android.R;
import com.norrifen.android.activity.ContainerActivity;
import com.norrifen.commonlib.TvinApp;
import com.norrifen.commonlib.database.DataModel;
import com.norrifen.commonlib.model.EpgReminder;

import java.io.Serializable;

public class AlarmReceiver extends BroadcastReceiver {
    private static final String ALARM_DIALOG_ACTION = "ALARM_DIALOG";

    /**
     * A component registered with this filter receives the dialog broadcast sent at the end of
     * onReceive.
     */
    public final static IntentFilter ALARM_DIALOG_FILTER = new IntentFilter(ALARM_DIALOG_ACTION);

    @Override public final void onReceive(Context context, Intent i) {
        final Bundle data = i.getExtras();
        // Intents without extras carry no reminder and are ignored.
        if (data == null) {
            return;
        }
        final Serializable serializable = data.getSerializable("EpgReminder");
        if (serializable != null && serializable instanceof EpgReminder) {
            final EpgReminder reminder = (EpgReminder) serializable;

            // Make sure we should show the reminder
            DataModel dataModel = ((TvinApp) context.getApplicationContext()).getDataModel();
            if(!dataModel.existEpgReminder(reminder.getKey())){
                return;
            }

            Intent intent = new Intent(context, ContainerActivity.class);
            intent.putExtra("EpgReminder", reminder);
            // The reminder key serves as the request code, so each reminder gets its own
            // PendingIntent rather than replacing another's. FLAG_ONE_SHOT lets that intent be
            // sent once.
            PendingIntent pending = PendingIntent.getActivity(context, reminder.getKey(), intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);
            String contentTxt = context.getString(R.string.reminder_notification_msg, reminder.epg.getTitle(), reminder.epg.getFromString(), reminder.epg.getmChannel());
            NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context)
                    .setSmallIcon(R.drawable.icon)
                    .setContentTitle(context.getString(R.string.reminder_notification_title))
                    .setContentText(contentTxt)
                    .setContentIntent(pending)
                    .setAutoCancel(true)
                    .setDefaults(Notification.DEFAULT_SOUND);

            NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // Using the key as the notification id means a repeat alarm for the same reminder
            // replaces the earlier notification instead of adding a second.
            mNotificationManager.notify(reminder.getKey(), mBuilder.build());

            Intent dialogIntent = new Intent(ALARM_DIALOG_ACTION);
            dialogIntent.putExtra("EpgReminder", reminder);
            context.sendBroadcast(dialogIntent);
        }
    }

}
