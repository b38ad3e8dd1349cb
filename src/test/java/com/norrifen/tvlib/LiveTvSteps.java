/*
 * Helpers for the live TV tests: logging in and opening the channel list, reading the channel
 * names its rows show, finding unreadable names, and driving and reading the ExoPlayer-based
 * player screen. The screen readers walk the view tree down from a root and pick out
 * StreamChansIconWidget logos, whose child 1 is the name TextView and child 2 the catch-up badge.
 * The player helpers advance AppHost's clock in fixed steps until ExoPlayer reports ready. onAir
 * asks the backend's now-playing endpoint directly, so a test can compare the screen with the
 * server's answer.
 */
package com.norrifen.tvlib;

import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.norrifen.commonlib.widget.StreamChansIconWidget;
import com.norrifen.host.AppHost;
import com.norrifen.host.UserSteps;

import java.io.InputStreamReader;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/** What a user does on the way to the live channels and the player, and what these tests read off the screens. */
final class LiveTvSteps {

    /** Where the stand-in serves its streams. */
    static final String STREAMS = "https://backend.example/stream/hls/";

    /**
     * Only static helpers; no instances.
     */
    private LiveTvSteps() {
    }

    /** Logged in, then Home's Live TV button: the channel list. */
    static AppHost channelList() {
        // Logs in as the test user, then opens the list.
        return openChannelList(UserSteps.startLoggedIn("ana", "ana123"));
    }

    /**
     * Kept apart from channelList so a test can change the backend store after login and before
     * the list loads.
     */
    static AppHost openChannelList(AppHost host) {
        UserSteps.tap(host, R.id.button_streams);
        return host;
    }

    /** The channel names each row of the channel list shows (cells left empty are not shown). */
    static List<List<String>> rows(AppHost host) {
        ListView list = host.current().findViewById(R.id.list_view);
        List<List<String>> rows = new ArrayList<>();
        // Only the attached children are read, so the result covers the rows laid out on screen,
        // not the adapter's whole count.
        for (int i = 0; i < list.getChildCount(); i++) {
            List<String> names = new ArrayList<>();
            collect(list.getChildAt(i), names);
            rows.add(names);
        }
        return rows;
    }

    private static void collect(View v, List<String> names) {
        // An invisible view drops its whole subtree, so empty cells add no name.
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof StreamChansIconWidget) {
            // Names are added in the order of the cells in the row's view tree.
            names.add(((TextView) ((ViewGroup) v).getChildAt(1)).getText().toString());
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), names);
            }
        }
    }

    /**
     * The channel names under root that a reader cannot make out: under their logo's shown catch-up badge, or on a
     * logo without a background of its own (the guide's rows are white, the names light).
     */
    static List<String> hiddenNames(View root) {
        List<String> hidden = new ArrayList<>();
        // isShown needs every ancestor visible too, unlike the getVisibility check of the other
        // walkers.
        if (root instanceof StreamChansIconWidget && root.isShown()) {
            TextView name = (TextView) ((ViewGroup) root).getChildAt(1);
            View badge = ((ViewGroup) root).getChildAt(2);
            // Operator precedence makes this (badge shown and over the name) or (no background),
            // so a logo without a background counts as hidden even when its badge is off.
            if (badge.isShown() && Rect.intersects(UserSteps.bounds(badge), UserSteps.bounds(name)) || root.getBackground() == null) {
                hidden.add(name.getText().toString());
            }
        }
        // The walk goes on into every ViewGroup, logo widgets included, and adds what the children
        // yield.
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            hidden.addAll(hiddenNames(((ViewGroup) root).getChildAt(i)));
        }
        return hidden;
    }

    /** The visible channel logo showing this name. */
    static View channel(AppHost host, String name) {
        View found = GuideSteps.logo(host.current().findViewById(R.id.list_view), name);
        if (found == null) {
            // The message lists the rows on screen, to show which channels were there instead.
            throw new AssertionError("no channel " + name + " in " + rows(host));
        }
        return found;
    }

    /** In the favourites mode, the cell around a channel's logo (a tap adds or removes the favourite). */
    static View cell(AppHost host, String name) {
        // The cell is the logo's direct parent.
        return (View) channel(host, name).getParent();
    }

    /** The ExoPlayer the player screen shows. */
    static Player player(AppHost host) {
        // Null until the player screen has given its view a player.
        return ((PlayerView) host.current().findViewById(R.id.exo_player_view)).getPlayer();
    }

    static String playing(AppHost host) {
        Player player = player(host);
        // Null when there is no player or no current item; otherwise the URI the player loads, to
        // compare with a stream under STREAMS.
        return player == null || player.getCurrentMediaItem() == null ? null
                : player.getCurrentMediaItem().playbackProperties.uri.toString();
    }

    /**
     * Lets the player screen set up (it starts 200 ms after resume), waits until ExoPlayer is ready and watches for
     * two seconds (the carousel settles on the channel played 1.5 s after a change).
     */
    static void awaitReady(AppHost host) {
        // Up to 100 steps of 100 ms, ten seconds of clock time, before failing with what is
        // playing.
        for (int i = 0; i < 100; i++) {
            host.advance(100);
            Player player = player(host);
            if (player != null && player.getPlaybackState() == Player.STATE_READY) {
                host.advance(2000);
                return;
            }
        }
        throw new AssertionError("player not ready, playing " + playing(host));
    }

    /** A horizontal fling over the picture, right of the channel carousel: to the next channel or the previous one. */
    static void swipe(AppHost host, boolean next) {
        View layer = host.current().findViewById(R.id.frmLayoutAdvancedController);
        // Next moves the finger from x 310 to 170, right to left, and previous the other way: 140
        // pixels in 20 ms at a height of 200.
        float from = next ? 310 : 170;
        float to = next ? 170 : 310;
        long t = android.os.SystemClock.uptimeMillis();
        layer.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, from, 200, 0));
        layer.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, (from + to) / 2, 200, 0));
        layer.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, to, 200, 0));
        // pump lets the switch start; callers follow with awaitReady to wait for the new stream.
        host.pump();
    }

    /** The title of the show the stand-in has on air now on a channel. */
    static String onAir(String channelId) {
        // Try-with-resources closes the reader; an IOException is rethrown unchecked, so callers
        // need no throws clause.
        try (InputStreamReader in = new InputStreamReader(
                new URL("https://backend.example/script/mobile/v7/epg/nowplaying?chan=" + channelId).openStream())) {
            // The response's data object is the show on air, and its title is returned.
            JsonObject show = JsonParser.parseReader(in).getAsJsonObject().getAsJsonObject("data");
            return show.get("title").getAsString();
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
