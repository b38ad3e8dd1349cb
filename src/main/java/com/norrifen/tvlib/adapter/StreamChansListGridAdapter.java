/*
 * Shows channel logos in rows of three cells; tapping a logo reports its channel to the
 * OnChannelClickListener. On inflation, findViews fills one HolderViewItem per cell, and the
 * holder is kept in the row's tag. On each bind, getViewItem sets the background and padding, then
 * calls handleItem once per cell. handleItem uses checkForFill and the index position * COLUMNS +
 * column - subtraction to pick a channel or to hide the cell.
 */
package com.norrifen.tvlib.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norrifen.commonlib.interfaces.OnChannelClickListener;
import com.norrifen.commonlib.model.Channel;
import com.norrifen.commonlib.widget.StreamChansIconWidget;
import com.norrifen.tvlib.R;
import com.norrifen.tvlib.adapter.base.ListGridChannelAdapterBase;

import java.util.List;

public class StreamChansListGridAdapter extends ListGridChannelAdapterBase {

    /**
     * Passed into each icon's StreamChansIconWidget.ChannelClickListener when a cell is filled.
     */
    private OnChannelClickListener mOnChannelClickListener;
    /**
     * When true, favorite rows use the white background, like other rows.
     */
    private boolean isOnlyFavorite;


    public StreamChansListGridAdapter(Context context,
                                      List<Channel> channelList,
                                      List<Channel> favoriteChannelList,
                                      OnChannelClickListener onChannelClickListener,
                                      int column,
                                      boolean isOnlyFavorite) {
        super(context, channelList, favoriteChannelList, column);
        mOnChannelClickListener = onChannelClickListener;
        this.isOnlyFavorite = isOnlyFavorite;
    }

    /**
     * Builds or reuses a row, then binds its three cells; the background and padding are reapplied
     * on every bind because rows are recycled.
     */
    @Override
    public View getViewItem(int position, View convertView, ViewGroup parent) {
        HolderView holder;
        boolean firstSelected = false;
        int type = getItemViewType(position);
        int subtraction = 0;


        if (convertView == null) {

            convertView = LayoutInflater.from(mContext).inflate(R.layout.view_stream_chans_list_grid_item, parent, false);

            holder = new HolderView();
            // Each cell's container and logo id are paired here; holder.items[i] must match cell
            // i, since handleItem indexes items by column.
            findViews(convertView.findViewById(R.id.streamchans_cell1), holder.items[0], R.id.first_logo);
            findViews(convertView.findViewById(R.id.streamchans_cell2), holder.items[1], R.id.second_logo);
            findViews(convertView.findViewById(R.id.streamchans_cell3), holder.items[2], R.id.third_logo);


            convertView.setTag(holder);

            // Passed to handleItem so the logo animation plays only on newly inflated rows.
            firstSelected = true;


        } else {

            holder = (HolderView) convertView.getTag();

        }

        if (type == 1) {
            if (isOnlyFavorite) {
                convertView.setBackgroundColor(
                        mContext.getResources().getColor(R.color.white)
                );
            } else {
                convertView.setBackgroundColor(
                        mContext.getResources().getColor(R.color.channel_item_bg_fav)
                );
            }
        } else {
            convertView.setBackgroundColor(
                    mContext.getResources().getColor(R.color.white)
            );
            // Example: with mFavComplement 3 and 1 favorite, subtraction is 2, so row 2 with
            // COLUMNS 3 starts at item 2*3-2 = 4.
            subtraction = mFavComplement - mFavoriteChannels.size();
        }

        // first row
        if (checkForFirstRow(position)) {
            convertView.setPadding(mLargePadding, mLargePadding, mLargePadding, mMediumPadding);

            // last row
        } else if (checkForLastRow(position)) {
            convertView.setPadding(mLargePadding, mMediumPadding, mLargePadding, mLargePadding);

            // middle rows
        } else {
            convertView.setPadding(mLargePadding, mMediumPadding, mLargePadding, mMediumPadding);
        }


        // first item row icon
        handleItem(holder, type, position, 0, subtraction, firstSelected);
        // second item row icon
        handleItem(holder, type, position, 1, subtraction, firstSelected);
        // third item row icon
        handleItem(holder, type, position, 2, subtraction, firstSelected);


        return convertView;


    }

    /**
     * Makes the cell visible at inflation and stores its container and logo in the given item.
     */
    private void findViews(View container, HolderViewItem item, int mIconId) {
        container.setVisibility(View.VISIBLE);

        item.mContainer = container;
        item.mIcon = (StreamChansIconWidget) container.findViewById(mIconId);
    }

    /**
     * column is 0-based here, while checkForFill gets column + 1.
     */
    private void handleItem(HolderView holder, int type, int position, int column, int subtraction, boolean startAnim) {


        if (checkForFill(type, position, column + 1)) {

            // Example: row 1 with COLUMNS 3, column 2 and subtraction 0 reads item 5.
            Channel channel = getItem((position * COLUMNS) + column - subtraction);

            holder.items[column].mIcon.loadImage(
                    channel.getThumbXLargeUrl(),
                    channel.getName()
            );
            holder.items[column].mIcon.setOnClickListener(
                    new StreamChansIconWidget.ChannelClickListener(
                            channel,
                            mOnChannelClickListener
                    )
            );
            holder.items[column].mIcon.setCatchUpIcon(channel.isCatchupAvailable());

            // The animation runs on the logo itself, not on the row or cell container.
            if (startAnim) {
                holder.items[column].mIcon.startAnimation(mAnimation);
            }

            // Restores visibility for a recycled cell that was hidden on an earlier bind.
            holder.items[column].mContainer.setVisibility(View.VISIBLE);

        } else {

            // INVISIBLE keeps the empty cell's space, so filled cells stay in their columns.
            holder.items[column].mContainer.setVisibility(View.INVISIBLE);

        }
    }

    /**
     * Holds one HolderViewItem per cell, created with the holder, so findViews can fill them in
     * place.
     */
    private static class HolderView {

        public HolderViewItem items[] = new HolderViewItem[]{
                new HolderViewItem(),
                new HolderViewItem(),
                new HolderViewItem(),
        };

    }

    /**
     * The views of one cell: its container and its logo.
     */
    private static class HolderViewItem {

        public StreamChansIconWidget mIcon;
        public View mContainer;

    }
}
