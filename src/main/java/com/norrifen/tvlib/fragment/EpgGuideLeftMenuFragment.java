/*
 * Shows the full program guide of one channel for one day as a list, with one program highlighted.
 * getInstance packs the channel id, day offset and selected program id into the arguments, and
 * onCreateView reads them to load that day's programs from the data model and build the adapter.
 * After that, swapData replaces the programs, setSelectedEpg moves the highlight and
 * scrollToSelectedEpg jumps to a program. The click listener must be set before onCreateView runs.
 */
package com.norrifen.tvlib.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.norrifen.commonlib.fragment.TvinFragment;
import com.norrifen.commonlib.model.Epg;
import com.norrifen.tvlib.R;
import com.norrifen.tvlib.adapter.EpgLeftMenuProgramAdapter;

import java.util.ArrayList;
import java.util.List;

public class EpgGuideLeftMenuFragment extends TvinFragment {

    private EpgLeftMenuProgramAdapter mAdapterProgram;
    private AdapterView.OnItemClickListener mOnItemClickListener;
    private ListView mLeftSideListView;
    /**
     * Starts empty so that swapData and getSelectedPosition work before the view exists;
     * onCreateView replaces it with the data model's list and passes that same reference to the
     * adapter.
     */
    private List<Epg> mEpgList = new ArrayList<>();
    private static final String BUNDLE_CORE_EXT_ID = "core_ext_id";
    private static final String BUNDLE_DAYS_OFFSET = "days_offset";
    private static final String BUNDLE_SELECTED_EPG_ID  = "selected_epg_id";
    String selectedEpgId;

    /**
     * The values go into a Bundle rather than fields because fragment arguments survive
     * re-creation of the fragment.
     */
    public static EpgGuideLeftMenuFragment getInstance(String coreExtId, int daysOffset, String selectedEpgId) {
        EpgGuideLeftMenuFragment frag = new EpgGuideLeftMenuFragment();
        Bundle bundle = new Bundle();
        bundle.putString(BUNDLE_CORE_EXT_ID, coreExtId);
        bundle.putInt(BUNDLE_DAYS_OFFSET, daysOffset);
        bundle.putString(BUNDLE_SELECTED_EPG_ID, selectedEpgId);
        frag.setArguments(bundle);
        return frag;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.frag_epg_left_menu_category, container, false);

        String coreExtId = getArguments().getString(BUNDLE_CORE_EXT_ID);
        int daysOffset = getArguments().getInt(BUNDLE_DAYS_OFFSET);
        selectedEpgId = getArguments().getString(BUNDLE_SELECTED_EPG_ID);
        mEpgList = getDataModel().getFullEpgForChannelAndDay(coreExtId, daysOffset);

        // LEFT SIDE LIST VIEW
        mLeftSideListView = (ListView) view.findViewById(R.id.epg_category_list_view);
        mAdapterProgram = new EpgLeftMenuProgramAdapter(view.getContext(), mEpgList, selectedEpgId);
        mLeftSideListView.setAdapter(mAdapterProgram);
        // Only the listener held at this moment is attached, so a later setOnItemClickListener
        // call does not reach the list.
        mLeftSideListView.setOnItemClickListener(mOnItemClickListener);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    /**
     * Refills the existing list in place, so the reference held by the adapter stays the same. For
     * a non-empty list the highlight moves to the first program. Before the view exists, only the
     * list is updated.
     */
    public void swapData(List<Epg> list) {
        mEpgList.clear();
        mEpgList.addAll(list);
        if (mAdapterProgram != null) {
            mAdapterProgram.swapData(mEpgList);
            if (mEpgList != null && !mEpgList.isEmpty()) {
                mAdapterProgram.setmSelectedEpg(mEpgList.get(0).getId());
                mAdapterProgram.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void updateContent(Intent intent) {

    }

    @Override
    public String updateHeaderTitle() {
        return null;
    }

    public void setSelectedEpg(String epgId) {
        // Before onCreateView there is no adapter, and the call is dropped rather than stored for
        // later.
        if (mAdapterProgram != null) {
            mAdapterProgram.setmSelectedEpg(epgId);
            mAdapterProgram.notifyDataSetChanged();
        }
    }

    private int getSelectedPosition(String epgId) {
        // Linear search that returns the index of the first program whose id equals epgId,
        // skipping null entries, and returns -1 when the list is empty or nothing matches; for ids
        // [a, b, c] and epgId b it returns 1.
        if (mEpgList == null || mEpgList.isEmpty()) {
            return -1;
        }
        int selectedPosition = -1;
        for (int i = 0; i < mEpgList.size(); i++) {
            if (mEpgList.get(i) != null && mEpgList.get(i).getId().equals(epgId)) {
                selectedPosition = i;
                break;
            }
        }
        return selectedPosition;
    }

    /**
     * Returns early for a null, empty or unknown id; otherwise it jumps the list to that row
     * without animation. The view must already have been created.
     */
    public void scrollToSelectedEpg(String epgId) {
        if (TextUtils.isEmpty(epgId)) {
            return;
        }
        int position = getSelectedPosition(epgId);
        Log.d("epg position", "position " + position);
        if (position != -1 && mEpgList != null && position < mEpgList.size()) {
            mLeftSideListView.setSelection(position);
        }
    }
}
