/*
 * Gates both touch entry points on one check, so swipes reach ViewPager only while paging is
 * enabled and menu-only navigation is off. Page changes made from code never pass through these
 * overrides.
 */
package com.norrifen.commonlib.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * ViewPager whose swiping can be switched off. Paging disabled blocks swipes and is reported by
 * isPagingEnabled; menu-only navigation blocks swipes too, but pages can still be set from code.
 */
public class CustomViewPager extends ViewPager {

    private boolean mPagingEnabled = true;
    private boolean mOnlyMenuNavigation = false;

    public CustomViewPager(Context context) {
        super(context);
    }

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Short-circuits: when swiping is off, super never sees the event, so no drag starts, and
        // false reports the event as unhandled.
        return isSwipeEnabled() && super.onTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning false here also keeps the pager from taking touches away from its child pages.
        return isSwipeEnabled() && super.onInterceptTouchEvent(ev);
    }

    private boolean isSwipeEnabled() {
        return mPagingEnabled && !mOnlyMenuNavigation;
    }

    public void setPagingEnabled(boolean enabled) {
        mPagingEnabled = enabled;
    }

    public boolean isPagingEnabled() {
        return mPagingEnabled;
    }

    public void allowOnlyNavigationFromMenuEnabled(boolean enabled) {
        mOnlyMenuNavigation = enabled;
    }
}
