/*
 * Tests catch-up playback from two entry points. The first goes through the menu's TV guide, pages
 * the first channel's full guide one page back and taps the topmost visible catch-up button. The
 * second uses a deep link that names the channel, the date and the show id. Both check the stream
 * URL the player got against STREAMS. The first also drags the catch-up seek bar and then goes
 * back to live.
 */
package com.norrifen.tvlib;

import static com.norrifen.host.UserSteps.menu;
import static com.norrifen.host.UserSteps.screen;
import static com.norrifen.host.UserSteps.startLoggedIn;
import static com.norrifen.host.UserSteps.tap;
import static com.norrifen.host.UserSteps.text;
import static com.norrifen.tvlib.LiveTvSteps.STREAMS;
import static com.norrifen.tvlib.LiveTvSteps.awaitReady;
import static com.norrifen.tvlib.LiveTvSteps.player;
import static com.norrifen.tvlib.LiveTvSteps.playing;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.SeekBar;

import com.norrifen.commonlib.model.Epg;
import com.norrifen.host.AppHost;
import com.norrifen.tvlib.fragment.EpgFullContainerFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;

/** A past show from the guide plays as catch-up, with the seek bar, and back to live. */
@RunWith(RobolectricTestRunner.class)
public class CatchUpPlaybackTest {

    @Test
    public void pastShowPlaysAsCatchUpSeeksAndGoesBackToLive() {
        AppHost host = startLoggedIn("ana", "ana123");
        menu(host, "TV guide");
        ListView guide = host.current().findViewById(R.id.list_view);
        tap(host, guide.getChildAt(0).findViewById(R.id.container));
        // the full guide of the first channel, one page back: yesterday
        EpgFullContainerFragment full = screen(host);
        // One page to the left of the current one. The pump lets the pager attach that page's
        // fragment.
        full.getViewPager().setCurrentItem(full.getViewPager().getCurrentItem() - 1);
        host.pump();
        ListView shows = full.getCurrentFragment().getView().findViewById(R.id.list_view);
        View play = null;
        // Walks from the last child to the first and overwrites play each time, so play ends up as
        // the topmost row with a shown button. If no row shows one, play stays null and getTag
        // throws a NullPointerException.
        for (int i = shows.getChildCount() - 1; i >= 0; i--) {
            if (shows.getChildAt(i).findViewById(R.id.play_catch_up).isShown()) {
                play = shows.getChildAt(i).findViewById(R.id.play_catch_up);
            }
        }
        // The show comes from the button's tag. Its channel id and show id make the expected URL,
        // STREAMS + epgId/id.m3u8.
        Epg show = (Epg) play.getTag();
        tap(host, play);
        awaitReady(host);
        assertEquals(STREAMS + show.getEpgId() + "/" + show.getId() + ".m3u8", playing(host));
        assertEquals(show.getTitle(), text(host, R.id.text_programme));

        View vodBar = host.current().findViewById(R.id.sekk_bar_vod);
        assertTrue(vodBar.isShown());
        // Child 1 of the bar is taken to be the SeekBar.
        SeekBar seekBar = (SeekBar) ((ViewGroup) vodBar).getChildAt(1);
        // Lifted at the middle of the bar's width: the test expects progress 50 and a position 15
        // s into the show.
        drag(seekBar, seekBar.getWidth() / 2f);
        host.pump();
        assertEquals(50, seekBar.getProgress());
        assertEquals(15, player(host).getCurrentPosition() / 1000);

        // Back goes from catch-up to live on the same channel, and the seek bar is hidden.
        tap(host, R.id.button_back);
        awaitReady(host);
        assertEquals(STREAMS + show.getEpgId() + "/live.m3u8", playing(host));
        assertFalse(vodBar.isShown());
    }

    /** A player/tv/vod link (channel, date, show id) plays that show as catch-up: yesterday's Dnevnik of Prvi Program. */
    @Test
    public void vodLinkPlaysItsShowAsCatchUp() {
        // Logs in through one AppHost. A second start then opens the link, and its freshProcess
        // resets the static state listed there.
        startLoggedIn("ana", "ana123");
        LocalDate yesterday = LocalDate.now().minusDays(1);
        // The show id is yesterday at 19:00 in the default zone as epoch seconds, followed by the
        // digits 01.
        String id = yesterday.atTime(19, 0).atZone(ZoneId.systemDefault()).toEpochSecond() + "01";
        AppHost host = AppHost.start(Uri.parse("app://player/tv/vod/ch1/" + yesterday.format(DateTimeFormatter.ofPattern("dd.MM.yyyy")) + "/" + id));
        awaitReady(host);
        assertEquals(STREAMS + "ch1/" + id + ".m3u8", playing(host));
        assertEquals("Dnevnik", text(host, R.id.text_programme));
    }

    /** A finger put on the seek bar and lifted at x. */
    private static void drag(SeekBar bar, float x) {
        long t = SystemClock.uptimeMillis();
        // Both events share the same down time, and the up comes 50 ms later with no move in
        // between, so the bar takes x in one step. y is the bar's vertical middle.
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, bar.getHeight() / 2f, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, bar.getHeight() / 2f, 0));
    }
}
