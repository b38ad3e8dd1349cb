/*
 * Runs a paged cinema search and shows the results in a grid. The query comes from the arguments,
 * from saved state, or later from onSearchStart. startQuery resets the offset and requests the
 * first page through the parent SearchContainerFragment. Scrolling to the last item calls loadMore
 * for the next page. Every request advances mOffset by ELEMENTS_NUMBER_IN_QUERY. Replies arrive in
 * updateContent, which passes !isLoadingMore to the adapter so that it can tell a fresh query from
 * a further page.
 */
package com.norrifen.android.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.norrifen.android.R;
import com.norrifen.android.activity.ContainerActivity;
import com.norrifen.android.adapter.QuickSearchRecyclerAdapter;
import com.norrifen.android.widget.ActionModeSearch;
import com.norrifen.commonlib.fragment.ProgressFragment;
import com.norrifen.commonlib.logic.search.QuickSearchLogic;
import com.norrifen.commonlib.model.Cinema;
import com.norrifen.commonlib.model.response.SearchResponse;
import com.norrifen.commonlib.model.search.BaseSearchData;
import com.norrifen.commonlib.model.search.SearchType;
import com.norrifen.commonlib.search.SearchConfiguration;
import com.norrifen.commonlib.util.IntentBuilder;
import com.norrifen.commonlib.util.KeyboardUtils;
import com.norrifen.commonlib.util.Utils;
import com.norrifen.commonlib.widget.ProgressWidget;

import java.util.List;

public class SearchFragment extends ProgressFragment implements ActionModeSearch.OnSearchActionListener, QuickSearchRecyclerAdapter.Callback {

    /**
     * Page size: each request asks for 10 items, so the offsets run 0, 10, 20 and so on.
     */
    public static final int ELEMENTS_NUMBER_IN_QUERY = 10;

    private static final String TAG = SearchFragment.class.getSimpleName();

    public static final String EXTRA_PARAM_QUERY = SearchFragment.class.getCanonicalName() + "EXTRA_PARAM_QUERY";
    public static final String EXTRA_PARAM_FULL_SEARCH = SearchFragment.class.getCanonicalName() + "EXTRA_PARAM_FULL_SEARCH";

    private RecyclerView mRecyclerView;
    private QuickSearchRecyclerAdapter recyclerAdapter;
    private GridLayoutManager gridLayoutManager;
    private TextView mTxtSearchQuery;
    private ProgressWidget mProgressWidget;

    private String mQuery;
    private SearchResponse mSearchResponse;
    /**
     * Read from the arguments but overwritten with CINEMA before every request.
     */
    private SearchType mSearchType;



    /**
     * Offset of the next page to request; startQuery resets it to 0 and doSearch advances it.
     */
    private int mOffset;

    /**
     * True while a next-page request is pending. It blocks further scroll triggers and is cleared
     * in updateContent.
     */
    private boolean isLoadingMore = false;

    @Override
    public String updateHeaderTitle() {
        // Returns no header title.
        return null;
    }

    public static SearchFragment getInstance(String query, SearchType searchType) {
        SearchFragment f = new SearchFragment();

        Bundle args = new Bundle();
        args.putString(EXTRA_PARAM_QUERY, query);
        args.putSerializable(EXTRA_PARAM_FULL_SEARCH, searchType);
        f.setArguments(args);

        return f;
    }
    

    /**
     * The argument query is read first; a saved query then overrides it. The search type is not
     * saved.
     */
    @Override
    public void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);
        if (getArguments() != null) {
            this.mQuery = getArguments().getString(EXTRA_PARAM_QUERY);
            this.mSearchType = (SearchType) getArguments().getSerializable(EXTRA_PARAM_FULL_SEARCH);
        }

        if (savedInstance != null) {
            this.mQuery = savedInstance.getString(EXTRA_PARAM_QUERY);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putString(EXTRA_PARAM_QUERY, mQuery);
        super.onSaveInstanceState(outState);
    }

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstance) {
        View view = inflater.inflate(R.layout.frag_quick_search, container, false);

        mTxtSearchQuery = (TextView) view.findViewById(R.id.frag_quick_search_query);

        mRecyclerView = (RecyclerView) view.findViewById(R.id.frag_quick_search_list);

        mProgressWidget = new ProgressWidget(getActivity());
        // The progress widget starts hidden.
        showDownloadProgress(false);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstance) {
        super.onViewCreated(view, savedInstance);

        updateQueryLabel(mQuery);

        if (getActivity() == null) { return; }

        recyclerAdapter = new QuickSearchRecyclerAdapter(this);
        mRecyclerView.setAdapter(recyclerAdapter);
        // Four columns in landscape and two in portrait.
        gridLayoutManager = new GridLayoutManager(getContext(), Utils.isLandscape(getContext()) ? 4 : 2);
        mRecyclerView.setLayoutManager(gridLayoutManager);

        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                int visibleItemCount = gridLayoutManager.getItemCount();
                int lastPostion = gridLayoutManager.findLastVisibleItemPosition();
                // With 20 items, the last visible index 19 equals 20 - 1 and loads more. On an
                // empty list both values are -1 (NO_POSITION), so the last check stops a load.
                if (!isLoadingMore && lastPostion == --visibleItemCount && lastPostion != RecyclerView.NO_POSITION) {
                    loadMore();
                }
            }
        });

        KeyboardUtils.hideKeyboard(getActivity());
        // The first page is requested as soon as the view exists.
        startQuery();
    }

    @Override
    public void updateContent(Intent intent) {
        if (null == intent) {return;}

        // Any reply, even one without results, hides the progress and shows the content.
        setContentShown(true);
        showDownloadProgress(false);

        mSearchResponse = (SearchResponse) intent.getSerializableExtra(QuickSearchLogic.EXTRA_PARAM_QUICK_SEARCH_RESPONSE);

        if (mSearchResponse != null) {
            // calculate runs before the cinema data is read, using the activity.
            mSearchResponse.calculate(getActivity());
            if (mSearchResponse.getmCinema() != null) {
                List<BaseSearchData> searchDataList = mSearchResponse.getmCinema().getmData();
                // Passes true for a fresh query and false for a further page.
                recyclerAdapter.setItems(searchDataList, !isLoadingMore);
            }
        }

        // Cleared even when no response was parsed, so that scrolling can trigger the next page
        // again.
        isLoadingMore = false;
        if (getActivity() != null && getActivity().getWindow() != null) {
            // Keeps the soft keyboard hidden after the results arrive.
            getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        }
    }

    private void updateQueryLabel(String query) {
        // The label shows the query with a leading space.
        mTxtSearchQuery.setText(" " + query);
    }

    /**
     * Starts a fresh query from offset 0. It needs an attached activity and a parent fragment,
     * because the request goes through the parent.
     */
    private void startQuery() {
        if (!isAdded()) { return; }
        if (getActivity() == null) { return; }

        Fragment owner = getParentFragment();
        if (owner == null){return;}

        isLoadingMore = false;
        mSearchType = SearchType.CINEMA;
        mOffset = 0;
        doSearch(owner);
    }

    /**
     * Requests the next page at the current mOffset without resetting it.
     */
    private void loadMore() {
        if (!isAdded()) { return; }
        if (getActivity() == null) { return; }

        Fragment owner = getParentFragment();
        if (owner == null){return;}

        isLoadingMore = true;
        mSearchType = SearchType.CINEMA;
        doSearch(owner);
    }

    /**
     * The parent must be a SearchContainerFragment, or the casts throw ClassCastException. A null
     * query is sent as an empty string.
     */
    private void doSearch(Fragment owner) {
        Intent request = IntentBuilder.buildCommunicationServiceIntent((SearchContainerFragment) getParentFragment(), "TVIN_INCOMING_ACTION_QUICK_SEARCH");
        request.putExtra(QuickSearchLogic.EXTRA_PARAM_QUERY, mQuery != null ? mQuery : "");
        request.putExtra(QuickSearchLogic.EXTRA_PARAM_QUERY_TYPE, mSearchType);
        request.putExtra(QuickSearchLogic.EXTRA_PARAM_QUERY_OFFSET, mOffset);
        request.putExtra(QuickSearchLogic.EXTRA_PARAM_QUERY_COUNT, ELEMENTS_NUMBER_IN_QUERY);
        request.putExtra(QuickSearchLogic.EXTRA_PARAM_QUICK_SEARCH_CONF,
                ((SearchContainerFragment) owner).getSearchConfiguration());

        getActivity().startService(request);
        // The offset advances as soon as the request is sent. For example, the first page goes out
        // at offset 0 and the next loadMore asks for offset 10.
        mOffset += ELEMENTS_NUMBER_IN_QUERY;

    }


    @Override
    public void onSearchStart(String searchText) {
        // Stores the new query, updates the label and restarts paging from offset 0.
        mQuery = searchText;
        updateQueryLabel(mQuery);

        startQuery();
    }

    @Override
    public void onSearchCancel() {

    }

    @Override
    public void onBackArrowClick() {
        // Back navigation runs only inside a ContainerActivity.
        if (getActivity() instanceof ContainerActivity) {
            getActivity().onBackPressed();
        }
    }

    private void showDownloadProgress(boolean show) {
        if (mProgressWidget != null) {
            mProgressWidget.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Delegates to the parent container, which must be a SearchContainerFragment.
     */
    public SearchConfiguration getSearchConfiguration() {
        return ((SearchContainerFragment) getParentFragment()).getSearchConfiguration();
    }

    @Override
    public void onSearchResultClick(Cinema cinema) {
        // Clicks do nothing unless the parent is a SearchContainerFragment.
        Fragment fParent = getParentFragment();

        if (fParent instanceof SearchContainerFragment) {
            ((SearchContainerFragment) fParent).openDetails(cinema);
        }
    }
}
