/*
 * Fills a side menu list in which each row is a text label, highlighting every row whose text
 * equals the current label. swapData replaces the labels and setCategory changes the selection,
 * and both refresh the list through notifyDataSetChanged. getView and swapData are synchronized on
 * the adapter, so a swap cannot clear the list while a row is being bound.
 */
package com.norrifen.tvlib.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.norrifen.commonlib.widget.GeogrotesqueTextView;
import com.norrifen.tvlib.R;

import java.util.ArrayList;
import java.util.List;

public class RemRecLeftMenuAdapter extends BaseAdapter {

    private final static String TAG = "RemRecLeftMenuAdapter";

    private static class HolderView {
        public LinearLayout mLayout;
        public GeogrotesqueTextView mTitle;
        public ImageView mMarker;
    }

    private final LayoutInflater mInflater;
    /**
     * Copy of the caller's labels; duplicates are kept, and each row equal to mCurrentLabel is
     * highlighted.
     */
    private List<String> mItemsList = new ArrayList<String>();
    /**
     * Null selects no row.
     */
    private String mCurrentLabel = null;
    private final Context mContext;

    public RemRecLeftMenuAdapter(Context context, List<String> itemList, String currentLabel) {
        mCurrentLabel = currentLabel;
        mContext = context;
        if (itemList != null) {
            mItemsList.addAll(itemList);
        }
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return mItemsList != null ? mItemsList.size() : 0;
    }

    @Override
    public String getItem(int position) {
        return mItemsList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids follow order and change when swapData reorders the
        // labels.
        return position;
    }

    @Override
    public synchronized View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        HolderView holder;
        // Any failure while binding, including an out-of-range getItem, is logged, and the view is
        // returned as far as it was set up, or null if nothing was inflated.
        try {
            String item = getItem(position);
            if (v == null) {
                v = mInflater.inflate(R.layout.view_epg_list_item_category, null);
                holder = new HolderView();
                holder.mLayout = (LinearLayout) v.findViewById(R.id.layout_item);
                holder.mTitle = (GeogrotesqueTextView) v.findViewById(R.id.item_title);
                holder.mMarker = (ImageView) v.findViewById(R.id.epg_mode_marker);
                v.setTag(holder);
            } else {
                holder = (HolderView) v.getTag();
            }
            // Selection uses exact, case-sensitive string equality.
            if (mCurrentLabel != null && mCurrentLabel.equals(item)) {
                holder.mLayout.setBackgroundColor(v.getResources().getColor(R.color.epg_bkg_category_selected));
                holder.mTitle.setTextColor(v.getResources().getColor(R.color.text_blue));
            } else {
                holder.mLayout.setBackgroundColor(v.getResources().getColor(R.color.epg_bkg_category));
                // If the colour selector can't be loaded, plain white text is used instead.
                try {
                    ColorStateList stateList = v.getResources().getColorStateList(R.color.selector_epg_list_text_color);
                    holder.mTitle.setTextColor(stateList);
                } catch (Exception e) {
                    holder.mTitle.setTextColor(Color.WHITE);
                }
            }
            // The marker is hidden on every row of this menu.
            holder.mMarker.setVisibility(View.GONE);
            holder.mTitle.setText(item);
        } catch (Throwable e) {
      Log.e(TAG, e.toString());

    }
        return v;
    }

    public synchronized void swapData(List<String> itemsList) {
        // A null list is ignored, leaving the current labels and skipping the refresh.
        if (mItemsList != null && itemsList != null) {
            mItemsList.clear();
            mItemsList.addAll(itemsList);
            notifyDataSetChanged();
        }
    }

    public void setCategory(String cat) {
        mCurrentLabel = cat;
        notifyDataSetChanged();
    }

}
