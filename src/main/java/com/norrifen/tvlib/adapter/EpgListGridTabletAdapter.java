/*
 * Binds the tablet EPG grid, where each row holds three channel cells, each with a logo and
 * programme image, the current and next programme, progress and a play button. getViewItem
 * inflates the row once and fills a HolderContainer with one HolderView per cell through
 * findViews. It then sets the row background level from the view type and runs handleItem for
 * cells 0, 1 and 2. handleItem maps row and cell to a flat channel index, hides empty cells, and
 * binds play state, now and next text and images.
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
import com.norrifen.tvlib.R;
import com.norrifen.tvlib.activity.TvExoPlayerActivity;
import com.norrifen.tvlib.adapter.base.ListGridFilterableChannelAdapterBase;
import com.norrifen.tvlib.model.EpgNowNext;
import com.norrifen.tvlib.widget.StreamChansIconProgramWidget;

import java.util.List;

public class EpgListGridTabletAdapter extends ListGridFilterableChannelAdapterBase {

    public EpgListGridTabletAdapter(Context ctx, List<Channel> mListChnls,
                                    List<Channel> mFavoriteChannels, List<Channel> mListFilter,
                                    List<Channel> mListDataFolder, int columns) {
        super(ctx, mListChnls, mFavoriteChannels, mListFilter, mListDataFolder, columns);
    }

    @Override
    public View getViewItem(int position, View convertView, ViewGroup parent) {
        HolderContainer holder;
        boolean animate = false;

        final int type = getItemViewType(position);

        int padding = 0;
        // Lookup runs only on inflation; findViews is called once per cell with that cell's own
        // ids inside its epg_list_cell container.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.view_epg_list_tablet_item, parent, false);

            holder = new HolderContainer();
            findViews(convertView.findViewById(R.id.epg_list_cell1), holder.items[0], R.id.first_logo, R.id.first_progress, R.id.first_now, R.id.first_next, R.id.first_play);
            findViews(convertView.findViewById(R.id.epg_list_cell2), holder.items[1], R.id.second_logo, R.id.second_progress, R.id.second_now, R.id.second_next, R.id.second_play);
            findViews(convertView.findViewById(R.id.epg_list_cell3), holder.items[2], R.id.third_logo, R.id.third_progress, R.id.third_now, R.id.third_next, R.id.third_play);
            convertView.setTag(holder);

            animate = true;
        } else {
            holder = (HolderContainer) convertView.getTag();
        }

        Drawable background = convertView.getBackground();
        // padding is only computed when the row has a background; with no background it stays 0
        // and non-favorite cells are read without the shift.
        if (background != null) {
            if (type == 1) {
                background.setLevel(1);
            } else {
                background.setLevel(0);
                // Non-favorite rows pull their index back by mFavComplement minus the favorite
                // count, e.g. 6 and 5 give 1, so row 2, cell 0 reads item 2*COLUMNS+0-1.
                padding = mFavComplement - mFavoriteChannels.size();
            }
        }

        // Cells are bound in order 0 to 2; each call is independent, so an empty cell does not
        // stop the others.
        handleItem(holder, type, position, 0, padding, animate);
        handleItem(holder, type, position, 1, padding, animate);
        handleItem(holder, type, position, 2, padding, animate);

        return convertView;
    }

    /**
     * Binds cell which (0 to 2) of row position; checkForFill takes a 1-based cell number, hence
     * which + 1.
     */
    private void handleItem(final HolderContainer holder, int type, int position, int which, int padding, boolean animate) {
        boolean hasNext;
        hasNext = checkForFill(type, position, which + 1);

        if (hasNext) {
            final Channel chnl = getItem((position * COLUMNS) + which - padding);
            if (chnl != null) {
                holder.items[which].container.setVisibility(View.VISIBLE);

                // Logged-in users with tv_access get the selected play icon and a playback
                // listener; here play is removed with GONE when the channel has no bkdid, where
                // EpgListGridAdapter uses INVISIBLE.
                if (TvinApp.getUserData().isLogIn() && TvinApp.getUserData().isAdsl("tv_access")) {
                    if (chnl.getBkdid() != null) {
                        holder.items[which].play.setVisibility(View.VISIBLE);
                        holder.items[which].play.setImageResource(R.drawable.epg_full_play_selected);
                        holder.items[which].play.setOnClickListener(new OnItemOptionClickListener(chnl));
                    } else {
                        holder.items[which].play.setVisibility(View.GONE);
                    }
                } else {
                    if (holder.items[which].play != null) {
                        if (chnl.getBkdid() != null) {
                            holder.items[which].play.setVisibility(View.VISIBLE);
                            holder.items[which].play.setImageResource(R.drawable.epg_full_play);
                        } else {
                            holder.items[which].play.setVisibility(View.GONE);
                        }
                    }
                }

                final EpgNowNext epgNowNext = new EpgNowNext(chnl.getEpgList());
                final Epg now = epgNowNext.getNowEpg(true);

                // progress is shown first and hidden again only when there is no current entry, so
                // a recycled cell ends in the right state either way.
                holder.items[which].progress.setVisibility(View.VISIBLE);
                if (now != null) {
                    holder.items[which].now.setText(mContext.getString(R.string.epg_string_format, now.getFromString(), now.getTitle()));
                    holder.items[which].progress.setProgress(EpgNowNext.getEpgProgress(now));
                    // The current programme's image goes into the icon widget through
                    // loadImageProgram; the channel logo is loaded later through loadImage.
                    holder.items[which].icon.loadImageProgram(now.getImg());
                } else {
                    holder.items[which].progress.setVisibility(View.GONE);
                    // With no current entry, the now field shows the epg_no_data text instead of a
                    // separate view.
                    holder.items[which].now.setText(R.string.epg_no_data);
                }

                final Epg next = epgNowNext.getNowEpg(false);
                if (next != null) {
                    holder.items[which].next.setVisibility(View.VISIBLE);
                    holder.items[which].next.setText(mContext.getString(R.string.epg_string_format, next.getFromString(), next.getTitle()));
                } else {
                    holder.items[which].next.setVisibility(View.GONE);
                }

                if (holder.items[which].icon != null) {
                    holder.items[which].icon.setCatchUpIcon(chnl.isCatchupAvailable());
                    holder.items[which].icon.loadImage(chnl.getThumbXLargeUrl(), chnl.getName());
                }

                // Only cells of a freshly inflated row animate, each cell container on its own.
                if (animate) {
                    holder.items[which].container.startAnimation(mAnimation);
                }

                holder.items[which].container.setVisibility(View.VISIBLE);
                // The base class's setClickListenerForChannel is rebound on each bind so the cell
                // acts on its current channel.
                setClickListenerForChannel(holder.items[which].container, chnl);
            }
        } else {
            // INVISIBLE keeps the empty cell's slot so the row's other cells stay in their
            // columns.
            holder.items[which].container.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Stores one cell's container and its subviews into holderView, and forces the container
     * VISIBLE.
     */
    private void findViews(final View container, HolderView holderView, int logo, int progress, int now, int next, int play) {
        container.setVisibility(View.VISIBLE);
        holderView.container = container;
        holderView.icon = container.findViewById(logo);
        holderView.progress = container.findViewById(progress);
        holderView.now = container.findViewById(now);
        holderView.next = container.findViewById(next);
        holderView.play = container.findViewById(play);
    }

    protected class OnItemOptionClickListener implements View.OnClickListener {
        private final Channel mChannel;

        public OnItemOptionClickListener(Channel chnl) {
            mChannel = chnl;
        }

        @Override
        public void onClick(View v) {
            if (mChannel != null && mContext != null) {
                // The comma-separated level string becomes an array for hasADSLLevel; without a
                // match the TV_ACCESS dialog is shown, and with one, adult-protected channels get
                // the adult dialog and others start TvExoPlayerActivity.
                boolean adsl = TvinApp.getUserData().hasADSLLevel(mChannel.getADSLLevels().split(","));

                if (adsl) {
                    if (mChannel.hasAdultProtection()) {
                        DialogUtil.showAdultDialog(mContext, mChannel);
                    } else {
                        Intent intent = new Intent(mContext, TvExoPlayerActivity.class);
                        intent.putExtra(Channel.BUNDLE, mChannel);
                        mContext.startActivity(intent);
                    }
                } else {
                    DialogUtil.showDialog(mContext, DialogType.TV_ACCESS);
                }
            }
        }
    }

    /**
     * Holds one HolderView per cell, created up front so findViews can fill them in place.
     */
    private static class HolderContainer {
        public final HolderView[] items = {new HolderView(), new HolderView(), new HolderView()};
    }

    private static class HolderView {
        View container;
        StreamChansIconProgramWidget icon;
        GeogrotesqueTextView now;
        GeogrotesqueTextView next;
        ProgressBar progress;
        ImageView play;
    }
}
