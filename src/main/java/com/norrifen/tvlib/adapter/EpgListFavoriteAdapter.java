/*
 * Binds one row of a favorites grid that shows two channel cells per row, using the filtering and
 * row checks of ListGridFilterableChannelAdapterBase. getViewItem inflates the row once and caches
 * its views in a HolderView tag. On every bind it picks the row colour from the view type, sets
 * edge padding, then fills or hides each cell through checkForFill. A cell's channel index is the
 * row position times COLUMNS plus the cell offset, shifted back by a padding count on non-favorite
 * rows.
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
import com.norrifen.tvlib.adapter.base.ListGridFilterableChannelAdapterBase;

import java.util.List;

public class EpgListFavoriteAdapter extends ListGridFilterableChannelAdapterBase {

    public EpgListFavoriteAdapter(Context ctx, List<Channel> mListChnls,
                                  List<Channel> mFavoriteChannels, List<Channel> mListFilter,
                                  List<Channel> mListDataFolder, int columns) {
        super(ctx, mListChnls, mFavoriteChannels, mListFilter, mListDataFolder, columns);
    }

    @Override
    public View getViewItem(int position, View convertView, ViewGroup parent) {
        HolderView holderView;

        final Channel fistChannel;
        final Channel secondChannel;
        int padding = 0;
        boolean animate = false;
        final int type = getItemViewType(position);

        // A view is inflated only when none is recycled; recycled rows reuse the tagged holder and
        // skip the entry animation.
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(mContext);
            convertView = inflater.inflate(R.layout.view_stream_chans_list_favorite_item, parent, false);

            holderView = new HolderView();
            holderView.favorite1st = convertView.findViewById(R.id.first_fav_icon);
            holderView.favorite2nd = convertView.findViewById(R.id.second_fav_icon);
            holderView.icon1st = convertView.findViewById(R.id.first_in_row);
            holderView.icon2nd = convertView.findViewById(R.id.second_in_row);
            // The field names are crossed with the layout ids: container1st holds second_container
            // and container2nd holds first_container, and the bind code below uses them that way.
            holderView.container1st = convertView.findViewById(R.id.second_container);
            holderView.container2nd = convertView.findViewById(R.id.first_container);
            convertView.setTag(holderView);

            animate = true;
        } else {
            holderView = (HolderView) convertView.getTag();
        }

        // Type 1 rows get the favorite colour and no shift; other rows pull their index back by
        // padding, e.g. with mFavComplement 4 and 3 favorites, padding is 1, so row 2, cell 0
        // reads item 2*2+0-1 = 3 when COLUMNS is 2.
        if (type == 1) {
            convertView.setBackgroundColor(mContext.getResources().getColor(R.color.channel_item_bg_fav));
        } else {
            convertView.setBackgroundColor(mContext.getResources().getColor(R.color.white));
            padding = mFavComplement - mFavoriteChannels.size();
        }

        // The first row gets large top padding and the last row large bottom padding; every other
        // row is padded medium above and below.
        if (checkForFirstRow(position))
            convertView.setPadding(mLargePadding, mLargePadding, mLargePadding, mMediumPadding);
        else if (checkForLastRow(position))
            convertView.setPadding(mLargePadding, mMediumPadding, mLargePadding, mLargePadding);
        else
            convertView.setPadding(mLargePadding, mMediumPadding,
                    mLargePadding, mMediumPadding);


        boolean hasNext;

        holderView.favorite1st.setSelected(type == 1);
        // checkForFill tells whether cell 1 of this row maps to a channel; if not, the cell is
        // made INVISIBLE so it keeps its space in the row.
        hasNext = checkForFill(type, position, 1);

        holderView.icon1st.setCatchUpIcon(true);

        if (hasNext) {
            fistChannel = getItem((position * COLUMNS) + 0 - padding);

            holderView.icon1st.loadImage(fistChannel.getThumbXLargeUrl(), fistChannel.getName());
            holderView.icon1st.setCatchUpIcon(fistChannel.isCatchupAvailable());
            holderView.container2nd.setVisibility(View.VISIBLE);
            // A new listener is made on every bind so a recycled row acts on the channel it now
            // shows.
            holderView.container2nd.setOnClickListener(new FavoriteStateChangeListener(fistChannel));
        } else {
            holderView.container2nd.setVisibility(View.INVISIBLE);
        }

        holderView.favorite2nd.setSelected(type == 1);
        hasNext = checkForFill(type, position, 2);

        if (hasNext) {
            secondChannel = getItem((position * COLUMNS) + 1 - padding);

            holderView.icon2nd.loadImage(secondChannel.getThumbXLargeUrl(), secondChannel.getName());
            holderView.icon2nd.setCatchUpIcon(secondChannel.isCatchupAvailable());

            holderView.container1st.setOnClickListener(new FavoriteStateChangeListener(secondChannel));
            holderView.container1st.setVisibility(View.VISIBLE);
        } else {
            holderView.container1st.setVisibility(View.INVISIBLE);
        }

        // Only freshly inflated rows animate, so recycled rows do not replay mAnimation.
        if (animate) {
            convertView.startAnimation(mAnimation);
        }

        return convertView;
    }

    /**
     * Caches one inflated row's views so findViewById runs once per row.
     */
    private static class HolderView {
        View container1st;
        View container2nd;
        ImageView favorite1st;
        ImageView favorite2nd;
        StreamChansIconWidget icon1st;
        StreamChansIconWidget icon2nd;
    }
}
