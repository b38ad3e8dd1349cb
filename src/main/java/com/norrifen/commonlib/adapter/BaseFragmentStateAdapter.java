/*
 * Pager adapter that wraps a LooperPager and, when cyclic, repeats its pages LOOPS_COUNT times so
 * the pager seems to loop. getItem and getPageTitle fold pager positions back to real indexes by
 * modulo. Each fragment that getItem builds is cached under its real index, so getFragmentAtIndex
 * can look it up later.
 */
package com.norrifen.commonlib.adapter;

import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.norrifen.commonlib.interfaces.LooperPager;
import com.norrifen.commonlib.util.ALog;

public class BaseFragmentStateAdapter extends FragmentStatePagerAdapter {
    /* Values */
    public static final int LOOPS_COUNT = 50;

    /* Objects */
    private LooperPager mLooperPager;
    /**
     * Cache sized to the pager's real page count at construction; each entry stays null until
     * getItem builds that page.
     */
    private Fragment[] mFragmentList;
    private String[] mTitles;
    private boolean isCyclic;

    public BaseFragmentStateAdapter(FragmentManager fragmentManager, LooperPager pager, boolean cyclic) {
        super(fragmentManager);
        mLooperPager = pager;
        isCyclic = cyclic;

        initFragmentCollection();
    }

    private void initFragmentCollection() {
        mFragmentList = new Fragment[getRealAdapterItemsCounter()];
    }

    /**
     * Returns null when the cache is absent or the slot is still empty; an index outside the array
     * is logged rather than thrown, and null is returned.
     */
    public Fragment getFragmentAtIndex(int position) {
        Fragment item = null;
        try {
            if (mFragmentList != null) {
                item = mFragmentList[position];
            }
        } catch (IndexOutOfBoundsException e) {
            ALog.e("Cannot get Frafgment at Position %d", position);
        }
        return item;
    }

    private void addFragmentAtIndex(Fragment fragment, int position) {
        if (mFragmentList == null) {
            mFragmentList = new Fragment[getRealAdapterItemsCounter()];
        }
        mFragmentList[position] = fragment;
    }

    private int getRealAdapterItemsCounter() {
        return mLooperPager != null ? mLooperPager.getCount() : 0;
    }

    @Override
    public Parcelable saveState() {
        // Page state is not kept
        return null;
    }

    @Override
    public Fragment getItem(int position) {
        // With 3 pages and cyclic on, position 148 maps to real index 148 % 3 = 1, so all 50
        // repeats share the same 3 fragments.
        int realPosition = position % mLooperPager.getCount();
        Fragment fragment = mLooperPager.getItem(realPosition);

        addFragmentAtIndex(fragment, realPosition);
        return fragment;
    }

    @Override
    public int getCount() {
        int itemsCount = mLooperPager.getCount();
        // Cyclic with 3 pages gives 150 positions; any other case exposes the real page count.
        return itemsCount > 1 && isCyclic ? itemsCount * LOOPS_COUNT : itemsCount;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        int realPosition = position % mLooperPager.getCount();
        // setTitlesArray must have been called first; a real index past the end of the titles
        // array yields an empty title.
        return (realPosition < mTitles.length) ? mTitles[realPosition] : "";
    }

    public void setTitlesArray(String[] titles) {
        mTitles = titles;
    }
}
