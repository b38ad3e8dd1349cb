/*
 * Binds an EPG list with one channel per item, showing its logo, the current and next programme, a
 * progress bar for the current one and a play button. getViewItem reads the channel for the
 * position, sets the background level for favorite positions, and decides how play is offered from
 * the user's login and access state. It then asks EpgNowNext for the now and next entries. Tapping
 * the row goes to the shared mListener, while the play button goes to OnItemOptionClickListener,
 * which checks access levels before starting playback or showing a dialog.
 */
package com.norrifen.tvlib.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.norrifen.commonlib.TvinApp;
import com.norrifen.commonlib.dialog.DialogType;
import com.norrifen.commonlib.dialog.DialogUtil;
import com.norrifen.commonlib.model.Channel;
import com.norrifen.commonlib.model.Epg;
import com.norrifen.commonlib.widget.GeogrotesqueTextView;
import com.norrifen.commonlib.widget.StreamChansIconWidget;
import com.norrifen.tvlib.R;
import com.norrifen.tvlib.activity.TvExoPlayerActivity;
import com.norrifen.tvlib.adapter.base.ListGridFilterableChannelAdapterBase;
import com.norrifen.tvlib.model.EpgNowNext;

import java.util.List;

public class EpgListGridAdapter extends ListGridFilterableChannelAdapterBase {
    public EpgListGridAdapter(Context ctx, List<Channel> mListChnls, List<Channel> mFavoriteChannels, List<Channel> mListFilter, List<Channel> mListDataFolder, int columns) {
        super(ctx, mListChnls, mFavoriteChannels, mListFilter, mListDataFolder, columns);
    }

    @Override
    public View getViewItem(int position, View convertView, ViewGroup parent) {
        HolderView holderView;

        boolean animate = false;

        // Views are looked up only on inflation; a recycled view reuses the holder from its tag
        // and is not animated.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.view_epg_list_item, parent, false);

            holderView = new HolderView();
            holderView.icon = convertView.findViewById(R.id.first_in_row);
            holderView.now = convertView.findViewById(R.id.channel_list_now);
            holderView.next = convertView.findViewById(R.id.channel_list_next);
            holderView.nodata = convertView.findViewById(R.id.channel_list_no_data);
            holderView.progress = convertView.findViewById(R.id.channel_list_progress);
            holderView.play = convertView.findViewById(R.id.channel_list_play);
            holderView.container = convertView.findViewById(R.id.container);
            convertView.setTag(holderView);

            animate = true;
        } else {
            holderView = (HolderView) convertView.getTag();
        }

        // Favorites are taken to fill the first mFavoriteChannels.size() positions, e.g. with 3
        // favorites positions 0 to 2 are drawn as favorites.
        boolean isFav = position < mFavoriteChannels.size();

        //Favorite
        Drawable background = convertView.getBackground();
        // setLevel switches the background drawable's level, 1 for favorites and 0 otherwise; a
        // drawable that ignores levels shows no change.
        if (background != null) {
            if (isFav) {
                background.setLevel(1);
            } else {
                background.setLevel(0);
            }
        }

        final Channel chnl = getItem(position);
        if (chnl != null) {
            // When logged in with tv_access, a channel with a bkdid gets the selected play icon
            // and a listener that starts playback; otherwise the plain play icon is shown and no
            // listener is set here.
            if (TvinApp.getUserData().isLogIn() && TvinApp.getUserData().isAdsl("tv_access")) {
                if (chnl.getBkdid() != null) {
                    holderView.play.setVisibility(View.VISIBLE);
                    holderView.play.setImageResource(R.drawable.epg_full_play_selected);
                    holderView.play.setOnClickListener(new OnItemOptionClickListener(chnl));
                } else {
                    holderView.play.setVisibility(View.INVISIBLE);
                }
            } else {
                if (holderView.play != null) {
                    if (chnl.getBkdid() != null) {
                        holderView.play.setVisibility(View.VISIBLE);
                        holderView.play.setImageResource(R.drawable.epg_full_play);
                    } else {
                        holderView.play.setVisibility(View.INVISIBLE);
                    }
                }
            }
            // Row taps are passed to mListener; when it is null the tap does nothing.
            holderView.container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mListener != null) {
                        mListener.onItemClick(chnl);
                    }
                }
            });

            // These views are made visible again because the no-channel branch below hides them on
            // a recycled view.
            holderView.now.setVisibility(View.VISIBLE);
            holderView.progress.setVisibility(View.VISIBLE);
            holderView.icon.setVisibility(View.VISIBLE);

            final EpgNowNext epgNowNext = new EpgNowNext(chnl.getEpgList());
            // getNowEpg(true) gives the current entry and getNowEpg(false) the following one;
            // either may be null.
            final Epg now = epgNowNext.getNowEpg(true);
            holderView.nodata.setVisibility(View.INVISIBLE);

            if (now != null) {
                holderView.now.setText(mContext.getString(R.string.epg_string_format, now.getFromString(), now.getTitle()));
                holderView.progress.setVisibility(View.VISIBLE);
                holderView.progress.setProgress(EpgNowNext.getEpgProgress(now));
            } else {
                // With no current entry, the text and progress are removed with GONE and the
                // nodata view takes their place.
                holderView.progress.setVisibility(View.GONE);
                holderView.now.setVisibility(View.GONE);
                holderView.nodata.setVisibility(View.VISIBLE);
            }

            final Epg next = epgNowNext.getNowEpg(false);
            if (next != null) {
                holderView.next.setVisibility(View.VISIBLE);
                holderView.next.setText(mContext.getString(R.string.epg_string_format, next.getFromString(), next.getTitle()));
            } else {
                holderView.next.setVisibility(View.GONE);
            }

            // icon is null-checked, unlike the other views, so binding still runs when the layout
            // has no first_in_row view.
            if (holderView.icon != null) {
                holderView.icon.setCatchUpIcon(chnl.isCatchupAvailable());
                holderView.icon.loadImage(chnl.getThumbXLargeUrl(), chnl.getName());
            }

            if (animate) {
                convertView.startAnimation(mAnimation);
            }
        } else {
            // A position with no channel keeps its row but hides its contents with INVISIBLE, so
            // the row keeps its height.
            holderView.play.setVisibility(View.INVISIBLE);
            holderView.now.setVisibility(View.INVISIBLE);
            holderView.next.setVisibility(View.INVISIBLE);
            holderView.nodata.setVisibility(View.INVISIBLE);
            holderView.progress.setVisibility(View.INVISIBLE);
            if (holderView.icon != null) {
                holderView.icon.setVisibility(View.INVISIBLE);
            }
        }

        return convertView;
    }

    /**
     * Handles the play button for one channel, checking the user's access levels before playing.
     */
    protected class OnItemOptionClickListener implements View.OnClickListener {
        private final Channel mChnl;

        public OnItemOptionClickListener(Channel chnl) {
            mChnl = chnl;
        }

        @Override
        public void onClick(View v) {
            if (mChnl != null && mContext != null) {
                // The channel's level string is split on commas and passed to hasADSLLevel as an
                // array, e.g. a,b becomes two entries a and b.
                boolean adsl = TvinApp.getUserData().hasADSLLevel(mChnl.getADSLLevels().split(","));

                if (adsl) {
                    // Adult-protected channels go through showAdultDialog; others start
                    // TvExoPlayerActivity with the channel under Channel.BUNDLE. Users without a
                    // matching level get the TV_ACCESS dialog.
                    if (mChnl.hasAdultProtection()) {
                        DialogUtil.showAdultDialog(mContext, mChnl);
                    } else {
                        Intent intent = new Intent(mContext, TvExoPlayerActivity.class);
                        intent.putExtra(Channel.BUNDLE, mChnl);
                        mContext.startActivity(intent);
                    }
                } else {
                    DialogUtil.showDialog(mContext, DialogType.TV_ACCESS);
                }
            }
        }
    }

    /**
     * Views of one inflated row, looked up once.
     */
    private static class HolderView {
        View container;
        StreamChansIconWidget icon;
        GeogrotesqueTextView now;
        GeogrotesqueTextView next;
        GeogrotesqueTextView nodata;
        ProgressBar progress;
        ImageView play;
    }
}
