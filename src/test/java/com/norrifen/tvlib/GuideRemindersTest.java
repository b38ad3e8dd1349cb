/*
 * Sets reminders for shows of Prvi Program and Info Kanal from the full TV guide as the logged-in
 * test user. It checks the summary the app shows, the reminders BackendServer's store keeps, the
 * reminders list, and the alarm and notification of an in-app reminder. Most tests reach the setup
 * through openReminderSetup, which opens tomorrow's page of Prvi Program's full guide and taps the
 * show's reminder button. A delivery channel is picked by its label, a lead time by its radio
 * button, and the set button's enabled state tells whether the app accepts the choice. Stored
 * reminders are looked up under a key built from the show's start in epoch seconds.
 */
package com.norrifen.tvlib;

import static com.norrifen.host.UserSteps.dialog;
import static com.norrifen.host.UserSteps.find;
import static com.norrifen.host.UserSteps.menu;
import static com.norrifen.host.UserSteps.row;
import static com.norrifen.host.UserSteps.startLoggedIn;
import static com.norrifen.host.UserSteps.tap;
import static com.norrifen.host.UserSteps.texts;
import static com.norrifen.tvlib.GuideSteps.dayList;
import static com.norrifen.tvlib.GuideSteps.openFullGuide;
import static com.norrifen.tvlib.GuideSteps.showDetails;
import static com.norrifen.tvlib.GuideSteps.swipe;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.view.View;
import android.widget.ExpandableListView;

import com.google.gson.JsonObject;
import com.norrifen.host.AppHost;
import com.norrifen.stub.backend.BackendServer;
import com.norrifen.tvlib.fragment.EpgFullContainerFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;

import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/** Reminders: set from the full guide, listed by day, deleted; the alarm of an in-app one, and its end; one too late. */
@RunWith(RobolectricTestRunner.class)
public class GuideRemindersTest {

    @Before
    public void setUp() {
        // Emptied after the backend starts, so each test sees only the reminders it sets itself.
        AppHost.startBackend();
        BackendServer.store().clear();
    }

    @Test
    public void emailReminderIsStoredListedUnderItsDayAndDeleted() {
        AppHost host = openReminderSetup("Dnevnik");
        View screen = host.current().getWindow().getDecorView();
        // The set button stays disabled until a delivery channel is picked.
        assertFalse(host.current().findViewById(R.id.reminder_action_set_button).isEnabled());
        tap(host, find(screen, "E-mail"));
        tap(host, host.current().findViewById(R.id.reminder_action_set_button));

        assertNotNull(find(host.current().getWindow().getDecorView(), "E-mail to ana@example.org"));
        Map<String, JsonObject> stored = BackendServer.store().reminders.get("ana");
        // Reminders are keyed by the show's start, 19:00 tomorrow in epoch seconds, with "01"
        // appended as text rather than added.
        JsonObject reminder = stored.get(epochAt(LocalDate.now().plusDays(1), 19) + "01");
        assertEquals("ana@example.org", reminder.get("email").getAsString());
        // No lead-time radio was tapped, so 900 is what is stored when the setup's default is
        // kept.
        assertEquals(900, reminder.get("reminder").getAsInt());

        menu(host, "Reminders");
        // Unlike the recordings, the reminders list is on the screen the menu opens, with no
        // swipe.
        ExpandableListView list = host.current().findViewById(R.id.reminders_list);
        // Row 0 is tomorrow's collapsed group header; it is clicked and pumped so that the
        // reminder becomes row 1.
        View day = row(host, list, 0);
        assertEquals("Tomorrow, " + LocalDate.now().plusDays(1).format(DateTimeFormatter.ofPattern("dd.MM.yyyy")),
                ((android.widget.TextView) day).getText().toString());
        list.performItemClick(day, 0, 0);
        host.pump();
        View item = row(host, list, 1);
        // Each text lookup yields a list and only its first entry is compared: the channel, the
        // window with the title, and the e-mail address the reminder goes to.
        assertEquals(Arrays.asList("Prvi Program", "19:00 - 20:00 Dnevnik", "ana@example.org"), Arrays.asList(
                texts(item, R.id.reminders_recordings_title).get(0), texts(item, R.id.reminders_recordings_time_desc).get(0),
                texts(item, R.id.reminders_recordings_source).get(0)));

        tap(host, item.findViewById(R.id.reminders_recordings_delete));
        tap(host, item.findViewById(R.id.reminders_recordings_confirm_button));
        // Delete asks for its confirm button; after both taps the empty text shows and the map
        // read earlier is empty.
        assertNotNull(find(host.current().getWindow().getDecorView(), "No reminders"));
        assertTrue(stored.isEmpty());
    }

    /**
     * A reminder on ana's box that takes reminders (her other one takes none) is stored by the stand-in with that box
     * (a show of its own: the app's database outlives a test).
     */
    @Test
    public void boxReminderIsStoredWithTheBox() {
        AppHost host = openReminderSetup("Film tedna");
        View screen = host.current().getWindow().getDecorView();
        // Choosing boxes lists only the boxes that take reminders, so the other box must not
        // appear anywhere on screen.
        tap(host, find(screen, "Set-top boxes"));
        assertNull(find(screen, "Spalnica"));
        tap(host, host.current().findViewById(R.id.reminder_action_set_button));

        assertNotNull(find(host.current().getWindow().getDecorView(), "On boxes: Dnevna soba"));
        // Film tedna starts at 20:00 tomorrow, which gives its key; its box_ids hold the one box
        // listed.
        JsonObject reminder = BackendServer.store().reminders.get("ana").get(epochAt(LocalDate.now().plusDays(1), 20) + "01");
        assertEquals("[\"b1\"]", reminder.get("box_ids").toString());
    }

    /** An in-app reminder: the alarm at its lead time fires AlarmReceiver; its notification opens the reminder dialog. */
    @Test
    public void inAppReminderAlarmNotifiesAndOpensTheReminderDialog() {
        AppHost host = openReminderSetup("Dnevnik");
        // The 30-minute radio is picked before the app channel, and the alarm time checked below
        // shows it took effect.
        tap(host, host.current().findViewById(R.id.radio_30));
        tap(host, find(host.current().getWindow().getDecorView(), "In the app"));
        tap(host, host.current().findViewById(R.id.reminder_action_set_button));
        // "In the app" is found again, now on the summary screen that replaces the setup.
        assertNotNull(find(host.current().getWindow().getDecorView(), "In the app"));

        ShadowAlarmManager alarms = shadowOf((AlarmManager) host.current().getSystemService(Context.ALARM_SERVICE));
        // Robolectric's alarm manager records alarms instead of scheduling them; the next one is
        // the reminder's.
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        assertNotNull("no alarm set", alarm);
        // triggerAtTime is in milliseconds: 19:00 tomorrow less 30 × 60 seconds, times 1000, so
        // the alarm is for 18:30.
        assertEquals((epochAt(LocalDate.now().plusDays(1), 19) - 30 * 60) * 1000, alarm.triggerAtTime);

        // The app goes to the home screen before the alarm fires, so the dialog checked at the end
        // follows from the notification's tap.
        host.home();
        alarms.fireAlarm(alarm);
        host.pump();
        List<Notification> shown = shadowOf((NotificationManager) AppHost.app().getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        // Exactly one notification is expected, its text naming the show, its start and its
        // channel.
        assertEquals(1, shown.size());
        assertEquals("Dnevnik starts at 19:00 on Prvi Program", shown.get(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString());

        try {
            // Sending the content intent plays the user's tap on the notification; a cancelled
            // intent fails the test as an AssertionError.
            shown.get(0).contentIntent.send();
        } catch (PendingIntent.CanceledException e) {
            throw new AssertionError(e);
        }
        host.pump();
        // The dialog on screen after the pump is the reminder dialog, titled with the show's name.
        Dialog dialog = dialog();
        assertTrue(dialog.isShowing());
        assertEquals(Collections.singletonList("Dnevnik"), texts(dialog.getWindow().getDecorView(), R.id.reminders_recordings_title));
    }

    /** An in-app reminder changed into an e-mail one loses its alarm (a show of its own, as above). */
    @Test
    public void reminderChangedOutOfTheAppLosesItsAlarm() {
        AppHost host = openReminderSetup("Odmevi");
        tap(host, find(host.current().getWindow().getDecorView(), "In the app"));
        tap(host, host.current().findViewById(R.id.reminder_action_set_button));
        ShadowAlarmManager alarms = shadowOf((AlarmManager) host.current().getSystemService(Context.ALARM_SERVICE));
        // Setting the in-app reminder schedules exactly one alarm.
        assertEquals(1, alarms.getScheduledAlarms().size());

        EpgFullContainerFragment full = openFullGuide(host, "Prvi Program");
        swipe(host, full.getViewPager(), true);
        // The show's row is opened again on tomorrow's page of Prvi Program's guide, which brings
        // back the setup of the reminder already stored.
        tap(host, showDetails(host, full, "Odmevi").findViewById(R.id.program_reminder));
        View screen = host.current().getWindow().getDecorView();
        // The app channel is tapped again before "E-mail", turning the reminder from in-app into
        // e-mail, as the summary then shows.
        tap(host, find(screen, "In the app"));
        tap(host, find(screen, "E-mail"));
        tap(host, host.current().findViewById(R.id.reminder_action_set_button));
        assertNotNull(find(host.current().getWindow().getDecorView(), "E-mail to ana@example.org"));
        // The change away from the app has to remove the alarm the first setup scheduled.
        assertTrue(alarms.getScheduledAlarms().isEmpty());
    }

    /**
     * A reminder whose moment has passed is refused: Info Kanal has a show every half hour, so the one after next starts
     * within the hour: 60 minutes before it is past, 15 minutes before it is not.
     */
    @Test
    public void reminderWhoseTimeHasPassedIsRefused() {
        AppHost host = startLoggedIn("ana", "ana123");
        EpgFullContainerFragment full = openFullGuide(host, "Info Kanal");
        LocalTime now = LocalTime.now();
        // Half-hour slots give the row of the show after next: at 13:47, 827 / 30 + 2 = 29, the
        // 14:30 show, 43 minutes ahead; a 60-minute lead (13:30) has passed, a 15-minute one
        // (14:15) has not.
        int afterNext = (now.getHour() * 60 + now.getMinute()) / 30 + 2;
        // From 23:00 the index reaches 48 or 49, so the show is on tomorrow's page and 48 is taken
        // off: at 23:30 it gives row 1, the 00:30 show.
        if (afterNext >= 48) {
            swipe(host, full.getViewPager(), true);
            afterNext -= 48;
        }
        View show = row(host, dayList(full), afterNext);
        dayList(full).performItemClick(show, afterNext, afterNext);
        host.pump();
        // The reminder button shows only once the row is opened, so the row is fetched again after
        // the pump.
        tap(host, row(host, dayList(full), afterNext).findViewById(R.id.program_reminder));
        View screen = host.current().getWindow().getDecorView();
        View set = host.current().findViewById(R.id.reminder_action_set_button);
        tap(host, find(screen, "In the app"));
        // With the app picked and the default lead time, the setup is accepted before any radio is
        // tapped.
        assertTrue(set.isEnabled());

        tap(host, host.current().findViewById(R.id.radio_60));
        assertNotNull(find(screen, "This reminder time has already passed"));
        assertFalse(set.isEnabled());
        tap(host, host.current().findViewById(R.id.radio_15));
        // The message goes away once a lead time still ahead is picked: the check runs on every
        // change, not just once.
        assertEquals(null, find(screen, "This reminder time has already passed"));
        assertTrue(set.isEnabled());
    }

    /** Logged in as ana, the reminder setup of this show of tomorrow on Prvi Program, from its row in the full guide. */
    private static AppHost openReminderSetup(String show) {
        AppHost host = startLoggedIn("ana", "ana123");
        EpgFullContainerFragment full = openFullGuide(host, "Prvi Program");
        // Tomorrow's page, since the shows looked up run tomorrow.
        swipe(host, full.getViewPager(), true);
        tap(host, showDetails(host, full, show).findViewById(R.id.program_reminder));
        return host;
    }

    private static long epochAt(LocalDate day, int hour) {
        // The given day at a whole hour in the system zone, as epoch seconds: the unit of the
        // reminder keys, and of the alarm time once multiplied by 1000.
        return day.atTime(hour, 0).atZone(ZoneId.systemDefault()).toEpochSecond();
    }
}
