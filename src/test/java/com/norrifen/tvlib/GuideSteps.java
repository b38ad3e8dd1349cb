package com.norrifen.tvlib;

import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.norrifen.commonlib.widget.StreamChansIconWidget;
import com.norrifen.host.AppHost;
import com.norrifen.host.UserSteps;
import com.norrifen.tvlib.fragment.EpgFullContainerFragment;


/** What a user does on the way through the TV guide, reminders and recordings screens. */
final class GuideSteps {

    private GuideSteps() {
    }

    /** The channel logo (its picture, else its name) with this channel's name under root, or null. */
    static View logo(View root, String channel) {
        if (root.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (root instanceof StreamChansIconWidget) {
            return channel.equals(((TextView) ((ViewGroup) root).getChildAt(1)).getText().toString()) ? root : null;
        }
        if (root instanceof ViewGroup) {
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
        UserSteps.menu(host, "TV guide");
        UserSteps.tap(host, guideRow(host, channel).findViewById(R.id.container));
        return UserSteps.screen(host);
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
            if (UserSteps.texts(row, R.id.epg_title).contains(title)) {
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
