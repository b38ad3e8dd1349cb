/*
 * Lists the programmes of the EPG left menu, each with its start time and title. The row whose Epg
 * id matches mSelectedEpg, ignoring case, gets the gray selected background. Its three text views
 * are marked selected, which changes their drawable state. swapData replaces the rows and redraws
 * them, and setmSelectedEpg only stores the id. To show a new selection together with new rows,
 * call setmSelectedEpg before swapData.
 */
package com.norrifen.tvlib.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import com.norrifen.commonlib.model.Epg;
import com.norrifen.commonlib.widget.GeogrotesqueTextView;
import com.norrifen.tvlib.R;

import java.util.ArrayList;
import java.util.List;

public class EpgLeftMenuProgramAdapter extends BaseAdapter {

    private static final String TAG = "ELMProgramAdapter";

    private final List<Epg> mItemsList = new ArrayList<>();
    private final Context mContext;
    private final LayoutInflater mInflater;

    /**
     * Compared with Epg.getId ignoring case; null leaves every row unselected.
     */
    private String mSelectedEpg;

    /**
     * Takes a programme list and the selected programme's id. The list is copied, and null leaves
     * the adapter empty.
     */
    public EpgLeftMenuProgramAdapter(Context context, List<Epg> programsList, String selectedEpg) {
        mContext = context;
        mSelectedEpg = selectedEpg;
        if (programsList != null) {
            mItemsList.addAll(programsList);
        }
        mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return mItemsList != null ? mItemsList.size() : 0;
    }

    @Override
    public Epg getItem(int position) {
        return mItemsList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * The recycled row's holder comes from the view tag. Any exception is logged and the view is
     * still returned.
     */
    @Override
    public View getView(int position, View convertView,
                        ViewGroup parent) {

        View view = convertView;

        try {

            Epg epg = getItem(position);

            HolderView holder = null;
            if (view != null) {
                holder = (HolderView) view.getTag();
            } else {
                view = mInflater.inflate(R.layout.view_epg_list_item_program, null);
                holder = new HolderView();
                holder.mLayout = (LinearLayout) view
                        .findViewById(R.id.item_layout);
                holder.mStartHour = (GeogrotesqueTextView) view
                        .findViewById(R.id.item_time);
                holder.mTitle = (GeogrotesqueTextView) view
                        .findViewById(R.id.item_title);
                holder.mItemDash = (GeogrotesqueTextView) view
                        .findViewById(R.id.item_dash);
                view.setTag(holder);
            }


            // Both branches set the selected flag on all three text views, so a recycled row does
            // not keep the selection of the programme it showed before.
            if (mSelectedEpg != null && epg.getId().equalsIgnoreCase(mSelectedEpg)) {
                holder.mLayout.setBackgroundColor(view.getResources()
                        .getColor(R.color.epg_bkg_category));
                holder.mTitle.setSelected(true);
                holder.mStartHour.setSelected(true);
                holder.mItemDash.setSelected(true);
                holder.mLayout.setBackgroundColor(view.getResources()
                        .getColor(R.color.epg_bkg_category_selected_gray));
            } else {
                holder.mLayout.setBackgroundColor(view.getResources()
                        .getColor(R.color.epg_bkg_category));
                holder.mTitle.setSelected(false);
                holder.mStartHour.setSelected(false);
                holder.mItemDash.setSelected(false);
                holder.mLayout.setBackgroundColor(view.getResources()
                        .getColor(R.color.epg_bkg_category));
            }

            holder.mStartHour.setText(epg.getFromString());
            holder.mTitle.setText(epg.getTitle());

        } catch (Throwable e) {
            Log.e(TAG, e.toString());
        }

        return view;
    }

    /**
     * A null list keeps the current rows, but the rows are still redrawn, which also applies an id
     * stored earlier by setmSelectedEpg.
     */
    public void swapData(List<Epg> programsList) {

        if (programsList != null) {
            mItemsList.clear();
            mItemsList.addAll(programsList);
        }
        notifyDataSetChanged();
    }

    /**
     * Stores a programme id. Rows change only after notifyDataSetChanged or a redraw.
     */
    public void setmSelectedEpg(String mSelectedEpg) {
        this.mSelectedEpg = mSelectedEpg;
    }

    /**
     * Caches the four view lookups so that findViewById runs once per inflated row.
     */
    private static class HolderView {

        public LinearLayout mLayout;
        public GeogrotesqueTextView mStartHour;
        public GeogrotesqueTextView mTitle;
        public GeogrotesqueTextView mItemDash;
    }

}
