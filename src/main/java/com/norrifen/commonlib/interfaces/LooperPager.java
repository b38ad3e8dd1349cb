package com.norrifen.commonlib.interfaces;

import android.support.v4.app.Fragment;

/**
 * Supplies the pages of a looping pager.
 */
public interface LooperPager {

    /**
     * @return The number of pages available.
     */
    int getCount();

    /**
     * @param position position of the page
     * @return the Fragment for the specified position.
     */
    Fragment getItem(int position);

}
