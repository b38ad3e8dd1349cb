/*
 * Shows every channel from the data model as a list in a left-side menu, with one channel marked
 * as selected. A caller creates it through getInstance so the initial selection arrives in the
 * arguments, and registers a click listener before the view is built. It can later move the mark
 * with setSelectedChannel, which updates the adapter and redraws the list.
 */
package com.norrifen.tvlib.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.norrifen.commonlib.fragment.TvinFragment;
import com.norrifen.tvlib.R;
import com.norrifen.tvlib.adapter.EpgLeftMenuChannelAdapter;

public class EpgChannelsLeftMenuFragment extends TvinFragment {

    /**
     * Argument key under which getInstance stores the initial selection and from which onCreate
     * reads it back.
     */
    public static final String SELECTED_CHANNEL = "selectedChannel";

    private ListView mLeftSideListView;
    private EpgLeftMenuChannelAdapter mAdapterChannel;
    private String mSelectedChannel;
    private AdapterView.OnItemClickListener mOnItemClickListener;

    /**
     * The string passed in is stored under SELECTED_CHANNEL and becomes the adapter's initial
     * selection.
     */
    public static EpgChannelsLeftMenuFragment getInstance(String selectedCategory) {
        EpgChannelsLeftMenuFragment fragment = new EpgChannelsLeftMenuFragment();
        Bundle args = new Bundle();
        args.putString(SELECTED_CHANNEL, selectedCategory);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // Arguments are read without a null check, so the fragment must be created through
        // getInstance.
        mSelectedChannel = args.getString(SELECTED_CHANNEL);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.frag_epg_left_menu_category, container, false);
        mLeftSideListView = (ListView)v.findViewById(R.id.epg_category_list_view);
        mAdapterChannel = new EpgLeftMenuChannelAdapter(v.getContext(),getDataModel().getAllChannels(), mSelectedChannel);
        mLeftSideListView.setAdapter(mAdapterChannel);

        // The listener is only applied here, so setOnItemClickListener must be called before the
        // view is created; a later call does not reach the list.
        mLeftSideListView.setOnItemClickListener(mOnItemClickListener);
        return v;
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener c){
        mOnItemClickListener = c;
    }

    public void setSelectedChannel(String mSelectedChannel) {
        // Before the view exists there is no adapter and the call does nothing; the selection then
        // comes only from the arguments.
        if (mAdapterChannel != null) {
            mAdapterChannel.setmSelectedChannel(mSelectedChannel);
            mAdapterChannel.notifyDataSetChanged();
        }
    }

    @Override
    public String updateHeaderTitle() {
        return null;
    }

    @Override
    public void updateContent(Intent i) {

    }
}
