/*
 * Flattens a SearchResponse's data map into one list of rows: each map entry gets a title row, its
 * items and, when it has items, a more row, and holders draw every row. getCount rebuilds the
 * title and more positions and hands each entry's data to the search holder that its key names in
 * the SearchConfiguration. getItemViewType and getView then read those positions, so getCount has
 * to run after each data change and before rows are requested. swapData only replaces the
 * response, while notifyDataSetChanged rebuilds the holders and refreshes the list. Clicks on item
 * rows reach the OnSearchItemClicked listener with the data and type read from the clicked view's
 * tag.
 */
package com.norrifen.android.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.norrifen.android.interfaces.OnSearchItemClicked;
import com.norrifen.commonlib.model.response.SearchResponse;
import com.norrifen.commonlib.model.search.BaseSearchData;
import com.norrifen.commonlib.model.search.ContentSearch;
import com.norrifen.commonlib.model.search.SearchType;
import com.norrifen.commonlib.search.PageConfiguration;
import com.norrifen.commonlib.search.SearchConfiguration;
import com.norrifen.commonlib.search.SearchHolder;
import com.norrifen.commonlib.search.SearchMoreHolder;
import com.norrifen.commonlib.search.SearchTitleHolder;
import com.norrifen.tvlib.search.CinemaSearchHolder;
import com.norrifen.tvlib.search.TvSporedSearchHolder;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class QuickSearchAdapter extends BaseAdapter {

    private final static String TAG = "---"; 
    
    private Context mContext;
    private LayoutInflater mInflater;
    
    public SearchResponse mResponse;
    public TvSporedSearchHolder mTVSporedHolder;
	public CinemaSearchHolder mCinemaHolder;
    public SearchTitleHolder mTitleHolder;
    public SearchMoreHolder mMoreHolder;
    private SearchConfiguration mSearchConfiguration;
    
    private boolean mIsFullSearch;

    /**
     * Ascending row positions of section titles and section ends, in map order; calculateIndexes
     * clears and refills both lists on every getCount call.
     */
    private final List<Integer> TITLES_INDEXES = new ArrayList<Integer>();
    private final List<Integer> MORE_INDEXES = new ArrayList<Integer>();
    
    // represents the events listener that listens when user clicks on item
    private OnSearchItemClicked mOnSearchClicked;
    
    // types of items
    // header
    private static final int TITLE = 0;
    private static final int MORE = 1;
    
    // page types
    private static final int OTHER = 4;
    
    /**
     * Starts with an empty response and a title holder fed one blank entry; the EPG and cinema
     * holders stay null until notifyDataSetChanged runs.
     */
    public QuickSearchAdapter(Context context, SearchConfiguration configuration, OnSearchItemClicked listener, boolean isFullSearch) {
        mContext = context;
        mSearchConfiguration = configuration;
        mOnSearchClicked = listener;
        mIsFullSearch = isFullSearch;
        mInflater = LayoutInflater.from(mContext);
        mResponse = new SearchResponse();
        
        ContentSearch<BaseSearchData> data = new ContentSearch<BaseSearchData>();
        data.addItem(new BaseSearchData(""));
        mTitleHolder = new SearchTitleHolder(data);
		mMoreHolder = new SearchMoreHolder(null);
    }
    
    
	@Override
	public void notifyDataSetChanged() {
		// When a response is present, fresh title and more holders and new EPG and cinema holders
		// are built from it before the list redraws; with a null response only the refresh
		// happens.
		if (mResponse != null) {
			ContentSearch<BaseSearchData> data = new ContentSearch<BaseSearchData>();
			data.addItem(new BaseSearchData(""));
			mTitleHolder = new SearchTitleHolder(data);
			mMoreHolder = new SearchMoreHolder(null);

			mTVSporedHolder = new TvSporedSearchHolder(mResponse.getmEpg());
			mCinemaHolder = new CinemaSearchHolder(mResponse.getmCinema());

		}
		super.notifyDataSetChanged();
	}
    
    @Override
    public int getCount() {
        if (mResponse != null) {
            // Each call recomputes the row positions that the title, more and page lookups depend
            // on.
            return calculateIndexes();
        } else {
            return 0;
        }
    }

    /**
     * Title, more, and one type above OTHER for each page of the configuration.
     */
    @Override
    public int getViewTypeCount() {
        return OTHER + mSearchConfiguration.getPageConfigurationCounter();
    }

    @Override
    public int getItemViewType(int pos) {
        // A section with no items has its more position equal to its title position; the title
        // check runs first, so that row is drawn as a title.
        if (isTitleHeader(pos)) {
            return TITLE;
        }
        if (isMoreHeader(pos)) {
            return MORE;
        }
        // Item rows get types above OTHER: OTHER plus the index of their section's page.
        return findPage(pos) + 4;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

	@Override
    public View getView(int pos, View v, ViewGroup vg) {
        int type = getItemViewType(pos);
        View view = v;
        switch (type) {
            case TITLE: {
            	Log.w(TAG,"type TITLE");
                ContentSearch<BaseSearchData> data = new ContentSearch<BaseSearchData>();
                data.addItem(new BaseSearchData(getHeaderTitle(pos)));
                mTitleHolder.setData(data);
                // The single title holder is reused for every title row and is given a fresh
                // one-entry data set each time.
                view = mTitleHolder.getContentView(mInflater, v, 0);
                break;
            }
            case MORE: {
            	Log.w(TAG,"type MORE");
                view = mMoreHolder.getContentView(mInflater, v, 0);
                break;
            }
            default: {
                // Only types above OTHER are drawn, using the holder of the row's page. Any other
                // type returns the recycled view unchanged.
                if (type > OTHER) {
					Log.w(TAG,"type OTHER");
				 // Item rows go to the configuration at type - OTHER, which is the page number
				 // from findPage; for row 3 under the title at 0, the holder gets index 3 - 0 - 1
				 // = 2.
				 SearchHolder holder =
							 mSearchConfiguration.getConfigurationAtIndex(type - OTHER)
									 .getSearchHolder();
							if (null != holder) {
						Log.w(TAG,"setting tag for OTHER");
						 // The holder receives the row's index within its own section.
						 view =	holder.getContentView(mInflater, view,	pos - findTitle(pos) - 1);
						 // Item views drawn by a holder share one listener, which reads the
						 // clicked data from the view's tag.
						 view.setOnClickListener(mOnSearchItemClickListener);
						 break;
							}
                }
                Log.w(TAG,"type SOMETHING ELSE");
                break;
            }
        }
        return view;
    }

    private boolean isTitleHeader(int position) {
        if (mResponse == null) {
            return false;
        }
        return TITLES_INDEXES.contains(position);
    }

    private boolean isMoreHeader(int position) {
        if (mResponse == null) {
            return false;
        }
        return MORE_INDEXES.contains(position);
    }

    /**
     * Index in the configuration of the page whose key names the section holding the position.
     */
    private int findPage(int position) {
        // The key is the map key at the same ordinal as the row's title, so the third title reads
        // the third key; this relies on the key order matching the order that calculateIndexes
        // walked.
        final String key = new ArrayList<String>(mResponse.getDataMap().keySet())
                .get(TITLES_INDEXES.indexOf(findTitle(position)));
        // Pages are counted from 1, so with configurations keyed a, b, c the key b gives 2; if no
        // configuration has the key, the loop ends one past the last page.
        int page = 1;
        for (PageConfiguration pc : mSearchConfiguration) {
            if (key.equals(pc.getJsonFieldName())) {
                break;
            }
            page++;
        }
        return page;
    }

    /**
     * Index of the title row of the section holding the position.
     */
    private int findTitle(int position) {
        // Keeps the last title index that is not above the position, and because the indexes are
        // ascending this is the nearest title at or before it: with titles [0, 5], position 3
        // gives 0 and position 6 gives 5. With no titles it returns 0.
        int title = 0;
        for (int index : TITLES_INDEXES) {
            if (index <= position) {
                title = index;
            }
        }
        return title;
    }
    
    private boolean isTVSporedSection(int position) {
        if (mResponse == null) {
            return false;
        }
        final int length = mResponse.getCountOfType(SearchType.TV_SPORED);
        
        // True for positions 1 through the TV_SPORED count, which are the rows after a title at 0.
        return position > 0 && position <= length;
    }
    
    private boolean isUefaSection(int position) {
        if (mResponse == null) {
            return false;
        }        
        final int baseLength = 3;
        final int tvSporedlength = mResponse.getCountOfType(SearchType.TV_SPORED);
        final int uefaLength = mResponse.getCountOfType(SearchType.CINEMA);
        
        // True from 3 plus the TV_SPORED count up to, but not including, that plus the CINEMA
        // count; with 4 TV and 2 cinema results, that is positions 7 and 8.
        return position >= baseLength + tvSporedlength && position < tvSporedlength + uefaLength + baseLength;
    }
    
    private int calculateIndexes() {
        // prepare for calculations
    	TITLES_INDEXES.clear();
    	MORE_INDEXES.clear();
        // Starting at -1, each entry takes the next position as its title, advances by its item
        // count plus one for a more row when it has items, and records where it stopped as its
        // more position. Entries of 3 and 0 items give titles [0, 5] and more rows [4, 5], and the
        // final +1 turns the last position 5 into a count of 6. An empty map gives 0.
        int counter = -1;
        // main iterator
        for (Iterator<Map.Entry<String, ContentSearch<BaseSearchData>>> iterator = 
        		mResponse.getDataMap().entrySet().iterator(); iterator.hasNext(); ) {
        	counter+=1;
        	TITLES_INDEXES.add(counter);
            Map.Entry<String, ContentSearch<BaseSearchData>> entry = iterator.next();
            if (entry != null) {
                final String key = entry.getKey();
                if (entry.getValue() != null) {
                    final int itemsSize = entry.getValue().getCurrentCounter();
                    counter += itemsSize;
                    if (itemsSize > 0) {
                    	counter+=1;
                    }
                }
                // A null value still gets a title, and its more position equals that title.
                MORE_INDEXES.add(counter);
                // The configuration page whose key matches the entry receives the entry's items,
                // and getView later draws them through that page's holder.
                mSearchConfiguration.getConfigurationWithKey(key).getSearchHolder().setData(entry.getValue());
            }
        }
        counter += 1;
        return counter;
    }
    
    /*
     * Setter section
     */
    public void swapData(SearchResponse response) {
        // Only replaces the response; the holders are rebuilt and the list redrawn only when
        // notifyDataSetChanged runs.
        mResponse = response;
    }

    private String getHeaderTitle(int position) {
        // Every title row gets an empty string.
        return "";
    }

    private final View.OnClickListener mOnSearchItemClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Nothing happens without a listener or when the clicked view has no tag.
            if (mOnSearchClicked != null) {
                final SearchHolder.CustomTag tag = (SearchHolder.CustomTag) v.getTag();
                if (tag != null) {
                    mOnSearchClicked.onSearchClicked(tag.getmData(), tag.getmType());
                }
            }
        }
    };
    
    
}
