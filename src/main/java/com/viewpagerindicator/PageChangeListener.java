/*
 * Defines a one-method callback that is given the selected page's number.
 */
package com.viewpagerindicator;

public interface PageChangeListener {
	public void onPageSelected(int page);
}
