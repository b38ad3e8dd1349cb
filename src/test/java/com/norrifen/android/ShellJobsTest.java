/*
 * Drives the app shell through Robolectric the way a user would, checking both the views and what
 * the BackendServer store holds afterwards. Each test starts the app with AppHost and usually
 * reaches the home screen through home(), which passes the splash and language screens. It then
 * acts only through UserSteps, which needs the current host. setUp starts the backend and clears
 * its store before every test, so seeded reminders, favourites, sessions and paying accounts never
 * leak between tests. requestsDuring copies System.out while an action runs, to see which requests
 * reached the backend.
 */
package com.norrifen.android;

import static com.norrifen.host.UserSteps.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.google.gson.JsonObject;
import com.norrifen.commonlib.TvinApp;
import com.norrifen.commonlib.activity.TvinActivity;
import com.norrifen.commonlib.dialog.DialogType;
import com.norrifen.host.AppHost;
import com.norrifen.host.UserSteps;
import com.norrifen.stub.backend.BackendServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/** The jobs of the app shell, each run from the launcher against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ShellJobsTest {

    /**
     * The host of the latest app start; a test that starts the app again reassigns it, so later
     * UserSteps calls act on the newest start.
     */
    private AppHost host;

    @Before
    public void setUp() {
        AppHost.startBackend();
        // Clearing after the backend is up gives every test empty sessions, favourites, reminders
        // and paying sets, which checks such as sessions.isEmpty() rely on.
        BackendServer.store().clear();
    }

    /** First run: splash, language screen, English chosen, home. */
    private Activity home() {
        host = AppHost.start();
        // Returns the activity chooseEnglish leaves on screen, which is the home container.
        return UserSteps.chooseEnglish(host);
    }

    private List<String> titles(ViewFlipper flipper) {
        List<String> titles = new ArrayList<>();
        // Reads each flipper child's promo text in child order, so the list follows the order in
        // which the covers flip.
        for (int i = 0; i < flipper.getChildCount(); i++) {
            titles.add(text(flipper.getChildAt(i), R.id.promo_webview_content));
        }
        return titles;
    }

    /** The backend stand-in's request lines ("backend stand-in: GET ...") printed while the action runs. */
    private static List<String> requestsDuring(Runnable action) {
        ByteArrayOutputStream seen = new ByteArrayOutputStream();
        PrintStream out = System.out;
        // Tees every byte to the real output and to the buffer; only write(int) is overridden, and
        // OutputStream's bulk write loops over it, so no byte is missed.
        System.setOut(new PrintStream(new OutputStream() {
            @Override
            public void write(int b) {
                out.write(b);
                seen.write(b);
            }
        }, true));
        try {
            action.run();
        } finally {
            // Restored in finally so a failing action never leaves System.out redirected for later
            // tests.
            System.setOut(out);
        }
        List<String> lines = new ArrayList<>();
        for (String line : seen.toString().split("\n")) {
            // Only lines with the backend's request prefix are kept; the app's other logging is
            // dropped.
            if (line.startsWith("backend stand-in: ")) {
                lines.add(line);
            }
        }
        return lines;
    }

    @Test
    public void firstRunAsksTheLanguageAndASecondStartSkipsIt() {
        home();
        assertEquals(Arrays.asList("SplashActivity", "LanguageActivity", "ContainerActivity"), host.screens());

        // A second start on the same app state: the chosen language is remembered, so the language
        // screen is skipped.
        host = AppHost.start();
        assertEquals(Arrays.asList("SplashActivity", "ContainerActivity"), host.screens());
    }

    @Test
    public void choosingEnglishIsTheLanguageTheChannelsAreAskedInNext() {
        host = AppHost.start();
        // Only requests printed during chooseEnglish are captured, so the channel request found is
        // the one sent after the choice.
        List<String> requests = requestsDuring(() -> UserSteps.chooseEnglish(host));
        // Also serves as the assertion message, so a run with no channel request fails saying so.
        String channels = "no channels asked for";
        for (String r : requests) {
            if (r.contains("/streamchans?")) {
                channels = r;
                break;
            }
        }
        // The trailing space requires lang=en to end the query in the printed line, so a longer
        // value such as lang=eng would not match.
        assertTrue(channels, channels.contains("&lang=en "));
    }

    @Test
    public void homeShowsTheCoversAndLocksTheTvButtonsWhileLoggedOut() {
        Activity a = home();
        assertEquals(Arrays.asList("Sport Plus", "Video klub", "TV guide"), titles((ViewFlipper) a.findViewById(R.id.promo_view_flipper)));
        // Logged out, the streams button shows its lock while the guide button has none.
        assertEquals(View.VISIBLE, a.findViewById(R.id.button_streams).findViewById(R.id.img_lock).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.button_epg).findViewById(R.id.img_lock).getVisibility());
    }

    @Test
    public void aboutFromTheMenuShowsTheRelatedAppsAndOpensAProviderLink() {
        Activity a = home();
        UserSteps.menu(host, "About");
        ListView related = a.findViewById(R.id.about_related_list);
        assertTrue(related.isShown());
        List<String> names = new ArrayList<>();
        for (int i = 0; i < related.getAdapter().getCount(); i++) {
            // A null convertView makes the adapter build every row fresh, so items that are off
            // screen are read too.
            names.add(text(related.getAdapter().getView(i, null, related), R.id.item_title));
        }
        assertEquals(Arrays.asList("TVin Radio", "TVin Oblak"), names);

        a.findViewById(R.id.aboutDigitalbLayout).performClick();
        assertEquals("http://provider-two.example", shadowOf(a.getApplication()).getNextStartedActivity().getDataString());
        // A second null proves the click started exactly one activity.
        assertNull("opened once", shadowOf(a.getApplication()).getNextStartedActivity());
    }

    /** The reminders badge adds the stand-in's count (REC_REM_COUNT, asked for when the menu opens) to local ones. */
    @Test
    public void menuShowsLocksByAccessLevelAndTheRemindersCount() {
        Map<String, JsonObject> reminders = new ConcurrentHashMap<>();
        reminders.put("ch1_1", new JsonObject());
        reminders.put("ch2_2", new JsonObject());
        // Two reminders seeded for "ana" before the app starts; they only show once she is logged
        // in.
        BackendServer.store().reminders.put("ana", reminders);
        Activity a = home();
        ListView menu = UserSteps.openMenu(host);
        assertTrue(((TvinActivity) a).isNavigationMenuOpened());
        // Row 1 is locked while logged out and row 2 never is; after login row 1 unlocks and row 3
        // carries the count.
        assertEquals(View.VISIBLE, UserSteps.row(host, menu, 1).findViewById(R.id.lock_icon_container).getVisibility());
        assertEquals(View.GONE, UserSteps.row(host, menu, 2).findViewById(R.id.lock_icon_container).getVisibility());

        UserSteps.tap(host, R.id.act_container_menu);
        UserSteps.logIn(host, "ana", "ana123");
        // Reopened after login so the rows are rebuilt for the new access level.
        menu = UserSteps.openMenu(host);
        assertEquals(View.GONE, UserSteps.row(host, menu, 1).findViewById(R.id.lock_icon_container).getVisibility());
        assertEquals("2", text(UserSteps.row(host, menu, 3), R.id.text_view_counter));
    }

    /** A locked row shows its name beside the lock, in one line like an unlocked row. */
    @Test
    public void lockedMenuRowShowsItsNameInOneLine() {
        home();
        ListView menu = UserSteps.openMenu(host);
        TextView name = UserSteps.row(host, menu, 1).findViewById(R.id.text_view_name);
        // A name at least as wide as its measured text is not cut, and equal heights show the
        // locked row did not wrap onto a second line.
        assertTrue(name.getWidth() >= name.getPaint().measureText(name.getText().toString()));
        assertEquals(UserSteps.row(host, menu, 2).getHeight(), UserSteps.row(host, menu, 1).getHeight());
    }

    /** Drawn as a person sees it, "Log in" lies below the rows in view: the menu step scrolls to it and the menu closes. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theMenuStepFindsLogInOnTheDrawnScreenAndLeavesTheMenuClosed() {
        // Static flag, so it is reset in finally to keep other tests from drawing screens; NATIVE
        // graphics lays out real pixels, which puts "Log in" below the visible rows.
        AppHost.sShootScreens = true;
        try {
            Activity a = home();
            UserSteps.menu(host, "Log in");
            assertTrue(a.findViewById(R.id.edittext_username).isShown());
            assertFalse(((TvinActivity) a).isNavigationMenuOpened());
        } finally {
            AppHost.sShootScreens = false;
        }
    }

    /** Also: the favourites are fetched again after login; the menu's logout ends the session on the stand-in. */
    @Test
    public void loginShowsAWrongPasswordThenLogsInAndOut() {
        // One favourite seeded for "ana"; the count of 1 after login shows the favourites were
        // fetched again.
        BackendServer.store().favourites.put("ana", new HashSet<>(Arrays.asList("ch1")));
        Activity a = home();
        UserSteps.logIn(host, "ana", "wrong");
        EditText user = a.findViewById(R.id.edittext_username);
        // A wrong password only colours the username field with the error colour and creates no
        // session.
        assertEquals(a.getResources().getColor(R.color.login_text_error), user.getCurrentTextColor());
        assertTrue(BackendServer.store().sessions.isEmpty());

        // The form is still on screen after the failed try, so credentials are entered again
        // instead of going through the menu.
        UserSteps.enterCredentials(host, "ana", "ana123");
        // The store was empty, so the first session found is the one this login made.
        assertEquals("ana", BackendServer.store().sessions.values().iterator().next().user);
        assertEquals(1, ((TvinApp) a.getApplication()).getDataModel().getAllFavChannels(false).size());
        UserSteps.menu(host, "Log out");
        assertTrue(BackendServer.store().sessions.isEmpty());
        // After logout, menu row 7 shows the login label again.
        assertEquals(a.getString(R.string.menu_item_login), text(UserSteps.row(host, UserSteps.openMenu(host), 7), R.id.text_view_name));
    }

    /** Billing stays a stand-in: the stand-in applies the upgrade only once a test put the account in Store.paying. */
    @Test
    public void accountWithCloudAccessIsOfferedTheUpgradeAppliedOnlyWhenPaying() {
        home();
        UserSteps.logIn(host, "nika", "nika123");
        UserSteps.tap(host, UserSteps.dialog(DialogType.UPGRADE_CLOUD_ACCESS).findViewById(R.id.btn_retry));
        // Tapping the upgrade offer while "nika" is not paying records no upgrade.
        assertNull(BackendServer.store().upgrades.get("nika"));

        BackendServer.store().paying.add("nika");
        // Logging out and in again makes the upgrade dialog appear once more, now for a paying
        // account.
        UserSteps.menu(host, "Log out");
        UserSteps.logIn(host, "nika", "nika123");
        UserSteps.tap(host, UserSteps.dialog(DialogType.UPGRADE_CLOUD_ACCESS).findViewById(R.id.btn_retry));
        assertEquals(Set.of("cloud_gg"), BackendServer.store().upgrades.get("nika"));
    }

    @Test
    public void loginWithSubAccountsLetsTheUserChooseOne() {
        Activity a = home();
        UserSteps.logIn(host, "marko", "marko123");
        // An account with sub-accounts gets no session until one is picked.
        assertTrue(BackendServer.store().sessions.isEmpty());
        // the other sub-account is offered (the "tvin" one is left out while there are others)
        ViewGroup choice = a.findViewById(R.id.login_subaccounts);
        assertEquals(1, choice.getChildCount());
        assertEquals("1002", ((TextView) choice.getChildAt(0)).getText().toString());

        choice.getChildAt(0).performClick();
        // Runs the pending work so the login for the picked sub-account finishes before the store
        // is read; its session user has the form account/customerId.
        host.pump();
        assertEquals("marko/1002", BackendServer.store().sessions.values().iterator().next().user);
    }
}
