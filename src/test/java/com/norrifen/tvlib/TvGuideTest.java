package com.norrifen.tvlib;

import static com.norrifen.host.UserSteps.chooseEnglish;
import static com.norrifen.host.UserSteps.logIn;
import static com.norrifen.host.UserSteps.menu;
import static com.norrifen.host.UserSteps.row;
import static com.norrifen.host.UserSteps.screen;
import static com.norrifen.host.UserSteps.startLoggedIn;
import static com.norrifen.host.UserSteps.tap;
import static com.norrifen.host.UserSteps.texts;
import static com.norrifen.tvlib.GuideSteps.dayList;
import static com.norrifen.tvlib.GuideSteps.guideRow;
import static com.norrifen.tvlib.GuideSteps.logo;
import static com.norrifen.tvlib.GuideSteps.openFullGuide;
import static com.norrifen.tvlib.GuideSteps.showRow;
import static com.norrifen.tvlib.GuideSteps.swipe;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Rect;
import android.net.Uri;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.norrifen.host.AppHost;
import com.norrifen.host.UserSteps;
import com.norrifen.stub.backend.BackendServer;
import com.norrifen.tvlib.fragment.EpgFullContainerFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The TV guide (now and next per channel, its filters) and a channel's full guide (day pages), from
 * the start, logged in. Info Kanal (ch7) of the backend stand-in is a guide-only channel (no stream) with a show every
 * half hour.
 */
@RunWith(RobolectricTestRunner.class)
public class TvGuideTest {

    /**
     * Page titles end in a date with a two-digit day, the month without padding and a two-digit
     * year, so expected titles are built with this pattern.
     */
    private static final DateTimeFormatter PAGE_DATE = DateTimeFormatter.ofPattern("dd.M.yy");

    @Before
    public void setUp() {
        AppHost.startBackend();
        // Emptying the store keeps favourites and other stored records from one test out of the
        // next.
        BackendServer.store().clear();
    }

    /** The left drawer's handle keeps a strip of its own: no text of the guide or of a full guide lies under it. */
    @Test
    public void drawerHandleLiesOverNoTextOfTheGuides() {
        AppHost host = startLoggedIn("ana", "ana123");
        menu(host, "TV guide");
        // An empty list means no non-empty text of the guide lies under the handle.
        assertEquals(Collections.emptyList(), textsUnderHandle(host));
        tap(host, guideRow(host, "Prvi Program").findViewById(R.id.container));
        assertEquals(Collections.emptyList(), textsUnderHandle(host));
    }

    private static List<String> textsUnderHandle(AppHost host) {
        // The handle is found in the current screen's fragment view and must be shown, or the
        // intersection check would mean nothing.
        View handle = screen(host).getView().findViewById(R.id.handle);
        assertTrue(handle.isShown());
        List<String> under = new ArrayList<>();
        for (TextView text : UserSteps.shownTexts(host.current().getWindow().getDecorView())) {
            // The handle itself and empty texts are skipped; any other shown text whose screen
            // bounds intersect the handle's is collected.
            if (text.getId() != R.id.handle && text.length() > 0 && Rect.intersects(UserSteps.bounds(text), UserSteps.bounds(handle))) {
                under.add(text.getText().toString());
            }
        }
        return under;
    }

    @Test
    public void guideListsNowAndNextOfEveryChannel() {
        AppHost host = startLoggedIn("ana", "ana123");
        menu(host, "TV guide");

        ListView guide = host.current().findViewById(R.id.list_view);
        // All seven channels are listed before any filter is applied.
        assertEquals(7, guide.getCount());
        LocalTime slot = LocalTime.now().withSecond(0).withNano(0);
        // The current time is rounded down to the half hour, matching Info Kanal's slots, e.g.
        // 14:47 gives 14:30 and 14:12 gives 14:00.
        slot = slot.withMinute(slot.getMinute() < 30 ? 0 : 30);
        View info = guideRow(host, "Info Kanal");
        // With seconds zeroed, LocalTime prints as hours and minutes, so the expected text is,
        // e.g., "14:30 Info ura", with the next one 30 minutes later.
        assertEquals(Collections.singletonList(slot + " Info ura"), texts(info, R.id.channel_list_now));
        assertEquals(Collections.singletonList(slot.plusMinutes(30) + " Info ura"), texts(info, R.id.channel_list_next));
        for (int i = 0; i < guide.getCount(); i++) {
            // Every row, not just Info Kanal, has exactly one show now and one next.
            View row = row(host, guide, i);
            assertEquals(1, texts(row, R.id.channel_list_now).size());
            assertEquals(1, texts(row, R.id.channel_list_next).size());
        }
    }

    @Test
    public void guideFiltersByAvailableGenreAndFavourites() {
        AppHost host = startLoggedIn("ana", "ana123");
        menu(host, "TV guide");
        ListView guide = host.current().findViewById(R.id.list_view);
        ListView filters = host.current().findViewById(R.id.epg_category_list_view);

        // available: only channels with a stream
        filters.performItemClick(row(host, filters, 1), 1, 1);
        host.pump();
        assertEquals(6, guide.getCount());
        assertNull(guideRow(host, "Info Kanal"));
        // a genre, over all channels again
        filters.performItemClick(row(host, filters, 0), 0, 0);
        // Position 0 first brings back all channels, then position 3 picks a genre, so the genre
        // applies over all seven channels.
        filters.performItemClick(row(host, filters, 3), 3, 3);
        host.pump();
        assertEquals(Collections.singletonList("Filter: INFORMATIVNI"), texts(host.current().getWindow().getDecorView(), R.id.filter));
        assertEquals(3, guide.getCount());
        assertNotNull(guideRow(host, "Prvi Program"));
        assertNotNull(guideRow(host, "World News"));
        assertNotNull(guideRow(host, "Info Kanal"));

        // favourites: the mode shows the channels to pick from; a picked one leads the guide
        tap(host, host.current().findViewById(R.id.channels_favorite_mode));
        // In favourites mode a channel is picked by tapping its logo's parent view; the store then
        // records ch4 for the user.
        tap(host, (View) logo(guide, "World News").getParent());
        assertEquals(Collections.singleton("ch4"), BackendServer.store().favourites.get("ana"));
        tap(host, host.current().findViewById(R.id.channels_favorite_mode));
        // After leaving the mode, the picked channel leads the guide and its row's background is
        // at level 1.
        assertNotNull(logo(row(host, guide, 0), "World News"));
        assertEquals(1, row(host, guide, 0).getBackground().getLevel());
    }

    @Test
    public void rowOpensTheChannelsFullGuideWithYesterdayTodayAndTomorrow() {
        AppHost host = startLoggedIn("ana", "ana123");
        EpgFullContainerFragment full = openFullGuide(host, "Prvi Program");

        assertEquals("Today " + LocalDate.now().format(PAGE_DATE), pageTitle(full));
        // Today's page begins with the show starting at 00:00.
        assertEquals("00:00", texts(row(host, dayList(full), 0), R.id.start_time).get(0));
        assertEquals(Arrays.asList("Nocni program"), texts(row(host, dayList(full), 0), R.id.epg_title));

        // yesterday: every show is over, so each offers catch-up
        swipe(host, full.getViewPager(), false);
        assertEquals("Yesterday " + LocalDate.now().minusDays(1).format(PAGE_DATE), pageTitle(full));
        assertEquals(View.VISIBLE, showRow(host, full, "Odmevi").findViewById(R.id.play_catch_up).getVisibility());
        // tomorrow: nothing has started, so nothing offers catch-up
        swipe(host, full.getViewPager(), true);
        // Two forward swipes go from yesterday through today to tomorrow.
        swipe(host, full.getViewPager(), true);
        assertEquals("Tomorrow " + LocalDate.now().plusDays(1).format(PAGE_DATE), pageTitle(full));
        // INVISIBLE, not GONE, is expected for a show that has not started.
        assertEquals(View.INVISIBLE, showRow(host, full, "Nocni program").findViewById(R.id.play_catch_up).getVisibility());
        assertEquals(Arrays.asList(tomorrowAt13()), texts(showRow(host, full, tomorrowAt13()), R.id.epg_title));
    }

    /**
     * The full guide opened first in a later start of the app, by a link to a show: its rows are bound and the show is
     * open; after a switch to another channel, at most that channel's show on air is open (not the row at the linked
     * show's index).
     */
    @Test
    public void linkedShowOpensAndAChannelSwitchForgetsIt() {
        LocalDate today = LocalDate.now();
        // Epoch seconds of today's 15:00 in the system zone, used in the link followed by "01".
        long start = today.atTime(15, 0).atZone(ZoneId.systemDefault()).toEpochSecond();
        AppHost first = AppHost.start();
        // The first start only chooses English, so the link start after it is a later start of the
        // app.
        chooseEnglish(first);
        // the next start of the app, from a link
        AppHost host = AppHost.start(Uri.parse("app://epg/ch1/" + today.format(DateTimeFormatter.ofPattern("dd.MM.yyyy")) + "/" + start + "01"));
        EpgFullContainerFragment full = screen(host);
        assertEquals(View.VISIBLE, showRow(host, full, "Serija: Reka").findViewById(R.id.options_layout).getVisibility());

        ListView channels = full.getView().findViewById(R.id.epg_category_list_view);
        View sport = (View) logo(channels, "Sport Plus").getParent();
        // The channel is switched by an item click on the view holding the Sport Plus logo in the
        // channel list.
        channels.performItemClick(sport, channels.getPositionForView(sport), 0);
        host.pump();
        ListView day = dayList(full);
        assertEquals(Arrays.asList("Posnetki tekem"), texts(row(host, day, 0), R.id.epg_title));
        int open = 0;
        for (int i = 0; i < day.getCount(); i++) {
            // Counts the day rows whose options are shown; at most one may be open after the
            // switch.
            open += row(host, day, i).findViewById(R.id.options_layout).getVisibility() == View.VISIBLE ? 1 : 0;
        }
        assertTrue("rows open: " + open, open <= 1);
    }

    /**
     * From the start, a link to a channel's guide on tomorrow, the day after and the last day ahead opens that day's page;
     * one to a day before the channel's catch-up opens today.
     */
    @Test
    public void dateLinkOpensThatDaysPage() {
        chooseEnglish(AppHost.start());
        for (int ahead = 1; ahead <= 3; ahead++) {
            LocalDate day = LocalDate.now().plusDays(ahead);
            AppHost host = AppHost.start(Uri.parse("app://epg/ch1/" + day.format(DateTimeFormatter.ofPattern("dd.MM.yyyy"))));
            String title = pageTitle(screen(host));
            // Only the date after the title's last space is compared, for days one to three ahead.
            assertEquals(title, day.format(PAGE_DATE), title.substring(title.lastIndexOf(' ') + 1));
        }
        // ana has a week of catch-up, Kino Klasik keeps a day: a link three days back opens today
        logIn(AppHost.start(), "ana", "ana123");
        LocalDate back = LocalDate.now().minusDays(3);
        AppHost host = AppHost.start(Uri.parse("app://epg/ch3/" + back.format(DateTimeFormatter.ofPattern("dd.MM.yyyy"))));
        assertEquals("Today " + LocalDate.now().format(PAGE_DATE), pageTitle(screen(host)));
    }

    private static String pageTitle(EpgFullContainerFragment full) {
        // The title of the page the view pager is showing.
        return full.getViewPager().getAdapter().getPageTitle(full.getViewPager().getCurrentItem()).toString();
    }

    /** Prvi Program's show at 13:00 tomorrow: a weekday one or a weekend one. */
    private static String tomorrowAt13() {
        // ISO weekday values run from 1 for Monday to 7 for Sunday, so values up to 5 are
        // weekdays.
        return LocalDate.now().plusDays(1).getDayOfWeek().getValue() <= 5 ? "Kuhinja" : "Vikend izlet";
    }
}
