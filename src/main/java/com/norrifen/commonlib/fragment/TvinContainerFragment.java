/*
 * Shows the pages that a subclass supplies through getCount and getItem in a ViewPager that seems
 * to loop. The adapter reports the real page count times LOOPS_COUNT and maps each virtual
 * position back with modulo. onViewCreated starts the pager in the middle, so the user can swipe
 * either way. When the subclass returns titles, a title strip is bound to the pager and the
 * header's own page indicator is hidden. The helper methods convert between the pager's virtual
 * positions and real page indexes.
 */
package com.norrifen.commonlib.fragment;

import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norrifen.commolib.R;
import com.norrifen.commonlib.activity.TvinActivity;
import com.norrifen.commonlib.interfaces.LooperPager;
import com.norrifen.commonlib.util.ALog;
import com.norrifen.commonlib.widget.CustomViewPager;
import com.norrifen.commonlib.widget.PageIndicatorWidget;
import com.norrifen.commonlib.widget.StreamChansIconWidget;
import com.viewpagerindicator.TitlePageIndicator;

import it.sephiroth.slider.widget.MultiDirectionSlidingDrawer;

/**
 * Constructs a ViewPager for a set of fragments passed by a {@link LooperStatePageAdapter}
 */
public abstract class TvinContainerFragment extends TvinFragment implements LooperPager {

    /**
     * The number of times the real pages are repeated, so 4 real pages give 200 virtual positions.
     */
    public static final int LOOPS_COUNT = 50;
    protected CustomViewPager mViewPager;
    protected MultiDirectionSlidingDrawer mLeftSlideMenu;
    protected TitlePageIndicator mTitleIndicator;
    protected StreamChansIconWidget mStreamChansIconWidget;
    protected PageIndicatorWidget mInsidePageIndicatorWidget;
    protected LooperStatePageAdapter mLooperAdapter;

    protected View mSubheader;

    /**
     * Besides creating pages, the adapter keeps the last fragment it created for each real index,
     * so that it can be looked up by index later.
     */
    public class LooperStatePageAdapter extends FragmentStatePagerAdapter {

        private Fragment[] mFragmentList;
        private String[] mTitles;

        public LooperStatePageAdapter(FragmentManager fm) {
            super(fm);
            initFragmentCollection();
        }

        private void initFragmentCollection() {
            // The cache is sized from the real count when the adapter is built.
            mFragmentList = new Fragment[getRealAdapterItemsCounter()];
        }

        public Fragment getFragmentAtIndex(int position) {
            Fragment fragment = null;

            // An index past the array end returns null, because ArrayIndexOutOfBoundsException is
            // an IndexOutOfBoundsException.
            try {
                if (mFragmentList != null)
                    fragment = mFragmentList[position];
            } catch (IndexOutOfBoundsException e) {
                ALog.e("Cannot get Frafgment at Position %d", position);
                fragment = null;
            }
            return fragment;
        }

        private void addFragmentAtIndex(Fragment fragment, int position) {

            if (mFragmentList == null)
                mFragmentList = new Fragment[getRealAdapterItemsCounter()];

            mFragmentList[position] = fragment;
        }

        private int getRealAdapterItemsCounter() {
            return TvinContainerFragment.this != null ? TvinContainerFragment.this
                    .getCount() : 0;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes notifyDataSetChanged rebuild every page instead of keeping the
            // existing ones.
            return POSITION_NONE;
        }

        @Override
        public Parcelable saveState() {
            // No state is handed to the pager to save, so a restored pager does not get back its
            // earlier page fragments.
            return null;
        }

        @Override
        public Fragment getItem(int position) {
            // With 4 real pages, virtual position 102 maps to 102 % 4 = 2, and the new fragment is
            // cached at index 2. With no real pages, a blank Fragment fills the single position
            // that getCount reports.
            int realCount = TvinContainerFragment.this.getCount();
            if (realCount == 0)
                return new Fragment();
            int realPosition = position % realCount;
            TvinContainerFragment rootFragment = TvinContainerFragment.this;
            Fragment fragment = rootFragment.getItem(realPosition);
            addFragmentAtIndex(fragment, realPosition);
            return fragment;
        }

        @Override
        public int getCount() {
            int itemsCount = TvinContainerFragment.this.getCount();
            // Only two or more pages loop. Zero or one real page gives exactly one position.
            if (itemsCount > 1)
                itemsCount = itemsCount * LOOPS_COUNT;
            else
                itemsCount = 1;

            return itemsCount;
        }

        @Override
        public CharSequence getPageTitle(int position) {

            int realCount = TvinContainerFragment.this.getCount();
            // Titles are asked for only when the title strip is bound, which happens after
            // setTitlesArray. An index past the end of the titles array gives an empty title.
            if (realCount == 0)
                return "";
            int titleIndex = position % realCount;

            if (titleIndex < mTitles.length)
                return mTitles[titleIndex];

            return "";
        }

        public void setTitlesArray(String[] titles) {
            mTitles = titles;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater
                .inflate(R.layout.frag_container, container, false);
        mViewPager = (CustomViewPager) view.findViewById(R.id.pager);
        mLeftSlideMenu = (MultiDirectionSlidingDrawer) view.findViewById(R.id.left_slide_menu);
        mTitleIndicator = (TitlePageIndicator) view.findViewById(R.id.titles_page_indicator);

        mStreamChansIconWidget = (StreamChansIconWidget) view.findViewById(R.id.channel_top_img);
        mInsidePageIndicatorWidget = (PageIndicatorWidget) view.findViewById(R.id.inside_page_indicator_widget);

        mSubheader = view.findViewById(R.id.subheader_playoff_ladder);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        mLooperAdapter = new LooperStatePageAdapter(
                getChildFragmentManager());
        // Keeps one page on each side of the current page alive.
        mViewPager.setOffscreenPageLimit(1);
        mViewPager.setAdapter(mLooperAdapter);
        // The pages leave the left drawer's handle a strip of its own; without the drawer they take the whole width.
        if (mLeftSlideMenu.getVisibility() != View.VISIBLE) {
            mViewPager.setPadding(0, 0, 0, 0);
        }

        // count * 50 / 2 = count * 25 is always a multiple of count, so the pager opens on real
        // page 0. For example, 4 pages give virtual position 100, with 100 positions on each side.
        int position = (getCount() * LOOPS_COUNT / 2);

        mViewPager.setCurrentItem(position, false);

        final String[] titles = updateTitlePageIndicator();
        // The title strip needs both the subclass titles and an attached activity.
        boolean isTitleIndEnabled = titles != null && getActivity() != null;
        if (isTitleIndEnabled) {
            mLooperAdapter.setTitlesArray(titles);
            mTitleIndicator.setVisibility(View.VISIBLE);
            mTitleIndicator.setViewPager(mViewPager);

            int pageIndicatorWidgetVisibility = View.INVISIBLE;
            // The cast requires the host activity to be a TvinActivity.
            TvinActivity parentActivity = (TvinActivity) getActivity();
            if (parentActivity != null)
                parentActivity.getHeaderWidget().setPageIndicatorWidgetVisibility(pageIndicatorWidgetVisibility);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Posting sets the transformer on a later turn of the view's message queue rather than
        // during onResume itself.
        mViewPager.post(new Runnable() {
            @Override
            public void run() {
                mViewPager.setPageTransformer(false, new DepthPageTransformer());
            }
        });
    }

    @Override
    public void onPause() {
        // Clearing the transformer before super.onPause keeps it active only while the fragment is
        // resumed.
        mViewPager.setPageTransformer(false, null);
        super.onPause();
    }

    /**
     * A non-null return turns on the title strip in onViewCreated.
     */
    public String[] updateTitlePageIndicator() {
        // overridden by subclasses
        return null;
    }

    public ViewPager getViewPager() {
        return mViewPager;
    }

    public void setPagingEnabled(boolean enabled) {
        if (mViewPager != null)
            mViewPager.setPagingEnabled(enabled);
    }

    /**
     * allow navigation only by menu
     */
    public void allowOnlyNavigationFromMenuEnabled(boolean enabled) {
        if (mViewPager != null)
            mViewPager.allowOnlyNavigationFromMenuEnabled(enabled);
    }

    public boolean showHeaderPageIndicator() {
        return true;
    }

    public LooperStatePageAdapter getFragmentAdapter() {

        return mLooperAdapter;
    }

    /**
     * Return the current Fragment or null if something got wrong during inizialization
     */
    public TvinFragment getCurrentFragment() {
        TvinFragment foundFragment = null;

        if (mLooperAdapter != null && mViewPager != null && mLooperAdapter.getRealAdapterItemsCounter() != 0) {
            // instantiateItem with the virtual position returns the fragment held for that
            // position, or creates one through getItem. The cast requires every page to be a
            // TvinFragment.
            foundFragment = (TvinFragment) mLooperAdapter
                    .instantiateItem(mViewPager, mViewPager.getCurrentItem());
        }

        return foundFragment;
    }

    /**
     * The position is a real index, and the result is null until that page has been created.
     */
    public Fragment getFragmentAtIndex(int position) {

        Fragment fragment = null;
        if (mLooperAdapter != null)
            fragment = mLooperAdapter.getFragmentAtIndex(position);

        return fragment;
    }

    /**
     * Gives the real index of the current page. For example, virtual 102 with 4 pages gives 2. It
     * gives 0 when there is no pager or no page.
     */
    public int getCurrentPosition() {
        int currentItemRealPosition = 0;
        int adapterItemsNumber = 0;

        if (mViewPager != null && ((adapterItemsNumber = getCount()) > 0))
            currentItemRealPosition = mViewPager.getCurrentItem()
                    % adapterItemsNumber;

        return currentItemRealPosition;
    }

    /**
     * This is the raw virtual position, not reduced by the page count.
     */
    public int getCurrentRealPosition() {
        return mViewPager != null ? mViewPager.getCurrentItem() : 0;
    }

    public void moveViewPagerToPosition(int position, boolean animated) {

        if (mViewPager != null)
            mViewPager.setCurrentItem(position, animated);
    }

    public void moveToPage(int position, boolean animated) {

        // Stays inside the current loop block. From virtual 102 (real 2), target 0 gives 102 - (2
        // - 0) = 100, and target 3 gives 103.
        int currPosition = getCurrentRealPosition() - (getCurrentPosition() - position);

        moveViewPagerToPosition(currPosition, animated);
    }

    public int getFragmentsNumber() {

        return getCount();
    }

    /**
     * With no pager yet, paging counts as enabled.
     */
    public boolean isViewPagerEnabled() {

        boolean isEnabled = true;
        if (mViewPager != null)
            isEnabled = mViewPager.isPagingEnabled();

        return isEnabled;
    }

}
