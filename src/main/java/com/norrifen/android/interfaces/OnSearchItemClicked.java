/*
 * Callback receiving a clicked search result and its search type.
 */
package com.norrifen.android.interfaces;

import com.norrifen.commonlib.model.search.SearchType;

public interface OnSearchItemClicked {
    public void onSearchClicked(Object object, SearchType type);
}
