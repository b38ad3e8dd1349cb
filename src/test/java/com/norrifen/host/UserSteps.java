/*
 * Helpers that act as a user on the views of AppHost's current activity, and that read state back.
 * Each action clicks or types and then pumps, so any new activities, services and finishes it
 * causes have happened before it returns. The finders walk the view tree depth-first and skip any
 * subtree that is not VISIBLE. Dialog lookups read Robolectric's record of dialogs, and results
 * catches local broadcasts sent while a service runs.
 */
package com.norrifen.host;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.norrifen.android.R;
import com.norrifen.android.activity.ContainerActivity;
import com.norrifen.commonlib.dialog.DialogType;
import com.norrifen.commonlib.dialog.TvinDialog;
import com.norrifen.commonlib.util.FragmentUtils;

import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** What a user does on the screens every area shares (language, menu, login), and what the tests read off them. */
public final class UserSteps {

    private UserSteps() {
    }

    /** First run: picks English on the language screen and lands in the container. */
    public static ContainerActivity chooseEnglish(AppHost host) {
        // Expects the language screen to be current. If the tap leads anywhere other than
        // ContainerActivity, the cast throws ClassCastException.
        tap(host, R.id.btn_language_ang);
        return (ContainerActivity) host.current();
    }

    /** From the launcher: English, then menu row "Log in" with the credentials form. */
    public static AppHost startLoggedIn(String user, String password) {
        AppHost host = AppHost.start();
        chooseEnglish(host);
        logIn(host, user, password);
        return host;
    }

    /** Menu row "Log in", then the credentials form. */
    public static void logIn(AppHost host, String user, String password) {
        menu(host, "Log in");
        enterCredentials(host, user, password);
    }

    /** Fills the login form on screen and taps its login button. */
    public static void enterCredentials(AppHost host, String user, String password) {
        ((EditText) host.current().findViewById(R.id.edittext_username)).setText(user);
        ((EditText) host.current().findViewById(R.id.edittext_password)).setText(password);
        // The fields are set directly on the EditTexts, without key events. Only the tap pumps.
        tap(host, R.id.btn_login);
    }

    /** Opens the navigation menu with the header's menu button; its list (the header is position 0). */
    public static ListView openMenu(AppHost host) {
        tap(host, R.id.act_container_menu);
        // Looked up on the current activity after the tap's pump has run.
        return host.current().findViewById(R.id.right_drawer);
    }

    /** Opens the navigation menu, scrolls to the row with this label and taps it. */
    public static void menu(AppHost host, String label) {
        ListView list = openMenu(host);
        // A ListView only has child views for rows on screen, so rows are scrolled into view one
        // at a time. The header row has no text_view_name and is skipped.
        for (int position = 0; position < list.getCount(); position++) {
            View row = row(host, list, position);
            TextView name = row.findViewById(R.id.text_view_name);
            if (name != null && label.equals(name.getText().toString())) {
                // Clicks the first row whose label matches exactly, using its position as the id.
                // A label found on no row fails as an AssertionError.
                list.performItemClick(row, position, position);
                host.pump();
                return;
            }
        }
        throw new AssertionError("no menu row " + label);
    }

    /** Scrolls the list to a row and gives its view. */
    public static View row(AppHost host, ListView list, int position) {
        // setSelection only asks for the scroll, and the pump lets layout make the row's view. The
        // child index is relative to the first visible row: position 12 with first visible 9 gives
        // child 3.
        list.setSelection(position);
        host.pump();
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    public static void tap(AppHost host, View view) {
        // performClick runs the listener on this thread. Its return value, false when the view has
        // no listener, is ignored.
        view.performClick();
        host.pump();
    }

    public static void tap(AppHost host, int id) {
        // An id missing from the current screen gives null, and tap then throws a
        // NullPointerException.
        tap(host, host.current().findViewById(id));
    }

    /** The text of the view with this id on screen. */
    public static String text(AppHost host, int id) {
        return text(host.current().getWindow().getDecorView(), id);
    }

    public static String text(View in, int id) {
        // Throws ClassCastException when the view is not a TextView, and NullPointerException when
        // no view has the id.
        return ((TextView) in.findViewById(id)).getText().toString();
    }

    /** The shown view under root whose text is this, or null. */
    public static View find(View root, String text) {
        // Depth-first, and the first match wins. An invisible or gone view hides its whole
        // subtree, even children that are themselves VISIBLE. The text must match exactly, case
        // included.
        if (root.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = find(((ViewGroup) root).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Every text shown under root, in order. */
    public static List<String> texts(View root) {
        return texts(root, 0);
    }

    /** The texts of the shown views with this id (0: any) under root, in order. */
    public static List<String> texts(View root, int id) {
        List<String> out = new ArrayList<>();
        for (TextView text : shownTexts(root)) {
            // An id of 0 matches every text view. Buttons and EditTexts are TextViews, so they are
            // included.
            if (id == 0 || text.getId() == id) {
                out.add(text.getText().toString());
            }
        }
        return out;
    }

    /** The shown text views under root, in order. */
    public static List<TextView> shownTexts(View root) {
        List<TextView> out = new ArrayList<>();
        // Only each view's own visibility flag is checked. A VISIBLE view with zero size, or one
        // scrolled out of its parent, still counts.
        if (root.getVisibility() != View.VISIBLE) {
            return out;
        }
        if (root instanceof TextView) {
            // A view comes before its children, so the list follows the tree in pre-order.
            out.add((TextView) root);
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            out.addAll(shownTexts(((ViewGroup) root).getChildAt(i)));
        }
        return out;
    }

    /** Where a view lies on the screen. */
    public static Rect bounds(View view) {
        int[] at = new int[2];
        // getLocationOnScreen gives the top-left corner including the window's offset. Width and
        // height are added to get the right and bottom edges.
        view.getLocationOnScreen(at);
        return new Rect(at[0], at[1], at[0] + view.getWidth(), at[1] + view.getHeight());
    }

    /** The fragment on screen. */
    @SuppressWarnings("unchecked")
    public static <T extends Fragment> T screen(AppHost host) {
        // The caller picks T. A wrong type fails only where the result is used, as a
        // ClassCastException.
        return (T) FragmentUtils.getCurrentFragment((FragmentActivity) host.current());
    }

    /** The newest dialog shown. */
    public static Dialog dialog() {
        // This dialog may already have been dismissed.
        return ShadowDialog.getLatestDialog();
    }

    /** The newest dialog of this type now showing, or null. */
    public static TvinDialog dialog(DialogType type) {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        // Searches from the newest dialog back. The isShowing check skips dialogs in the list that
        // are no longer showing.
        for (int i = shown.size() - 1; i >= 0; i--) {
            Dialog d = shown.get(i);
            if (d instanceof TvinDialog && d.isShowing() && ((TvinDialog) d).getType() == type) {
                return (TvinDialog) d;
            }
        }
        return null;
    }

    /** Runs a service Intent as the system does and returns what the app broadcast with these actions meanwhile. */
    public static List<Intent> results(AppHost host, Intent request, String... actions) {
        final List<Intent> got = new ArrayList<>();
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                got.add(intent);
            }
        };
        IntentFilter filter = new IntentFilter();
        for (String action : actions) {
            filter.addAction(action);
        }
        LocalBroadcastManager broadcasts = LocalBroadcastManager.getInstance(AppHost.app());
        // Registered before the run and removed after it. runService idles the main looper, so the
        // broadcasts the service sent have reached got before the receiver is removed. With no
        // actions, the filter matches nothing and the list stays empty.
        broadcasts.registerReceiver(receiver, filter);
        host.runService(request);
        broadcasts.unregisterReceiver(receiver);
        return got;
    }
}
