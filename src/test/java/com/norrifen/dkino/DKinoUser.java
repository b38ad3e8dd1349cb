/*
 * Plays one user of the video store. openStore starts the app, picks English, opens the DKino menu
 * entry and logs in as the test account. The instance then taps rows and texts, types into fields
 * and finds the details page on show. activity is the ContainerActivity that is current right
 * after the language choice, and every later lookup goes through it. requests() reports the lines
 * the backend prints while an action runs.
 */
package com.norrifen.dkino;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;

import com.norrifen.android.activity.ContainerActivity;
import com.norrifen.dkino.fragment.DKinoPagerFragment;
import com.norrifen.host.AppHost;
import com.norrifen.host.UserSteps;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;

/** A user of the video store: starts the app, opens the store from the menu (logging in as ana on the way), looks and taps. */
class DKinoUser {

    final AppHost host;
    final ContainerActivity activity;

    private DKinoUser(AppHost host) {
        this.host = host;
        this.activity = (ContainerActivity) host.current();
    }

    /** First run: language, then menu row 3 (DKino), which asks for the login first and then opens. */
    static DKinoUser openStore() {
        AppHost host = AppHost.start();
        UserSteps.chooseEnglish(host);
        // Created before the menu step so that activity is the ContainerActivity current at that
        // moment.
        DKinoUser user = new DKinoUser(host);
        UserSteps.menu(host, "DKino");
        UserSteps.enterCredentials(host, "ana", "ana123");
        return user;
    }

    /** Clicks the row of a list that shows the text. */
    void clickRow(AdapterView<?> list, String text) {
        // Looks only at attached child views, so the row must be on screen; its adapter position
        // is the first visible position plus its child index.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (UserSteps.texts(list.getChildAt(i)).contains(text)) {
                int position = list.getFirstVisiblePosition() + i;
                list.performItemClick(list.getChildAt(i), position, list.getItemIdAtPosition(position));
                host.pump();
                return;
            }
        }
        // The message lists the texts the list shows.
        throw new AssertionError("no row '" + text + "' in " + UserSteps.texts(list));
    }

    /** Taps the text shown under root, as a finger on it would: the nearest view that listens to clicks gets it. */
    void tap(View root, String text) {
        View view = UserSteps.find(root, text);
        if (view == null) {
            throw new AssertionError("'" + text + "' is not shown: " + UserSteps.texts(root));
        }
        // Climbs to the nearest ancestor with a click listener, as a finger tap would reach it.
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        UserSteps.tap(host, view);
    }

    void type(View field, String text) {
        ((EditText) field).setText(text);
    }

    /** The details page the store shows now. */
    Fragment details() {
        // Walks the fragment tree by tag: the container fragment in the activity, the pager
        // fragment inside it, and the page inside the pager.
        DKinoPagerFragment pager = (DKinoPagerFragment) activity.getSupportFragmentManager()
                .findFragmentByTag(com.norrifen.dkino.fragment.DKinoContainerFragment.class.getCanonicalName())
                .getChildFragmentManager().findFragmentByTag(DKinoPagerFragment.class.getCanonicalName());
        ViewPager viewPager = (ViewPager) pager.getView();
        // FragmentPagerAdapter tags its pages "android:switcher:" plus the pager's view id and the
        // position, so this finds the page at the current item.
        Fragment page = pager.getChildFragmentManager().findFragmentByTag("android:switcher:" + viewPager.getId() + ":" + viewPager.getCurrentItem());
        return page;
    }

    /** The requests the backend stand-in reports while the action runs. */
    static List<String> requests(Runnable action) {
        PrintStream out = System.out;
        ByteArrayOutputStream seen = new ByteArrayOutputStream();
        // Autoflush makes every printed line reach the buffer before it is read below.
        System.setOut(new PrintStream(seen, true));
        try {
            action.run();
        } finally {
            // Restored in finally, so a failing action does not leave System.out redirected.
            System.setOut(out);
        }
        List<String> requests = new ArrayList<>();
        for (String line : seen.toString().split("\n")) {
            // Keeps only the backend's lines, with their prefix removed, such as "GET ... -> 200".
            if (line.startsWith("backend stand-in: ")) {
                requests.add(line.substring("backend stand-in: ".length()));
            }
        }
        // Writes the captured output back to the real System.out, so it still appears in the test
        // log.
        out.print(seen);
        return requests;
    }
}
