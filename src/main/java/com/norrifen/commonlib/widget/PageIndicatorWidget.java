/*
 * Draws one indicator image per page of a TvinContainerFragment in a fixed-width row, with a
 * separate selected image at the current position. setFragment and invalidateIndicators read the
 * page count, build the images and call drawIndicators to refill the row. Page selections come
 * from the private ViewPager listener, which setOnPageChangeListener attaches, or from the
 * PageChangeListener method onPageSelected. Both take the index modulo the page count, redraw, and
 * pass it to OnPageChangedCallback. setFragment must run first: the other calls return early
 * without a fragment or depend on mCount and the image list it fills.
 */
package com.norrifen.commonlib.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.norrifen.commolib.R;
import com.norrifen.commonlib.fragment.TvinContainerFragment;
import com.norrifen.commonlib.interfaces.OnPageChangedCallback;
import com.viewpagerindicator.PageChangeListener;

import java.util.ArrayList;
import java.util.List;

public class PageIndicatorWidget extends LinearLayout implements PageChangeListener {

    private Context mContext;

    private TvinContainerFragment mFragment;
    private OnPageChangedCallback mPageChangedCallback;

    private LinearLayout.LayoutParams mLayParamMargin;
    private LinearLayout.LayoutParams mLayParamNoMargin;
    private LinearLayout.LayoutParams mLayParamContainer;

    /**
     * The page count from the fragment; the modulo in both selection paths needs it above zero.
     */
    private int mCount = 0;

    private ImageView mViewPageIndicSelected;
    private final List<ImageView> mImgViewIndicators = new ArrayList<ImageView>();

    private LinearLayout mContainerView;

    public PageIndicatorWidget(Context context) {
        super(context);
        init(context);
    }

    public PageIndicatorWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        mContext = context;

        final int height = getResources().getDimensionPixelSize(R.dimen.page_indicator_height);
        final int margin = getResources().getDimensionPixelSize(R.dimen.page_indicator_separator);
        // Width 0 with weight 1 splits the container width equally among the indicators. Every
        // indicator except the last gets a right margin as the separator.
        mLayParamMargin = new LinearLayout.LayoutParams(0, height);
        mLayParamMargin.rightMargin = margin;
        mLayParamMargin.weight = 1;

        mLayParamNoMargin = new LinearLayout.LayoutParams(0, height);
        mLayParamNoMargin.rightMargin = 0;
        mLayParamNoMargin.weight = 1;

        mContainerView = new LinearLayout(mContext);

        final int width = getResources().getDimensionPixelSize(R.dimen.page_all_indicators_width);
        // The row has a fixed width from resources, so more pages make each indicator narrower.
        mLayParamContainer = new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.WRAP_CONTENT);
        mLayParamContainer.topMargin = getResources().getDimensionPixelSize(R.dimen.page_all_indicators_top_margin);
        addView(mContainerView, mLayParamContainer);
    }

    public void setOnPageChangeListener(boolean active) {
        // Without a fragment there is no ViewPager to attach to, so the call is ignored.
        if (mFragment == null || onPageChangeListener == null)
            return;

        if (active)
            mFragment.getViewPager().setOnPageChangeListener(onPageChangeListener);
        else {
            // Passing null detaches this listener, so page changes no longer redraw the
            // indicators.
            mFragment.getViewPager().setOnPageChangeListener(null);
        }
    }

    private final ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageSelected(int i) {
            // The modulo maps positions past the page count back into range; with 3 pages,
            // position 7 becomes 1.
            final int current = i % mCount;
            drawIndicators(current);

            if (mPageChangedCallback != null) {
                mPageChangedCallback.onPageChanged(current);
            }
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    };

    public void setFragment(TvinContainerFragment fragment) {
        mFragment = fragment;
        mCount = mFragment.getCount();

        // With one page or none, the row is hidden but keeps its space.
        setVisibility(mCount > 1 ? View.VISIBLE: View.INVISIBLE);

        // One selected image is moved to whichever slot is current. The list holds a normal image
        // for every page, and the normal image at the current slot is simply not added.
        mViewPageIndicSelected = new ImageView(mContext);
        mViewPageIndicSelected.setImageResource(R.drawable.page_indicator_selected);

        mImgViewIndicators.clear();
        for (int i=0 ; i<mCount ; i++) {
            ImageView indicatorView = new ImageView(mContext);
            indicatorView.setImageResource(R.drawable.page_indicator);

            mImgViewIndicators.add(indicatorView);
        }

        drawIndicators(fragment.getCurrentPosition());
    }

    public void invalidateIndicators() {

        if(mFragment == null) {
            return;
        }

        // Re-reads the page count from the stored fragment and rebuilds the images just as
        // setFragment does.
        mCount = mFragment.getCount();

        setVisibility(mCount > 1 ? View.VISIBLE: View.INVISIBLE);

        mViewPageIndicSelected = new ImageView(mContext);
        mViewPageIndicSelected.setImageResource(R.drawable.page_indicator_selected);

        mImgViewIndicators.clear();
        for (int i=0 ; i<mCount ; i++) {
            ImageView indicatorView = new ImageView(mContext);
            indicatorView.setImageResource(R.drawable.page_indicator);

            mImgViewIndicators.add(indicatorView);
        }

        drawIndicators(mFragment.getCurrentPosition());
    }

    private void drawIndicators(int i) {
        // The row is cleared first because a view can have only one parent. For example, 3 pages
        // with i = 1 give normal, selected, normal, and only the third has no right margin.
        mContainerView.removeAllViews();
        for (int j=0 ; j<mCount ; j++) {
            final boolean isLast = j == (mCount - 1);
            if (j == i) {
                mContainerView.addView(mViewPageIndicSelected, (isLast) ? mLayParamNoMargin : mLayParamMargin);
            }
            else {
                mContainerView.addView(mImgViewIndicators.get(j), isLast ? mLayParamNoMargin : mLayParamMargin);
            }
        }
    }

    @Override
    public void onPageSelected(int i) {
        // Does the same as the private listener: the index is reduced modulo the page count, then
        // the row is redrawn and the callback told.
        i = i % mCount;
        drawIndicators(i);

        if (mPageChangedCallback != null) {
            mPageChangedCallback.onPageChanged(i);
        }
    }

    public void setOnPageChangedCallback(OnPageChangedCallback onPageChangedCallback) {
        // Null is accepted, and selections are then only drawn.
        mPageChangedCallback = onPageChangedCallback;
    }
}
