/*
 * Shows a paged grid of video items under sticky category headers, built either from one flat
 * category or from a grouped set of categories passed as fragment arguments. onCreateContentView
 * resets the paging state and hands the argument data to one of two initInterfaceElements
 * overloads. Each overload merges new data into the stored model, rebuilds or extends the
 * adapter's items, compares the loaded count with the reported hits, and installs a scroll
 * listener. When the grid is scrolled to the bottom, downloadNextPageData requests the next page
 * through DKinoCommon. updateData feeds a further page into the same overloads, and a tapped
 * item's category ids go to the target DKinoContainerFragment.
 */
package com.norrifen.dkino.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.TextView;

import com.norrifen.commonlib.fragment.ProgressFragment;
import com.norrifen.commonlib.model.dkino.CategoryItems;
import com.norrifen.commonlib.model.dkino.GroupedCategoryItems;
import com.norrifen.commonlib.model.dkino.Items;
import com.norrifen.commonlib.util.ALog;
import com.norrifen.dkino.R;
import com.norrifen.dkino.adapter.StickyGridHeadersAdvanceArrayAdapter;
import com.norrifen.dkino.util.DKinoCommon;
import com.tonicartos.widget.stickygridheaders.StickyGridHeadersGridView;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class DKinoCategoryItemsFragment extends ProgressFragment {

    public static final String TAG = DKinoCategoryItemsFragment.class.getSimpleName();
    private static final String EXTRA_PARAM_GROUPED_CATEGORY_ITEMS = "EXTRA_PARAM_GROUPED_CATEGORY_ITEMS";
    private static final String EXTRA_PARAM_CATEGORY_ITEMS = "EXTRA_PARAM_CATEGORY_ITEMS";
    private static final String EXTRA_PARAM_CATEGORY_ID = "EXTRA_PARAM_CATEGORY_ID";
    private static final String EXTRA_PARAM_OFFSET = "EXTRA_PARAM_OFFSET";
    private static final String EXTRA_PARAM_TYPE = "EXTRA_PARAM_TYPE";

    private View mView;
    private GridView mGridView;
    private StickyGridHeadersAdvanceArrayAdapter adapter;
    private int categoryType;
    /**
     * When true, the next initInterfaceElements call builds a new adapter instead of extending the
     * current one; it is set when the view is created and when a download restarts at offset zero.
     */
    private boolean isNewSearch;
    /**
     * The offset of the currently shown page; every scroll-triggered download asks for offset +
     * 10, and the value changes only in onCreateContentView and updateData.
     */
    private int offset;
    private String categoryId;
    /**
     * True while the loaded item count is below the reported hits; the scroll listener starts a
     * download only while this is set.
     */
    private boolean shouldLoadMoreItems;
    /**
     * Set when a download starts and cleared after the next data set is displayed, so repeated
     * bottom-of-list scroll events do not start parallel requests.
     */
    private boolean loadingMoreDataInProgress;
    private TextView emptyTextView;
    /**
     * Maps a header key to its title: a category's index in grouped mode, or the single key 0 in
     * flat mode.
     */
    private LinkedHashMap<Integer, String> headersHashMap;
    private GroupedCategoryItems mGroupedCategoryItems = null;
    private CategoryItems mCategoryItems = null;
    /**
     * Becomes true once the grouped overload has run; updateData then wraps each flat page into a
     * one-category grouped set.
     */
    private boolean isGroupCategory = false;

    /**
     * Stores the items under the flat key, and the presence of that key selects the flat path in
     * onCreateContentView.
     */
    public static DKinoCategoryItemsFragment getInstance(CategoryItems items, String categoryId, int offset,
            int categoryTypeId) {
        DKinoCategoryItemsFragment fragment = new DKinoCategoryItemsFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(EXTRA_PARAM_CATEGORY_ITEMS, items);
        bundle.putString(EXTRA_PARAM_CATEGORY_ID, categoryId);
        bundle.putInt(EXTRA_PARAM_OFFSET, offset);
        bundle.putInt(EXTRA_PARAM_TYPE, categoryTypeId);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * No offset is stored here, so onCreateContentView reads 0 for the offset of a grouped
     * fragment.
     */
    public static DKinoCategoryItemsFragment getInstance(GroupedCategoryItems items, String categoryId,
            int categoryTypeId) {
        DKinoCategoryItemsFragment fragment = new DKinoCategoryItemsFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(EXTRA_PARAM_GROUPED_CATEGORY_ITEMS, items);
        bundle.putString(EXTRA_PARAM_CATEGORY_ID, categoryId);
        bundle.putInt(EXTRA_PARAM_TYPE, categoryTypeId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.frag_dkino_grid, container, false);
        shouldLoadMoreItems = false;
        loadingMoreDataInProgress = false;
        isNewSearch = true;
        categoryId = getArguments().getString(EXTRA_PARAM_CATEGORY_ID);
        offset = getArguments().getInt(EXTRA_PARAM_OFFSET);
        categoryType = getArguments().getInt(EXTRA_PARAM_TYPE);
        adapter = null;
        mCategoryItems = null;
        mGroupedCategoryItems = null;
        // If the flat key is absent, the grouped value is read instead; when that value is null,
        // the grouped overload leaves the grid untouched.
        if (getArguments().containsKey(EXTRA_PARAM_CATEGORY_ITEMS)) {
            CategoryItems categoryItems = (CategoryItems)getArguments().getSerializable(EXTRA_PARAM_CATEGORY_ITEMS);
            initInterfaceElements(categoryItems, null);
        } else {
            GroupedCategoryItems categoryItems = (GroupedCategoryItems)getArguments().getSerializable(EXTRA_PARAM_GROUPED_CATEGORY_ITEMS);
            initInterfaceElements(categoryItems, null);
        }
        return mView;
    }

    /**
     * The paging parameters are stored before the emptiness check, so even an empty page moves the
     * next download's offset. The pager fragment reached through the target container receives the
     * page and is passed on so that it learns whether more items exist. In grouped mode the page
     * becomes a one-category set carrying the page's hits, which the grouped overload merges into
     * the stored category with the same name.
     */
    public void updateData(CategoryItems categoryItems, String categoryId, int offset, int categoryType) {
        this.categoryId = categoryId;
        this.offset = offset;
        this.categoryType = categoryType;
        if (categoryItems == null || categoryItems.getItems().isEmpty()) {
            return;
        }

        DKinoPagerFragment dkinoPagerFragment = null;
        if (getTargetFragment() instanceof DKinoContainerFragment) {
            dkinoPagerFragment = DKinoCommon.getDkinoPagerFragment((DKinoContainerFragment)getTargetFragment());
        }
        if (dkinoPagerFragment != null) {
            dkinoPagerFragment.updateItems(categoryItems);
        }
        if (isGroupCategory) {
            GroupedCategoryItems groupedCategoryItems = new GroupedCategoryItems();
            groupedCategoryItems.setHits(categoryItems.getHits());
            ArrayList<CategoryItems> categories = new ArrayList<CategoryItems>();
            categories.add(categoryItems);
            groupedCategoryItems.setCategories(categories);
            initInterfaceElements(groupedCategoryItems, dkinoPagerFragment);
        } else {
            initInterfaceElements(categoryItems, null);
        }
    }

    /**
     * Linear scan by id equality; getId is called on every item, so every id must be non-null.
     */
    private boolean hasShow(String showId, List<Items> items) {
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).getId().equals(showId)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the first index whose category name equals categoryName, or -1 when no grouped data
     * is held or no name matches.
     */
    private int getCategoryIndex(String categoryName) {
        int index = -1;
        if (mGroupedCategoryItems == null || mGroupedCategoryItems.getCategories().isEmpty()) {
            return index;
        }

        for (int i = 0; i < mGroupedCategoryItems.getCategories().size(); i++) {
            if (mGroupedCategoryItems.getCategories().get(i).getCategoryName().equals(categoryName)) {
                index = i;
                break;
            }
        }
        return index;
    }

    private void addItemsForCategory(int foundedCategoryIndex, List<Items> containerItems) {
        CategoryItems categoryItems = mGroupedCategoryItems.getCategories().get(foundedCategoryIndex);
        for (int j = 0; j < categoryItems.getItems().size(); j++) {
            if (!hasShow(containerItems.get(j).getId(), categoryItems.getItems())) {
                mGroupedCategoryItems.getCategories().get(foundedCategoryIndex).getItems().add(containerItems.get(j));
            }
        }
    }

    /**
     * Marks the fragment as grouped. On the first call the incoming set is adopted as-is. On later
     * calls each incoming category's items are appended to the stored category of the same name,
     * and that category takes the incoming hits; incoming categories with no matching name are
     * dropped.
     */
    private void initInterfaceElements(GroupedCategoryItems categoryItems, final DKinoPagerFragment dkinoPagerFragment) {
        mGridView = (GridView)mView.findViewById(R.id.gridView);
        isGroupCategory = true;
        List<Items> items = null;
        if (categoryItems != null) {
            if (mGroupedCategoryItems == null) {
                mGroupedCategoryItems = categoryItems;
            } else {
                for (int i = 0; i < categoryItems.getCategories().size(); i++) {
                    CategoryItems containerCategoryItems = categoryItems.getCategories().get(i);
                    int foundedCategoryIndex = getCategoryIndex(containerCategoryItems.getCategoryName());
                    if (foundedCategoryIndex != -1) {
                        List<Items> containerItems = containerCategoryItems.getItems();
                        mGroupedCategoryItems.getCategories().get(foundedCategoryIndex).getItems().addAll(containerItems);
                        mGroupedCategoryItems.getCategories().get(foundedCategoryIndex).setHits(containerCategoryItems.getHits());
                    }
                }
                // The set's total hits is replaced by the incoming total, not added to it.
                mGroupedCategoryItems.setHits(categoryItems.getHits());
            }
            items = new ArrayList<Items>();
            List<CategoryItems> containerCategoryItems = mGroupedCategoryItems.getCategories();
            // The flat list and the header map are rebuilt from the whole stored set on every
            // call, so the adapter always receives every category in order, not only the new page.
            headersHashMap = new LinkedHashMap<Integer, String>();
            for (int i = 0; i < containerCategoryItems.size(); i++) {
                List<Items> containerItems = containerCategoryItems.get(i).getItems();
                // An empty category gets neither a header nor items, so header keys are category
                // indices and can have gaps, e.g. 0 and 2 when category 1 is empty.
                if (containerItems == null || containerItems.isEmpty())
                    continue;
                String categoryTitle = containerCategoryItems.get(i).getCategoryName();
                headersHashMap.put(i, categoryTitle);
                for (Items item : containerItems) {
                    // set category id - needed to update header in adapter
                    item.setCategoryId(i);
                    items.add(item);
                }
            }
            // Paging compares only the last category's size with the set's total hits. For
            // example, a last category of 20 items with hits 35 leaves shouldLoadMoreItems true. A
            // result of -1 falls back to the size of the whole flattened list.
            int lastCategorySize = getLastCategorySize();
            int itemsCount = (lastCategorySize == -1) ? items.size() : lastCategorySize;
            if (itemsCount < mGroupedCategoryItems.getHits()) {
                shouldLoadMoreItems = true;
                if (dkinoPagerFragment != null) {
                    dkinoPagerFragment.setHasMoreItems(true);
                }
            } else {
                if (dkinoPagerFragment != null) {
                    dkinoPagerFragment.setHasMoreItems(false);
                }
                shouldLoadMoreItems = false;
            }
            if (mGridView instanceof StickyGridHeadersGridView) {
                ((StickyGridHeadersGridView)mGridView).setAreHeadersSticky(true);
            }
            // A fresh adapter is made on the first data or after a restart from offset zero;
            // otherwise setItems swaps in the rebuilt full list.
            if (adapter == null || isNewSearch) {
                adapter = new StickyGridHeadersAdvanceArrayAdapter(getActivity(), headersHashMap, items,
                        R.layout.view_grid_header, R.layout.view_dkino_grid_item, this);
                mGridView.setAdapter(adapter);
                isNewSearch = false;
            } else {
                adapter.setItems(items);
            }
            adapter.notifyDataSetChanged();
            mGridView.requestLayout();
            // Clearing the flag here re-enables the scroll trigger once the new data is on screen.
            loadingMoreDataInProgress = false;
            // The listener reads the fields rather than captured values, so it always sees the
            // current paging state.
            mGridView.setOnScrollListener(new AbsListView.OnScrollListener() {

                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {
                }

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                    // Fires when the last row is visible. For example, with 30 rows, a first
                    // visible row of 24 and 6 visible rows, 24 + 6 == 30.
                    if ((firstVisibleItem + visibleItemCount == totalItemCount) && !loadingMoreDataInProgress
                            && shouldLoadMoreItems) {
                        // For example, 30 rows give 3. The value is only compared with zero in
                        // downloadNextPageData, so fewer than 10 rows (0) restart the list.
                        int totalOffset = totalItemCount / 10;
                        downloadNextPageData(totalOffset, categoryId, offset + 10, categoryType);
                    }
                }
            });
        }
    }

    /**
     * Size of the final category in the stored grouped set, or -1 when there is no grouped data,
     * the list of categories is empty, or the last entry or its item list is null.
     */
    private int getLastCategorySize() {
        int lastCategorySize = -1;
        if (mGroupedCategoryItems != null && mGroupedCategoryItems.getCategories() != null && !mGroupedCategoryItems.getCategories().isEmpty()) {
            CategoryItems lastCategoryItem = mGroupedCategoryItems.getCategories().get(mGroupedCategoryItems.getCategories().size() - 1);
            if (lastCategoryItem != null && lastCategoryItem.getItems() != null) {
                lastCategorySize = lastCategoryItem.getItems().size();
            }
        }
        return lastCategorySize;
    }

    /**
     * Null checks are needed because emptyTextView is looked up only by the flat overload, and the
     * grouped path never sets it.
     */
    private void showEmptyView() {
        if (mGridView != null) {
            mGridView.setVisibility(View.GONE);
        }
        if (emptyTextView != null) {
            emptyTextView.setVisibility(View.VISIBLE);
        }
    }

    private void showGridView() {
        if (emptyTextView != null) {
            emptyTextView.setVisibility(View.GONE);
        }
        if (mGridView != null) {
            mGridView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * A null page changes nothing. An empty page hides the grid and shows the empty text before
     * any merge, so earlier adapter items are kept but hidden. Otherwise the page is adopted as
     * mCategoryItems on the first call, or appended to it on later calls.
     */
    private void initInterfaceElements(final CategoryItems categoryItems, final DKinoPagerFragment dkinoPagerFragment) {
        mGridView = (GridView)mView.findViewById(R.id.gridView);
        emptyTextView = (TextView)mView.findViewById(R.id.emptyTextView);
        if (categoryItems != null) {
            if (categoryItems.getItems().isEmpty()) {
                showEmptyView();
                return;
            }

            showGridView();
            if (mCategoryItems == null) {
                mCategoryItems = categoryItems;
            } else {
                List<Items> items = categoryItems.getItems();
                mCategoryItems.getItems().addAll(items);
            }
            // With an adapter present, the count is the number of existing items tagged like the
            // last item, taken before this page is appended; with no adapter, it is this page's
            // size. For example, 20 existing items tagged 0 and page hits of 45 give 20 < 45, so
            // more pages are wanted.
            int itemsCount = 0;
            long maxCategoryId = 0L;
            String categoryTitle = categoryItems.getCategoryName();
            List<Items> items = categoryItems.getItems();
            List<Items> newItems = new ArrayList<Items>();
            if (adapter != null) {
                List<Items> currentItems = adapter.getItems();
                if (currentItems != null && !currentItems.isEmpty()) {
                    maxCategoryId = currentItems.get(currentItems.size() - 1).getCategoryId();
                    itemsCount = getItemsCount(currentItems, maxCategoryId);
                }
            } else {
                // On the first build the flat grid gets a single header, key 0, titled with this
                // page's category name.
                headersHashMap = new LinkedHashMap<Integer, String>();
                headersHashMap.put(0, categoryTitle);
                itemsCount = items.size();
            }
            // The comparison uses this page's own hits.
            if (itemsCount < categoryItems.getHits()) {
                shouldLoadMoreItems = true;
                if (dkinoPagerFragment != null) {
                    dkinoPagerFragment.setHasMoreItems(true);
                }
            } else {
                if (dkinoPagerFragment != null) {
                    dkinoPagerFragment.setHasMoreItems(false);
                }
                shouldLoadMoreItems = false;
            }
            // New items take the tag of the last existing item, or 0 on the first build, so all
            // flat items share one header key.
            for (Items item : items) {
                item.setCategoryId(maxCategoryId);
                newItems.add(item);
            }
            if (mGridView instanceof StickyGridHeadersGridView) {
                ((StickyGridHeadersGridView)mGridView).setAreHeadersSticky(true);
            }
            // A new adapter is made on the first data or after a restart from offset zero;
            // otherwise the new items are appended straight into the adapter's own list.
            if (adapter == null || isNewSearch) {
                adapter = new StickyGridHeadersAdvanceArrayAdapter(getActivity(), headersHashMap, newItems,
                        R.layout.view_grid_header, R.layout.view_dkino_grid_item, this);
                mGridView.setAdapter(adapter);
                isNewSearch = false;
            } else {
                adapter.getItems().addAll(newItems);
            }
            adapter.notifyDataSetChanged();
            mGridView.requestLayout();
            loadingMoreDataInProgress = false;
            mGridView.setOnScrollListener(new AbsListView.OnScrollListener() {

                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {
                }

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                    if ((firstVisibleItem + visibleItemCount == totalItemCount) && !loadingMoreDataInProgress
                            && shouldLoadMoreItems) {
                        int totalOffset = totalItemCount / 10;
                        ALog.d("Download data for offset %s", offset + 10);
                        downloadNextPageData(totalOffset, categoryId, offset + 10, categoryType);
                    }
                }
            });
        }
    }

    /**
     * A totalOffset of zero empties the adapter and sets isNewSearch, so the reply builds a fresh
     * adapter. The busy flag is set before the activity check, so without an activity the flag
     * stays set and scroll triggers stay off until data is next displayed. The request passes this
     * fragment to DKinoCommon.getCategoryItems along with the type, offset, id and the fixed value
     * -1.
     */
    private void downloadNextPageData(int totalOffset, String categoryId, int newOffset, int categoryTypeId) {
        Log.d(TAG, "downloadNextPageData " + totalOffset);
        if (totalOffset == 0 && adapter != null) {
            adapter.getItems().clear();
        }
        loadingMoreDataInProgress = true;
        if (totalOffset == 0) {
            isNewSearch = true;
        }
        if (getActivity() == null) {
            return;
        }
        if (isAdded()) {
            DKinoCommon.getCategoryItems(categoryTypeId, newOffset, -1, this, categoryId, getActivity());
        }
    }

    @Override
    public void updateContent(Intent objectData) {
    }

    @Override
    public String updateHeaderTitle() {
        return null;
    }

    /**
     * Counts the items whose category tag equals maxCategoryId; for example, tags [0, 0, 1, 1, 1]
     * with maxCategoryId 1 give 3.
     */
    private int getItemsCount(List<Items> currentItems, long maxCategoryId) {
        int itemsCount = 0;
        for (Items items : currentItems) {
            if (maxCategoryId == items.getCategoryId()) {
                itemsCount++;
            }
        }
        return itemsCount;
    }

    /**
     * Grouped data takes precedence when present; flat data is used otherwise; with neither, the
     * click is ignored.
     */
    public void onItemClick(long categoryId, String videoId) {
        if (mGroupedCategoryItems != null && !mGroupedCategoryItems.getCategories().isEmpty()) {
            onGroupedCategoryItemClick(categoryId, videoId);
        } else if (mCategoryItems != null && !mCategoryItems.getItems().isEmpty()) {
            onCategoryItemClick(categoryId, videoId);
        }
    }

    /**
     * Collects every item id in list order and the position of videoId, which is the last match or
     * 0 when no id matches, and passes both to the target container's openItemDetails.
     */
    private void onCategoryItemClick(long categoryId, String videoId) {
        int foundedCategoryIndex = -1;
        for (int i = 0; i < mCategoryItems.getItems().size(); i++) {
            if (mCategoryItems.getItems().get(0).getCategoryId() == categoryId) {
                foundedCategoryIndex = i;
            }
        }
        if (foundedCategoryIndex != -1) {
            List<Items> items = mCategoryItems.getItems();
            ArrayList<String> showIds = new ArrayList<String>(items.size());
            int selectedShowIndex = 0;
            for (int j = 0; j < items.size(); j++) {
                showIds.add(items.get(j).getId());
                if (items.get(j).getId().equals(videoId)) {
                    selectedShowIndex = j;
                }
            }
            DKinoContainerFragment targetFragment = (DKinoContainerFragment)getTargetFragment();
            if (targetFragment != null) {
                // pokazuj showid[selectedShowIndex]
                targetFragment.openItemDetails(selectedShowIndex, showIds);
            }
        }
    }

    /**
     * The categoryId is matched against each category's first item tag, and those tags are the
     * category indices set during flattening, so this maps the tapped item back to its category;
     * the last match wins. The ids sent are only that category's ids. For example, tapping the
     * third item of category 2 sends category 2's ids with index 2.
     */
    private void onGroupedCategoryItemClick(long categoryId, String videoId) {
        int foundedCategoryIndex = -1;
        for (int i = 0; i < mGroupedCategoryItems.getCategories().size(); i++) {
            if (!mGroupedCategoryItems.getCategories().get(i).getItems().isEmpty() &&
                    mGroupedCategoryItems.getCategories().get(i).getItems().get(0).getCategoryId() == categoryId) {
                foundedCategoryIndex = i;
            }
        }
        if (foundedCategoryIndex != -1) {
            List<Items> items = mGroupedCategoryItems.getCategories().get(foundedCategoryIndex).getItems();
            ArrayList<String> showIds = new ArrayList<String>(items.size());
            int selectedShowIndex = 0;

            for (int j = 0; j < items.size(); j++) {
                showIds.add(items.get(j).getId());
                if (items.get(j).getId().equals(videoId)) {
                    selectedShowIndex = j;
                }
            }
            DKinoContainerFragment targetFragment = (DKinoContainerFragment)getTargetFragment();
            if (targetFragment != null) {
                // pokazuj showid[selectedShowIndex]
                targetFragment.openItemDetails(selectedShowIndex, showIds);
            }
        }
    }

}
