/*
 * Lists the favorite channels, followed by the other channels unless the host activity runs in
 * only-favorites mode, so that the viewer can switch channels from the player. The host activity
 * must implement OnEpgShowListener: it supplies the index of the played channel and receives
 * clicks and scroll events, and it is picked up in onActivityCreated. onViewCreated builds an
 * empty adapter at the starting index and fills it, and updateContent refills it. updateEpgList
 * re-highlights the played channel, scrolls to it and asks the communication service for program
 * data.
 */
package com.norrifen.tvlib.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.norrifen.commonlib.fragment.TvinFragment;
import com.norrifen.commonlib.model.Channel;
import com.norrifen.commonlib.util.IntentBuilder;
import com.norrifen.tvlib.R;
import com.norrifen.tvlib.adapter.EpgShowPlayerAdapter;
import com.norrifen.tvlib.interfaces.OnPlayerListener;
import com.norrifen.tvlib.service.TvCommunicationService;

public class EpgShowPlayerFragment extends TvinFragment {

    /**
     * Extra/ arguments string key bank.
     */
    private static final String EXTRA_PARAM_STARTED_INDEX =
            EpgShowPlayerFragment.class.getCanonicalName() + "EXTRA_PARAM_STARTED_INDEX";


    private ListView mListView;
    private OnEpgShowListener mListener;
    private EpgShowPlayerAdapter mAdapter;

    public static EpgShowPlayerFragment getInstance(int startedIndex) {
        EpgShowPlayerFragment frag = new EpgShowPlayerFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(EXTRA_PARAM_STARTED_INDEX, startedIndex);
        frag.setArguments(bundle);
        return frag;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.frag_epg_show_player, container, false);

        mListView = (ListView) view.findViewById(R.id.epg_list_view);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Reports the clicked channel and its row to the host, then highlights that row
                // locally without waiting for the host's played index to change.
                if (mListener != null) {
                    mListener.onChannelClickListener(mAdapter.getItem(position), position);
                }
                mAdapter.setCurrentIndex(position);
                mAdapter.notifyDataSetChanged();
            }
        });
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {

            }

            @Override
            public void onScroll(AbsListView absListView, int i, int i1, int i2) {
                // onScroll runs on any movement of the list, including the smooth scrolls this
                // fragment starts itself, so the host hears of those too.
                if (mListener != null) {
                    mListener.onListScrolling();
                }
            }
        });
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The adapter starts with no channels, and the starting index is highlighted and selected
        // before the data arrives. onActivityCreated runs after onViewCreated, so mListener is
        // still null during this first updateChannelList: the starting index is not replaced and
        // no smooth scroll happens.
        int startedIndex = getStartedIndex();

        //update list channels
        mAdapter = new EpgShowPlayerAdapter(getActivity(), null, startedIndex);
        mListView.setAdapter(mAdapter);
        if (startedIndex != -1) {
            mListView.setSelection(startedIndex);
        }
        updateChannelList();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Throws ClassCastException if the host activity does not implement OnEpgShowListener.
        mListener = (OnEpgShowListener) getActivity();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void updateContent(Intent intent) {
        updateChannelList();
    }

    @Override
    public String updateHeaderTitle() {
        return null;
    }

    private int getStartedIndex() {
        // -1 means there is no starting channel, both when there are no arguments and when the key
        // is absent.
        int startedIndex = -1;
        if (getArguments() != null) {
            startedIndex = getArguments().getInt(EXTRA_PARAM_STARTED_INDEX, -1);
        }
        return startedIndex;
    }

    public void updateEpgList() {
        // Nothing happens until onViewCreated has created the adapter, and the EPG request is sent
        // only after that.
        if (mAdapter != null) {
            if (mListener != null) {
                mAdapter.setCurrentIndex(mListener.getCurrentPlayedChannelIndex());
            }
            mAdapter.notifyDataSetChanged();
            scrollToFocusedPosition();
            downloadEpg();
        }
    }

    private void scrollToFocusedPosition() {
        int currentPosition = -1;
        if (mListener != null) {
            currentPosition = mListener.getCurrentPlayedChannelIndex();
        }
        if (currentPosition != -1) {
            // Animates over 250 ms until the played channel sits 20 pixels below the top of the
            // list. A host index of -1 leaves the list where it is.
            int shift = 20;
            int duration = 250;
            mListView.smoothScrollToPositionFromTop(currentPosition, shift, duration);
        }
    }

    private void updateChannelList() {
        if (mAdapter != null) {
            // Favorites are added first and take the first rows. With 3 favorites and 5 other
            // channels the list has 8 rows, or 3 rows when the activity's intent carries
            // onlyfavoritemode set to true. The host's played index is used directly as a row
            // position, so it must count in this same order. getActivity() must not be null here.
            mAdapter.addChannels(getDataModel().getAllFavChannels(true), true);
            if (!getActivity().getIntent().getBooleanExtra("onlyfavoritemode", false)) {
                mAdapter.addChannels(getDataModel().getAllNonFavChannels(true), false);
            }

            if (mListener != null) {
                mAdapter.setCurrentIndex(mListener.getCurrentPlayedChannelIndex());
            }
            mAdapter.notifyDataSetChanged();
        }
        int currentPosition = -1;
        if (mListener != null) {
            currentPosition = mListener.getCurrentPlayedChannelIndex();
        }
        if (currentPosition != -1) {
            int shift = 20;
            int duration = 250;
            mListView.smoothScrollToPositionFromTop(currentPosition, shift, duration);
        }
    }

    private void downloadEpg() {
        // Starts the communication service with the EPG action and passes this class's canonical
        // name along with the request.
        Intent service = IntentBuilder.buildCommunicationServiceIntent(getActivity(),
                "TVIN_INCOMING_ACTION_EPGS",
                EpgShowPlayerFragment.class.getCanonicalName(), TvCommunicationService.class);
        getActivity().startService(service);
    }

    public interface OnEpgShowListener extends OnPlayerListener {

        /**
         * A return value of -1 is treated as "no channel playing", and no scrolling is done.
         */
        int getCurrentPlayedChannelIndex();

        void onChannelClickListener(Channel channel, int position);

    }

}
