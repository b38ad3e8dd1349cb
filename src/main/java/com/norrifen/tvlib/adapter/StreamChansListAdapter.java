/*
 * Binds one channel per list row, showing its logo and the programme airing now, with the title,
 * hours and a progress bar worked out by EpgNowNext. getViewItem inflates a row or reuses one,
 * keeps the looked-up child views in a HolderView tag, then sets the background level, padding and
 * content from the channel at that position. Favorite rows (view type 1) get background level 1
 * unless the adapter was built for favorites only. Logo taps go to the OnChannelClickListener
 * given to the constructor.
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

public class StreamChansListAdapter extends ListGridChannelAdapterBase {

    /**
     * Gets the channel of a tapped logo; it is handed to the
     * StreamChansIconWidget.ChannelClickListener built on each bind.
     */
    private final OnChannelClickListener mOnChannelClickListener;

    /**
     * When true, favorite rows keep background level 0 like other rows, so they are not
     * highlighted.
     */
    private boolean isOnlyFavorite;

    public StreamChansListAdapter(Context context,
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
     * Here a position maps straight to one channel through getItem(position), with no column
     * arithmetic; the method is synchronized on the adapter.
     */
    @Override
    public synchronized View getViewItem(int position, View convertView, ViewGroup parent) {
        HolderView holder;
        boolean firstSelected = false;
        int type = getItemViewType(position);

        if (convertView == null) {

            convertView = LayoutInflater.from(mContext).inflate(R.layout.view_stream_chans_list_item, parent, false);

            holder = new HolderView();
            holder.mIcon = (StreamChansIconWidget) convertView.findViewById(R.id.first_in_row);
            holder.mChannelTime = (GeogrotesqueTextView) convertView.findViewById(R.id.channel_list_time);
            holder.mChannelName = (GeogrotesqueTextView) convertView.findViewById(R.id.channel_list_name);
            holder.mProgress = (ProgressBar) convertView.findViewById(R.id.channel_list_progress);

            // The tag lets the else branch get the holder back from a recycled convertView;
            // without it getTag would give null and every holder field access would fail.
            convertView.setTag(holder);

            // Marks a freshly inflated row so the entrance animation runs only once per created
            // view, not on every rebind.
            firstSelected = true;


        } else {

            holder = (HolderView) convertView.getTag();

        }

        // The level is set on every bind because a recycled row still carries the level of the
        // channel it showed before.
        if (type == 1) {
            if (isOnlyFavorite)
                convertView.getBackground().setLevel(0);
            else
                convertView.getBackground().setLevel(1);
        } else {
            convertView.getBackground().setLevel(0);
        }


        // The first row gets large top padding and the last row large bottom padding; every other
        // row uses medium vertical padding.
        if (checkForFirstRow(position)) {
            convertView.setPadding(mLargePadding, mLargePadding, mLargePadding, mMediumPadding);
        } else if (checkForLastRow(position)) {
            convertView.setPadding(mLargePadding, mMediumPadding, mLargePadding, mLargePadding);
        } else {
            convertView.setPadding(mLargePadding, mMediumPadding, mLargePadding, mMediumPadding);
        }


        Channel channel = getItem(position);
        // getNowEpg(true) can return null; the else branch then clears the title, shows the
        // no-data string and zeroes the progress, so values from a recycled row do not stay.
        Epg nowEpg = new EpgNowNext(channel.getEpgList()).getNowEpg(true);

        if (nowEpg != null) {

            holder.mChannelName.setText(nowEpg.getTitle());
            holder.mChannelTime.setText(nowEpg.getHours());
            holder.mProgress.setProgress(EpgNowNext.getEpgProgress(nowEpg));

        } else {

            holder.mChannelName.setText("");

            if (mContext != null)
                holder.mChannelTime.setText(mContext.getString(R.string.epg_no_data));
            else
                holder.mChannelTime.setText("");

            holder.mProgress.setProgress(0);

        }


        holder.mIcon.setCatchUpIcon(true);
        holder.mIcon.setTag(position);
        holder.mIcon.loadImage(
                channel.getThumbXLargeUrl(),
                channel.getName()
        );
        // A new listener is built on each bind, so a recycled icon reports the channel it shows
        // now.
        holder.mIcon.setOnClickListener(
                new StreamChansIconWidget.ChannelClickListener(
                        channel,
                        mOnChannelClickListener
                )
        );
        holder.mIcon.setCatchUpIcon(channel.isCatchupAvailable());

        if (firstSelected && mAnimation != null) {

            convertView.startAnimation(mAnimation);

        }


        return convertView;
    }


    /**
     * Caches the row's child views so findViewById runs only when a row is inflated.
     */
    private static class HolderView {

        public StreamChansIconWidget mIcon;
        public GeogrotesqueTextView mChannelName;
        public GeogrotesqueTextView mChannelTime;
        public ProgressBar mProgress;

    }
}
