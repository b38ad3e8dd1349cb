/*
 * Adds category and login filtering to the channel grid by keeping a full base list beside each
 * visible list, one for favorites and one for general channels. applyCategoryFilter clears each
 * visible list and refills it from its base with the channels that pass the filter. It then sorts
 * the list with the comparator, if one is set, and rebuilds the grid data. Favorite toggles update
 * both the visible lists and the base lists, so a change survives the next filter. Cell clicks are
 * forwarded to the OnItemClickListener.
 */
package com.norrifen.tvlib.adapter.base;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.norrifen.commonlib.TvinApp;
import com.norrifen.commonlib.model.Channel;
import com.norrifen.tvlib.R;
import com.norrifen.tvlib.interfaces.FilterableChannelsList;
import com.norrifen.tvlib.util.ChannelHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public abstract class ListGridFilterableChannelAdapterBase extends ListGridChannelAdapterBase implements FilterableChannelsList {

    /**
     * Unfiltered sources for the filter; a null argument becomes an empty list, so filtering that
     * list then yields no channels.
     */
    protected final List<Channel> mFavBase;
    protected final List<Channel> mGeneralBase;


    public ListGridFilterableChannelAdapterBase(Context context,
                                                List<Channel> favoriteChannels, List<Channel> favBase, List<Channel> generalChannels, List<Channel> generalBase, int columns) {
        super(context, favoriteChannels, generalChannels, columns);

        if (favBase != null) {
            mFavBase = favBase;
        } else {
            mFavBase = new ArrayList<>();
        }
        if (generalBase != null) {
            mGeneralBase = generalBase;
        } else {
            mGeneralBase = new ArrayList<>();
        }
    }

    /**
     * Rellena mFavoriteChannels y mGeneralChannels con los canales de sus listas base que pasan el filtro
     */
    @Override
    public void applyCategoryFilter(String category, boolean authRequired) {
        applyFilter(category, authRequired, true);
        applyFilter(category, authRequired, false);
    }

    /**
     * favorite selects which visible list is rebuilt and from which base. Each call ends with
     * updateListData, so applyCategoryFilter rebuilds the grid twice, once per list.
     */
    private void applyFilter(String category, boolean authRequired, boolean favorite) {
        String allCategories = mContext.getString(R.string.epg_category_all);
        List<Channel> destination;
        List<Channel> base;
        if (favorite) {
            destination = mFavoriteChannels;
            base = mFavBase;
        } else {
            destination = mGeneralChannels;
            base = mGeneralBase;
        }

        destination.clear();
        for (Channel channel : base) {
            boolean hasBkdid;
            hasBkdid = !TextUtils.isEmpty(channel.getBkdid());

            // A channel is dropped when a specific category other than the all-categories label is
            // given and the channel's genre differs from it. Example: category "Sports" drops
            // genre "News", and it also drops a null genre when the channel has a bkdid.
            boolean all = true;

            // Channels without genre and without bkdid pass any category unless auth is required
            if (category != null && !category.equals(allCategories)
                    && (channel.getGenre() == null || !channel.getGenre().equals(category))
                    && (channel.getGenre() != null || hasBkdid || authRequired)) {
                all = false;
            }

            // With authRequired, a channel passes only if it has a bkdid and only while the user
            // is logged in; without authRequired, every channel that passed the category check is
            // kept.
            if (((hasBkdid && authRequired && TvinApp.getUserData().isLogIn()) || !authRequired) && all) {

                    destination.add(channel);

            }
        }
        if (mComparator != null) {
            Collections.sort(destination, mComparator);
        }
        updateListData();
    }

    /**
     * The click is forwarded to whatever mListener is set at click time; with no listener it is
     * ignored.
     */
    protected void setClickListenerForChannel(final View view, final Channel channel) {
        view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onItemClick(channel);
                }
            }
        });
    }


    /**
     * Hides the inherited class of the same name, so code here that uses the simple name gets this
     * version. This version also moves the channel between mFavBase and mGeneralBase.
     */
    public class FavoriteStateChangeListener extends ListGridChannelAdapterBase.FavoriteStateChangeListener {
        public FavoriteStateChangeListener(Channel channel) {
            super(channel);
        }

        @Override
        public void onClick(View v) {
            if (mFavoriteChannels.contains(channel)) {
                mFavoriteChannels.remove(channel);
                mFavBase.remove(channel);

                mGeneralChannels.add(channel);
                mGeneralBase.add(channel);

                ChannelHelper.addChannelToFav(mContext, channel, false);

            } else {
                mFavoriteChannels.add(channel);
                mFavBase.add(channel);

                mGeneralChannels.remove(channel);
                mGeneralBase.remove(channel);

                ChannelHelper.addChannelToFav(mContext, channel, true);
            }
            if (mComparator != null) {
                Collections.sort(mFavoriteChannels, mComparator);
                Collections.sort(mGeneralChannels, mComparator);
            }
            updateListData();
        }

    }
}
