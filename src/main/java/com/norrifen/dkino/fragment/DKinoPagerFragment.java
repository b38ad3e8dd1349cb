/*
 * Hosts a swipeable pager of item detail screens, one child fragment per id, and grows the id list
 * as the user nears its end. The ids, start position and category come in through the argument
 * bundle built by newInstance and read in onCreate. onViewCreated builds the adapter over that
 * same list object, so ids appended by updateItems become visible once notifyDataSetChanged runs.
 * Selecting the second-to-last page requests the next batch through DKinoCommon, and
 * setHasMoreItems can stop further requests. updateContent routes result intents either to the
 * page whose id matches or to the page currently shown, and caches per-id intents so pages created
 * later start with them.
 */
package com.norrifen.dkino.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norrifen.commonlib.fragment.TvinFragment;
import com.norrifen.commonlib.model.dkino.CategoryItems;
import com.norrifen.commonlib.model.dkino.ItemDetails;
import com.norrifen.commonlib.model.dkino.Items;
import com.norrifen.dkino.R;
import com.norrifen.dkino.util.DKinoCommon;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DKinoPagerFragment extends TvinFragment {

    public static final String TAG = "DKinoPagerFragment";

    DetailsFragmentAdapter mAdapter;
    private ViewPager mViewPager;

    /**
     * The same list instance is handed to the adapter, so anything appended here changes its
     * getCount directly.
     */
    private ArrayList<String> mIds;
    private int mPosition = 0;
    private String mCategoryId;
    private boolean hasMoreItems = true;
    /**
     * Offset of the last batch request, -1 before any; reselecting the same page before the list
     * grows is skipped because the size still equals this value.
     */
    private int mRequestedOffset = -1;
    /**
     * Kept as a field because inside the anonymous page listener "this" refers to the listener,
     * not to this fragment.
     */
    TvinFragment fragment = this;

    /**
     * Last intent received for each item id; a later intent for the same id replaces the earlier
     * one, and getItem hands it to a page when that page is built.
     */
    HashMap<String, Intent> mData = new HashMap<String, Intent>();

    public static DKinoPagerFragment newInstance(ArrayList<String> ids, int position,
                                                 String categoryId) {
        Bundle bundle = new Bundle();
        bundle.putStringArrayList("ids", ids);
        bundle.putInt("position", position);
        bundle.putString("categoryId", categoryId);
        DKinoPagerFragment detailsFragment = new DKinoPagerFragment();
        detailsFragment.setArguments(bundle);
        return detailsFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            mIds = getArguments().getStringArrayList("ids");
            mPosition = getArguments().getInt("position");
            mCategoryId = getArguments().getString("categoryId");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, @Nullable
    Bundle savedInstanceState) {
        return inflater.inflate(R.layout.frag_details_pager, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mAdapter = new DetailsFragmentAdapter(getChildFragmentManager(), mIds);
        mViewPager = (ViewPager) view.findViewById(R.id.view_pager);
        mViewPager.setAdapter(mAdapter);
        // The listener is added after the start position is set, so opening at the second-to-last
        // page does not trigger a batch request by itself.
        mViewPager.setCurrentItem(mPosition);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Load the next page of items when nearing the end of the list
                if (hasMoreItems && position == mIds.size() - 2 && mIds.size() >= DKinoCommon.ITEMS_PER_PAGE
                        && mIds.size() != mRequestedOffset) {
                    // Example: with 20 ids and ITEMS_PER_PAGE no more than 20, selecting position
                    // 18 records 20 and asks for ITEMS_PER_PAGE items starting at offset 20.
                    mRequestedOffset = mIds.size();
                    DKinoCommon.getCategoryItems(2,
                            mIds.size(), DKinoCommon.ITEMS_PER_PAGE, fragment, mCategoryId, getActivity());
                }
            }

            @Override
            public void onPageScrollStateChanged(int position) {

            }
        });
    }

    public void setHasMoreItems(boolean hasMoreItems) {
        this.hasMoreItems = hasMoreItems;
    }

    /**
     * Null entries are skipped; if no usable id remains nothing changes. When the view is not
     * built yet, the ids still go into mIds and the adapter created later sees them.
     */
    public void updateItems(CategoryItems categoryItems) {
        if (categoryItems != null) {
            Log.d("DKinoCategory", "updating dkinopagerfragment items");
            List<Items> items = categoryItems.getItems();
            ArrayList<String> newItems = new ArrayList<>(items.size());
            for (int i = 0; i < items.size(); i++) {
                if (items.get(i) == null) {
                    continue;
                }
                newItems.add(items.get(i).getId());
            }

            if (!newItems.isEmpty()) {
                mIds.addAll(newItems);
                Log.d(TAG, "mIds new size " + mIds.size());
                if (mAdapter != null) {
                    mAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    @Override
    public String updateHeaderTitle() {
        return null;
    }

    @Override
    public void updateContent(Intent data) {
        if (data == null) {
            return;
        }

        if (data.hasExtra("EXTRA_ITEM_DETAILS")) {
            ItemDetails itemDetails = (ItemDetails) data
                    .getSerializableExtra("EXTRA_ITEM_DETAILS");
            String itemId = itemDetails.getId();
            updateContent(itemId, data);
            return;
        }

        if (data.hasExtra("EXTRA_PROMO_CODE") || data
                .hasExtra("EXTRA_BUY_ITEM")) {
            updatePurchase(data);
            return;
        }

        if (data.getAction().equals("TVIN_RESULT_ACTION_PLAYER_EVENT") ||
                data.getAction().equals("TVIN_RESULT_ACTION_DKINO_ACCESS_LIST") ||
                data.getAction().equals("TVIN_RESULT_ACTION_DKINO_PLAY_CONTENT")) {
            DKinoDetailFragment f = mAdapter
                    .getFragment(mViewPager.getCurrentItem());
            if (f != null) {
                f.updateContent(data);
            }
        }
    }

    /**
     * Updates content found in the corresponding fragment view
     *
     * @param idToBeUpdated id of the fragment view that carries the content which need to be
     * updated
     * @param data the new content
     */
    public void updateContent(String idToBeUpdated, Intent data) {
        if (mAdapter == null) {
            return;
        }

        // Cached before forwarding so that a page not created yet still receives this data when
        // getItem builds it.
        mData.put(idToBeUpdated, data);
        mAdapter.updateDetails(idToBeUpdated, data);
    }

    private void updatePurchase(Intent data) {
        if (mAdapter == null) {
            return;
        }

        DKinoDetailFragment f = mAdapter
                .getFragment(mViewPager.getCurrentItem());
        if (f != null) {
            f.updateContent(data);
        }
    }

    /**
     * Works over the fragment's id list without copying it, so positions here always match mIds.
     */
    public class DetailsFragmentAdapter extends FragmentPagerAdapter {

        private ArrayList<String> ids;
        FragmentManager fm;

        public DetailsFragmentAdapter(FragmentManager fm, ArrayList<String> ids) {
            super(fm);
            this.fm = fm;
            this.ids = ids;
        }

        /**
         * Linear search for the first equal id; if none is found the position stays -1 and nothing
         * is forwarded.
         */
        public void updateDetails(String id, Intent data) {
            int position = -1;
            for (int i = 0; i < ids.size(); i++) {
                if (ids.get(i).equals(id)) {
                    position = i;
                    break;
                }
            }

            DKinoDetailFragment f = getFragment(position);
            if (position != -1 && f != null) {
                f.updateContent(data);
            }
        }

        @Override
        public Fragment getItem(int position) {
            // FragmentPagerAdapter calls this only when no fragment is registered for the position
            // yet, so the cached intent applies only at creation.
            String categoryItemId = ids.get(position);
            return DKinoDetailFragment.newInstance(categoryItemId, mData
                    .get(categoryItemId));
        }

        /**
         * Returns null when no detail fragment is registered under the computed tag, for example
         * for a page that has never been shown.
         */
        private DKinoDetailFragment getFragment(int position) {
            // Tag under which FragmentPagerAdapter registers its fragments
            String tag = "android:switcher:" + R.id.view_pager + ":" + getItemId(position);
            Fragment f = getChildFragmentManager().findFragmentByTag(tag);
            if (f instanceof DKinoDetailFragment) {
                return ((DKinoDetailFragment) f);
            }

            return null;
        }

        @Override
        public int getCount() {
            return ids.size();
        }
    }
}
