package com.norrifen.tvlib;

import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.norrifen.commonlib.util.FragmentUtils;
import com.norrifen.commonlib.widget.StreamChansIconWidget;
import com.norrifen.host.AppHost;
import com.norrifen.tvlib.fragment.EpgFullContainerFragment;

import java.util.ArrayList;
import java.util.List;

/** What a user does on the way through the TV guide, reminders and recordings screens. */
final class GuideSteps {

    private GuideSteps() {
    }

    /** First run: English, then menu row "Log in" with the credentials form. */
    static FragmentActivity startLoggedIn(AppHost host, String user, String password) {
        host.current().findViewById(R.id.btn_language_ang).performClick();
        host.pump();
        menu(host, "Log in");
        FragmentActivity a = (FragmentActivity) host.current();
        ((EditText) a.findViewById(R.id.edittext_username)).setText(user);
        ((EditText) a.findViewById(R.id.edittext_password)).setText(password);
        tap(host, a.findViewById(R.id.btn_login));
        return a;
    }

    /** Opens the navigation menu's row with this label. */
    static void menu(AppHost host, String label) {
        ListView list = host.current().findViewById(R.id.right_drawer);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (label.equals(((TextView) row.findViewById(R.id.text_view_name)).getText().toString())) {
                list.performItemClick(row, i, i);
                host.pump();
                return;
            }
        }
        throw new AssertionError("no menu row " + label);
    }

    static void tap(AppHost host, View view) {
        view.performClick();
        host.pump();
    }

    /** The fragment on screen. */
    @SuppressWarnings("unchecked")
    static <T extends Fragment> T screen(AppHost host) {
        return (T) FragmentUtils.getCurrentFragment((FragmentActivity) host.current());
    }

    /** The shown view under root whose text is this, or null. */
    static View text(View root, String text) {
        if (root.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = text(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The texts of the shown views with this id under root, in order. */
    static List<String> texts(View root, int id) {
        List<String> out = new ArrayList<>();
        if (root.getVisibility() != View.VISIBLE) {
            return out;
        }
        if (root.getId() == id && root instanceof TextView) {
            out.add(((TextView) root).getText().toString());
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) root).getChildAt(i), id));
            }
        }
        return out;
    }

    /** The channel logo (its picture, else its name) with this channel's name under root, or null. */
    static View logo(View root, String channel) {
        if (root instanceof StreamChansIconWidget) {
            return channel.equals(((TextView) ((ViewGroup) root).getChildAt(1)).getText().toString()) ? root : null;
        }
        if (root instanceof ViewGroup && root.getVisibility() == View.VISIBLE) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = logo(((ViewGroup) root).getChildAt(i), channel);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The guide's row of this channel (scrolled to), or null. */
    static View guideRow(AppHost host, String channel) {
        ListView list = host.current().findViewById(R.id.list_view);
        for (int i = 0; i < list.getCount(); i++) {
            View row = row(host, list, i);
            if (logo(row, channel) != null) {
                return row;
            }
        }
        return null;
    }

    /** Menu row "TV guide", then the row of this channel: its full guide, on today's page. */
    static EpgFullContainerFragment openFullGuide(AppHost host, String channel) {
        menu(host, "TV guide");
        tap(host, guideRow(host, channel).findViewById(R.id.container));
        return screen(host);
    }

    /** The list of the full guide's day page on screen. */
    static ListView dayList(EpgFullContainerFragment guide) {
        return guide.getCurrentFragment().getView().findViewById(R.id.list_view);
    }

    /** The row of the show with this title on the day page on screen (scrolled to), or null. */
    static View showRow(AppHost host, EpgFullContainerFragment guide, String title) {
        ListView list = dayList(guide);
        for (int i = 0; i < list.getCount(); i++) {
            View row = row(host, list, i);
            if (texts(row, R.id.epg_title).contains(title)) {
                return row;
            }
        }
        return null;
    }

    /** Taps a show of the day page: every row opens with its details, reminder and recording buttons. */
    static View showDetails(AppHost host, EpgFullContainerFragment guide, String title) {
        ListView list = dayList(guide);
        View row = showRow(host, guide, title);
        int position = list.getPositionForView(row);
        list.performItemClick(row, position, position);
        host.pump();
        return showRow(host, guide, title);
    }

    /** A finger drag across the pager: to the next page (right to left) or the previous one. */
    static void swipe(AppHost host, ViewPager pager, boolean next) {
        long t = SystemClock.uptimeMillis();
        float from = next ? pager.getWidth() * 0.9f : pager.getWidth() * 0.1f;
        float step = (next ? -1 : 1) * pager.getWidth() * 0.08f;
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, from, 100, 0));
        for (int i = 1; i <= 10; i++) {
            pager.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, from + i * step, 100, 0));
        }
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 110, MotionEvent.ACTION_UP, from + 10 * step, 100, 0));
        host.advance(1000);
    }

    /** Scrolls the list to a row and gives its view. */
    static View row(AppHost host, ListView list, int position) {
        list.setSelection(position);
        host.pump();
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }
}
