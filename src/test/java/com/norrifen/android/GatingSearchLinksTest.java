/*
 * Each test starts the app through AppHost, usually via secondStart so the language chooser is
 * skipped. It then taps through menus and views, calling pump so that posted work runs before
 * anything is asserted. Screens are found with screen(host), and shown dialogs with shownDialogs,
 * which filters the shadow's record. Process-wide singletons are reset before and after every
 * test, so queued logins and the search history popup do not carry over between tests.
 */
package com.norrifen.android;

import static com.norrifen.host.UserSteps.chooseEnglish;
import static com.norrifen.host.UserSteps.dialog;
import static com.norrifen.host.UserSteps.enterCredentials;
import static com.norrifen.host.UserSteps.menu;
import static com.norrifen.host.UserSteps.screen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.norrifen.android.fragment.LoginFragment;
import com.norrifen.android.fragment.SearchDetailsFragment;
import com.norrifen.android.widget.QuickSearchHistoryWidget;
import com.norrifen.commonlib.dialog.DialogType;
import com.norrifen.commonlib.dialog.TvinDialog;
import com.norrifen.commonlib.util.LoginQueueOperation;
import com.norrifen.host.AppHost;
import com.norrifen.tvlib.fragment.EpgContainerFragment;
import com.norrifen.tvlib.fragment.EpgFullContainerFragment;
import com.norrifen.tvlib.fragment.RemindersRecordingsFragment;
import com.norrifen.tvlib.fragment.StreamChansFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * Access gating (login queue and replay, TV_ACCESS dialog), the app version check, search
 * (results, details, saved history) and deep links (app://, tvin://, promo http), each driven from the launcher.
 */
@RunWith(RobolectricTestRunner.class)
public class GatingSearchLinksTest {

    /**
     * Running both as setup and as teardown also clears state left behind by any earlier test
     * class.
     */
    @Before
    @After
    public void forgetProcessSingletons() throws Exception {
        // both live for the process; a fresh app per test must not see the last one's
        LoginQueueOperation.getInstance().clearQueue();
        // The static field is private, so reflection opens it, and the null receiver sets the
        // class's own value to null.
        Field popup = QuickSearchHistoryWidget.class.getDeclaredField("sInstance");
        popup.setAccessible(true);
        popup.set(null, null);
    }

    @Test
    public void screenAskedForLoggedOutOpensLoginAndIsShownAfterIt() {
        AppHost host = secondStart();
        menu(host, "Channels");
        // Asking for Channels while logged out puts the login screen in its place.
        assertTrue(screen(host) instanceof LoginFragment);

        enterCredentials(host, "ana", "ana123");
        // After a good login the queued request is replayed, so the screen asked for earlier
        // appears without another tap.
        assertTrue(screen(host) instanceof StreamChansFragment);
    }

    @Test
    public void screenNeedingTvAccessShowsAccessDialogToAccountWithoutIt() {
        AppHost host = secondStart();
        menu(host, "Log in");
        // This account is logged in but has no TV access.
        enterCredentials(host, "eva", "eva123");

        // the reminders row asks for its screen with an initial intent
        menu(host, "Reminders");
        // The access dialog is shown, and the reminders screen is not opened.
        assertTrue(shownDialogs().contains(DialogType.TV_ACCESS));
        assertFalse(screen(host) instanceof RemindersRecordingsFragment);
    }

    @Test
    public void outdatedVersionShowsDialogThatOpensStorePage() {
        // the stand-in's data names the lowest current version; this install is below it
        shadowOf(AppHost.app().getPackageManager()).getInternalMutablePackageInfo(AppHost.app().getPackageName()).versionCode = 0;
        AppHost host = secondStart();
        // The version dialog is the only dialog shown, so no other gate gets in the way on this
        // start.
        assertEquals(List.of(DialogType.APP_VERSION), shownDialogs());

        // The dialog's retry button opens the store page and closes the dialog.
        dialog().findViewById(R.id.btn_retry).performClick();
        Intent store = shadowOf(AppHost.app()).getNextStartedActivity();
        assertEquals(Uri.parse("market://details?id=com.norrifen.android"), store.getData());
        assertFalse(dialog().isShowing());
    }

    @Test
    public void searchShowsHitsOfEachQueryIgnoresEmptyOneAndOpensDetails() {
        AppHost host = secondStart();
        Activity a = host.current();
        // Opens search mode from the home screen before any typing.
        a.findViewById(R.id.act_container_search).performClick();
        host.pump();

        search(host, "Reka");
        // hits reads the visible result rows; each query replaces the results of the one before
        // it.
        assertEquals(List.of("Reka"), hits(a));
        search(host, "The Last Mission");
        assertEquals(List.of("Zadnja misija"), hits(a));

        EditText query = (EditText) a.findViewById(R.id.header_action_mode_edit_text);
        query.setText("");
        // An empty query disables the search button, and pressing Enter does not run it either, so
        // the results label keeps the previous query.
        assertFalse(a.findViewById(R.id.header_action_search).isEnabled());
        query.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        host.pump();
        // The expected text includes the leading space, as the label shows it.
        assertEquals(" The Last Mission", ((TextView) a.findViewById(R.id.frag_quick_search_query)).getText().toString());

        // Opens the first result's details; the detail screen shows both the local title and the
        // original title.
        results(a).getChildAt(0).findViewById(R.id.root).performClick();
        host.pump();
        assertTrue(screen(host) instanceof SearchDetailsFragment);
        assertEquals("Zadnja misija", ((TextView) a.findViewById(R.id.titleText)).getText().toString());
        assertEquals("The Last Mission", ((TextView) a.findViewById(R.id.titleOriginalText)).getText().toString());
    }

    /** The results are added over the home screen, which stays beneath them: they cover it. */
    @Test
    public void searchResultsCoverTheHomeScreen() {
        AppHost host = secondStart();
        host.current().findViewById(R.id.act_container_search).performClick();
        host.pump();
        search(host, "Reka");
        // The screen's root background must be set and fully opaque, or the home screen would show
        // through.
        Drawable background = screen(host).getView().getBackground();
        assertTrue(background != null && background.getOpacity() == PixelFormat.OPAQUE);
    }

    @Test
    public void typingShowsSavedSearchesThatMatch() {
        AppHost host = secondStart();
        Activity a = host.current();
        a.findViewById(R.id.act_container_search).performClick();
        host.pump();
        search(host, "Reka");
        // Both queries become saved history entries.
        search(host, "Poletje");

        ((EditText) a.findViewById(R.id.header_action_mode_edit_text)).setText("Re");
        // Typing alone, without pressing search, opens the history popup.
        PopupWindow popup = shadowOf(AppHost.app()).getLatestPopupWindow();
        assertTrue(popup != null && popup.isShowing());
        ListView history = (ListView) popup.getContentView().findViewById(R.id.list_history_search);
        // Only the saved query that matches the typed text is listed: Reka, not Poletje.
        assertEquals(1, history.getAdapter().getCount());
        assertEquals("Reka", ((TextView) history.getAdapter().getView(0, null, history).findViewById(android.R.id.text1)).getText().toString());
    }

    @Test
    public void deepLinksOpenTheirScreensOnFirstAndLaterStarts() {
        // On a first start with a link, the language chooser appears first, and once it is
        // answered the linked screen opens.
        AppHost host = AppHost.start(Uri.parse("app://epg/ch1"));
        chooseEnglish(host);
        assertTrue(screen(host) instanceof EpgFullContainerFragment);
        // The channel id from the link's path arrives as the screen's argument.
        assertEquals("ch1", screen(host).getArguments().getString(EpgFullContainerFragment.CHANNEL_ID));

        // A later start in the same test, after the language was chosen, ends on the container
        // activity showing the EPG container.
        host = AppHost.start(Uri.parse("tvin://epg"));
        assertEquals("ContainerActivity", host.screens().get(host.screens().size() - 1));
        assertTrue(screen(host) instanceof EpgContainerFragment);
    }

    @Test
    public void promoWithHttpLinkOpensItInBrowser() {
        // Saves the sr language before the start, so the promos load in that language, in which
        // one of them is titled Paketi.
        PreferenceManager.getDefaultSharedPreferences(AppHost.app()).edit().putString("languageSelected", "sr").commit();
        AppHost host = secondStart();
        ViewFlipper promos = (ViewFlipper) host.current().findViewById(R.id.promo_view_flipper);
        // Steps forward at most once per promo, stopping as soon as the Paketi promo is current.
        for (int i = 0; i < promos.getChildCount() && !"Paketi".equals(promoTitle(promos)); i++) {
            host.current().findViewById(R.id.promo_nav_next).performClick();
        }
        assertEquals("Paketi", promoTitle(promos));
        // Clicking a promo that has an http link hands the link to a browser through ACTION_VIEW.
        promos.getCurrentView().performClick();
        Intent browser = shadowOf(AppHost.app()).getNextStartedActivity();
        assertNotNull(browser);
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(Uri.parse("http://www.provider.example/paketi"), browser.getData());
    }

    /** A start after the language was chosen once: splash goes straight to the container. */
    private static AppHost secondStart() {
        // commit writes the flag synchronously, so it is in place before the app reads it at
        // start.
        PreferenceManager.getDefaultSharedPreferences(AppHost.app()).edit().putBoolean("languageShown", true).commit();
        return AppHost.start();
    }

    private static void search(AppHost host, String text) {
        Activity a = host.current();
        ((EditText) a.findViewById(R.id.header_action_mode_edit_text)).setText(text);
        // The search button runs the query, and pump lets the results load and lay out.
        a.findViewById(R.id.header_action_search).performClick();
        host.pump();
    }

    private static String promoTitle(ViewFlipper promos) {
        // The promo title is read from the text view inside the current promo page.
        return ((TextView) promos.getCurrentView().findViewById(R.id.promo_webview_content)).getText().toString();
    }

    private static RecyclerView results(Activity a) {
        return (RecyclerView) a.findViewById(R.id.frag_quick_search_list);
    }

    private static List<String> hits(Activity a) {
        List<String> titles = new ArrayList<>();
        RecyclerView list = results(a);
        // Only the rows the RecyclerView has laid out are counted, so hits lists the visible
        // results only.
        for (int i = 0; i < list.getChildCount(); i++) {
            titles.add(((TextView) list.getChildAt(i).findViewById(R.id.title_si)).getText().toString());
        }
        return titles;
    }

    private static List<DialogType> shownDialogs() {
        List<DialogType> types = new ArrayList<>();
        // The shadow records every dialog ever shown, so only those still showing and of
        // TvinDialog type are counted.
        for (android.app.Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && d instanceof TvinDialog) {
                types.add(((TvinDialog) d).getType());
            }
        }
        return types;
    }
}
