/*
 * Lists settings labels in the left menu and highlights the one equal to the current label with a
 * selected background and blue text. swapData replaces the list and setCategory changes the
 * highlighted label, and each then calls notifyDataSetChanged so the list redraws. getView and
 * swapData are synchronized on the adapter, so a data swap cannot run while a row is being bound.
 */
package com.norrifen.android.adapter;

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

import com.norrifen.android.R;
import com.norrifen.commonlib.widget.GeogrotesqueTextView;

import java.util.List;

public class LeftMenuSettingsAdapter extends BaseAdapter {
    private static final String TAG = "RemRecLeftMenuAdapter";

    /**
     * Label to highlight; null means no row is highlighted.
     */
    private String mCurrentLabel = null;
    private final Context mContext;
    private List<String> mItemsList;
    private final LayoutInflater mInflater;

    public LeftMenuSettingsAdapter(Context context, List<String> itemsList, String currentLabel) {
        mCurrentLabel = currentLabel;
        mContext = context;
        mItemsList = itemsList;
        mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return mItemsList != null ? mItemsList.size() : 0;
    }

    @Override
    public String getItem(int i) {
        return mItemsList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public synchronized View getView(int position, View convertView, ViewGroup parent) {
        try {
            HolderView holder;
            // The item is read before the view is set up, so an index outside the list throws at
            // once. The error is logged and convertView is returned unchanged.
            final String item = getItem(position);

            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.view_epg_list_item_category, null);

                holder = new HolderView();

                holder.mLayout = (LinearLayout) convertView.findViewById(R.id.layout_item);
                holder.mTitle = (GeogrotesqueTextView) convertView.findViewById(R.id.item_title);
                holder.mMarker = (ImageView) convertView.findViewById(R.id.epg_mode_marker);

                convertView.setTag(holder);
            } else {
                holder = (HolderView) convertView.getTag();
            }

            // The comparison uses equals, so a null current label, or one absent from the list,
            // leaves every row unhighlighted, while duplicate labels are all highlighted.
            if (mCurrentLabel != null && mCurrentLabel.equals(item)) {
                holder.mLayout.setBackgroundColor(convertView.getResources().getColor(R.color.epg_bkg_category_selected));
                holder.mTitle.setTextColor(convertView.getResources().getColor(R.color.text_blue));
            } else {
                holder.mLayout.setBackgroundColor(convertView.getResources().getColor(R.color.epg_bkg_category));
                // If the color selector cannot be loaded, the text falls back to plain white so
                // the row still renders.
                try {
                    ColorStateList colors = convertView.getResources().getColorStateList(R.color.selector_epg_list_text_color);
                    holder.mTitle.setTextColor(colors);
                } catch (Exception ex) {
                    holder.mTitle.setTextColor(Color.WHITE);
                }
            }
            // The marker in the shared category layout is always hidden here.
            holder.mMarker.setVisibility(View.GONE);
            holder.mTitle.setText(item);
        } catch (Throwable e) {
            Log.e(TAG, e.toString());
        }

        return convertView;
    }

    public synchronized void swapData(List<String> data) {
        mItemsList = data;
        notifyDataSetChanged();
    }

    /**
     * Only the highlight changes; the list is left as it is.
     */
    public void setCategory(String category) {
        mCurrentLabel = category;
        notifyDataSetChanged();
    }


    private static class HolderView {
        public GeogrotesqueTextView mTitle;
        public LinearLayout mLayout;
        public ImageView mMarker;
    }
}
