/*
 * Tests the cast button and the handoff of playback on the live TV player. A MediaRouteProvider
 * publishes or withdraws one remote route, whose control filter carries the app's cast category
 * and whose extras carry a CastDevice built by reflection. The test shows the route, picks it from
 * the cast dialog and switches channel while casting. It then withdraws the route and expects the
 * phone's player to play again. The After method withdraws the route and removes the provider, so
 * MediaRouter keeps no route for later tests.
 */
package com.norrifen.tvlib;

import static com.norrifen.host.UserSteps.dialog;
import static com.norrifen.host.UserSteps.tap;
import static com.norrifen.tvlib.LiveTvSteps.STREAMS;
import static com.norrifen.tvlib.LiveTvSteps.awaitReady;
import static com.norrifen.tvlib.LiveTvSteps.channel;
import static com.norrifen.tvlib.LiveTvSteps.player;
import static com.norrifen.tvlib.LiveTvSteps.playing;
import static com.norrifen.tvlib.LiveTvSteps.swipe;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.media.MediaRouteDescriptor;
import android.support.v7.media.MediaRouteProvider;
import android.support.v7.media.MediaRouteProviderDescriptor;
import android.support.v7.media.MediaRouter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.google.android.gms.cast.CastDevice;
import com.google.android.gms.cast.CastMediaControlIntent;
import com.norrifen.commonlib.chromecast.ChromecastLogic;
import com.norrifen.host.AppHost;
import com.norrifen.stub.backend.BackendServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.List;

/**
 * Casting from the live TV player. No Chromecast and no Play services here: a route provider stands for a
 * Chromecast on the network, and the app follows it through MediaRouter's callbacks.
 */
@RunWith(RobolectricTestRunner.class)
public class CastingTest {

    /**
     * Stays null when a test fails before adding the provider, so the cleanup is skipped.
     */
    private Chromecast tv;

    @After
    public void unplugTheTv() {
        if (tv != null) {
            tv.present(false);
            MediaRouter.getInstance(AppHost.app()).removeProvider(tv);
        }
    }

    @Test
    public void castButtonShowsForAChromecastAndPlaybackComesBackWhenItGoes() {
        BackendServer.store().favourites.remove("ana");
        AppHost host = LiveTvSteps.channelList();
        tap(host, channel(host, "Prvi Program"));
        awaitReady(host);
        View castButton = host.current().findViewById(R.id.media_route_button);
        View casting = host.current().findViewById(R.id.view_chromecast);
        // No route is published yet, so the button is hidden.
        assertEquals(View.GONE, castButton.getVisibility());

        tv = new Chromecast(host.current());
        // Added before present(true), so the descriptor that present sets reaches the router. The
        // pump lets the router's callbacks show the button.
        MediaRouter.getInstance(host.current()).addProvider(tv);
        tv.present(true);
        host.pump();
        assertEquals(View.VISIBLE, castButton.getVisibility());

        // The tap opens the route chooser as a dialog, and pick reads it through
        // UserSteps.dialog().
        tap(host, castButton);
        pick(host, "Living room TV");
        assertEquals(View.VISIBLE, casting.getVisibility());
        // while casting, the next channel's stream goes to the TV and the phone's player waits
        swipe(host, true);
        // The phone's player is prepared with the new stream but does not play.
        assertEquals(STREAMS + "ch1/live.m3u8", playing(host));
        assertFalse(player(host).getPlayWhenReady());

        tv.present(false);
        host.pump();
        assertEquals(View.GONE, castButton.getVisibility());
        assertEquals(View.GONE, casting.getVisibility());
        // Withdrawing the route ends casting, and awaitReady waits until the phone's player is
        // ready again.
        awaitReady(host);
        assertEquals(STREAMS + "ch2/live.m3u8", playing(host));
        assertTrue(player(host).getPlayWhenReady());
    }

    /** Taps a route in the cast dialog the cast button opened. */
    private static void pick(AppHost host, String name) {
        // The dialog's list is not found by id; the first ListView found depth-first is taken.
        ListView routes = listIn(dialog().getWindow().getDecorView());
        for (int i = 0; i < routes.getCount(); i++) {
            // Every row whose route name matches is clicked, not only the first. The child index
            // assumes the row is on screen.
            if (((MediaRouter.RouteInfo) routes.getItemAtPosition(i)).getName().equals(name)) {
                routes.performItemClick(routes.getChildAt(i - routes.getFirstVisiblePosition()), i, i);
            }
        }
        host.pump();
    }

    private static ListView listIn(View v) {
        if (v instanceof ListView) {
            return (ListView) v;
        }
        // Depth-first search. null means no ListView was found under v.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            ListView found = listIn(((ViewGroup) v).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** A Chromecast on the network as MediaRouter sees it: one route of the app's cast category, there or gone. */
    static class Chromecast extends MediaRouteProvider {

        Chromecast(Context context) {
            super(context);
        }

        void present(boolean present) {
            // Each call replaces the whole descriptor. present(true) publishes one enabled remote
            // route with the id living-room, and present(false) publishes an empty descriptor,
            // which removes the route from MediaRouter.
            MediaRouteProviderDescriptor.Builder routes = new MediaRouteProviderDescriptor.Builder();
            if (present) {
                IntentFilter cast = new IntentFilter();
                // The route matches the app's selector only because its control filter has the
                // category built from the app's id.
                cast.addCategory(CastMediaControlIntent.categoryForCast(ChromecastLogic.APP_ID));
                Bundle extras = new Bundle();
                // Cast code reads the device back from the route's extras with
                // CastDevice.getFromBundle, so the route has to carry one.
                device().putInBundle(extras);
                routes.addRoute(new MediaRouteDescriptor.Builder("living-room", "Living room TV").addControlFilter(cast)
                        .setPlaybackType(MediaRouter.RouteInfo.PLAYBACK_TYPE_REMOTE).setExtras(extras).setEnabled(true).build());
            }
            setDescriptor(routes.build());
        }

        /** The device a cast route carries (Play services' discovery would make it; its constructor is not public). */
        private static CastDevice device() {
            try {
                // The parameter types must match the library's constructor exactly. If no
                // constructor matches, getDeclaredConstructor throws and the test fails.
                Constructor<CastDevice> c = CastDevice.class.getDeclaredConstructor(String.class, String.class, String.class, String.class,
                        String.class, int.class, List.class, int.class, int.class, String.class, String.class, int.class, String.class,
                        byte[].class, String.class);
                c.setAccessible(true);
                // CAPABILITY_VIDEO_OUT marks the device as able to show video.
                return c.newInstance("living-room", "192.168.1.20", "Living room TV", "Chromecast", "1.0", 8009, new ArrayList<>(),
                        CastDevice.CAPABILITY_VIDEO_OUT, 0, null, null, 0, null, null, null);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
