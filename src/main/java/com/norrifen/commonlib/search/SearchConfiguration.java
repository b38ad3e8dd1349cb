/*
 * Gathers page configurations in a temporary list through addNextPage, then init moves them into
 * the final list behind a default page at index 0 and drops the temporary list. So every
 * addNextPage call must come before init. Index and key lookups return null before init, while the
 * title, key and count methods need init first. Iteration skips the default page.
 */
package com.norrifen.commonlib.search;

import com.norrifen.commonlib.util.ALog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class SearchConfiguration implements Iterable<PageConfiguration>, Serializable {

	private static final long			serialVersionUID	= 1686203093349426098L;

	private List<PageConfiguration>		mPagesConfList;
	private List<PageConfiguration>		mTempPagesConfList	= new ArrayList<PageConfiguration>();

	public void addNextPage(PageConfiguration nextPage) {
		// A null page is logged and dropped, so the lists never hold null entries from this path.
		if (nextPage != null) {
			mTempPagesConfList.add(nextPage);
		}
		else {
			ALog.e("Cannot add Page Configuration because it;s NULL");
		}
	}

	public PageConfiguration getConfigurationAtIndex(int index) {
		if (mPagesConfList != null) {
			// Index 0 is the default page; an index outside the list throws from List.get.
			return mPagesConfList.get(index);
		}
		else {
			return null;
		}

	}

	public PageConfiguration getConfigurationWithKey(String key) {
		if (mPagesConfList != null) {
			// Matching uses PageConfiguration.equals on the key; indexOf returns the first match,
			// so the key "all" finds the default page at index 0 even if a later page uses "all".
			int index = mPagesConfList.indexOf(new PageConfiguration(key));
			PageConfiguration conf = index != -1 ? mPagesConfList.get(index) : null;

			return conf;
		}
		else {
			return null;
		}
	}

	public void init() {

		// The capacity is the added pages plus one for the default page.
		mPagesConfList = new ArrayList<PageConfiguration>(mTempPagesConfList.size() + 1);
		// set at least the dummy page

		mPagesConfList.add(new PageConfiguration());

		// now copy the additional added configuration
		mPagesConfList.addAll(mTempPagesConfList);
		mTempPagesConfList.clear();
		mTempPagesConfList = null;

	}

	/**
	 * Titles follow list order with the default first; e.g. two added pages give three titles, the
	 * first "VOD".
	 */
	public String[] getMenuTitles() {
		List<String> titles = new ArrayList<String>(mPagesConfList.size());
		for (PageConfiguration conf : mPagesConfList) {
			titles.add(conf.getMenuTitle());
		}

		return titles.toArray(new String[titles.size()]);

	}

	/**
	 * Keys follow the same order as getMenuTitles, so entry i in both arrays describes the same
	 * page.
	 */
	public String[] getDataKeys() {
		List<String> titles = new ArrayList<String>(mPagesConfList.size());
		for (PageConfiguration conf : mPagesConfList) {
			titles.add(conf.getJsonFieldName());
		}

		return titles.toArray(new String[titles.size()]);

	}

	/**
	 * The count includes the default page, so it is one more than the number of pages added.
	 */
	public int getPageConfigurationCounter() {
		return mPagesConfList.size();
	}

	@Override
	public Iterator<PageConfiguration> iterator() {

		return new Iterator<PageConfiguration>() {

			// index 0 holds the dummy page and is skipped
			private int	currentIndex	= 1;

			@Override
			public boolean hasNext() {
				// Iteration ends at the end of the list or at the first null element.
				return currentIndex < mPagesConfList.size() && mPagesConfList.get(currentIndex) != null;
			}

			@Override
			public PageConfiguration next() {
				return mPagesConfList.get(currentIndex++);
			}

			@Override
			public void remove() {
				mPagesConfList.remove(currentIndex);
			}
		};
	}
}
