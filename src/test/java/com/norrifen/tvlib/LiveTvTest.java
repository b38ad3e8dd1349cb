package com.norrifen.tvlib;

import static com.norrifen.host.UserSteps.dialog;
import static com.norrifen.host.UserSteps.startLoggedIn;
import static com.norrifen.host.UserSteps.tap;
import static com.norrifen.host.UserSteps.text;
import static com.norrifen.tvlib.LiveTvSteps.STREAMS;
import static com.norrifen.tvlib.LiveTvSteps.awaitReady;
import static com.norrifen.tvlib.LiveTvSteps.cell;
import static com.norrifen.tvlib.LiveTvSteps.channel;
import static com.norrifen.tvlib.LiveTvSteps.hiddenNames;
import static com.norrifen.tvlib.LiveTvSteps.onAir;
import static com.norrifen.tvlib.LiveTvSteps.player;
import static com.norrifen.tvlib.LiveTvSteps.playing;
import static com.norrifen.tvlib.LiveTvSteps.rows;
import static com.norrifen.tvlib.LiveTvSteps.swipe;
import static java.util.Arrays.asList;
import static java.util.Collections.emptyList;
import static java.util.Collections.singleton;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.exoplayer2.Player;
import com.google.gson.JsonObject;
import com.norrifen.android.activity.ContainerActivity;
import com.norrifen.commonlib.dialog.DialogType;
import com.norrifen.commonlib.dialog.TvinDialog;
import com.norrifen.commonlib.model.Channel;
import com.norrifen.host.AppHost;
import com.norrifen.host.UserSteps;
import com.norrifen.stub.backend.BackendServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArraySet;

/** The live channel list with its favourites, and the live TV player, as ana. */
@RunWith(RobolectricTestRunner.class)
public class LiveTvTest {

    @Before
    public void noFavouritesNoViewingEvents() {
        // With no favourites, the list has no favourites row unless a test puts one in, as the
        // first test does with ch3.
        BackendServer.store().favourites.remove("ana");
        // Cleared so that viewingEvents() lists only the events the current test caused.
        BackendServer.store().collectorEvents.clear();
    }

    @Test
    public void channelListShowsServedChannelsRefreshesAndKeepsFavourites() {
        AppHost host = startLoggedIn("ana", "ana123");
        // since the login, ana made Kino Klasik her favourite on another device: the list asks the server again
        BackendServer.store().favourites.put("ana", new CopyOnWriteArraySet<>(singleton("ch3")));
        LiveTvSteps.openChannelList(host);
        // Each inner list is one row from rows(host): the favourite Kino Klasik alone first, then
        // the other channels in rows of up to three.
        assertEquals(asList(asList("Kino Klasik"), asList("Prvi Program", "Sport Plus", "World News"), asList("Deca TV", "Noc Klub")),
                rows(host));

        tap(host, R.id.channels_list_mode);
        assertEquals(asList(asList("Kino Klasik"), asList("Prvi Program"), asList("Sport Plus")), rows(host));
        // In list mode, the first child of the list view belongs to ch3, the favourite, and its
        // name field shows what onAir gives for ch3.
        assertEquals(onAir("ch3"), text(((ListView) host.current().findViewById(R.id.list_view)).getChildAt(0), R.id.channel_list_name));

        tap(host, R.id.fav_btn_container);
        // With favourite editing on, tapping Prvi Program adds ch1 and tapping Kino Klasik removes
        // ch3, so the server's set ends as {ch1}.
        tap(host, cell(host, "Prvi Program"));
        tap(host, cell(host, "Kino Klasik"));
        assertEquals(singleton("ch1"), BackendServer.store().favourites.get("ana"));
        tap(host, R.id.fav_btn_container);
        assertEquals(asList(asList("Prvi Program"), asList("Sport Plus"), asList("Kino Klasik")), rows(host));
    }

    @Test
    public void channelPlaysInThePlayerAndSwipePreviousAndSideListSwitchIt() {
        AppHost host = LiveTvSteps.channelList();
        tap(host, channel(host, "Prvi Program"));
        awaitReady(host);
        // The stream URL is STREAMS followed by the channel id and live.m3u8.
        assertEquals(STREAMS + "ch1/live.m3u8", playing(host));
        assertEquals(onAir("ch1"), text(host, R.id.text_programme));
        tap(host, R.id.button_pause);
        assertFalse(player(host).getPlayWhenReady());

        // Swiping with true moves on to ch2, and playback starts again even though ch1 was paused.
        swipe(host, true);
        awaitReady(host);
        assertEquals(STREAMS + "ch2/live.m3u8", playing(host));
        assertEquals(onAir("ch2"), text(host, R.id.text_programme));
        assertTrue(player(host).getPlayWhenReady());

        // Each viewing event reads as type, action, current channel and "after" the previous one;
        // the pause is logged as ch1 after ch1.
        tap(host, R.id.btn_prev_channel);
        awaitReady(host);
        assertEquals(STREAMS + "ch1/live.m3u8", playing(host));
        // the player asks for landscape: as on a device, the screen turns and the first instance, stopped, makes way
        assertEquals(asList("live stop ch1 after null", "live play ch1 after null", "live pause ch1 after ch1",
                "live play ch2 after ch1", "live play ch1 after ch2"), viewingEvents());

        tap(host, R.id.button_epg);
        ListView sideList = host.current().findViewById(R.id.epg_list_view);
        // Side-list items are Channel objects, so the entry is found by name.
        for (int i = 0; i < sideList.getCount(); i++) {
            if (((Channel) sideList.getItemAtPosition(i)).getName().equals("Kino Klasik")) {
                // getChildAt counts from the first visible item: for example, item 4 with first
                // visible position 2 is child 2.
                sideList.performItemClick(sideList.getChildAt(i - sideList.getFirstVisiblePosition()), i, i);
            }
        }
        awaitReady(host);
        assertEquals(STREAMS + "ch3/live.m3u8", playing(host));
        // Choosing a channel also closes the side list.
        assertFalse(sideList.isShown());
    }

    /** The catch-up badges mark their logos' corner: every channel name reads in the grid, the list and the guide. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void catchUpBadgesLeaveTheChannelNamesReadable() {
        AppHost host = LiveTvSteps.channelList();
        // The cell's third child must be shown, so the name checks below run with it on screen.
        assertTrue(((ViewGroup) channel(host, "Prvi Program")).getChildAt(2).isShown());
        // The same check runs on the grid, on the list mode and on the TV guide.
        assertEquals(emptyList(), hiddenNames(host.current().getWindow().getDecorView()));
        tap(host, R.id.channels_list_mode);
        assertEquals(emptyList(), hiddenNames(host.current().getWindow().getDecorView()));
        UserSteps.menu(host, "TV guide");
        assertEquals(emptyList(), hiddenNames(host.current().getWindow().getDecorView()));
    }

    /** Like a device, the host turns the screen for the player: landscape, its hours in one line; portrait after it. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void playerShowsInLandscapeAndTheChannelsInPortraitAgainAfterIt() {
        AppHost host = LiveTvSteps.channelList();
        tap(host, channel(host, "Prvi Program"));
        awaitReady(host);
        assertEquals(Configuration.ORIENTATION_LANDSCAPE, host.current().getResources().getConfiguration().orientation);
        // In landscape the hours fit on one line.
        assertEquals(1, ((TextView) host.current().findViewById(R.id.text_hours)).getLineCount());

        host.current().onBackPressed();
        // AppHost only handles the finishing player inside pump: it destroys it, resumes the
        // ContainerActivity below, and turnScreen turns the screen back to portrait.
        host.pump();
        assertTrue(host.current() instanceof ContainerActivity);
        assertEquals(Configuration.ORIENTATION_PORTRAIT, host.current().getResources().getConfiguration().orientation);
    }

    /** The buttons' pictures are placeholder shapes: each button of the header and of the player shows a word. */
    @Test
    public void everyButtonOfTheHeaderAndOfThePlayerShowsAWord() {
        AppHost host = LiveTvSteps.channelList(); // the header shows its back and menu buttons
        assertEquals(emptyList(), wordless(host.current().findViewById(R.id.header_view)));
        tap(host, channel(host, "Sport Plus"));
        awaitReady(host);
        assertEquals(emptyList(), wordless(host.current().findViewById(R.id.frmLayoutAdvancedController)));
    }

    /** The ids of the shown clickable views under root that draw no text. */
    private static List<String> wordless(View root) {
        List<String> out = new ArrayList<>();
        // A view that is not VISIBLE is skipped together with all of its children.
        if (root.getVisibility() != View.VISIBLE) {
            return out;
        }
        if (root.isClickable()) {
            // Only clickable views are drawn, each on a bitmap the size of that view.
            Canvas canvas = new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888));
            root.draw(canvas); // legacy graphics: the canvas keeps the texts drawn on it
            // The shadow canvas counts the text draws; none means the button shows no word.
            if (shadowOf(canvas).getTextHistoryCount() == 0) {
                // A view without an id is named by its toString.
                out.add(root.getId() == View.NO_ID ? root.toString() : root.getResources().getResourceEntryName(root.getId()));
            }
        }
        // The walk goes on into the children of clickable views too, so a clickable parent and a
        // clickable child can both be listed.
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            out.addAll(wordless(((ViewGroup) root).getChildAt(i)));
        }
        return out;
    }

    @Test
    public void adultChannelAsksThePasswordAndGeoBlockedChannelShowsTheGeoDialog() {
        AppHost host = LiveTvSteps.channelList();
        tap(host, channel(host, "Noc Klub"));
        TvinDialog password = dialog(DialogType.PASSWORD_CONFIRM);
        EditText field = password.findViewById(R.id.edittext_passwd);
        // This password differs from ana's login password, so the dialog must stay open.
        field.setText("ana321");
        tap(host, password.findViewById(R.id.btn_player_redirect));
        assertTrue(password.isShowing());
        // Level 1 on the field's background follows the wrong password, and the app stays on
        // ContainerActivity with no player started.
        assertEquals(1, field.getBackground().getLevel());
        assertTrue(host.current() instanceof ContainerActivity);

        field.setText("ana123");
        tap(host, password.findViewById(R.id.btn_player_redirect));
        assertFalse(password.isShowing());
        awaitReady(host);
        assertEquals(STREAMS + "ch6/live.m3u8", playing(host));

        // Swiping with false goes back to ch5, and one more swipe reaches a channel that shows the
        // geo dialog and leaves the player idle.
        swipe(host, false);
        awaitReady(host);
        assertEquals(STREAMS + "ch5/live.m3u8", playing(host));
        swipe(host, false);
        assertNotNull(dialog(DialogType.GEOIP_ERROR));
        assertEquals(Player.STATE_IDLE, player(host).getPlaybackState());
    }

    @Test
    public void channelOn2GMobileDataShowsTheGprsDialogInPlaceOfThePlayer() {
        AppHost host = LiveTvSteps.channelList();
        // The network is switched to EDGE after the list has loaded, so only starting the channel
        // sees 2G.
        AppHost.mobileNetwork(TelephonyManager.NETWORK_TYPE_EDGE);
        tap(host, channel(host, "Prvi Program"));
        // Moves the clock on by one second and pumps, so delayed posts that lead to the dialog can
        // run.
        host.advance(1000);
        assertNotNull(dialog(DialogType.GPRS_CONNECTION));
        // Null means that no stream was loaded at all.
        assertNull(playing(host));
    }

    /** The viewing events the stand-in's collector got: type, action, channel and the channel watched before. */
    private static List<String> viewingEvents() {
        List<String> events = new ArrayList<>();
        for (JsonObject e : BackendServer.store().collectorEvents) {
            // A JSON null prevId becomes the text "null" in the string, as in "live stop ch1 after
            // null".
            events.add(e.get("type").getAsString() + " " + e.get("action").getAsString() + " " + e.get("currentId").getAsString()
                    + " after " + (e.get("prevId").isJsonNull() ? null : e.get("prevId").getAsString()));
        }
        return events;
    }
}
