/*
 * Drives the full TV guide under Robolectric as the logged-in test user to set recordings on a
 * set-top box, then checks what the app shows and what BackendServer's in-memory store holds. Each
 * test empties the store, logs in, opens a channel's full guide, opens a show's row and taps its
 * recording button to reach the recording setup. The window is moved with the increase and
 * decrease buttons and a box is picked by its name. The set button's enabled state tells whether
 * the app accepts the window. Expected instants come from epochAt in the system zone, so they
 * follow the day the test runs.
 */
package com.norrifen.tvlib;

import static com.norrifen.host.UserSteps.find;
import static com.norrifen.host.UserSteps.menu;
import static com.norrifen.host.UserSteps.row;
import static com.norrifen.host.UserSteps.screen;
import static com.norrifen.host.UserSteps.startLoggedIn;
import static com.norrifen.host.UserSteps.tap;
import static com.norrifen.host.UserSteps.texts;
import static com.norrifen.tvlib.GuideSteps.dayList;
import static com.norrifen.tvlib.GuideSteps.openFullGuide;
import static com.norrifen.tvlib.GuideSteps.showDetails;
import static com.norrifen.tvlib.GuideSteps.showRow;
import static com.norrifen.tvlib.GuideSteps.swipe;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.norrifen.host.AppHost;
import com.norrifen.stub.backend.BackendServer;
import com.norrifen.tvlib.fragment.EpgFullContainerFragment;
import com.norrifen.tvlib.fragment.RemindersRecordingsFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.Arrays;
import java.util.Map;

/** Recordings: a time window set on a box from the full guide, listed by day, deleted; windows refused. */
@RunWith(RobolectricTestRunner.class)
public class GuideRecordingsTest {

    /** Kino Klasik's film tomorrow, 14:00 to 18:00. */
    private static final String FILM = "Popoldanski film";

    @Before
    public void setUp() {
        // The store is emptied after the backend is up, so every test starts without recordings;
        // the tests then read the first value of the user's recordings map as the one they just
        // set.
        AppHost.startBackend();
        BackendServer.store().clear();
    }

    @Test
    public void recordingIsSetOnABoxListedUnderItsDayAndDeleted() {
        AppHost host = startLoggedIn("ana", "ana123");
        openFilmRecording(host);
        View set = host.current().findViewById(R.id.recording_action_set_button);
        // The set button stays disabled until a box is picked, so a window alone is not enough.
        assertFalse(set.isEnabled());
        tap(host, find(host.current().getWindow().getDecorView(), "Dnevna soba"));
        tap(host, set);

        // After setting, the current activity shows the new recording's summary: its channel as
        // title and the window followed by the show's title.
        View summary = host.current().getWindow().getDecorView();
        assertEquals(Arrays.asList("Kino Klasik"), texts(summary, R.id.reminders_recordings_title));
        assertEquals(Arrays.asList("14:00 - 18:00 " + FILM), texts(summary, R.id.reminders_recordings_time_desc));
        Map<String, JsonObject> stored = BackendServer.store().recordings.get("ana");
        JsonObject recording = stored.values().iterator().next();
        // The box picked by its name is stored under the id b1, as a JSON array of one.
        assertEquals("[\"b1\"]", recording.get("box_ids").toString());
        // The stored bounds are epoch seconds for 14:00 and 18:00 tomorrow in the system zone, the
        // film's own times, since the window was not moved.
        assertEquals(epochAt(14), recording.get("from").getAsLong());
        assertEquals(epochAt(18), recording.get("end").getAsLong());

        menu(host, "Reminders");
        RemindersRecordingsFragment lists = screen(host);
        // The recordings list is on the pager's next page, so a swipe is needed before reading it.
        swipe(host, lists.getViewPager(), true);
        ExpandableListView list = lists.getCurrentFragment().getView().findViewById(R.id.recordings_list);
        // Row 0 is tomorrow's collapsed group header; clicking it expands the group, and after the
        // pump the recording is row 1.
        View day = row(host, list, 0);
        assertEquals("Tomorrow, " + LocalDate.now().plusDays(1).format(DateTimeFormatter.ofPattern("dd.MM.yyyy")),
                ((TextView) day).getText().toString());
        list.performItemClick(day, 0, 0);
        host.pump();
        View item = row(host, list, 1);
        assertEquals(Arrays.asList("14:00 - 18:00 " + FILM), texts(item, R.id.reminders_recordings_time_desc));
        // The source text ends with a comma and a space after the box name.
        assertEquals(Arrays.asList("Dnevna soba, "), texts(item, R.id.reminders_recordings_source));

        tap(host, item.findViewById(R.id.reminders_recordings_delete));
        tap(host, item.findViewById(R.id.reminders_recordings_confirm_button));
        // The delete needs its confirm button as a second tap; then the page shows its empty text
        // and the map fetched earlier holds nothing.
        assertNotNull(find(lists.getCurrentFragment().getView(), "No recordings"));
        assertTrue(stored.isEmpty());
    }

    /** A window over five hours is refused, and so is one over a recording already set. */
    @Test
    public void recordingLongerThanTheLimitOrOverlappingIsRefused() {
        AppHost host = startLoggedIn("ana", "ana123");
        EpgFullContainerFragment full = openFilmRecording(host);
        View set = host.current().findViewById(R.id.recording_action_set_button);
        tap(host, find(host.current().getWindow().getDecorView(), "Dnevna soba"));
        // Thirteen taps move the end from 18:00 to 19:05, 65 minutes, so each tap adds 5 minutes;
        // 14:00 to 19:05 is 5 h 5 min, over the limit.
        for (int i = 0; i < 13; i++) {
            tap(host, host.current().findViewById(R.id.increase_end));
        }
        assertEquals("19:05", ((TextView) host.current().findViewById(R.id.recording_to)).getText().toString());
        assertEquals(View.VISIBLE, host.current().findViewById(R.id.recording_error_length).getVisibility());
        assertFalse(set.isEnabled());
        // One tap back gives 19:00, exactly five hours, which is accepted: a window as long as the
        // limit passes.
        tap(host, host.current().findViewById(R.id.decrease_end));
        assertTrue(set.isEnabled());
        tap(host, set);
        assertEquals(epochAt(19), BackendServer.store().recordings.get("ana").values().iterator().next().get("end").getAsLong());

        // Back on the guide the film's row is still open, so its recording button is reached
        // without another click, and the same box is picked over the window just stored.
        host.current().onBackPressed();
        host.pump();
        tap(host, showRow(host, full, FILM).findViewById(R.id.program_recording));
        tap(host, find(host.current().getWindow().getDecorView(), "Dnevna soba"));
        assertNotNull(find(host.current().getWindow().getDecorView(), "The window has passed or overlaps a recording"));
        assertFalse(host.current().findViewById(R.id.recording_action_set_button).isEnabled());
        // No summary appears, since the set button was never tapped while disabled.
        assertNull(find(host.current().getWindow().getDecorView(), "Recording set"));
    }

    /** A window that starts in the past is refused, also with no recording set yet (Info Kanal: a show every 30 minutes). */
    @Test
    public void recordingStartingInThePastIsRefused() {
        AppHost host = startLoggedIn("ana", "ana123");
        EpgFullContainerFragment full = openFullGuide(host, "Info Kanal");
        LocalTime now = LocalTime.now();
        // Info Kanal's shows start every 30 minutes, so the row of the next show is the number of
        // half hours gone today plus one: at 13:47, 827 / 30 + 1 = 28, the 14:00 show.
        int next = (now.getHour() * 60 + now.getMinute()) / 30 + 1;
        // From 23:30 the index reaches 48, so the next show is on tomorrow's page, at row 0 once
        // 48 is taken off.
        if (next >= 48) {
            swipe(host, full.getViewPager(), true);
            next -= 48;
        }
        dayList(full).performItemClick(row(host, dayList(full), next), next, next);
        host.pump();
        // The recording button shows only on an opened row, so the row is looked up again after
        // the click has been pumped.
        tap(host, row(host, dayList(full), next).findViewById(R.id.program_recording));
        View set = host.current().findViewById(R.id.recording_action_set_button);
        tap(host, find(host.current().getWindow().getDecorView(), "Dnevna soba"));
        assertTrue(set.isEnabled());
        // The show starts at most 30 minutes ahead; seven taps have to pull the start back past
        // now for the past-window error to appear and the set button to turn off.
        for (int i = 0; i < 7; i++) {
            tap(host, host.current().findViewById(R.id.decrease_from));
        }
        assertNotNull(find(host.current().getWindow().getDecorView(), "The window has passed or overlaps a recording"));
        assertFalse(set.isEnabled());
    }

    /** Kino Klasik's full guide, tomorrow's page, the film's recording button. */
    private static EpgFullContainerFragment openFilmRecording(AppHost host) {
        EpgFullContainerFragment full = openFullGuide(host, "Kino Klasik");
        // The film runs tomorrow, so the swipe moves to the next day's page before the row is
        // searched.
        swipe(host, full.getViewPager(), true);
        // The full guide fragment is returned so a test can find the film's row again after
        // leaving the setup.
        tap(host, showDetails(host, full, FILM).findViewById(R.id.program_recording));
        return full;
    }

    private static long epochAt(int hour) {
        // Tomorrow at the given whole hour in the system zone, as epoch seconds, the unit of the
        // stored from and end values.
        return LocalDate.now().plusDays(1).atTime(hour, 0).atZone(ZoneId.systemDefault()).toEpochSecond();
    }
}
