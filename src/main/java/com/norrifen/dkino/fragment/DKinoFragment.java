/*
 * Shows one category of items as a paged grid or, in landscape at position 0, as a home screen of
 * category rows above a ViewPager of detail pages. Results arrive as Intents through
 * updateContent, which routes each one to the buy dialogs, the current detail page, the details
 * cache, or the grid and home builders. mCategoryItems collects the pages of a category, mItems
 * collects the pager's items, and mData caches ItemDetails by id. The pager is only built after
 * setCategoryCount has been called and that many home rows have arrived. cleanUp resets this count
 * and the collected state.
 */
package com.norrifen.dkino.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.norrifen.commonlib.fragment.ProgressFragment;
import com.norrifen.commonlib.model.dkino.AccessStatus;
import com.norrifen.commonlib.model.dkino.CategoryItems;
import com.norrifen.commonlib.model.dkino.ItemDetails;
import com.norrifen.commonlib.model.dkino.Items;
import com.norrifen.commonlib.util.ALog;
import com.norrifen.commonlib.util.Utils;
import com.norrifen.commonlib.widget.GeogrotesqueTextView;
import com.norrifen.dkino.R;
import com.norrifen.dkino.adapter.DKinoListAdapter;
import com.norrifen.dkino.fragment.actions.DKinoBuyConfirmDialogFragment;
import com.norrifen.dkino.fragment.actions.DKinoBuyDialogFragment;
import com.norrifen.dkino.util.DKinoCommon;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Implements the detail pages' Callbacks, and each page gets this fragment as its target, so pages
 * can open the buy dialogs and show or hide details here.
 */
public class DKinoFragment extends ProgressFragment implements DKinoDetailsHomeFragment.Callbacks {


    /**
     * Keys read from the fragment arguments (category name and id) and from the result Intents
     * handled in updateContent.
     */
    public static final String EXTRA_CATEGORY_NAME_PHONE = "EXTRA_CATEGORY_NAME_PHONE";
    public static final String EXTRA_CATEGORY_ID = "EXTRA_CATEGORY_ID";
    public static final String EXTRA_EXPOSED_CATEGORY_NAME = "EXTRA_EXPOSED_CATEGORY_NAME";
    public static final String EXTRA_EXPOSED_CATEGORY_ITEM = "EXTRA_EXPOSED_CATEGORY";
    public static final String EXTRA_IS_DKINO_HOME_FRAGMENT = "EXTRA_IS_DKINO_HOME_FRAGMENT";
    public static final String EXTRA_DKINO_CATEGORY_FRAGMENT = "EXTRA_DKINO_CATEGORY_FRAGMENT";


    private DKinoListAdapter mGridAdapter;

    private GridView mGridView;
    private int fragmentPosition;
    private View mView;
    private LinearLayout mContentContainer;
    private ProgressBar mProgressBar;
    private ImageLoader mImageLoader;
    private FragmentActivity activity;
    private CategoryItems mCategoryItems;
    private TextView emptyTextView;
    /**
     * Stays -1 until setCategoryCount runs. mCategoriesLoaded starts at 0 and only goes up, so it
     * can never equal -1 and the pager is never built before a count is set.
     */
    private int mCategoryCount = -1;
    private int mCategoriesLoaded = 0;
    private String categoryName = "";
    private HorizontalScrollView horizontalScrollView;
    private LinearLayout viewSeparator;
    boolean showMovieDescription = false;

    private ViewPager mViewPager;
    /**
     * Passed to each new detail page and checked while the pager settles, so pages opened later
     * match the current open or closed state.
     */
    private boolean mDetailsShown = false;
    private DKinoBuyDialogFragment mBuyDialog;
    private DKinoBuyConfirmDialogFragment mBuyConfirmDialog;
    private DetailsFragmentAdapter mAdapter;
    /**
     * Filled by EXTRA_ITEM_DETAILS results and keyed by item id. A later result for the same id
     * replaces the earlier one, and pages created afterwards read it in getItem.
     */
    private HashMap<String, ItemDetails> mData = new HashMap<String, ItemDetails>();
    /**
     * Given to DetailsFragmentAdapter by reference, so adding to or clearing this list changes the
     * pager's count directly.
     */
    private ArrayList<Items> mItems = new ArrayList<Items>();

    /**
     * Only this constructor sets activity and the initial items; the no-argument
     * constructor leaves them null.
     */
    public DKinoFragment(int fragmentPosition, FragmentActivity activity, CategoryItems items) {
        this.fragmentPosition = fragmentPosition;
        mImageLoader = ImageLoader.getInstance();
        this.activity = activity;
        this.mCategoryItems = items;
    }

    public DKinoFragment() {
        mImageLoader = ImageLoader.getInstance();
    }

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Landscape at position 0 uses the home layout and every other case uses the grid layout.
        // Views absent from the chosen layout come back null from findViewById, which is why later
        // methods null-check them.
        int layoutId = R.layout.frag_dkino_grid;

        if (fragmentPosition == 0 && Utils.isLandscape(getActivity())) {
            layoutId = R.layout.view_dkino_main;
        }

        mView = inflater.inflate(layoutId, container, false);
        mContentContainer = (LinearLayout) mView.findViewById(R.id.contentContainer);
        mProgressBar = (ProgressBar) mView.findViewById(R.id.progressBar);
        mGridView = (GridView) mView.findViewById(R.id.gridView);
        horizontalScrollView = (HorizontalScrollView) mView.findViewById(R.id.horizontalScrollView);
        viewSeparator = (LinearLayout) mView.findViewById(R.id.viewSeparator);
        emptyTextView = (TextView) mView.findViewById(R.id.emptyTextView);
        // A new view hierarchy starts with no pager adapter and details hidden; initViewPager
        // creates a fresh adapter later.
        mAdapter = null;
        mDetailsShown = false;
        mViewPager = (ViewPager) mView.findViewById(R.id.view_pager);

        // The progress bar stays up until prepareGridView builds an adapter, finds nothing to
        // show, or details arrive.
        dataLoading(true);
        if (mCategoryItems != null) {
            // Items passed to the constructor are shown at once with pagination type 0, which
            // always builds a new grid adapter.
            prepareGridView((ArrayList<Items>) mCategoryItems.getItems(), 0, 0, null);
        }


        return mView;
    }



    @Override
    public void updateContent(Intent data) {

        // The branches are checked in order, and each one returns. An Intent carrying several of
        // these extras is handled only by the first branch that matches.
        if (data.hasExtra("EXTRA_PROMO_CODE")) {
            if (mBuyDialog != null) {
                mBuyDialog.updateContent(data);
            }
            return;
        }

        if (data.hasExtra("EXTRA_BUY_ITEM") || data.hasExtra("EXTRA_PLAYER_EVENT")) {
            if (mBuyConfirmDialog != null) {
                mBuyConfirmDialog.updateContent(data);
            }
            return;
        }

        if (data.hasExtra("EXTRA_ITEM_DETAILS")) {
            ItemDetails details = (ItemDetails) data.getSerializableExtra("EXTRA_ITEM_DETAILS");
            if (data.hasExtra(EXTRA_EXPOSED_CATEGORY_NAME)) {
                details.setCategoryName(data.getStringExtra(EXTRA_EXPOSED_CATEGORY_NAME));
            }

            // Details are stored even before the pager exists, so a page created later by getItem
            // still finds them in mData.
            showMovieDescription = data.getBooleanExtra("EXTRA_SHOW_MOVIE_DESCRIPTION", false);

            mData.put(details.getId(), details);

            if (mAdapter != null) {
                mAdapter.updateDetails(details.getId(), details);
            }

            dataLoading(false);

            return;
        }

        // These player, access-list and play results concern the detail page the pager is
        // currently showing, so they are forwarded only to that page.
        if (data.getAction().equals("TVIN_RESULT_ACTION_PLAYER_EVENT")
                || data.getAction().equals("TVIN_RESULT_ACTION_DKINO_ACCESS_LIST")
                || data.getAction().equals("TVIN_RESULT_ACTION_DKINO_PLAY_CONTENT")) {

            if (mAdapter != null && mViewPager != null) {
                DKinoDetailsHomeFragment fragment = mAdapter.getFragment(mViewPager.getCurrentItem());
                if (fragment != null) {
                    fragment.updateContent(data);
                }
            }


            return;
        }

        CategoryItems categoryItems = (CategoryItems) data.getSerializableExtra("EXTRA_CATEGORY_ITEMS");
        if (categoryItems != null) {
            ArrayList<Items> items = (ArrayList<Items>) categoryItems.getItems();

            DKinoPagerFragment dKinoPagerFragment = DKinoCommon.getDkinoPagerFragment((DKinoContainerFragment) getParentFragment());
            if (dKinoPagerFragment != null) {
                dKinoPagerFragment.updateItems(categoryItems);
            }
            // The first page sets the list and the category name; later pages append their items
            // and take the newer hit count. Example: a first page of 20 and then a page of 10
            // gives mCategoryItems 30 items, while items still holds only the 10 new ones.
            if (mCategoryItems == null) {
                mCategoryItems = categoryItems;
                categoryName = categoryItems.getCategoryName();
            } else {
                mCategoryItems.getItems().addAll(categoryItems.getItems());
                mCategoryItems.setHits(categoryItems.getHits());
            }

            // Home results add a row, category-fragment results are only logged, and all other
            // results go to the grid.
            if (data.getBooleanExtra(EXTRA_IS_DKINO_HOME_FRAGMENT, false)) {
                prepareHomeFragment(items, (Items) data.getSerializableExtra(EXTRA_EXPOSED_CATEGORY_ITEM),
                        data.getStringExtra(EXTRA_CATEGORY_ID), categoryItems.getCategoryName());
            } else if (data.getBooleanExtra(EXTRA_DKINO_CATEGORY_FRAGMENT, false)) {
                ALog.d("DKinoFragment EXTRA_DKINO_CATEGORY_FRAGMENT");
            } else {
                prepareGridView(items, data.getIntExtra("EXTRA_PAGINATION_TYPE", 0),
                        data.getIntExtra("EXTRA_CATEGORY_TYPE", -1),
                        dKinoPagerFragment);
            }
        }
    }



    private void prepareGridView(ArrayList<Items> items, int paginationType, int categoryType, DKinoPagerFragment dKinoPagerFragment) {
        if (mGridView != null && items != null) {
            // Falls back to the name in the arguments when no result has supplied one yet.
            if (categoryName == null || "".equals(categoryName)) {
                categoryName = getArguments().getString(EXTRA_CATEGORY_NAME_PHONE, "");
            }

            String categoryId = getArguments().getString(EXTRA_CATEGORY_ID);

            // An empty page means there are no more pages. The no-data view appears only if
            // nothing at all has been collected, so an empty later page leaves the current grid in
            // place.
            if (items.isEmpty()) {
                if (mGridAdapter != null) {
                    mGridAdapter.setHasMore(false);
                }
                if (dKinoPagerFragment != null) {
                    dKinoPagerFragment.setHasMoreItems(false);
                }

                if (mCategoryItems.getItems().isEmpty()) {
                    dataLoading(false);
                    showNoDataView(categoryType);
                }

                return;
            }

            showGridView();

            // An existing adapter with a nonzero pagination type is updated in place. Pagination
            // type 0 always builds a new adapter holding only this page, replacing the old one.
            if (mGridAdapter != null && paginationType != 0) {

                // next page: show the whole accumulated list
                items = (ArrayList<Items>) mCategoryItems.getItems();

                if (mGridAdapter != null) {
                    mGridAdapter.setTotalListSize(items.size());
                    mGridAdapter.setList(items);
                    mGridAdapter.notifyDataSetChanged();
                }

            } else {
                mGridAdapter = new DKinoListAdapter(activity,
                        R.layout.view_dkino_grid_item,
                        items, categoryName, categoryId, mCategoryItems.getHits(),
                        this);



                mGridView.setAdapter(mGridAdapter);

                dataLoading(false);
            }
        }
    }

    /**
     * Last scroll state reported by the pager, read by onPageScrolled; -1 until the first report.
     */
    int scrollState = -1;


    private void showNoDataView(int categoryType) {
        if (mGridView != null) {
            mGridView.setVisibility(View.GONE);
        }

        if (emptyTextView != null) {
            // category type 3 lists rented items
            if (categoryType == 3) {
                emptyTextView.setText(getString(R.string.no_rented));
            } else {
                emptyTextView.setText(getString(R.string.no_items));
            }
            emptyTextView.setVisibility(View.VISIBLE);
        }
    }

    private void showGridView() {
        if (mGridView != null) {
            mGridView.setVisibility(View.VISIBLE);
        }

        if (emptyTextView != null) {
            emptyTextView.setVisibility(View.GONE);
        }
    }

    /**
     * Does nothing when no items have been collected yet, so onCategoryItemClick can assume the
     * list exists and is not empty.
     */
    public void onItemClick(long exposedCategoryId, String itemId) {
        if (mCategoryItems == null) {
            return;
        }

        if (mCategoryItems.getItems().isEmpty()) {
            return;
        }

        onCategoryItemClick(exposedCategoryId, itemId);
    }

    /**
     * Continues only if some collected item has the given category id. It then builds the id list
     * and finds the item's position; with no break, a repeated id resolves to its last position.
     * Example: ids [a, b, c] and itemId b give position 1, and the parent opens details at 1 over
     * all three ids.
     */
    public void onCategoryItemClick(long exposedCategoryId, String itemId) {
        int categoryPosition = -1;

        for (int i = 0; i < mCategoryItems.getItems().size(); i++) {
            if (mCategoryItems.getItems().get(i).getCategoryId() == exposedCategoryId) {
                categoryPosition = i;
                break;
            }
        }

        if (categoryPosition == -1) {
            return;
        }

        List<Items> allItems = mCategoryItems.getItems();
        ArrayList<String> itemIds = new ArrayList<String>(allItems.size());

        int itemPosition = -1;



        for (int i = 0; i < allItems.size(); i++) {
            itemIds.add(allItems.get(i).getId());
            if (allItems.get(i).getId().equals(itemId)) {
                itemPosition = i;
            }
        }

        DKinoContainerFragment dkinoContainerFragment = (DKinoContainerFragment) getParentFragment();
        if (dkinoContainerFragment != null && itemPosition != -1) {
            dkinoContainerFragment.openItemDetails(itemPosition, itemIds);
        }

    }

    // Adds one category row to the home screen and collects its items for the details pager
    private void prepareHomeFragment(ArrayList<Items> items, final Items exposedCategory, final String categoryId, final String categoryNameNovo) {

        final Items item1;
        final Items item2;
        final Items item3;

        // With an exposed category, that item is placed first in mItems and the row starts from
        // items[1] instead of items[0]. Example: five items give items 1, 2 and 3 with an exposed
        // category, and items 0, 1 and 2 without one. This branch also clears the rows already
        // shown and makes the row strip visible.
        if (exposedCategory != null) {
            mItems.add(exposedCategory);

            LinearLayout linearLayoutMain = (LinearLayout) mView.findViewById(R.id.linearLayoutMain);
            linearLayoutMain.removeAllViews();
            horizontalScrollView.setVisibility(View.VISIBLE);
            viewSeparator.setVisibility(View.VISIBLE);

            item1 = (items != null && items.size() >= 2) ? items.get(1) : null;
            item2 = (items != null && items.size() >= 3) ? items.get(2) : null;
            item3 = (items != null && items.size() >= 4) ? items.get(3) : null;
        } else {
            item1 = (items != null && items.size() >= 1) ? items.get(0) : null;
            item2 = (items != null && items.size() >= 2) ? items.get(1) : null;
            item3 = (items != null && items.size() >= 3) ? items.get(2) : null;
        }

        // Null slots are skipped, so a row adds at most three entries to mItems.
        if (item1 != null) {
            mItems.add(item1);
        }
        if (item2 != null) {
            mItems.add(item2);
        }
        if (item3 != null) {
            mItems.add(item3);
        }

        LinearLayout linearLayout = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.view_dkino_main_category, null);

        LinearLayout linearLayoutMain = (LinearLayout) mView.findViewById(R.id.linearLayoutMain);

        // Each row is half the screen width, so two rows fit across the strip at a time.
        linearLayoutMain.addView(linearLayout, DKinoCommon.getScreenWidth(getActivity()) / 2, LinearLayout.LayoutParams.MATCH_PARENT);

        GeogrotesqueTextView categoryTextView = (GeogrotesqueTextView) linearLayout.findViewById(R.id.categoryTextView);
        categoryTextView.setText(categoryNameNovo);
        categoryTextView.setTag(categoryId);
        // The category id travels in the view tag. An empty or null id does not select a category.
        categoryTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String categoryId = (String) view.getTag();

                DKinoContainerFragment dkinoContainerFragment = (DKinoContainerFragment) getParentFragment();

                if (!TextUtils.isEmpty(categoryId)) {
                    dkinoContainerFragment.selectCategory(categoryId);
                }
            }
        });

        // Each tile moves the pager to its item's page, which must already be in mItems; the items
        // were added above.
        if (item1 != null) {
            View categoryView1 = linearLayout.findViewById(R.id.categoryLeftView);
            final String itemId = item1.getId();
            categoryView1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View clickedView) {
                    ALog.d("onclick 1");
                    setViewPagerItem(itemId);
                }
            });
            fillItemWithData(categoryView1, item1);
        }

        if (item2 != null) {
            View categoryView2 = linearLayout.findViewById(R.id.categoryCenterView);
            final String itemId = item2.getId();
            categoryView2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View clickedView) {
                    ALog.d("onclick 2 " + categoryNameNovo);
                    setViewPagerItem(itemId);
                }
            });
            fillItemWithData(categoryView2, item2);
        }

        if (item3 != null) {
            View categoryView3 = linearLayout.findViewById(R.id.categoryRightView);
            final String itemId = item3.getId();
            categoryView3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View clickedView) {
                    ALog.d("onclick 3 " + categoryNameNovo);
                    setViewPagerItem(itemId);
                }
            });
            fillItemWithData(categoryView3, item3);
        }


        // Example: after setCategoryCount(3), the third row to arrive builds the pager.
        mCategoriesLoaded++;
        if (mCategoryCount == mCategoriesLoaded) {
            initViewPager();
        }
    }




    private void fillItemWithData(View view, Items item) {
        ((GeogrotesqueTextView) view.findViewById(R.id.titleText)).setText(item.getTitle());
        ((GeogrotesqueTextView) view.findViewById(R.id.titleOriginalText)).setText(item.getTitleOriginal());
        ImageView imageView = (ImageView) view.findViewById(R.id.imageView);
        // Relies on mImageLoader, which both constructors set.
        mImageLoader.displayImage(item.getCover(), imageView);

        ImageView imageView1 = (ImageView) view.findViewById(R.id.imageViewIsFresh);
        // The fresh badge is visible only when the item is flagged fresh, and it is hidden
        // otherwise, which resets the view's earlier state.
        if (item.getIsFresh()) {

            imageView1.setVisibility(View.VISIBLE);
        } else {
            imageView1.setVisibility(View.GONE);
        }

        imageView1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ALog.d("klik na slikico NOVISTI!!!");

            }
        });
    }



    private void initViewPager() {
        // An existing adapter is reused; cleanUp sets it to null so that a new one is created.
        if (mAdapter == null) {
            mAdapter = new DetailsFragmentAdapter(getChildFragmentManager(), mItems);
        }

        mViewPager.setAdapter(mAdapter);
        mViewPager.setCurrentItem(0);

        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i2) {
                // The position can pass the end of mItems while the list is being cleared, so such
                // positions are ignored.
                if (i >= mItems.size()) {
                    return;
                }
                Items item = mItems.get(i);

                ItemDetails data = mData.get(item.getId());

                // Only while the pager is settling, and only when details are open and cached for
                // that item, does the page keep details open and update its button.
                if (scrollState == ViewPager.SCROLL_STATE_SETTLING && mDetailsShown && data != null) {
                    showDetails(data);
                    mAdapter.updateButton(item.getId(), mDetailsShown);
                }
            }

            @Override
            public void onPageSelected(int i) {
            }

            @Override
            public void onPageScrollStateChanged(int i) {
                scrollState = i;

            }
        });
    }

    /**
     * Calls hideDetails first, so mDetailsShown is false when every page's button is updated.
     * Clearing the shared list and notifying the adapter brings the pager's count to 0.
     */
    public void cleanUp() {
        hideDetails();
        if (mAdapter != null && mItems != null) {

            for (int i = 0; i < mItems.size(); i++) {
                mAdapter.updateButton(i, mDetailsShown);
            }
            mItems.clear();
            mAdapter.notifyDataSetChanged();
            mAdapter = null;
        }
        mCategoryItems = null;

        mCategoriesLoaded = 0;
        // Returns the count to 0, so no rows build a pager until setCategoryCount sets a new
        // count.
        mCategoryCount = 0;

    }

    /**
     * Must run before the home rows arrive. cleanUp would otherwise leave the count at 0, and a
     * count set before cleanUp runs would be lost.
     */
    public void setCategoryCount(int size) {
        cleanUp();
        mCategoryCount = size;
    }

    public void dataLoading(boolean isLoading) {
        // Does nothing until onCreateContentView has found the progress bar.
        if (mProgressBar == null) {
            return;
        }

        if (isLoading) {
            mProgressBar.setVisibility(View.VISIBLE);
            mContentContainer.setVisibility(View.GONE);
        } else {
            mProgressBar.setVisibility(View.GONE);
            mContentContainer.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        ALog.d("OnResume na DKinoFragment");
    }

    @Override
    public void showBuyDialog(ItemDetails item) {
        // The dialog is kept so that updateContent can forward promo-code results to it; making
        // this fragment its target lets it send results back here.
        mBuyDialog = DKinoBuyDialogFragment.newInstance(item, true);
        mBuyDialog.setTargetFragment(this, 0);
        mBuyDialog.show(getChildFragmentManager(), DKinoBuyDialogFragment.class.getCanonicalName());
    }

    @Override
    public void showBuyConfirmDialog(ItemDetails item) {
        // No promo code is given when the confirm dialog is opened from a detail page.
        showBuyConfirmDialog(item, "");
    }

    public void showBuyConfirmDialog(ItemDetails item, String promoCode) {
        // Whether the item is already rented is worked out from the data model and passed to the
        // dialog.
        mBuyConfirmDialog = DKinoBuyConfirmDialogFragment.newInstance(item, DKinoCommon.isItemRented(getDataModel(), item), promoCode, true);
        mBuyConfirmDialog.setTargetFragment(this, 0);
        mBuyConfirmDialog.show(getChildFragmentManager(), DKinoBuyConfirmDialogFragment.class.getCanonicalName());
    }

    @Override
    public void showDetails(ItemDetails item) {
        // Hiding the row strip and separator leaves the pager with the screen; hideDetails
        // restores both views and clears the flag.
        mDetailsShown = true;
        if (horizontalScrollView != null) {
            horizontalScrollView.setVisibility(View.GONE);
        }
        if (viewSeparator != null) {
            viewSeparator.setVisibility(View.GONE);
        }
    }

    @Override
    public void hideDetails() {
        mDetailsShown = false;
        if (horizontalScrollView != null) {
            horizontalScrollView.setVisibility(View.VISIBLE);
        }
        if (viewSeparator != null) {
            viewSeparator.setVisibility(View.VISIBLE);
        }
    }

    private void setViewPagerItem(String itemId) {
        int index = -1;

        // Takes the first page whose id matches. An id not in mItems leaves the pager where it is.
        for (int i = 0; i < mItems.size(); i++) {
            if (mItems.get(i).getId().equals(itemId)) {
                index = i;
                break;
            }
        }

        if (index != -1) {
            mViewPager.setCurrentItem(index);
        }
    }


    @Override
    public void updateAccessList(AccessStatus status) {

    }

    @Override
    public String updateHeaderTitle() {
        return null;
    }

    /**
     * Reads and writes the same items list as mItems, so it always reflects the rows added so far.
     */
    public class DetailsFragmentAdapter extends FragmentPagerAdapter {

        private ArrayList<Items> items;
        private FragmentManager fm;

        public DetailsFragmentAdapter(FragmentManager fm, ArrayList<Items> items) {
            super(fm);

            this.fm = fm;
            this.items = items;
            Log.d("bla", "size " + this.items.size());


        }

        @Override
        public Fragment getItem(int i) {
            Items item = items.get(i);
            // A page created before its details arrive gets no cached details; updateDetails
            // passes them on when they come.
            DKinoDetailsHomeFragment fragment = DKinoDetailsHomeFragment.newInstance(item, mData.get(item.getId()), mDetailsShown);
            fragment.setTargetFragment(DKinoFragment.this, 0);

            return fragment;
        }

        /**
         * Finds the page for an id and passes the new details to it, if that page has already been
         * created.
         */
        public void updateDetails(String id, ItemDetails item) {
            int index = -1;

            for (int i = 0; i < items.size(); i++) {
                if (items.get(i).getId().equals(id)) {
                    index = i;
                    break;
                }
            }

            DKinoDetailsHomeFragment fragment = getFragment(index);
            if (index != -1 && fragment != null) {
                fragment.updateContent(item);
            }
        }

        /**
         * Pages the pager has not created yet are skipped, since getFragment returns null for
         * them.
         */
        public void updateButton(int index, boolean isOpened) {
            DKinoDetailsHomeFragment fragment = getFragment(index);
            if (index != -1 && fragment != null) {
                fragment.updateButton(isOpened);
            }
        }

        public void updateButton(String id, boolean isOpened) {
            int index = -1;

            for (int i = 0; i < items.size(); i++) {
                if (items.get(i).getId().equals(id)) {
                    index = i;
                    break;
                }
            }

            if (index != -1) {
                updateButton(index, isOpened);
            }
        }

        // FragmentPagerAdapter tags its fragments as "android:switcher:<pagerId>:<itemId>"
        private DKinoDetailsHomeFragment getFragment(int i) {
            // getItemId returns the position by default in FragmentPagerAdapter, so the tag is
            // built from the pager id and the page index.
            String name = "android:switcher:" + R.id.view_pager + ":" + getItemId(i);
            Fragment fragment = getChildFragmentManager().findFragmentByTag(name);

            if (fragment instanceof DKinoDetailsHomeFragment) {
                return (DKinoDetailsHomeFragment) fragment;
            } else {
                return null;
            }

        }

        @Override
        public int getCount() {
            return items.size();
        }
    }



}
