/*
 * Supplies the category column of the EPG left menu. Positions 0 and 1 are fixed mode rows: the
 * marker and blue text show which of the two modes mIsAllChannelsMode selects. Every later
 * position is a category row, highlighted when its text equals mCategoryName.
 * setIsAllChannelsMode, setCategory and swapData change this state and then call
 * notifyDataSetChanged so that getView restyles the rows.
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

public class EpgLeftMenuCategoryAdapter extends BaseAdapter {

    private static final String TAG = "ELMCategoryAdapter";

    /**
     * Row styling is chosen by position alone, so the first two list entries are always drawn as
     * mode rows, whatever their text.
     */
    public static final int POSITION_ALL = 0;
    public static final int POSITION_WATCHABLE_ONLY = 1;

    private final List<String> mItemsList;
    private final Context mContext;
    private final LayoutInflater mInflater;

    private boolean mIsAllChannelsMode = true;
    /**
     * Starts as the epg_category_all string, so a category row with exactly that text begins
     * highlighted.
     */
    private String mCategoryName = null;

    /**
     * A non-null categoryList is held by reference, not copied, so swapData later clears and
     * refills the caller's own list. A null list gets a new empty list instead.
     */
    public EpgLeftMenuCategoryAdapter(Context context, List<String> categoryList, boolean isAllChannelsMode) {
        mCategoryName = context.getString(R.string.epg_category_all);
        mContext = context;
        mIsAllChannelsMode = isAllChannelsMode;
        if (categoryList != null) {
            mItemsList = categoryList;
        } else {
            // Modifiable so that swapData can fill it later
            mItemsList = new ArrayList<>();
        }
        mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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
        return position;
    }

    /**
     * The recycled row's holder comes from the view tag. Any exception is logged and the view is
     * returned as it stands.
     */
    @Override
    public synchronized View getView(int position, View convertView,
                                     ViewGroup parent) {

        View view = convertView;

        try {

            String category = getItem(position);

            HolderView holder = null;
            if (view != null) {
                holder = (HolderView) view.getTag();
            } else {
                view = mInflater.inflate(R.layout.view_epg_list_item_category, null);
                holder = new HolderView();
                holder.mLayout = (LinearLayout) view
                        .findViewById(R.id.layout_item);
                holder.mTitle = (GeogrotesqueTextView) view
                        .findViewById(R.id.item_title);
                holder.mMarker = (ImageView) view
                        .findViewById(R.id.epg_mode_marker);
                view.setTag(holder);
            }

            switch (position) {
            case POSITION_ALL:
                holder.mLayout.setBackgroundColor(view.getResources()
                        .getColor(R.color.epg_bkg_category_mode));
                if (mIsAllChannelsMode) {
                    holder.mMarker.setVisibility(View.VISIBLE);
                    holder.mTitle.setTextColor(view.getResources().getColor(R.color.text_blue));
                } else {
                    holder.mMarker.setVisibility(View.INVISIBLE);
                    holder.mTitle.setTextColor(Color.WHITE);
                }
                break;
            case POSITION_WATCHABLE_ONLY:
                holder.mLayout.setBackgroundColor(view.getResources()
                        .getColor(R.color.epg_bkg_category_mode));
                if (!mIsAllChannelsMode) {
                    holder.mMarker.setVisibility(View.VISIBLE);
                    holder.mTitle.setTextColor(view.getResources().getColor(R.color.text_blue));
                } else {
                    holder.mMarker.setVisibility(View.INVISIBLE);
                    holder.mTitle.setTextColor(Color.WHITE);
                }
                break;
            default:
                holder.mMarker.setVisibility(View.GONE);
                // The match is exact and case-sensitive. A null name or any other text gets the
                // normal background and the selector text colours; a match gets the selected
                // background and blue text.
                if (null == mCategoryName || !mCategoryName.equals(category)) {
                    holder.mLayout.setBackgroundColor(view.getResources()
                            .getColor(R.color.epg_bkg_category));
                    // If the colour selector cannot be loaded, the title falls back to plain
                    // white.
                    try{
                        ColorStateList colorStateList = view.getResources()
                                .getColorStateList(R.color.selector_epg_list_text_color);
                        holder.mTitle.setTextColor(colorStateList);
                    } catch (Exception e){
                        holder.mTitle.setTextColor(Color.WHITE);
                    }
                } else {
                    holder.mLayout.setBackgroundColor(view.getResources()
                            .getColor(R.color.epg_bkg_category_selected));
                    holder.mTitle.setTextColor(view.getResources().getColor(R.color.text_blue));
                }
                break;
            }

            holder.mTitle.setText(category);

        } catch (Throwable e) {
            Log.e(TAG, e.toString());
        }

        return view;
    }

    /**
     * Passing the list already held is skipped, because clear() would empty it before addAll could
     * copy anything. A null list keeps the current rows, but both cases still redraw.
     */
    public synchronized void swapData(List<String> categoryList) {

        if (categoryList != null && categoryList != mItemsList) {
            mItemsList.clear();
            mItemsList.addAll(categoryList);
        }

        notifyDataSetChanged();
    }

    public synchronized void setIsAllChannelsMode(boolean isAllChannelsMode) {
        mIsAllChannelsMode = isAllChannelsMode;
        notifyDataSetChanged();
    }

    /**
     * Passing null leaves every category row unselected on the redraw.
     */
    public void setCategory(String aCategory) {
        mCategoryName = aCategory;
        notifyDataSetChanged();
    }

    private static class HolderView {

        public LinearLayout mLayout;
        public ImageView mMarker;
        public GeogrotesqueTextView mTitle;
    }

}
