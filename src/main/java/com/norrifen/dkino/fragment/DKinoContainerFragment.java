/*
 * Drives the movie catalogue screen by sending requests to a communication service as intents and
 * handling the replies that come back through updateContent. onViewCreated requests the category
 * list and the rented items, and the category reply picks a selected category and requests its
 * items. The phone layout has a sliding left menu and shows results in the first pager fragment,
 * kept in slot 0 of mDKinoFragmentList. The tablet layout has no such menu and puts category and
 * genre results into a child DKinoCategoryItemsFragment in containerLayout. The selected category,
 * the loaded lists and several one-shot flags are shared between the left-menu click handler and
 * the reply handlers.
 */
package com.norrifen.dkino.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;

import com.norrifen.commonlib.activity.TvinActivity;
import com.norrifen.commonlib.annotation.ADSL;
import com.norrifen.commonlib.fragment.TvinContainerFragment;
import com.norrifen.commonlib.model.dkino.Category;
import com.norrifen.commonlib.model.dkino.CategoryItems;
import com.norrifen.commonlib.model.dkino.CategoryList;
import com.norrifen.commonlib.model.dkino.GroupedCategoryItems;
import com.norrifen.commonlib.model.dkino.ItemDetails;
import com.norrifen.commonlib.model.dkino.Items;
import com.norrifen.commonlib.util.ALog;
import com.norrifen.commonlib.util.FragmentUtils;
import com.norrifen.commonlib.util.IntentBuilder;
import com.norrifen.commonlib.widget.CustomViewPager;
import com.norrifen.commonlib.widget.GeogrotesqueTextView;
import com.norrifen.commonlib.widget.PageIndicatorWidget;
import com.norrifen.dkino.R;
import com.norrifen.dkino.util.DKinoCommon;
import com.viewpagerindicator.TitlePageIndicator;

import it.sephiroth.slider.widget.MultiDirectionSlidingDrawer;

import java.util.ArrayList;
import java.util.List;

/**
 * A (Container) Fragment that holds all categories and therefore the {@link DKinoFragment}.
 */
@ADSL(level = "tv_access", loginRequired = true)
public class DKinoContainerFragment extends TvinContainerFragment {

    /**
     * Id of the rented-items category, which prepareHomeFragment leaves out of both its count and
     * its downloads.
     */
    public static final String CATEGORY_ID_HOME = "0";
    public static final String CATEGORY_ID_RENTED = "-1";
    /**
     * Type codes sent as the "TYPE" extra with item requests and read back as EXTRA_CATEGORY_TYPE;
     * HOME replies on tablet go to the home fragment, the others go to the items fragment.
     */
    public static final int CATEGORY_TYPE_HOME = 0;
    public static final int CATEGORY_TYPE_CATEGORY = 1;
    public static final int CATEGORY_TYPE_GENRE = 2;
    public static final int BACKSTACK_BOTTOM = 1;

    private static final String EXTRA_PARAM_CATEGORY_ID = "category_id";
    private static final String EXTRA_PARAM_SHOW_ID = "show_id";

    public static final String EXTRA_IS_TABLET = "EXTRA_IS_TABLET";
    /**
     * Sizes TAB_NAMES and the number of null placeholders put into mDKinoFragmentList in
     * onCreateView.
     */
    private int FRAGS_COUNT = 1;

    /**
     * Slot 0 holds the fragment that most handlers forward results to; it can still be null until
     * the pager has called getItem.
     */
    private final List<DKinoFragment> mDKinoFragmentList = new ArrayList<>();
    private List<CategoryItems> categoryItemsList;
    private DKinoCategoryLeftMenuFragment mDKinoCategoryLeftMenuFragment;
    public String[] TAB_NAMES = new String[FRAGS_COUNT];
    private DKinoCategoryItemsFragment dKinoCategoryItemsFragment;
    private FrameLayout containerLayout;

    private Category mSelectedCategory;
    /**
     * Categories first, then genres, so a left-menu position indexes this list and
     * getLeftSideMenuCategoryType can split it by categoriesOnlyList's size.
     */
    private List<Category> categoriesGenresList;
    /**
     * Only the plain categories; its size is the boundary between category and genre positions.
     */
    private List<Category> categoriesOnlyList;
    private GeogrotesqueTextView categoryNameText;
    /**
     * Cleared by every downloadCategotyItem call and set once a tablet home reply has supplied the
     * exposed movie, so later home replies are treated as ordinary rows.
     */
    private boolean isExposedMovieSet = false;
    private String exposedItemCategoryName = "";
    /**
     * Set when the details pager is opened, so the back arrow pops the child back stack instead of
     * leaving the screen.
     */
    private boolean mDetailsOpened = false;
    /**
     * Lets the tablet reattach the existing items fragment when the same genre is clicked twice,
     * rather than requesting it again.
     */
    private String prevouslySelectedCategory = "";

    /**
     * Defines whether the search details should be opened on next category items result
     */
    private boolean openSearchDetails = true;

    /**
     * Returns the fragment instance with details already set
     *
     * @param categoryId id of the category which should be opened (may be null)
     * @param showId     id of the item which should be opened (may be null)
     */
    public static DKinoContainerFragment getInstance(String categoryId, String showId) {
        // Both values may be null; resultActionCategories needs both non-empty to preselect the
        // category, and openDetailsFromSearch needs the show id.
        DKinoContainerFragment fragment = new DKinoContainerFragment();
        Bundle args = new Bundle();
        args.putString(EXTRA_PARAM_CATEGORY_ID, categoryId);
        args.putString(EXTRA_PARAM_SHOW_ID, showId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    /**
     * Creates the fragment with no arguments, so resultActionCategories selects the first list
     * entry and openDetailsFromSearch opens nothing.
     */
    public static DKinoContainerFragment newInstance(int screenNum) {

        DKinoContainerFragment fragment = new DKinoContainerFragment();

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.frag_dkino_container, container, false);
        TAB_NAMES[0] = "Novosti";
        // On tablet layouts this view is absent and the field stays null, which is what isTablet
        // checks.
        mLeftSlideMenu = (MultiDirectionSlidingDrawer) rootView.findViewById(R.id.left_slide_menu);
        mViewPager = (CustomViewPager) rootView.findViewById(R.id.pager);
        mTitleIndicator = (TitlePageIndicator) rootView.findViewById(R.id.titles_page_indicator);
        mInsidePageIndicatorWidget = (PageIndicatorWidget) rootView.findViewById(R.id.inside_page_indicator_widget);
        categoryNameText = (GeogrotesqueTextView) rootView.findViewById(R.id.categoryNameText);

        if (mLeftSlideMenu != null) {
            mLeftSlideMenu.setVisibility(View.VISIBLE);
        }

        // Cast without a null check, so every layout used here must contain
        // content_sliding_drawer; the left-menu fragment is placed into it next.
        FrameLayout rightSideFrontContainer = (FrameLayout) rootView.findViewById(R.id.content_sliding_drawer);
        rightSideFrontContainer.setVisibility(View.VISIBLE);
        setLeftSideMenuChannels(inflater);

        // Placeholders let handlers call get(0) and receive null before the pager creates its
        // first fragment, instead of throwing.
        for (int i = 0; i < FRAGS_COUNT; i++) {
            mDKinoFragmentList.add(null);
        }

        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mLooperAdapter.setTitlesArray(TAB_NAMES);
        containerLayout = (FrameLayout) view.findViewById(R.id.containerLayout);

        if (mTitleIndicator != null) {
            mTitleIndicator.setViewPager(mViewPager);
        }

        String[] names = new String[3];
        names[0] = "ena";
        names[1] = "dva";
        names[2] = "tri";
        mLooperAdapter.setTitlesArray(names);
        mLooperAdapter.notifyDataSetChanged();

        // The host activity is cast to TvinActivity, so this fragment can only be shown inside
        // one.
        if (((TvinActivity) (getActivity())).getHeaderWidget() != null) {
            ((TvinActivity) (getActivity())).getHeaderWidget().setFragment(this, true);
        }

        if (mLeftSlideMenu != null) {
            mLeftSlideMenu.open();
            mLeftSlideMenu.close();
        }

        // Both requests are asynchronous; their replies arrive later through updateContent.
        downloadCategories();
        downloadCurrentRentedItems();

    }

    @Override
    public void onResume() {
        super.onResume();
        setGeneralHeaderBtnVisibility();
    }

    public void setLeftSideMenuChannels(LayoutInflater inflater) {
        mDKinoCategoryLeftMenuFragment = new DKinoCategoryLeftMenuFragment();
        FragmentUtils.replaceFragmentWithChildFragmentManager(this, mDKinoCategoryLeftMenuFragment, R.id.content_sliding_drawer);
        mDKinoCategoryLeftMenuFragment.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Any click leaves detail mode, so the next back arrow leaves the screen.
                mDetailsOpened = false;
                // Assumes the category reply has already filled categoriesGenresList.
                mSelectedCategory = categoriesGenresList.get(position);
                mDKinoCategoryLeftMenuFragment.highlightSelectedCategory(position);
                ALog.d("Selected category: " + mSelectedCategory.getName());
                int selectedCategoryType = getLeftSideMenuCategoryType(position);
                if (isTablet()) {
                    // Plain categories are always requested again; genres go through the
                    // grouped-items request.
                    if (CATEGORY_TYPE_CATEGORY == (selectedCategoryType)) {
                        downloadCategotyItem(mSelectedCategory.getId(), selectedCategoryType);
                    } else {
                        // do not download items from same category again
                        if (prevouslySelectedCategory.equals(mSelectedCategory.getId())) {
                            // Reuses the items fragment built from the last grouped reply, so
                            // nothing new is downloaded.
                            FragmentUtils.replaceFragmentWithChildFragmentManager(DKinoContainerFragment.this, dKinoCategoryItemsFragment, R.id.containerLayout);
                            containerLayout.setVisibility(View.VISIBLE);
                        } else {
                            downloadGroupedCategoryItems(mSelectedCategory.getId(), selectedCategoryType);
                        }
                    }
                } else {
                    // The phone fragment is cleared and shows loading until the reply for the new
                    // category arrives.
                    DKinoFragment fragment = mDKinoFragmentList.get(0);
                    if (fragment != null) {
                        // reset category fragment to initital state
                        fragment.cleanUp();
                        fragment.dataLoading(true);
                    }
                    if (CATEGORY_TYPE_CATEGORY == (selectedCategoryType)) {
                        downloadCategotyItem(mSelectedCategory.getId(), selectedCategoryType);
                    } else {
                        downloadGroupedCategoryItems(mSelectedCategory.getId(), selectedCategoryType);
                    }
                    if (mLeftSlideMenu != null) {
                        // Closes the drawer after the choice on phone.
                        mLeftSlideMenu.toggle();
                    }
                }
                // Recorded after both branches, so the tablet repeat check always compares with
                // the last click.
                prevouslySelectedCategory = mSelectedCategory.getId();
            }
        });
    }

    private int getLeftSideMenuCategoryType(int position) {
        int type = CATEGORY_TYPE_HOME;
        int sizeOfCategory = 0;
        if (categoriesOnlyList != null) {
            sizeOfCategory = categoriesOnlyList.size();
        }
        if (isTablet()) {
            // On tablet, positions below the size of categoriesOnlyList count as categories
            // and higher ones as genres. For example, with 3 categories, positions 0 to 2 give
            // CATEGORY and 3 and up give GENRE. If categoriesOnlyList is null the size is 0, so
            // only position 0 is a category.
            if (position != 0 && !(position > 0 && sizeOfCategory > position)) {
                type = CATEGORY_TYPE_GENRE;
            } else {
                type = CATEGORY_TYPE_CATEGORY;
            }
        } else {
            // The first test is covered by the second, so positions below the category count are
            // CATEGORY and the rest GENRE; with 3 categories, position 2 gives CATEGORY and 3
            // gives GENRE, and a null list makes every position GENRE.
            if (sizeOfCategory == (position + 1) || sizeOfCategory > position) {
                type = CATEGORY_TYPE_CATEGORY;
            } else {
                type = CATEGORY_TYPE_GENRE;
            }
        }
        return type;
    }

    private boolean isTablet() {
        return mLeftSlideMenu == null;
    }

    private void downloadCategories() {
        // Starting a service needs the activity, so detached fragments send nothing; the other
        // download methods use the same guard.
        if (getActivity() == null || !isAdded()) {
            return;
        }
        Intent intent = IntentBuilder.buildCommunicationServiceIntent(this, "TVIN_INCOMING_ACTION_CATEGORIES", DKinoContainerFragment.class.getCanonicalName());
        intent.putExtra(Category.ID, "7");
        getActivity().startService(intent);
    }

    private void downloadCategotyItem(String categoryId, int type) {
        isExposedMovieSet = false;
        if (getActivity() == null || !isAdded()) {
            return;
        }
        // The reply comes back to updateContent as TVIN_RESULT_ACTION_CATEGORY_ITEMS with the same
        // type as EXTRA_CATEGORY_TYPE.
        Intent intent = IntentBuilder.buildCommunicationServiceIntent(this, "TVIN_INCOMING_ACTION_CATEGORY_ITEMS", DKinoContainerFragment.class.getCanonicalName());
        intent.putExtra(CategoryItems.ID, categoryId);
        intent.putExtra("TYPE", type);
        getActivity().startService(intent);
    }

    private void downloadItemDetails(String itemId) {
        if (getActivity() == null || !isAdded()) {
            return;
        }
        Intent intent = IntentBuilder.buildCommunicationServiceIntent(this, "TVIN_INCOMING_ACTION_ITEM_DETAILS", DKinoContainerFragment.class.getCanonicalName());
        intent.putExtra(ItemDetails.ID, itemId);
        // Reply is handled by resultActionItemDetails.
        intent.putExtra("EXTRA_SHOW_MOVIE_DESCRIPTION", false);
        getActivity().startService(intent);
    }

    private void downloadGroupedCategoryItems(String categoryId, int type) {
        if (getActivity() == null || !isAdded()) {
            return;
        }
        Intent intent = IntentBuilder.buildCommunicationServiceIntent(this, "TVIN_INCOMING_ACTION_GROUPED_CATEGORY_ITEMS", DKinoContainerFragment.class.getCanonicalName());
        intent.putExtra(GroupedCategoryItems.CATEGORY_ID, categoryId);
        intent.putExtra("TYPE", type);
        getActivity().startService(intent);
    }

    /**
     * Downloads current rented items
     */
    private void downloadCurrentRentedItems() {
        if (getActivity() == null || !isAdded()) {
            return;
        }
        Intent intent = IntentBuilder.buildCommunicationServiceIntent(this, "TVIN_INCOMING_ACTION_CURRENT_RENTED_ITEMS", DKinoContainerFragment.class.getCanonicalName());
        getActivity().startService(intent);
    }

    @Override
    public int getCount() {
        // Tablets show a single page; phones show one per tab name.
        if (isTablet()) {
            return 1;
        }
        return TAB_NAMES.length;
    }

    @Override
    public Fragment getItem(int position) {
        CategoryItems catItems = null;
        if (categoryItemsList != null) {
            // catItems stays null when categoryItemsList has not been set, and the fragment is
            // built without items.
            catItems = categoryItemsList.get(position);
        }
        DKinoFragment dKinoFragment = new DKinoFragment(position, getActivity(), catItems);

        // pass the selected category name to the fragment
        Bundle data = new Bundle();
        if (mSelectedCategory != null) {
            data.putString("EXTRA_CATEGORY_NAME_PHONE", mSelectedCategory.getName());
        }
        dKinoFragment.setArguments(data);

        // assign fragment to a list of other fragments
        mDKinoFragmentList.add(position, dKinoFragment);

        return dKinoFragment;
    }

    /**
     * Tells the slot-0 fragment how many non-rented categories to expect, then requests items for
     * each one as HOME type; slot 0 must already be filled or this throws.
     */
    private void prepareHomeFragment(List<Category> catList) {
        if (catList != null && !catList.isEmpty()) {
            int numOfCategories = 0;
            // count all categories except the rented one
            for (int i = 0; i < catList.size(); i++) {
                String categoryId = catList.get(i).getId();
                if (!CATEGORY_ID_RENTED.equals(categoryId)) {
                    numOfCategories++;
                }
            }
            // set count param to fragment
            DKinoFragment dKinoFragment = mDKinoFragmentList.get(0);
            dKinoFragment.setCategoryCount(numOfCategories);

            // now download items in all categories
            for (int i = 0; i < catList.size(); i++) {
                String categoryId = catList.get(i).getId();
                if (!CATEGORY_ID_RENTED.equals(categoryId)) {
                    downloadCategotyItem(categoryId, CATEGORY_TYPE_HOME);
                }
            }
        }
    }

    private void showHideTitleIndicator(boolean showField) {
        if (mTitleIndicator != null) {
            if (showField) {
                mTitleIndicator.setVisibility(View.VISIBLE);
            } else {
                mTitleIndicator.setVisibility(View.GONE);
            }
            // Also returns the indicator to the first page, whether shown or hidden.
            mTitleIndicator.setCurrentItem(0);
        }
    }

    @Override
    public void updateContent(Intent intent) {
        // when categories result action is catched
        if ("TVIN_RESULT_ACTION_CATEGORIES".equals(intent.getAction())) {
            // Every result action is matched here in turn; an intent that matches none is ignored.
            resultActionCategories(intent);
        }
        // when category items result action is catched
        else if ("TVIN_RESULT_ACTION_CATEGORY_ITEMS".equals(intent.getAction())) {
            CategoryItems catItems = (CategoryItems) intent.getSerializableExtra("EXTRA_CATEGORY_ITEMS");
            if (catItems != null) {
                if (isTablet()) {
                    tabletActionCategoryItems(intent, catItems);
                } else {
                    mobileActionCategoryItems(intent);
                }

                // Runs only after a non-null items reply, and only does anything the first time.
                openDetailsFromSearch();
            }
        } else if ("TVIN_RESULT_ACTION_ITEM_DETAILS".equals(intent.getAction())) {
            resultActionItemDetails(intent);
        } else if (intent.hasExtra("EXTRA_PROMO_CODE") || intent.hasExtra("EXTRA_BUY_ITEM")) {
            // Promo-code and purchase replies are forwarded to slot 0 without a null check.
            DKinoFragment dKinoFragment = mDKinoFragmentList.get(0);
            dKinoFragment.updateContent(intent);
        } else if (intent.getAction().equals("TVIN_RESULT_ACTION_DKINO_PLAY_CONTENT")) {
            DKinoFragment dKinoFragment = mDKinoFragmentList.get(0);
            dKinoFragment.updateContent(intent);
            // Playback replies also go to a detail screen if it is the activity's current
            // fragment.
            Fragment frag = FragmentUtils.getCurrentFragment(getActivity());
            if (frag != null && frag instanceof DKinoDetailFragment)
                ((DKinoDetailFragment) frag).updateContent(intent);

        } else if ("TVIN_RESULT_ACTION_GROUPED_CATEGORY_ITEMS".equals(intent.getAction())) {
            GroupedCategoryItems grCatItems = (GroupedCategoryItems) intent.getSerializableExtra("EXTRA_GROUPED_CATEGORY_ITEMS");
            String selectedCategoryId = intent.getStringExtra("EXTRA_CATEGORY_ID");
            int type = intent.getIntExtra("EXTRA_CATEGORY_TYPE", CATEGORY_TYPE_HOME);
            if (isTablet()) {
                // On tablet every grouped reply builds a new items fragment, replacing whatever
                // was in containerLayout.
                dKinoCategoryItemsFragment = DKinoCategoryItemsFragment.getInstance(grCatItems, selectedCategoryId, type);
                dKinoCategoryItemsFragment.setTargetFragment(this, 0);
                FragmentUtils.replaceFragmentWithChildFragmentManager(this, dKinoCategoryItemsFragment, R.id.containerLayout);
                containerLayout.setVisibility(View.VISIBLE);
            } else {
                if (mSelectedCategory != null) {
                    categoryNameText.setText(mSelectedCategory.getName());
                }
                // The phone view shows one category at a time, so the tab titles are hidden.
                showHideTitleIndicator(false);
                if (grCatItems != null) {
                    List<CategoryItems> catItemsList = grCatItems.getCategories();
                    if (catItemsList != null && !catItemsList.isEmpty()) {
                        CategoryItems catItems;
                        // On phone, the first group takes the items of all the groups and the
                        // genre's hit count, and is passed on as EXTRA_CATEGORY_ITEMS in the same intent.
                        catItems = catItemsList.get(0);
                        for (int i = 1; i < catItemsList.size(); i++) {
                            // This mutates the first group's own item list, so the merged list
                            // stays in the GroupedCategoryItems object.
                            catItems.getItems().addAll(catItemsList.get(i).getItems());
                        }
                        // set hits to catItems
                        catItems.setHits(grCatItems.getHits());

                        intent.putExtra("EXTRA_CATEGORY_ITEMS", catItems);
                        DKinoFragment dKinoFragment = mDKinoFragmentList.get(0);
                        if (dKinoFragment != null && mSelectedCategory != null) {
                            // Passes the category id through the fragment's existing arguments
                            // bundle, which getItem always sets.
                            dKinoFragment.getArguments().putString("EXTRA_CATEGORY_ID", mSelectedCategory.getId());
                            dKinoFragment.updateContent(intent);
                        }
                    }
                }
            }
        } else if (intent.getAction().equals("TVIN_RESULT_ACTION_PLAYER_EVENT") || intent.getAction().equals("TVIN_RESULT_ACTION_DKINO_ACCESS_LIST")) {
            // Player events and access-list replies only matter to the tablet home fragment.
            if (isTablet()) {
                DKinoFragment dKinoFragment = mDKinoFragmentList.get(0);
                if (dKinoFragment != null) {
                    dKinoFragment.updateContent(intent);
                }
            }
        }
    }

    /**
     * Opens details of the item passed in the arguments, once
     */
    private void openDetailsFromSearch() {
        // One-shot: the flag is cleared at the end whether or not an item was opened.
        if (!openSearchDetails) {
            return;
        }
        String itemId;
        DKinoFragment dkinoFragment;
        // Requires a non-empty show id in the arguments and an existing slot-0 fragment; the click
        // is simulated with id 0.
        if (getArguments() != null && (itemId = getArguments().getString(EXTRA_PARAM_SHOW_ID)) != null && (dkinoFragment = mDKinoFragmentList.get(0)) != null && !TextUtils.isEmpty(itemId)) {
            dkinoFragment.onCategoryItemClick(0L, itemId);
        }
        openSearchDetails = false;
    }

    private void resultActionCategories(Intent intent) {
        // A null category reply changes nothing, so the left menu is not updated either.
        CategoryList catListFull = (CategoryList) intent.getSerializableExtra("EXTRA_CATEGORY");
        if (catListFull != null) {
            // store full category list (genres + category)
            categoriesGenresList = new ArrayList<>();
            categoriesGenresList.addAll(catListFull.getCategory());
            categoriesGenresList.addAll(catListFull.getGenre());

            // store only SIMPLE category list
            categoriesOnlyList = catListFull.getCategory();

            if (!categoriesGenresList.isEmpty()) {
                // The initial request always uses position 0's type: CATEGORY whenever the first
                // entry is a plain category or on tablet.
                int type = getLeftSideMenuCategoryType(0);
                String catId, itemId;
                // Both the category id and the show id must be non-empty for the preselection
                // path; otherwise the first list entry is used.
                if (getArguments() != null && !TextUtils.isEmpty(catId = getArguments().getString(EXTRA_PARAM_CATEGORY_ID)) && !TextUtils.isEmpty(itemId = getArguments().getString(EXTRA_PARAM_SHOW_ID))) {
                    // Fallback when no loaded category or genre has catId, so the request still
                    // goes to that id.
                    mSelectedCategory = new Category(catId, "Test");
                    for (Category category : categoriesGenresList) {
                        if (catId.equals(category.getId())) {
                            mSelectedCategory = category;
                            break;
                        }
                    }
                } else {
                    mSelectedCategory = categoriesGenresList.get(0);
                }
                downloadCategotyItem(mSelectedCategory.getId(), type);
            }

            // put extra parameter as tablet value
            intent.putExtra(EXTRA_IS_TABLET, isTablet());

            // and give updated data to DKinoCategoryLeftMenuFragment
            mDKinoCategoryLeftMenuFragment.updateContent(intent);
        }
    }

    private void mobileActionCategoryItems(Intent intent) {
        if (mSelectedCategory != null) {
            // Only the phone path capitalises the name here; the grouped-items path sets it as
            // received.
            String catName = DKinoCommon.capitalize(mSelectedCategory.getName());
            categoryNameText.setText(catName);
        }
        showHideTitleIndicator(false);
        DKinoFragment dKinoFragment = mDKinoFragmentList.get(0);
        if (dKinoFragment != null) {
            if (mSelectedCategory != null) {
                // Tells the phone fragment which category the items belong to before it reads the
                // intent.
                dKinoFragment.getArguments().putString("EXTRA_CATEGORY_ID", mSelectedCategory.getId());
            }
            dKinoFragment.updateContent(intent);
        }
    }

    private void tabletActionCategoryItems(Intent intent, CategoryItems catItems) {
        int type = intent.getIntExtra("EXTRA_CATEGORY_TYPE", CATEGORY_TYPE_HOME);
        // Category and genre replies go to the items fragment; HOME replies feed the home
        // fragment.
        if (type != CATEGORY_TYPE_HOME) {
            String selectedCategoryId = intent.getStringExtra("EXTRA_CATEGORY_ID");
            int offset = intent.getIntExtra("EXTRA_OFFSET", 0);
            // A non-zero offset is a further page of an existing list, so the current items
            // fragment must already exist from an offset-0 reply.
            if (offset != 0) {
                dKinoCategoryItemsFragment.updateData(catItems, selectedCategoryId, offset, type);
            } else {
                // Offset 0 starts a new list, so the items fragment is rebuilt and replaced.
                dKinoCategoryItemsFragment = DKinoCategoryItemsFragment.getInstance(catItems, selectedCategoryId, offset, type);
                dKinoCategoryItemsFragment.setTargetFragment(this, 0);
                FragmentUtils.replaceFragmentWithChildFragmentManager(this, dKinoCategoryItemsFragment, R.id.containerLayout);
            }
            containerLayout.setVisibility(View.VISIBLE);
        } else {
            DKinoFragment dKinoFragment = mDKinoFragmentList.get(0);
            // Hides the items container so the home fragment underneath is visible.
            containerLayout.setVisibility(View.GONE);
            intent.putExtra("EXTRA_IS_DKINO_HOME_FRAGMENT", true);

            // The first home reply with items picks its first item as the exposed movie and
            // requests its details; later replies are passed as ordinary category rows.
            if (!isExposedMovieSet) {
                List<Items> itemsList = catItems.getItems();
                if (itemsList != null && !itemsList.isEmpty()) {
                    Items exposedCategory = itemsList.get(0);
                    intent.putExtra("EXTRA_EXPOSED_CATEGORY", exposedCategory);
                    dKinoFragment.updateContent(intent);
                    // Extras are removed after forwarding so they do not reach later handlers of
                    // the same intent.
                    intent.removeExtra("EXTRA_EXPOSED_CATEGORY");
                    isExposedMovieSet = true;
                    // download details for exposed movie
                    downloadItemDetails(exposedCategory.getId());

                    // Kept so resultActionItemDetails can label the exposed movie's details with
                    // its category.
                    exposedItemCategoryName = catItems.getCategoryName();
                }
            } else {
                intent.putExtra("EXTRA_DKINO_CATEGORY_FRAGMENT", true);
                dKinoFragment.updateContent(intent);
                intent.removeExtra("EXTRA_DKINO_CATEGORY_FRAGMENT");
            }
            // Reset so any later reader of this intent no longer treats it as a home reply.
            intent.putExtra("EXTRA_IS_DKINO_HOME_FRAGMENT", false);
        }
    }

    private void resultActionItemDetails(Intent intent) {
        // Always attached, even when the details are not for the exposed movie; it stays empty
        // until a home reply sets it.
        intent.putExtra("EXTRA_EXPOSED_CATEGORY_NAME", exposedItemCategoryName);

        // containerLayout is set in onViewCreated, so this skips forwarding to slot 0 before the
        // view exists.
        if (containerLayout != null) {
            containerLayout.setVisibility(View.GONE);
            DKinoFragment dKinoFragment = mDKinoFragmentList.get(0);
            dKinoFragment.updateContent(intent);
        }
        Fragment frag = FragmentUtils.getCurrentFragment(getActivity());
        // A detail screen in front also gets the details.
        if (frag != null && frag instanceof DKinoDetailFragment)
            ((DKinoDetailFragment) frag).updateContent(intent);
    }

    /**
     * Opens details fragment
     *
     * @param clickedIndex index of the clicked item
     * @param idsList      ids of the items that can be paged through
     */
    public void openItemDetails(int clickedIndex, ArrayList<String> idsList) {
        // Nothing opens without a selected category, since the pager needs its id.
        if (mSelectedCategory == null) {
            return;
        }

        mDetailsOpened = true;
        // Without the container the pager is added over root_layout; otherwise it replaces the
        // container's content.
        if (containerLayout == null) {
            FragmentUtils.addFragmentWithChildFragmentManager(this, DKinoPagerFragment.newInstance(idsList, clickedIndex, mSelectedCategory.getId()), R.id.root_layout);
        } else {
            FragmentUtils.replaceFragmentWithChildFragmentManager(this, DKinoPagerFragment.newInstance(idsList, clickedIndex, mSelectedCategory.getId()), R.id.containerLayout, true);
        }
    }

    @Override
    public String updateHeaderTitle() {
        return getString(R.string.header_dkino_title);
    }

    @Override
    public void setGeneralHeaderBtnVisibility() {
        // Called on every resume, so the header is restored after other screens change it.
        setHeaderButtonsVisibility(View.VISIBLE, View.INVISIBLE, View.INVISIBLE, View.VISIBLE);
        enableSearch();
    }

    public void selectCategory(String categoryId) {
        // The left menu is created in onCreateView, so calls made before that do nothing.
        if (mDKinoCategoryLeftMenuFragment == null) {
            return;
        }
        ALog.d("selecting category => %s", categoryId);
        mDKinoCategoryLeftMenuFragment.selectCategory(categoryId);
    }

    @Override
    public boolean onBackArrowPressed() {

        // Always returns true, so the back arrow is always handled here: either the details pager
        // is popped or this screen is removed.
        if (mDetailsOpened) {
            mDetailsOpened = false;
            getChildFragmentManager().popBackStack();
        } else {
            FragmentUtils.removeLatestFragment(getActivity());
        }
        return true;
    }
}
