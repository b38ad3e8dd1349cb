package com.norrifen.dkino;

import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.norrifen.android.activity.ContainerActivity;
import com.norrifen.dkino.fragment.DKinoPagerFragment;
import com.norrifen.host.AppHost;

import org.robolectric.shadows.ShadowDialog;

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
        host.current().findViewById(com.norrifen.android.R.id.btn_language_ang).performClick();
        host.pump();
        DKinoUser user = new DKinoUser(host);
        user.clickRow((AdapterView<?>) user.activity.findViewById(com.norrifen.android.R.id.right_drawer), "DKino");
        user.type(user.activity.findViewById(com.norrifen.android.R.id.edittext_username), "ana");
        user.type(user.activity.findViewById(com.norrifen.android.R.id.edittext_password), "ana123");
        user.tap(user.activity.findViewById(com.norrifen.android.R.id.btn_login));
        return user;
    }

    /** Clicks the row of a list that shows the text. */
    void clickRow(AdapterView<?> list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).contains(text)) {
                int position = list.getFirstVisiblePosition() + i;
                list.performItemClick(list.getChildAt(i), position, list.getItemIdAtPosition(position));
                host.pump();
                return;
            }
        }
        throw new AssertionError("no row '" + text + "' in " + texts(list));
    }

    /** Taps the text shown under root, as a finger on it would: the nearest view that listens to clicks gets it. */
    void tap(View root, String text) {
        View view = find(root, text);
        if (view == null) {
            throw new AssertionError("'" + text + "' is not shown: " + texts(root));
        }
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        tap(view);
    }

    void tap(View view) {
        view.performClick();
        host.pump();
    }

    String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    void type(View field, String text) {
        ((EditText) field).setText(text);
    }

    /** The details page the store shows now. */
    Fragment details() {
        DKinoPagerFragment pager = (DKinoPagerFragment) activity.getSupportFragmentManager()
                .findFragmentByTag(com.norrifen.dkino.fragment.DKinoContainerFragment.class.getCanonicalName())
                .getChildFragmentManager().findFragmentByTag(DKinoPagerFragment.class.getCanonicalName());
        ViewPager viewPager = (ViewPager) pager.getView();
        Fragment page = pager.getChildFragmentManager().findFragmentByTag("android:switcher:" + viewPager.getId() + ":" + viewPager.getCurrentItem());
        return page;
    }

    static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** The requests the backend stand-in reports while the action runs. */
    static List<String> requests(Runnable action) {
        PrintStream out = System.out;
        ByteArrayOutputStream seen = new ByteArrayOutputStream();
        System.setOut(new PrintStream(seen, true));
        try {
            action.run();
        } finally {
            System.setOut(out);
        }
        List<String> requests = new ArrayList<>();
        for (String line : seen.toString().split("\n")) {
            if (line.startsWith("backend stand-in: ")) {
                requests.add(line.substring("backend stand-in: ".length()));
            }
        }
        out.print(seen);
        return requests;
    }

    static View find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Every text shown under the view, in order. */
    static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        if (view.getVisibility() != View.VISIBLE) {
            return out;
        }
        if (view instanceof TextView) {
            out.add(((TextView) view).getText().toString());
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            out.addAll(texts(((ViewGroup) view).getChildAt(i)));
        }
        return out;
    }
}
