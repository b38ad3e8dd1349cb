/*
 * Shows rows of four channel cells for tablets. Each cell has a logo, a catch-up badge and the
 * programme airing now, with its title, hours and a progress bar. getViewItem inflates or reuses a
 * row, colours and pads it, then handleItem binds each of the four columns. A column is bound to
 * the channel at position * COLUMNS + column - subtraction when checkForFill accepts it, and
 * hidden when not. Taps on a filled cell go through OnItemClickListener to the listener given to
 * the constructor.
 */
package com.norrifen.tvlib.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.norrifen.commonlib.interfaces.OnChannelClickListener;
import com.norrifen.commonlib.model.Channel;
import com.norrifen.commonlib.model.Epg;
import com.norrifen.commonlib.widget.GeogrotesqueTextView;
import com.norrifen.commonlib.widget.StreamChansIconWidget;
import com.norrifen.tvlib.R;
import com.norrifen.tvlib.adapter.base.ListGridChannelAdapterBase;
import com.norrifen.tvlib.model.EpgNowNext;

import java.util.List;

public class StreamChansListGridTabletAdapter extends ListGridChannelAdapterBase {

    /**
     * Called from OnItemClickListener; it may be null, in which case taps do nothing.
     */
    private OnChannelClickListener mOnChanneClickedListener;

    /**
     * When true, favorite rows keep the white background instead of the favorite colour.
     */
    private boolean isOnlyFavorite;

    public StreamChansListGridTabletAdapter(Context context,
                                            List<Channel> channelList,
                                            List<Channel> favoriteChannelList,
                                            OnChannelClickListener onChanneClickedListener,
                                            int column,
                                            boolean isOnlyFavorite) {
        super(context, channelList, favoriteChannelList, column);
        mOnChanneClickedListener = onChanneClickedListener;
        this.isOnlyFavorite = isOnlyFavorite;
    }

    /**
     * The row's background and padding are reset on every bind, since a recycled row may have held
     * another view type or row position.
     */
    @Override
    public View getViewItem(int position, View convertView, ViewGroup parent) {
        HolderView holder;
        boolean firstSelected = false;
        int type = getItemViewType(position);
        int subtraction = 0;

        if (convertView == null) {

            convertView = LayoutInflater.from(mContext).inflate(R.layout.view_stream_chans_list_grid_tablet_item, parent, false);

            holder = new HolderView();
            // Each call pairs cell container i with holder.items[i] and that cell's view ids;
            // handleItem relies on items being in column order.
            findViews(convertView.findViewById(R.id.streamchans_cell1), holder.items[0], R.id.first_logo, R.id.first_progress, R.id.first_time, R.id.first_name);
            findViews(convertView.findViewById(R.id.streamchans_cell2), holder.items[1], R.id.second_logo, R.id.second_progress, R.id.second_time, R.id.second_name);
            findViews(convertView.findViewById(R.id.streamchans_cell3), holder.items[2], R.id.third_logo, R.id.third_progress, R.id.third_time, R.id.third_name);
            findViews(convertView.findViewById(R.id.streamchans_cell4), holder.items[3], R.id.fourth_logo, R.id.fourth_progress, R.id.fourth_time, R.id.fourth_name);


            convertView.setTag(holder);

            // Passed to handleItem, where it picks animation over a plain visibility change for
            // newly inflated rows.
            firstSelected = true;


        } else {

            holder = (HolderView) convertView.getTag();

        }

        // background color
        if (type == 1) {
            // Favorite rows are highlighted only when the list mixes favorites with other
            // channels.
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
            // Example: with mFavComplement 8 and 5 favorites, subtraction is 3; row 2 with COLUMNS
            // 4 then reads items 5 to 8.
            subtraction = mFavComplement - mFavoriteChannels.size();
        }

        // padding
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


        // One call per cell; column runs 0 to 3, matching the four holder items.
        handleItem(holder, type, position, 0, subtraction, firstSelected);
        handleItem(holder, type, position, 1, subtraction, firstSelected);
        handleItem(holder, type, position, 2, subtraction, firstSelected);
        handleItem(holder, type, position, 3, subtraction, firstSelected);


        return convertView;


    }

    /**
     * Makes the cell visible at inflation and keeps its container, logo, progress bar, time and
     * name views in the item.
     */
    private void findViews(View container, HolderViewItem item, int mIconId, int mProgressId, int mChannelTimeId, int mChannelNameId) {
        container.setVisibility(View.VISIBLE);

        item.mContainer = container;
        item.mIcon = (StreamChansIconWidget) container.findViewById(mIconId);
        item.mProgress = (ProgressBar) container.findViewById(mProgressId);
        item.mChannelTime = (GeogrotesqueTextView) container.findViewById(mChannelTimeId);
        item.mChannelName = (GeogrotesqueTextView) container.findViewById(mChannelNameId);
    }

    /**
     * Binds one cell; column is 0-based, while checkForFill gets column + 1.
     */
    private void handleItem(HolderView holder, int type, int position, int column, int subtraction, boolean startAnim) {

        if (checkForFill(type, position, column + 1)) {

            // Example: row 1 with COLUMNS 4, column 3 and subtraction 0 reads item 7.
            Channel channel = getItem((position * COLUMNS) + column - subtraction);

            holder.items[column].mIcon.loadImage(
                    channel.getThumbXLargeUrl(),
                    channel.getName()
            );
            holder.items[column].mIcon.setCatchUpIcon(channel.isCatchupAvailable());

            // getNowEpg(true) may return null; the else branch then clears the text and progress
            // so a recycled cell shows nothing stale.
            Epg nowEpg = new EpgNowNext(channel.getEpgList()).getNowEpg(true);

            if (nowEpg != null) {

                holder.items[column].mChannelName.setText(nowEpg.getTitle());
                holder.items[column].mChannelTime.setText(nowEpg.getHours());
                holder.items[column].mProgress.setProgress(EpgNowNext.getEpgProgress(nowEpg));

            } else {

                holder.items[column].mChannelName.setText("");

                if (mContext != null) {
                    holder.items[column].mChannelTime.setText(mContext.getString(R.string.epg_no_data));
                } else {
                    holder.items[column].mChannelTime.setText("");
                }

                holder.items[column].mProgress.setProgress(0);

            }

            // New rows animate their containers, which findViews already made visible. Rebound
            // rows set VISIBLE instead, to bring back cells hidden on an earlier bind.
            if (startAnim) {
                holder.items[column].mContainer.startAnimation(mAnimation);
            } else {
                holder.items[column].mContainer.setVisibility(View.VISIBLE);
            }

            // The whole cell is the tap target, with a listener rebuilt on each bind so a recycled
            // cell reports its current channel.
            holder.items[column].mContainer.setOnClickListener(new OnItemClickListener(channel));


        } else {

            // INVISIBLE rather than GONE, so filled cells keep their columns on a short row.
            holder.items[column].mContainer.setVisibility(View.INVISIBLE);

        }
    }


    /**
     * Inner, not static, so it can read the adapter's listener when tapped rather than when built.
     */
    private class OnItemClickListener implements View.OnClickListener {

        private final Channel mChannel;

        public OnItemClickListener(Channel channel) {
            mChannel = channel;
        }

        @Override
        public void onClick(View v) {
            if (mOnChanneClickedListener != null) {
                mOnChanneClickedListener.onChannelClicked(mChannel);
            }
        }
    }

    /**
     * Holds one HolderViewItem per cell, four in all, created with the holder so findViews can
     * fill them.
     */
    private static class HolderView {

        public HolderViewItem items[] = new HolderViewItem[]{
                new HolderViewItem(),
                new HolderViewItem(),
                new HolderViewItem(),
                new HolderViewItem(),
        };

    }

    /**
     * The views of one cell: container, logo, progress bar, programme name and hours.
     */
    private static class HolderViewItem {

        public StreamChansIconWidget mIcon;
        public ProgressBar mProgress;
        public GeogrotesqueTextView mChannelName;
        public View mContainer;
        public GeogrotesqueTextView mChannelTime;

    }
}
