/*
 * A list view of past searches: it inflates a layout holding one ListView and binds it to a
 * HistorySearchAdapter. The adapter is created once in init, with null data when built through the
 * no-data constructors, and later lists are handed to it through setData.
 */
package com.norrifen.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.norrifen.android.R;
import com.norrifen.android.adapter.HistorySearchAdapter;
import com.norrifen.commonlib.model.SearchItem;

import java.util.List;

public class HistoryListSearchWidget extends LinearLayout {
    private ListView mListView;
    private HistorySearchAdapter mAdapter;
    
    public HistoryListSearchWidget(Context context) {
        super(context);
        init(null);
    }
    
    public HistoryListSearchWidget(Context context, List<SearchItem> data){
        super(context);
        init(data);
    }

    public HistoryListSearchWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(null);
    }
    
    /**
     * Passes the new list straight to the adapter, including a null one.
     */
    public void setData(List<SearchItem> data) {
        if(mAdapter != null){
            mAdapter.swapData(data);
        }
    }
    
    private void init(List<SearchItem> searchItems) {
        LayoutInflater.from(getContext()).inflate(R.layout.view_search_history_list, this);
        mListView = (ListView)findViewById(R.id.list_history_search);
        // The adapter receives null when built through the one-argument or XML constructors.
        mAdapter = new HistorySearchAdapter(getContext(), searchItems);
        mListView.setAdapter(mAdapter);
    }
}
