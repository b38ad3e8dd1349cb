/*
 * Drives the live TV player's overlays end to end under Robolectric, entering each time through
 * the channel list in watch, opening an overlay from a player button, and checking what it shows
 * and what a tapped show plays. Every helper reads the shared host field, so watch must run first
 * in each test. Simulated time moves only through host.pump and host.advance, and scrollTo,
 * waitFor and the overlay lookups rely on that to let layouts and background answers settle. The
 * user's EULA record is removed before each test, so a recommendation tap meets the EULA dialog
 * unless the test stores acceptance first.
 */
package com.norrifen.tvlib;

import static com.norrifen.host.UserSteps.dialog;
import static com.norrifen.host.UserSteps.tap;
import static com.norrifen.host.UserSteps.text;
import static com.norrifen.tvlib.LiveTvSteps.playing;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.github.florent37.materialleanback.line.LineViewHolder;
import com.google.gson.JsonObject;
import com.norrifen.commonlib.dialog.DialogType;
import com.norrifen.dkino.activity.DKinoExoPlayerActivity;
import com.norrifen.host.AppHost;
import com.norrifen.stub.backend.BackendServer;
import com.norrifen.tvlib.activity.TvExoPlayerActivity;
import com.norrifen.tvlib.fragment.CatchUpWeekFragment;
import com.norrifen.tvlib.fragment.RecommendationFragment;
import com.norrifen.tvlib.model.Category;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.time.format.TextStyle;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

/**
 * The player's overlays: the catch-up week and the recommendations, with the related list
 * of a show, each reached from the start as a user reaches them.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayerOverlaysTest {

    /**
     * Assigned only by watch; until then it is null, and every helper that pumps or reads the
     * current activity goes through it.
     */
    private AppHost host;

    @Before
    public void forgetTheEula() {
        AppHost.startBackend();
        // Removing the record makes each test start with the EULA not accepted; tests that need no
        // dialog put true back themselves.
        BackendServer.store().eula.remove("ana");
    }

    @Test
    public void catchUpWeekShowsADayPerRowLightsAFilterAndPlaysAShow() {
        TvExoPlayerActivity player = watch("Sport Plus"); // 72 hours of catch-up
        player.findViewById(R.id.button_catchup).performClick();
        // The pump lets the catch-up week fragment attach before lines() searches the fragment
        // manager for it.
        host.pump();

        LocalDate today = LocalDate.now();
        // Four rows are expected: the first two carry "Today"/"Yesterday" plus the date, the older
        // ones the English weekday name plus the date, built by day and weekday.
        assertEquals(Arrays.asList("Today " + day(today), "Yesterday " + day(today.minusDays(1)),
                weekday(today.minusDays(2)), weekday(today.minusDays(3))), rowTitles());

        // between 18 and 21 run "Tenis" (16-20) and "Nogomet v zivo" (20-22:30): only they stay lit, in every day
        timelineButton("18 - 21").performClick();
        // The second of simulated time lets the filter dim the cells before lit reads their dim
        // views.
        host.advance(1000);
        forEachRow(row -> forEachCell(row, cell -> {
            String title = text(cell, R.id.title_text);
            // The expected value is true only for the two named shows; the message names the row
            // and show so a failing cell can be found.
            assertEquals(title(row) + ": " + title, title.equals("Tenis") || title.equals("Nogomet v zivo"), lit(cell));
        }));
        // "Sportna jutra" (8-12) runs through the whole window from 9 to 12 and is lit by it
        timelineButton("9 - 12").performClick();
        host.advance(1000);
        assertTrue(lit(show("Yesterday", "Sportna jutra")));
        // The 18 - 21 filter is restored before Tenis is tapped, so the tapped show is one shown
        // lit above.
        timelineButton("18 - 21").performClick();
        host.advance(1000);

        show("Yesterday", "Tenis").findViewById(R.id.cover_image).performClick();
        host.pump().advance(300);
        assertEquals("Tenis", text(host, R.id.text_programme));
        // Epoch seconds of yesterday's 16:00 in the system zone; the expected stream ends with
        // "/ch2/", that number and "02.m3u8", e.g. a start of 1700000000 gives
        // "/ch2/170000000002.m3u8".
        long from = today.minusDays(1).atTime(16, 0).atZone(ZoneId.systemDefault()).toEpochSecond();
        assertTrue(playing(host).endsWith("/ch2/" + from + "02.m3u8"));
    }

    @Test
    public void recommendationsAskTheEulaFirstThenPlayAShowOfTheChosenCategory() {
        TvExoPlayerActivity player = watch("Prvi Program");
        RecyclerView list = recommendations(player, "Sport");
        List<String> sportPlus = Arrays.asList("Posnetki tekem", "Sportna jutra", "Kosarka ABA liga",
                "Nogomet: Liga prvakov", "Tenis", "Nogomet v zivo", "Sportni pregled");
        // At least one show must be listed, and every child laid out must be one of the Sport Plus
        // titles above.
        assertTrue(list.getAdapter().getItemCount() > 0);
        for (int i = 0; i < list.getChildCount(); i++) {
            assertTrue(sportPlus.contains(text(list.getChildAt(i), R.id.title_text)));
        }
        // The first row is taken by adapter position, so the same view is tapped in both the
        // refused and accepted rounds.
        View first = list.getLayoutManager().findViewByPosition(0);
        String title = text(first, R.id.title_text);

        // refused: nothing plays
        first.findViewById(R.id.cover_image).performClick();
        host.pump();
        dialog(DialogType.INVALID_EULA).findViewById(R.id.header_action_cancel).performClick();
        host.pump();
        // After cancelling, the dialog is gone, the same player is current and no EULA record was
        // written.
        assertNull(dialog(DialogType.INVALID_EULA));
        assertEquals(player, host.current());
        assertNull(BackendServer.store().eula.get("ana"));

        // accepted: the backend stand-in enables it and the show plays
        first.findViewById(R.id.cover_image).performClick();
        host.pump();
        dialog(DialogType.INVALID_EULA).findViewById(R.id.btn_retry).performClick();
        // The acceptance and the play answer on background threads, so the test pumps until the
        // programme title changes.
        waitFor(() -> title.equals(text(host, R.id.text_programme)));
        host.advance(300);
        // Comparing with true as a Boolean makes a missing record fail instead of passing as
        // false.
        assertEquals(true, BackendServer.store().eula.get("ana"));
        assertTrue(host.current() instanceof TvExoPlayerActivity);
        assertEquals(title, text(host, R.id.text_programme));
    }

    /** The app plays a recommended show as catch-up: every show recommended under "Film" has aired and plays. */
    @Test
    public void everyFilmRecommendationPlaysAsCatchUp() {
        BackendServer.store().eula.put("ana", true);
        TvExoPlayerActivity player = watch("Sport Plus"); // no film on air here: picking the show on air goes back to it
        // The count is read once, but the list is fetched again on each pass because each play
        // needs the overlay reopened.
        int shown = recommendations(player, "Film").getChildCount();
        for (int i = 0; i < shown; i++) {
            // The stream before the tap lets the wait tell that a new stream has started.
            String before = playing(host);
            View show = recommendations(player, "Film").getChildAt(i);
            String title = text(show, R.id.title_text);
            show.findViewById(R.id.cover_image).performClick();
            // the player plays it in place (singleTop): a catch-up stream, not live
            waitFor(() -> playing(host) != null && !playing(host).equals(before) && playing(host).matches(".*/ch\\d/\\d+\\.m3u8"));
            assertEquals(title, text(host, R.id.text_programme));
        }
    }

    @Test
    public void aVodRecommendationPlaysInTheVideoPlayerOnceRented() {
        BackendServer.store().eula.put("ana", true);
        // Removing the rentals makes the first tap meet a refusal from the store.
        BackendServer.store().rentals.remove("ana");
        TvExoPlayerActivity player = watch("Prvi Program");
        View first = recommendations(player, "Video klub").getLayoutManager().findViewByPosition(0);
        assertEquals("Reka", text(first, R.id.title_text));

        // not rented: the store refuses it and nothing plays
        first.findViewById(R.id.cover_image).performClick();
        // The refusal arrives over the network, so the test pumps until the general error dialog
        // appears.
        waitFor(() -> dialog(DialogType.GENERAL_ERROR) != null);
        assertEquals(player, host.current());

        // rented: the store's stream plays in the video player
        JsonObject rental = new JsonObject();
        rental.addProperty("token", "t101");
        // validTo is one hour ahead in epoch milliseconds: 3,600,000 ms added to now.
        rental.addProperty("validTo", System.currentTimeMillis() + 3_600_000L);
        // Map.of is immutable, so it is copied into a HashMap the store can change later.
        BackendServer.store().rentals.put("ana", new HashMap<>(Map.of("101", rental)));
        first.findViewById(R.id.cover_image).performClick();
        // A VOD show opens DKinoExoPlayerActivity, not the TV player, so the wait is on the
        // current activity's type.
        waitFor(() -> host.current() instanceof DKinoExoPlayerActivity);
        host.advance(300);
        assertEquals("Reka", text(host, R.id.text_programme));
        assertTrue(playing(host).endsWith("/stream/hls/kino101/movie.m3u8"));
    }

    @Test
    public void relatedShowsOpenFromTheCatchUpWeekAndFromRecommendations() {
        TvExoPlayerActivity player = watch("Sport Plus");
        player.findViewById(R.id.button_catchup).performClick();
        host.pump();
        similar(show("Yesterday", "Tenis"));
        assertRelated(player, "Tenis");

        // The back press comes before the recommendations button is used again from the same
        // player.
        player.onBackPressed();
        host.pump();
        RecyclerView list = recommendations(player, "Sport");
        View first = list.getLayoutManager().findViewByPosition(0);
        String title = text(first, R.id.title_text);
        similar(first);
        assertRelated(player, title);
    }

    // ---- the way in and what the overlays show

    /** From the start: English, logged in as ana, the channel list, the channel tapped: its player. */
    private TvExoPlayerActivity watch(String channel) {
        host = LiveTvSteps.channelList();
        tap(host, LiveTvSteps.channel(host, channel));
        host.advance(300); // the player sets up its OSD 200 ms after resuming
        // The cast holds only while the tapped channel opens the TV player.
        return (TvExoPlayerActivity) host.current();
    }

    /** Opens the recommendations, picks the category and returns the list shown for it. */
    private RecyclerView recommendations(TvExoPlayerActivity player, String category) {
        player.findViewById(R.id.button_recommendations).performClick();
        host.pump();
        // The recommendations overlay is the RecommendationFragment without the similar-id
        // argument.
        View overlay = overlay(player, false).getView();
        RecyclerView list = (RecyclerView) overlay.findViewById(R.id.recycler_view);
        waitFor(() -> list.getAdapter() != null); // the first category comes up by itself
        // The first category's adapter is kept so the wait below can tell that the chosen
        // category's adapter replaced it.
        RecyclerView.Adapter<?> before = list.getAdapter();
        overlay.findViewById(R.id.header_category).performClick();
        host.pump();
        // The category popup is taken as the latest popup recorded by Robolectric's shadow of the
        // application.
        PopupWindow popup = shadowOf(AppHost.app()).getLatestPopupWindow();
        ListView categories = (ListView) popup.getContentView();
        // The loop does not stop at a match; if no name matches, nothing is clicked and the header
        // check below fails.
        for (int i = 0; i < categories.getCount(); i++) {
            if (((Category) categories.getItemAtPosition(i)).getName().equals(category)) {
                categories.performItemClick(null, i, 0);
            }
        }
        assertFalse(popup.isShowing());
        assertEquals(category, text(overlay, R.id.header_category));
        // Besides the new adapter, at least one laid-out child is awaited, so callers can read
        // getChildAt(0) at once.
        waitFor(() -> list.getAdapter() != before && list.getChildCount() > 0);
        return list;
    }

    /** The recommendations overlay (related false) or the related list (true) of the player. */
    private static Fragment overlay(TvExoPlayerActivity player, boolean related) {
        for (Fragment f : player.getSupportFragmentManager().getFragments()) {
            if (f instanceof RecommendationFragment
                    && f.getArguments().containsKey(RecommendationFragment.BUNDLE_SIMILAR_ID) == related) {
                return f;
            }
        }
        return null;
    }

    private void assertRelated(TvExoPlayerActivity player, String showTitle) {
        Fragment related = overlay(player, true);
        assertNotNull("no related list", related);
        View view = related.getView();
        RecyclerView list = (RecyclerView) view.findViewById(R.id.recycler_view);
        // The related list fills over the network, so the test pumps until it has children before
        // checking its header.
        waitFor(() -> list.getChildCount() > 0);
        assertEquals(showTitle, text(view, R.id.header_category_label));
        assertEquals(View.GONE, view.findViewById(R.id.info_text).getVisibility());
    }

    /** Opens the show's description and taps "Similar". */
    private void similar(View show) {
        show.findViewById(R.id.content_container).performClick();
        // Tapping the content container opens the description; the second of simulated time lets
        // it show before its visibility is checked.
        host.advance(1000);
        assertEquals(View.VISIBLE, show.findViewById(R.id.description_text).getVisibility());
        show.findViewById(R.id.similar_button).performClick();
        host.pump();
    }

    /** Hands each day row of the catch-up week to the action, top to bottom, as the list is scrolled to it. */
    private void forEachRow(Consumer<LineViewHolder> action) {
        // The row count is read again on each pass, and a holder that is not a LineViewHolder,
        // null included, is skipped.
        for (int i = 0; i < lines().getAdapter().getItemCount(); i++) {
            RecyclerView.ViewHolder holder = scrollTo(lines(), i);
            if (holder instanceof LineViewHolder) {
                action.accept((LineViewHolder) holder);
            }
        }
    }

    /** Hands each show of a day row to the action, as the row is scrolled to it. */
    private void forEachCell(LineViewHolder row, Consumer<View> action) {
        for (int i = 0; i < row.getRecyclerView().getAdapter().getItemCount(); i++) {
            // Each cell is scrolled to before use so its view is bound when the action reads it.
            action.accept(scrollTo(row.getRecyclerView(), i).itemView);
        }
    }

    /** The show with this title in the row whose title starts with day, scrolled into view. */
    private View show(String day, String title) {
        for (int i = 0; i < lines().getAdapter().getItemCount(); i++) {
            RecyclerView.ViewHolder row = scrollTo(lines(), i);
            // Matching by prefix lets "Yesterday" find the row titled "Yesterday" plus its date;
            // the first matching row and cell win.
            if (row instanceof LineViewHolder && title((LineViewHolder) row).startsWith(day)) {
                RecyclerView cells = ((LineViewHolder) row).getRecyclerView();
                for (int j = 0; j < cells.getAdapter().getItemCount(); j++) {
                    View cell = scrollTo(cells, j).itemView;
                    if (text(cell, R.id.title_text).equals(title)) {
                        return cell;
                    }
                }
            }
        }
        // Reaching here means no row and cell matched, so the test fails with the day and title
        // named.
        throw new AssertionError("no " + title + " on " + day);
    }

    private static boolean lit(View cell) {
        View dim = cell.findViewById(R.id.dim_view);
        // A cell counts as dimmed only when its dim view is visible and has width; a visible view
        // of zero width still counts as lit.
        return !(dim.getVisibility() == View.VISIBLE && dim.getWidth() > 0);
    }

    /** The catch-up week's list of rows. */
    private RecyclerView lines() {
        for (Fragment f : ((TvExoPlayerActivity) host.current()).getSupportFragmentManager().getFragments()) {
            if (f instanceof CatchUpWeekFragment) {
                // The row list is taken as the first child of the grid view.
                return (RecyclerView) ((ViewGroup) f.getView().findViewById(R.id.grid_view)).getChildAt(0);
            }
        }
        throw new AssertionError("no catch-up week");
    }

    private RecyclerView.ViewHolder scrollTo(RecyclerView list, int position) {
        list.scrollToPosition(position);
        // Twenty milliseconds let the list lay out the position; the holder can still be null if
        // it was not laid out.
        host.advance(20);
        return list.findViewHolderForAdapterPosition(position);
    }

    private List<String> rowTitles() {
        List<String> titles = new ArrayList<>();
        forEachRow(row -> titles.add(title(row)));
        return titles;
    }

    private static String title(LineViewHolder row) {
        // A row's title is read from the first child of its item view, a TextView.
        return ((TextView) ((ViewGroup) row.itemView).getChildAt(0)).getText().toString();
    }

    private View timelineButton(String label) {
        // The timeline buttons are the children of the first child of the timeline group.
        ViewGroup group = (ViewGroup) ((ViewGroup) host.current().findViewById(R.id.timeline_group)).getChildAt(0);
        for (int i = 0; i < group.getChildCount(); i++) {
            if (((TextView) group.getChildAt(i)).getText().toString().equals(label)) {
                return group.getChildAt(i);
            }
        }
        throw new AssertionError("no timeline button " + label);
    }

    private static String day(LocalDate date) {
        // Day and month in two digits and the year in four, joined by dots, as the row titles show
        // them.
        return date.format(DateTimeFormatter.ofPattern("dd.MM.yyyy"));
    }

    private static String weekday(LocalDate date) {
        // The full English weekday name, a space, then the date from day.
        return date.getDayOfWeek().getDisplayName(TextStyle.FULL, Locale.ENGLISH) + " " + day(date);
    }

    /** Pumps until the condition holds (network calls on background threads answer in their own time). */
    private void waitFor(BooleanSupplier condition) {
        // At most 100 steps of 50 ms, 5000 ms of simulated time, stopping as soon as the condition
        // holds.
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            host.advance(50);
        }
        // The last check fails the test if the condition never held within those steps.
        assertTrue(condition.getAsBoolean());
    }
}
