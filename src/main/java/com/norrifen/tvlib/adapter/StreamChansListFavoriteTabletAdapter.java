/*
 * The tablet form of the favorite rows: each row shows up to three channel logos with a favorite
 * marker per slot. getViewItem colours the row by view type and pads it by row position. For each
 * slot it then asks checkForFill whether the slot is filled, maps the slot to position * COLUMNS +
 * slot - subtraction, and binds that channel's logo, catch-up badge and a
 * FavoriteStateChangeListener on the slot container. Unfilled slots turn INVISIBLE so they keep
 * their width.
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

public class StreamChansListFavoriteTabletAdapter extends ListGridChannelAdapterBase {

    public StreamChansListFavoriteTabletAdapter(Context context,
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
        // Offset for indexes on rows that are not type 1; type 1 rows use position * COLUMNS +
        // slot as is.
        int subtraction = 0;

        if (convertView == null) {

            convertView = LayoutInflater.from(mContext).inflate(R.layout.view_stream_chans_list_favorite_tablet_item, parent, false);

            holder = new HolderView();

            holder.favorite1st = (ImageView) convertView.findViewById(R.id.first_fav_icon);
            holder.favorite2nd = (ImageView) convertView.findViewById(R.id.second_fav_icon);
            holder.favorite3rd = (ImageView) convertView.findViewById(R.id.third_fav_icon);

            holder.icon1st = (StreamChansIconWidget) convertView.findViewById(R.id.first_in_row);
            holder.icon2nd = (StreamChansIconWidget) convertView.findViewById(R.id.second_in_row);
            holder.icon3rd = (StreamChansIconWidget) convertView.findViewById(R.id.third_in_row);

            holder.container1st = convertView.findViewById(R.id.first_container);
            holder.container2nd = convertView.findViewById(R.id.second_container);
            holder.container3rd = convertView.findViewById(R.id.third_container);

            convertView.setTag(holder);

            // Set only when the row was just inflated, so the entrance animation plays once per
            // created view.
            firstSelected = true;


        } else {

            // A recycled row gives back the holder stored by setTag at inflation.
            holder = (HolderView) convertView.getTag();

        }


        // The colour is set on every bind because a recycled row may have shown the other view
        // type before.
        if (type == 1) {
            convertView.setBackgroundColor(
                    mContext.getResources().getColor(R.color.channel_item_bg_fav)
            );
        } else {
            convertView.setBackgroundColor(
                    mContext.getResources().getColor(R.color.white)
            );
            // Example: with mFavComplement 6 and 4 favorites, subtraction is 2; row 3 with COLUMNS
            // 3 then reads items 7, 8 and 9 instead of 9, 10 and 11.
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

        // checkForFill takes the 1-based slot number, 1 to 3 here.
        if (checkForFill(type, position, 1)) {

            // Example: row 2 with COLUMNS 3 and subtraction 0 reads item 6 for this slot.
            Channel channel = getItem((position * COLUMNS) + 0 - subtraction);
            holder.icon1st.loadImage(
                    channel.getThumbXLargeUrl(),
                    channel.getName()
            );
            holder.icon1st.setCatchUpIcon(channel.isCatchupAvailable());
            // The whole slot container is the tap target; the listener is rebuilt on each bind so
            // a recycled slot acts on its current channel.
            holder.container1st.setOnClickListener(new FavoriteStateChangeListener(channel));
            holder.container1st.setVisibility(View.VISIBLE);

        } else {

            // INVISIBLE, not GONE, keeps the filled slots in their columns on a short last row.
            holder.container1st.setVisibility(View.INVISIBLE);

        }

        // second item row icon
        holder.favorite2nd.setSelected(type == 1);

        // The second slot reads one item past the first.
        if (checkForFill(type, position, 2)) {

            Channel channel = getItem((position * COLUMNS) + 1 - subtraction);
            holder.icon2nd.loadImage(
                    channel.getThumbXLargeUrl(),
                    channel.getName()
            );
            holder.icon2nd.setCatchUpIcon(channel.isCatchupAvailable());
            holder.container2nd.setOnClickListener(new FavoriteStateChangeListener(channel));
            holder.container2nd.setVisibility(View.VISIBLE);

        } else {

            holder.container2nd.setVisibility(View.INVISIBLE);

        }

        // third item row icon
        holder.favorite3rd.setSelected(type == 1);

        // The third slot reads two items past the first, so with COLUMNS 3 the slots of adjacent
        // rows do not overlap.
        if (checkForFill(type, position, 3)) {

            // Example: row 1 with COLUMNS 3 and subtraction 0 gives item 1*3+2-0 = 5.
            Channel channel = getItem((position * COLUMNS) + 2 - subtraction);
            holder.icon3rd.loadImage(
                    channel.getThumbXLargeUrl(),
                    channel.getName()
            );
            holder.icon3rd.setCatchUpIcon(channel.isCatchupAvailable());
            holder.container3rd.setOnClickListener(new FavoriteStateChangeListener(channel));
            holder.container3rd.setVisibility(View.VISIBLE);

        } else {

            holder.container3rd.setVisibility(View.INVISIBLE);

        }


        // Runs only for rows inflated in this call.
        if (firstSelected) {
            convertView.startAnimation(mAnimation);
        }


        return convertView;
    }


    /**
     * Caches the three slots' icons, favorite markers and containers so findViewById runs only at
     * inflation.
     */
    private static class HolderView {

        StreamChansIconWidget icon1st;
        StreamChansIconWidget icon2nd;
        StreamChansIconWidget icon3rd;
        ImageView favorite1st;
        ImageView favorite2nd;
        ImageView favorite3rd;
        View container1st;
        View container2nd;
        View container3rd;

    }
}
