/*
 * Binds one row of the tablet favorites grid, with three channel cells per row, using the
 * filtering, row checks and listeners of ListGridFilterableChannelAdapterBase. getViewItem
 * inflates the row once and caches its nine views in a HolderView tag. On every bind it sets the
 * background from the view type, sets edge padding, and fills or hides each of the three cells.
 * Each cell's channel index is the row position times COLUMNS plus the cell offset, less a padding
 * count on non-favorite rows.
 */
package com.norrifen.tvlib.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.norrifen.commonlib.model.Channel;
import com.norrifen.commonlib.widget.StreamChansIconWidget;
import com.norrifen.tvlib.R;
import com.norrifen.tvlib.adapter.base.ListGridFilterableChannelAdapterBase;

import java.util.List;

public class EpgListFavoriteTabletAdapter extends ListGridFilterableChannelAdapterBase {
    public EpgListFavoriteTabletAdapter(Context ctx, List<Channel> mListChnls, List<Channel> mFavoriteChannels, List<Channel> mListFilter, List<Channel> mListDataFolder, int columns) {
        super(ctx, mListChnls, mFavoriteChannels, mListFilter, mListDataFolder, columns);
    }

    /**
     * position is a row index; cells 0, 1 and 2 read flat items position*COLUMNS plus 0, 1 or 2,
     * minus padding.
     */
    @Override
    public View getViewItem(int position, View convertView, ViewGroup parent) {
        HolderView holderView;

        final Channel fistChannel;
        final Channel secondChannel;
        final Channel thirdChannel;
        int padding = 0;
        boolean animate = false;
        final int type = getItemViewType(position);

        // Views are looked up only when a row is inflated; recycled rows take the holder from the
        // tag and are not animated again.
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(mContext);
            convertView = inflater.inflate(R.layout.view_stream_chans_list_favorite_tablet_item, parent, false);

            holderView = new HolderView();
            holderView.favorite1st = convertView.findViewById(R.id.first_fav_icon);
            holderView.favorite2nd = convertView.findViewById(R.id.second_fav_icon);
            holderView.favorite3rd = convertView.findViewById(R.id.third_fav_icon);
            holderView.icon1st = convertView.findViewById(R.id.first_in_row);
            holderView.icon2nd = convertView.findViewById(R.id.second_in_row);
            holderView.icon3rd = convertView.findViewById(R.id.third_in_row);
            holderView.container1st = convertView.findViewById(R.id.first_container);
            holderView.container2nd = convertView.findViewById(R.id.second_container);
            holderView.container3rd = convertView.findViewById(R.id.third_container);
            convertView.setTag(holderView);

            animate = true;
        } else {
            holderView = (HolderView) convertView.getTag();
        }

        // Non-favorite rows shift their flat index back by mFavComplement minus the favorite
        // count, e.g. with mFavComplement 6, 4 favorites and COLUMNS 3, padding is 2 and row 2,
        // cell 0 reads item 2*3+0-2 = 4.
        if (type == 1) {
            convertView.setBackgroundColor(ContextCompat.getColor(mContext, R.color.channel_item_bg_fav));
        } else {
            convertView.setBackgroundColor(ContextCompat.getColor(mContext, R.color.white));
            padding = mFavComplement - mFavoriteChannels.size();
        }

        // Only the outer rows get large top or bottom padding; every other row is padded medium
        // above and below.
        if (checkForFirstRow(position))
            convertView.setPadding(mLargePadding, mLargePadding, mLargePadding, mMediumPadding);
        else if (checkForLastRow(position))
            convertView.setPadding(mLargePadding, mMediumPadding, mLargePadding, mLargePadding);
        else
            convertView.setPadding(mLargePadding, mMediumPadding,
                    mLargePadding, mMediumPadding);


        boolean hasNext;

        // The favorite icon is set selected on type 1 rows and cleared otherwise, because a
        // recycled view may have shown the other type.
        holderView.favorite1st.setSelected(type == 1);
        // checkForFill gates each cell: a false result hides the cell with INVISIBLE, keeping its
        // slot so the other cells stay in their columns.
        hasNext = checkForFill(type, position, 1);

        if (hasNext) {
            fistChannel = getItem((position * COLUMNS) + 0 - padding);

            holderView.icon1st.loadImage(fistChannel.getThumbXLargeUrl(), fistChannel.getName());
            holderView.icon1st.setCatchUpIcon(fistChannel.isCatchupAvailable());
            // The listener is rebuilt on each bind so a recycled cell acts on its current channel.
            holderView.container1st.setOnClickListener(new FavoriteStateChangeListener(fistChannel));
            holderView.container1st.setVisibility(View.VISIBLE);
        } else {
            holderView.container1st.setVisibility(View.INVISIBLE);
        }

        holderView.favorite2nd.setSelected(type == 1);
        hasNext = checkForFill(type, position, 2);

        if (hasNext) {
            secondChannel = getItem((position * COLUMNS) + 1 - padding);

            holderView.icon2nd.loadImage(secondChannel.getThumbXLargeUrl(), secondChannel.getName());
            holderView.icon2nd.setCatchUpIcon(secondChannel.isCatchupAvailable());
            holderView.container2nd.setOnClickListener(new FavoriteStateChangeListener(secondChannel));
            holderView.container2nd.setVisibility(View.VISIBLE);
        } else {
            holderView.container2nd.setVisibility(View.INVISIBLE);
        }

        holderView.favorite3rd.setSelected(type == 1);
        hasNext = checkForFill(type, position, 3);

        if (hasNext) {
            thirdChannel = getItem((position * COLUMNS) + 2 - padding);

            holderView.icon3rd.loadImage(thirdChannel.getThumbXLargeUrl(), thirdChannel.getName());
            holderView.icon3rd.setCatchUpIcon(thirdChannel.isCatchupAvailable());
            holderView.container3rd.setOnClickListener(new FavoriteStateChangeListener(thirdChannel));
            holderView.container3rd.setVisibility(View.VISIBLE);
        } else {
            holderView.container3rd.setVisibility(View.INVISIBLE);
        }

        // Only freshly inflated rows play mAnimation.
        if (animate) {
            convertView.startAnimation(mAnimation);
        }

        return convertView;
    }

    /**
     * One inflated row's views, three of each kind, one per cell.
     */
    private static class HolderView {
        View container1st;
        View container2nd;
        View container3rd;
        ImageView favorite1st;
        ImageView favorite2nd;
        ImageView favorite3rd;
        StreamChansIconWidget icon1st;
        StreamChansIconWidget icon2nd;
        StreamChansIconWidget icon3rd;
    }
}
