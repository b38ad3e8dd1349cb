/*
 * Lays out rows that each hold two channel logos side by side, with a favorite marker per slot.
 * For a row position, getViewItem colours and pads the row, then for each slot asks checkForFill
 * whether a channel belongs there, finds its index as position * COLUMNS + slot - subtraction, and
 * binds it. A filled slot's container gets a FavoriteStateChangeListener for its channel, and an
 * empty slot is made invisible. Rows of type 1 get the favorite background and selected markers.
 */
package com.norrifen.tvlib.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.norrifen.commonlib.model.Channel;
import com.norrifen.commonlib.widget.StreamChansIconWidget;
import com.norrifen.tvlib.R;
import com.norrifen.tvlib.adapter.base.ListGridChannelAdapterBase;

import java.util.List;

public class StreamChansListFavoriteAdapter extends ListGridChannelAdapterBase {

    public StreamChansListFavoriteAdapter(Context context,
                                          List<Channel> channelList,
                                          List<Channel> favoriteChannelList,
                                          int column) {
        super(context, channelList, favoriteChannelList, column);
    }


    @Override
    public View getViewItem(int position, View convertView, ViewGroup parent) {
        HolderView holder;
        int type = getItemViewType(position);
        boolean firstSelected = false;
        // Offset taken off item indexes on rows that are not type 1; it stays 0 on type 1 rows.
        int subtraction = 0;

        if (convertView == null) {

            convertView = LayoutInflater.from(mContext).inflate(R.layout.view_stream_chans_list_favorite_item, parent, false);

            holder = new HolderView();
            holder.favorite1st = (ImageView) convertView.findViewById(R.id.first_fav_icon);
            holder.favorite2nd = (ImageView) convertView.findViewById(R.id.second_fav_icon);
            holder.icon1st = (StreamChansIconWidget) convertView.findViewById(R.id.first_in_row);
            holder.icon2nd = (StreamChansIconWidget) convertView.findViewById(R.id.second_in_row);
            // container1st holds the view with id second_container and container2nd the one with
            // id first_container; the slot code below wires the first channel to container2nd and
            // the second to container1st.
            holder.container1st = convertView.findViewById(R.id.second_container);
            holder.container2nd = convertView.findViewById(R.id.first_container);

            convertView.setTag(holder);

            // Set only for a newly inflated row, so the animation below runs once per created
            // view.
            firstSelected = true;


        } else {

            holder = (HolderView) convertView.getTag();

        }


        if (type == 1) {
            convertView.setBackgroundColor(
                    mContext.getResources().getColor(R.color.channel_item_bg_fav)
            );
        } else {
            convertView.setBackgroundColor(
                    mContext.getResources().getColor(R.color.white)
            );
            // Example: with mFavComplement 4 and 3 favorites, subtraction is 1, so on row 3 with
            // COLUMNS 2 the first slot reads item 3*2+0-1 = 5.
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
        holder.favorite1st.setSelected(type == 1);
        holder.icon1st.setCatchUpIcon(true);

        // checkForFill takes the 1-based slot number. An empty slot is hidden with INVISIBLE
        // rather than GONE, so the other logo keeps its place in the row.
        if (checkForFill(type, position, 1)) {

            // With COLUMNS 2 and subtraction 0, row 4 reads items 8 and 9 for its two slots.
            Channel channel = getItem((position * COLUMNS) + 0 - subtraction);
            holder.icon1st.loadImage(
                    channel.getThumbXLargeUrl(),
                    channel.getName()
            );
            holder.icon1st.setCatchUpIcon(channel.isCatchupAvailable());
            // The whole container is the tap target, and its listener is rebuilt on each bind so a
            // recycled row toggles the channel it shows now.
            holder.container2nd.setOnClickListener(new FavoriteStateChangeListener(channel));
            holder.container2nd.setVisibility(View.VISIBLE);

        } else {

            holder.container2nd.setVisibility(View.INVISIBLE);

        }

        // second item row icon
        holder.favorite2nd.setSelected(type == 1);

        if (checkForFill(type, position, 2)) {

            Channel channel = getItem((position * COLUMNS) + 1 - subtraction);
            holder.icon2nd.loadImage(
                    channel.getThumbXLargeUrl(),
                    channel.getName()
            );
            holder.icon2nd.setCatchUpIcon(channel.isCatchupAvailable());
            // The second channel is wired to container1st, which holds the view with id
            // second_container.
            holder.container1st.setOnClickListener(new FavoriteStateChangeListener(channel));
            holder.container1st.setVisibility(View.VISIBLE);

        } else {

            holder.container1st.setVisibility(View.INVISIBLE);

        }

        // Runs only for rows inflated in this call.
        if (firstSelected) {
            convertView.startAnimation(mAnimation);
        }


        return convertView;
    }


    /**
     * Caches both slots' views so lookups happen only at inflation.
     */
    private static class HolderView {

        StreamChansIconWidget icon1st;
        StreamChansIconWidget icon2nd;
        ImageView favorite1st;
        ImageView favorite2nd;
        View container1st;
        View container2nd;

    }
}
