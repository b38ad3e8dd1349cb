/*
 * Backs a list in which each adapter position is one row of COLUMNS channels, with all favorite
 * rows first and general rows after them. The favorite and general lists are held by reference,
 * sorted in place when mComparator is set, and flattened into mObjects by updateListData.
 * updateListData also recomputes mFavComplement, the favorite count padded to a full row, and
 * notifies the view. Row type, first and last row checks and cell fill checks all derive from
 * mFavComplement and COLUMNS, so every change to the lists must be followed by updateListData or
 * refresh. Subclasses build row views through getViewItem and toggle favorites through
 * FavoriteStateChangeListener.
 */
package com.norrifen.tvlib.adapter.base;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;

import com.norrifen.commonlib.model.Channel;
import com.norrifen.commonlib.util.ALog;
import com.norrifen.tvlib.R;
import com.norrifen.tvlib.util.ChannelHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public abstract class ListGridChannelAdapterBase extends BaseAdapter {

    /**
     * View type codes returned by getItemViewType; MAX_TYPE_COUNT is reported as the number of
     * distinct codes, so it must change if a code is added.
     */
    protected static final int TYPE_GENERAL = 0;
    protected static final int TYPE_FAVORITE = 1;
    protected static final int MAX_TYPE_COUNT = 2;

    private final String mScreenName;

    /**
     * Null until setComparator is called; while it is null, the lists keep the order they were
     * given in.
     */
    protected Comparator<Channel> mComparator;

    /**
     * Favorites followed by general channels, rebuilt from scratch by updateListData; getItem
     * indexes it directly by position.
     */
    protected final ArrayList<Channel> mObjects = new ArrayList<>();
    protected Animation mAnimation = null;

    protected final Context mContext;

    /**
     * Held by reference, not copied: sorting and favorite toggles modify the lists the caller
     * passed in.
     */
    protected List<Channel> mFavoriteChannels;
    protected List<Channel> mGeneralChannels;
    /**
     * Cells per row; getItemViewType and the row checks divide integers by it, so a value of zero
     * makes them throw.
     */
    protected final int COLUMNS;
    /**
     * Favorite count rounded up to whole rows, counted in cells; it is -1 only until the
     * constructor computes it. Example: 6 favorites with 4 columns gives 8, so rows 0 and 1 are
     * favorite rows.
     */
    protected int mFavComplement = -1;

    /**
     * Pixel sizes read from dimension resources in the constructor; they are protected so
     * subclasses can use them.
     */
    protected int mMediumPadding = 0;
    protected int mLargePadding = 0;

    public ListGridChannelAdapterBase(Context context, List<Channel> favoriteChannels, List<Channel> generalChannels, int columns) {

        if (context == null) {
            throw new IllegalArgumentException("Context parameter is null");
        }
        COLUMNS = columns;

        mContext = context;
        mScreenName = "";

        // mComparator is always null at this point, so the initial lists are stored unsorted; a
        // null list becomes a new empty list.
        updateChannelList(favoriteChannels, true, mComparator);
        updateChannelList(generalChannels, false, mComparator);

        updateListData();

        mAnimation = AnimationUtils.loadAnimation(mContext, R.anim.fade_in);

        updateComplement();

        mLargePadding = mContext.getResources().getDimensionPixelSize(R.dimen.channel_list_grid_large_padding);
        mMediumPadding = mContext.getResources().getDimensionPixelSize(R.dimen.channel_list_grid_medium_padding);
    }

    /**
     * A null comparator is ignored with a warning. With resort, both lists are sorted in place and
     * mObjects is rebuilt; without it, the new order takes effect only at the next sort.
     */
    public void setComparator(Comparator<Channel> comparator, boolean resort) {
        if (comparator == null) {
            ALog.w("Trying to set null mComparator!");
            return;
        }
        mComparator = comparator;

        if (resort) {
            Collections.sort(mFavoriteChannels, comparator);
            Collections.sort(mGeneralChannels, comparator);
            updateListData();
        }
    }

    /**
     * Stores the given list itself as the favorite or general list. Null is replaced by a new
     * empty list, and the list is sorted in place when a comparator is given.
     */
    private void updateChannelList(List<Channel> channels, boolean favorite, Comparator<Channel> comparator) {
        if (channels == null) {
            channels = new ArrayList<>();
        }
        if (comparator != null) {
            Collections.sort(channels, comparator);
        }
        if (favorite) {
            mFavoriteChannels = channels;
        } else {
            mGeneralChannels = channels;
        }
    }

    public void updateChannels(List<Channel> favoriteChannels, List<Channel> generalChannels) {
        updateChannelList(favoriteChannels, true, mComparator);
        updateChannelList(generalChannels, false, mComparator);

        updateListData();
    }

    @Override
    public int getViewTypeCount() {
        return MAX_TYPE_COUNT;
    }

    /**
     * Rows below mFavComplement / COLUMNS are favorite rows. Example: 6 favorites with 4 columns
     * give 8 / 4 = 2, so rows 0 and 1 are TYPE_FAVORITE and row 2 onward is TYPE_GENERAL.
     */
    @Override
    public int getItemViewType(int position) {
        if (position < mFavComplement / COLUMNS) {
            return TYPE_FAVORITE;
        } else {
            return TYPE_GENERAL;
        }
    }

    /**
     * Compares the cell's absolute index, rowIndex * COLUMNS + columnIndex, against the size of
     * the row's section, with general rows offset by mFavComplement. Example with 4 columns, 6
     * favorites and 3 general channels: favorite row 1, column 2 gives 6 >= 6, true; general row
     * 2, column 3 gives 8 + 3 = 11 >= 11, true.
     */
    protected boolean checkForFill(int type, int rowIndex, int columnIndex) {
        if (type == TYPE_FAVORITE && mFavoriteChannels.size() >= rowIndex * COLUMNS + columnIndex) {
            return true;
        } else if (type == TYPE_GENERAL && mFavComplement + mGeneralChannels.size() >= rowIndex * COLUMNS + columnIndex) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Counts rows, not channels, and each section is rounded up to whole rows on its own. Example:
     * 6 favorites and 3 general channels with 4 columns give 2 + 1 = 3 rows.
     */
    @Override
    public int getCount() {
        return (int) Math.ceil((float) (mFavoriteChannels != null ? mFavoriteChannels.size() : 0) / COLUMNS)
                + (int) Math.ceil((float) (mGeneralChannels != null ? mGeneralChannels.size() : 0) / COLUMNS);

    }

    @Override
    public Channel getItem(int position) {
        return mObjects.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Subclasses build the view for a row position here; getView only delegates to this method.
     */
    public abstract View getViewItem(int position, View convertView, ViewGroup parent);

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getViewItem(position, convertView, parent);
    }

    /**
     * True for the first general row, the row right after the padded favorite rows. Example: 6
     * favorites with 4 columns give row 2; with no favorites it is row 0.
     */
    protected boolean checkForFirstRow(int position) {
        if (position == mFavComplement / COLUMNS) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * True at mFavComplement / COLUMNS - 1, which is the last favorite row, or at that value plus
     * getCount() - 1. Example: 6 favorites with 4 columns give row 1; with no favorites the first
     * check is -1 and matches no row.
     */
    protected boolean checkForLastRow(int position) {
        if (position == mFavComplement / COLUMNS - 1 || position == (mFavComplement / COLUMNS - 1) + getCount() - 1) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Keeps mObjects and mFavComplement in step with the two lists before the views are told to
     * redraw.
     */
    protected void updateListData() {
        mObjects.clear();
        mObjects.addAll(mFavoriteChannels);
        mObjects.addAll(mGeneralChannels);

        updateComplement();

        notifyDataSetChanged();
    }

    /**
     * Leaves general channels out of mObjects; the general list itself is not changed.
     */
    protected void updateOnlyFavListData() {
        if (mObjects == null) {
            Log.d("bla", "mObjects is null");
            return;
        }
        mObjects.clear();
        mObjects.addAll(mFavoriteChannels);

        updateComplement();

        notifyDataSetChanged();
    }

    public void refresh() {
        updateListData();
    }

    /**
     * Example: 6 favorites with 4 columns give ceil(1.5) = 2 rows, so 8; no favorites give 0.
     */
    private void updateComplement() {
        mFavComplement = (int) Math.ceil((float) mFavoriteChannels.size() / COLUMNS) * COLUMNS;
    }

    /**
     * Toggles one channel's favorite state: it moves the channel to the other list, stores the new
     * state through ChannelHelper, resorts both lists if a comparator is set and rebuilds the flat
     * data. contains and remove find the channel through Channel.equals.
     */
    public class FavoriteStateChangeListener implements View.OnClickListener {
        protected final Channel channel;

        public FavoriteStateChangeListener(final Channel channel) {
            super();
            this.channel = channel;
        }

        @Override
        public void onClick(View v) {


            if (mFavoriteChannels.contains(channel)) {

                mFavoriteChannels.remove(channel);

                mGeneralChannels.add(channel);

                ChannelHelper.addChannelToFav(mContext, channel, false);

            } else {
                mFavoriteChannels.add(channel);

                mGeneralChannels.remove(channel);

                ChannelHelper.addChannelToFav(mContext, channel, true);

            }
            if (mComparator != null) {
                Collections.sort(mFavoriteChannels, mComparator);
                Collections.sort(mGeneralChannels, mComparator);
            }
            updateListData();
        }

    }


    /**
     * Null until setOnItemClickListener is called; subclasses deliver clicks to it.
     */
    protected OnItemClickListener mListener;

    public void setOnItemClickListener(OnItemClickListener listener) {
        mListener = listener;
    }

    public interface OnItemClickListener {
        public void onItemClick(final Channel item);
    }

}
