/*
 * Stand-in for TitlePageIndicator (com.viewpagerindicator), an outside library that no registry
 * serves. Written from its callers (TvinContainerFragment, DKinoContainerFragment,
 * EpgFullContainerFragment, RemindersRecordingsFragment); it has only the members they use.
 * It draws the pager adapter's page titles, the current one centred and its neighbours beside it,
 * following the pager as it scrolls, and passes each selected page on to the repo's own
 * PageChangeListener.
 */
package com.viewpagerindicator;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

public class TitlePageIndicator extends View {

    private static final int COLOR_SELECTED = Color.WHITE;
    private static final int COLOR_OTHER = Color.GRAY;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ViewPager mViewPager;
    private PageChangeListener mPageChangeListener;
    private int mCurrentPage;
    private float mPageOffset;

    private final ViewPager.OnPageChangeListener mPagerListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            mCurrentPage = position;
            mPageOffset = positionOffset;
            invalidate();
        }

        @Override
        public void onPageSelected(int position) {
            mCurrentPage = position;
            mPageOffset = 0f;
            invalidate();
            if (mPageChangeListener != null) {
                mPageChangeListener.onPageSelected(position);
            }
        }
    };

    private final DataSetObserver mTitlesObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            invalidate();
        }
    };

    public TitlePageIndicator(Context context) {
        this(context, null);
    }

    public TitlePageIndicator(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TitlePageIndicator(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mPaint.setTextAlign(Paint.Align.CENTER);
        mPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, getResources().getDisplayMetrics()));
    }

    /** Shows the titles of this pager's adapter and follows its page changes. */
    public void setViewPager(ViewPager viewPager) {
        if (mViewPager != null) {
            mViewPager.removeOnPageChangeListener(mPagerListener);
        }
        mViewPager = viewPager;
        // Added next to the pager's own listeners, so none of them replaces this one.
        mViewPager.addOnPageChangeListener(mPagerListener);
        // The adapter is not checked first, so a pager without one ends in a NullPointerException
        // here, whereas the real TitlePageIndicator throws IllegalStateException before binding to
        // it.
        mViewPager.getAdapter().registerDataSetObserver(mTitlesObserver);
        mCurrentPage = mViewPager.getCurrentItem();
        mPageOffset = 0f;
        invalidate();
    }

    /** Moves the pager (and the titles with it) to the given page. */
    public void setCurrentItem(int item) {
        mCurrentPage = item;
        mPageOffset = 0f;
        // With no pager bound, only the drawn titles move here, whereas the real
        // TitlePageIndicator throws IllegalStateException.
        if (mViewPager != null) {
            mViewPager.setCurrentItem(item);
        }
        invalidate();
    }

    /** Receives the number of every page the pager selects. */
    public void setPageChangeListener(PageChangeListener listener) {
        mPageChangeListener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Paint.FontMetrics metrics = mPaint.getFontMetrics();
        int textHeight = (int) Math.ceil(metrics.descent - metrics.ascent);
        int height = getPaddingTop() + textHeight + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mViewPager == null) {
            return;
        }
        PagerAdapter adapter = mViewPager.getAdapter();
        int count = adapter.getCount();
        float spacing = getWidth() / 2f;
        float baseline = getPaddingTop() - mPaint.getFontMetrics().ascent;
        // The current page is in the middle, its neighbours half a width to either side.
        for (int page = mCurrentPage - 1; page <= mCurrentPage + 2; page++) {
            if (page < 0 || page >= count) {
                continue;
            }
            CharSequence title = adapter.getPageTitle(page);
            if (title == null) {
                continue;
            }
            float distance = page - mCurrentPage - mPageOffset;
            boolean selected = Math.abs(distance) < 0.5f;
            mPaint.setColor(selected ? COLOR_SELECTED : COLOR_OTHER);
            mPaint.setTypeface(selected ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
            canvas.drawText(title.toString(), getWidth() / 2f + distance * spacing, baseline, mPaint);
        }
    }
}
