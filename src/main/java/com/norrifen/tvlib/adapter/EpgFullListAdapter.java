/*
 * Builds the rows of a full programme-guide list for one channel, one Epg per row. getView chooses
 * between an expanded row and a compact row. The expanded row has a progress bar, a preview image,
 * reminder and recording icons and a play icon. The compact row has only a catch-up play icon. A
 * row is expanded when its programme is airing, when details mode is on, or when its position
 * equals the index given to setIndexToMove. Reminder and recording icons open setup fragments
 * through OnItemOptionClickListener. Both play icons share mOnClickPlayListener, which starts
 * TvExoPlayerActivity with the channel and, for catch-up, the Epg kept in the icon's tag. The swap
 * and set methods change the list or mode, then call notifyDataSetChanged so rows are rebuilt.
 */
package com.norrifen.tvlib.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.norrifen.commonlib.TvinApp;
import com.norrifen.commonlib.activity.TvinActivity;
import com.norrifen.commonlib.dialog.DialogType;
import com.norrifen.commonlib.dialog.DialogUtil;
import com.norrifen.commonlib.model.Channel;
import com.norrifen.commonlib.model.Epg;
import com.norrifen.commonlib.model.Period;
import com.norrifen.commonlib.model.session.User;
import com.norrifen.commonlib.widget.GeogrotesqueTextView;
import com.norrifen.commonlib.widget.StreamChansIconWidget;
import com.norrifen.tvlib.R;
import com.norrifen.tvlib.activity.TvExoPlayerActivity;
import com.norrifen.tvlib.fragment.RecordingsSetupFragment;
import com.norrifen.tvlib.fragment.RemindersSetupFragment;
import com.norrifen.tvlib.model.EpgNowNext;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.TimeZone;

import org.joda.time.DateTime;

public class EpgFullListAdapter extends BaseAdapter {

    private static final String TAG = "EpgFullListAdapter";

    private final FragmentActivity mActivity;
    private final Context mContext;
    private final LayoutInflater mInflater;
    /**
     * Filled by copying entries from the caller's list, so changes the caller later makes to its
     * own list show up only after a swap call.
     */
    private final List<Epg> mItemsList = new ArrayList<>();
    /**
     * Number of hours back from now that isCatchUpPlayIcon uses as the window in which a finished
     * programme may still be offered for catch-up.
     */
    private int mCatchupLength;
    private Channel mChannel;
    private boolean mIsDetails = false;

    /**
     * -1 forces no row open, because list positions start at 0.
     */
    private int mIndexToMove = -1;

    /**
     * A null epgList leaves the adapter empty. The context inflates rows and launches playback and
     * dialogs. The activity supplies the application's user data and, cast to TvinActivity, hosts
     * the reminder and recording fragments.
     */
    public EpgFullListAdapter(FragmentActivity activity, Context context,
                              Channel channel, List<Epg> epgList,
                              boolean isDetails, int catchuplength) {
        mActivity = activity;
        mChannel = channel;
        mContext = context;
        mIsDetails = isDetails;
        if (epgList != null) {
            mItemsList.addAll(epgList);
        }
        mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        updateCatchUpLastTimestamp(((TvinApp)activity.getApplication()).getUserModel().getUserData(), mChannel);
        mCatchupLength = catchuplength;
    }

    private void updateCatchUpLastTimestamp(User user, Channel channel) {
        int hoursToSubstract = Math.min(channel.getCatchupLengthInHours(), user.getCatchupLengthInHours());
        Calendar gc = GregorianCalendar.getInstance();
        gc.add(Calendar.HOUR_OF_DAY, -hoursToSubstract);
    }

    @Override
    public int getCount() {
        return mItemsList != null ? mItemsList.size() : 0;
    }

    @Override
    public Epg getItem(int position) {
        return mItemsList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public void notifyDataSetChanged() {
        updateCatchUpLastTimestamp(((TvinApp)mActivity.getApplication()).getUserModel().getUserData(), mChannel);
        super.notifyDataSetChanged();
    }

    /**
     * Recycled rows keep their HolderView in the view tag, so each branch sets the visibility of
     * the views it depends on to undo what an earlier row left. Any exception is logged and the
     * view is still returned, possibly only partly filled.
     */
    @Override
    public synchronized View getView(final int position, View convertView,
                                     ViewGroup parent) {

        View view = convertView;

        try {
            boolean isProgress = false;
            // getTimeInMillis counts from the epoch whatever the zone; dividing by 1000 turns it
            // into seconds for the comparison with getmFromUTC below, for example
            // 1,700,000,000,500 ms becomes 1,700,000,000.
            Calendar nowGc = GregorianCalendar.getInstance(TimeZone.getTimeZone("UTC"));
            Epg epg = getItem(position);
            HolderView holder = null;
            if (view != null) {
                holder = (HolderView) view.getTag();
            } else {
                view = mInflater.inflate(R.layout.view_full_epg_list_item, null);
                holder = new HolderView();
                holder.mStartTime = (GeogrotesqueTextView) view
                        .findViewById(R.id.start_time);
                holder.mProgramTitle = (GeogrotesqueTextView) view
                        .findViewById(R.id.epg_title);
                holder.mCatchUpPlay = (ImageView) view
                        .findViewById(R.id.play_catch_up);
                holder.mProgressBar = (ProgressBar) view
                        .findViewById(R.id.program_progress);
                holder.mImgPreview = (StreamChansIconWidget) view
                        .findViewById(R.id.program_preview);
                holder.mImgReminder = (ImageView) view
                        .findViewById(R.id.program_reminder);
                holder.mImgRecording = view.findViewById(R.id.program_recording);
                holder.mSeparator1 = (ImageView) view
                        .findViewById(R.id.separator_1);
                holder.mImgPlay = (ImageView) view
                        .findViewById(R.id.channel_play);
                holder.mOptionsLayout = (LinearLayout) view
                        .findViewById(R.id.options_layout);
                holder.mDesc = (GeogrotesqueTextView) view
                        .findViewById(R.id.epg_full_description);

                view.setTag(holder);
            }

            int progress = EpgNowNext.getEpgProgress(epg);

            holder.mStartTime.setText(epg.getFromString());
            holder.mProgramTitle.setText(epg.getTitle());

            // Only a value strictly between 0 and the bar's maximum marks the programme as airing.
            // With a maximum of 100, a progress of 0 (not started) or 100 (ended) leaves
            // isProgress false.
            if (progress > 0 && progress < holder.mProgressBar.getMax()) {
                isProgress = true;
            }

            // Expanded row. The compact catch-up icon is hidden here because the options layout
            // carries its own play icon.
            if (isProgress || mIsDetails || mIndexToMove == position) {
                holder.mCatchUpPlay.setVisibility(View.GONE);
                holder.mOptionsLayout.setVisibility(View.VISIBLE);
                holder.mProgressBar.setProgress(progress);
                holder.mImgPreview.loadImage(epg.getImg(), epg.getTitle());
                // The reminder icon appears only for programmes that start after now. Being logged
                // in with isAdsl("tv_access") decides between an active or selectable icon that
                // has a click listener and a disabled icon that has none set here.
                if (epg.getmFromUTC() > nowGc.getTimeInMillis() / 1000) {
                    holder.mImgReminder.setVisibility(View.VISIBLE);
                    if (TvinApp.getUserData().isLogIn()
                            && TvinApp.getUserData().isAdsl("tv_access")) {
                        holder.mImgReminder
                                .setImageResource(epg.isReminderSet() ? R.drawable.epg_full_reminder_active
                                        : R.drawable.epg_full_reminder_selectable);
                        holder.mImgReminder.setOnClickListener(new OnItemOptionClickListener(epg, true));
                    } else {
                        holder.mImgReminder
                                .setImageResource(R.drawable.epg_full_reminder_disabled);
                    }
                } else {
                    holder.mImgReminder.setVisibility(View.INVISIBLE);
                }
                // Recording is offered for the same programmes as a reminder.
                holder.mImgRecording.setVisibility(holder.mImgReminder.getVisibility());
                // A new listener is made on each bind so that it holds this row's Epg rather than
                // one from a row this view showed earlier.
                holder.mImgRecording.setOnClickListener(new OnItemOptionClickListener(epg, false));

                // An airing programme on a channel with a getBkdid value gets live play. The tag
                // is cleared so the shared play listener starts live playback, even if this
                // recycled view still carries a catch-up Epg from another row.
                if (isProgress && mChannel.getBkdid() != null) {
                    holder.mImgPlay.setVisibility(View.VISIBLE);
                    holder.mImgPlay.setTag(null);
                    if (TvinApp.getUserData().isLogIn()
                            && TvinApp.getUserData().isAdsl("tv_access")) {
                        holder.mImgPlay.setImageResource(R.drawable.epg_full_play_selected);
                        holder.mImgPlay
                                .setOnClickListener(mOnClickPlayListener);
                    } else {
                        holder.mImgPlay
                                .setImageResource(R.drawable.epg_full_play);
                    }
                } else if (mChannel.getBkdid() != null) {
                    // A finished programme that passes isCatchUpPlayIcon gets the catch-up icon.
                    // When the user has access, the Epg goes into the tag so the play listener
                    // opens that programme and not live TV.
                    if (isCatchUpPlayIcon(epg, mChannel)) {
                        if (TvinApp.getUserData().isLogIn()
                                && TvinApp.getUserData().isAdsl("tv_access")) {
                            holder.mImgPlay.setVisibility(View.VISIBLE);
                            holder.mImgPlay
                                    .setImageResource(R.drawable.epg_play_catch_up);
                            holder.mImgPlay.setTag(epg);
                            holder.mImgPlay
                                    .setOnClickListener(mOnClickPlayListener);
                        } else {
                            holder.mImgPlay.setVisibility(View.VISIBLE);
                            holder.mImgPlay
                                    .setImageResource(R.drawable.epg_play_catch_up_disabled);
                        }
                    } else {
                        holder.mImgPlay.setVisibility(View.INVISIBLE);
                    }
                } else {
                    holder.mImgPlay.setVisibility(View.INVISIBLE);
                }

                if (mIsDetails) {
                    holder.mDesc.setVisibility(View.VISIBLE);
                    holder.mDesc.setText(epg.getmDescription());
                } else {
                    holder.mDesc.setVisibility(View.GONE);
                }

                // The separator shows only when both neighbours are visible. A future programme
                // whose play icon is invisible, for example, gets an invisible separator.
                if (holder.mImgReminder.getVisibility() == View.VISIBLE
                        && holder.mImgPlay.getVisibility() == View.VISIBLE) {
                    holder.mSeparator1.setVisibility(View.VISIBLE);
                } else {
                    holder.mSeparator1.setVisibility(View.INVISIBLE);
                }
            } else {
                // Compact row: only the catch-up icon can show, with the same access check and Epg
                // tag as in the expanded row, and the options layout is removed from the layout.
                if (isCatchUpPlayIcon(epg, mChannel)) {
                    holder.mCatchUpPlay.setVisibility(View.VISIBLE);
                    if (TvinApp.getUserData().isLogIn()
                            && TvinApp.getUserData().isAdsl("tv_access")) {
                        holder.mCatchUpPlay
                                .setImageResource(R.drawable.epg_play_catch_up);
                        holder.mCatchUpPlay.setTag(epg);
                        holder.mCatchUpPlay
                                .setOnClickListener(mOnClickPlayListener);
                    } else {
                        holder.mCatchUpPlay
                                .setImageResource(R.drawable.epg_play_catch_up_disabled);
                    }
                } else {
                    holder.mCatchUpPlay.setVisibility(View.INVISIBLE);
                }

                holder.mOptionsLayout.setVisibility(View.GONE);
            }

        } catch (Throwable e) {
            Log.e(TAG, e.toString());
        }

        return view;
    }

    /**
     * Returns true only when all three conditions hold: the channel reports catch-up as available,
     * the programme's period ends before now, and startsInOther holds against the window from
     * mCatchupLength hours ago to now. With mCatchupLength 24 at 20:00, the window runs from 20:00
     * the previous day to 20:00 today.
     */
    private boolean isCatchUpPlayIcon(Epg epg, Channel channel) {
        DateTime now = DateTime.now();
        Period minimumCatchupPeriod = new Period(now.minusHours(mCatchupLength), now);
        Period epgPeriod = epg.generateEpgPeriod();
        return channel.isCatchupAvailable() && epgPeriod.getEnd().isBefore(now) && epgPeriod.startsInOther(minimumCatchupPeriod);
    }

    /**
     * Toggles details mode; the redraw expands or collapses every row to match.
     */
    public synchronized void swapDetails() {
        mIsDetails = !mIsDetails;
        notifyDataSetChanged();
    }

    public synchronized void setIsDetails(boolean isDetails) {
        mIsDetails = isDetails;
        notifyDataSetChanged();
    }

    /**
     * A null list keeps the current rows, while the channel is still replaced and the rows are
     * redrawn.
     */
    public void swapEpgList(List<Epg> epgList, Channel channel) {

        if (epgList != null) {
            mItemsList.clear();
            mItemsList.addAll(epgList);
        }

        mChannel = channel;
        notifyDataSetChanged();
    }

    public synchronized void swapEpgListAndSetDetails(List<Epg> epgList, boolean isDetails) {

        if (epgList != null) {
            mItemsList.clear();
            mItemsList.addAll(epgList);
        }

        mIsDetails = isDetails;
        notifyDataSetChanged();
    }

    public boolean isDetails() {
        return mIsDetails;
    }

    /**
     * Does not call notifyDataSetChanged, so the forced-open row changes only on the next redraw.
     */
    public void setIndexToMove(int indexToMove) {
        mIndexToMove = indexToMove;
    }

    /**
     * Caches the row's view lookups so that findViewById runs once per inflated row, not on every
     * bind.
     */
    private static class HolderView {

        public StreamChansIconWidget mImgPreview;
        public ImageView mImgReminder;
        public View mImgRecording;
        public ImageView mImgPlay;
        public ImageView mSeparator1;
        public LinearLayout mOptionsLayout;
        public GeogrotesqueTextView mStartTime;
        public GeogrotesqueTextView mProgramTitle;
        public ProgressBar mProgressBar;
        public ImageView mCatchUpPlay;
        public GeogrotesqueTextView mDesc;

    }


    /**
     * One listener type serves both options: isReminder picks the reminder setup fragment,
     * otherwise the recording setup fragment. Both get the channel's getCoreIdExt and the
     * programme id.
     */
    private class OnItemOptionClickListener implements View.OnClickListener {

        private final Epg mEpg;
        private final boolean isReminder;

        public OnItemOptionClickListener(Epg epg, boolean reminder) {
            mEpg = epg;
            isReminder = reminder;
        }

        @Override
        public void onClick(View v) {
            // Does nothing when the channel or the programme is missing, so no fragment is built
            // with a null id.
            if (mChannel != null && mEpg != null) {
                String coreId = mChannel.getCoreIdExt();
                String epgId = mEpg.getId();

                if (isReminder) {
                    ((TvinActivity) mActivity).addFragmentWithPermission(
                            RemindersSetupFragment.getInstance(coreId, epgId), true, 0);
                } else {
                    ((TvinActivity) mActivity).addFragmentWithPermission(
                            RecordingsSetupFragment.getInstance(coreId, epgId), true, 0);
                }
            }
        }

    }


    /**
     * Shared by the live and catch-up icons; the clicked view's tag tells the two apart.
     */
    private final View.OnClickListener mOnClickPlayListener
            = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (mChannel != null && mContext != null) {
                // The channel's ADSL levels are a comma-separated string, so "a,b" is checked as
                // ["a","b"]. Without a matching level the TV_ACCESS dialog is shown instead of
                // playback.
                if (TvinApp.getUserData().hasADSLLevel(mChannel.getADSLLevels().split(","))) {
                    // Adult-protected channels show the adult dialog, and no player is started
                    // from this click.
                    if (mChannel.hasAdultProtection()) {
                        DialogUtil.showAdultDialog(mContext, mChannel);
                    } else {
                        Intent intent = new Intent(mContext, TvExoPlayerActivity.class);
                        intent.putExtra(Channel.BUNDLE, mChannel);
                        // An Epg in the tag means catch-up of that programme. A null tag, set for
                        // airing programmes, starts the channel live.
                        Object tag = v.getTag();
                        if (tag != null && tag instanceof Epg) {
                            intent.putExtra(Epg.BUNDLE, (Epg) tag);
                        }
                        mContext.startActivity(intent);
                    }
                } else {
                    DialogUtil.showDialog(mContext, DialogType.TV_ACCESS);
                }
            }
        }
    };

}
