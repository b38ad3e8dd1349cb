/*
 * Supplies list rows that each show one channel: its icon with a catch-up badge, the title and
 * progress of one programme from its guide data, and the title of a second programme. The adapter
 * keeps its own copy of the channels, filled by the constructor and by addChannels. getView reads
 * entries through getItem, which turns an out-of-range position into null, so such a row is
 * blanked instead of throwing. The row at mCurrentIndex gets a highlighted background. Neither
 * setCurrentIndex nor addChannels calls notifyDataSetChanged, so the list reflects their changes
 * only after the caller refreshes it.
 */
package com.norrifen.tvlib.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ProgressBar;

import com.norrifen.commonlib.model.Channel;
import com.norrifen.commonlib.model.Epg;
import com.norrifen.commonlib.widget.GeogrotesqueTextView;
import com.norrifen.commonlib.widget.StreamChansIconWidget;
import com.norrifen.tvlib.R;
import com.norrifen.tvlib.model.EpgNowNext;

import java.util.ArrayList;
import java.util.List;

public class EpgShowPlayerAdapter extends BaseAdapter {

	/**
	 * Caches a row's child views so recycled rows skip findViewById; getView stores it as the
	 * row's tag.
	 */
	private static class ViewHolder {
		public StreamChansIconWidget mIcon;
		public ProgressBar mProgress;
		public GeogrotesqueTextView mChannelNameNow;
		public GeogrotesqueTextView mChannelNameNext;
	}

	private LayoutInflater mInflater;
	private final List<Channel> mEpgList = new ArrayList<Channel>();
	/**
	 * Position of the highlighted row; -1 matches no position, so no row is highlighted.
	 */
	private int mCurrentIndex = -1;

	public EpgShowPlayerAdapter(Context context, List<Channel> epgList, int selectedChannelIndex) {
		mInflater = LayoutInflater.from(context);
		mCurrentIndex = selectedChannelIndex;
		if (epgList != null) {
			// Copies the entries, so later changes to the caller's list don't reach the adapter; a
			// null list leaves the adapter empty.
			mEpgList.addAll(epgList);
		}
	}

	@Override
	public int getCount() {
		return mEpgList != null ? mEpgList.size() : 0;
	}

	@Override
	public Channel getItem(int position) {
		// Returns null rather than throwing for a position outside the list, e.g. position 5 in a
		// 5-item list.
		try {
			return mEpgList.get(position);
		} catch (IndexOutOfBoundsException e) {
			return null;
		}
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		Channel channel;

		// A recycled row already carries its ViewHolder as the tag, so child views are looked up
		// only when a row is first inflated.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.view_epg_show_item, parent, false);
			holder = new ViewHolder();
			holder.mChannelNameNow = (GeogrotesqueTextView) convertView
					.findViewById(R.id.channel_list_name_now);
			holder.mChannelNameNext = (GeogrotesqueTextView) convertView
					.findViewById(R.id.channel_list_name_next);
			holder.mProgress = ((ProgressBar) convertView.findViewById(R.id.channel_list_progress));
			holder.mIcon = ((StreamChansIconWidget) convertView.findViewById(R.id.first_in_row));
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		channel = getItem(position);
		if (channel != null) {
			// Visibility is reset because a recycled row may have been hidden by the null branch
			// below.
			holder.mChannelNameNow.setVisibility(View.VISIBLE);
			holder.mProgress.setVisibility(View.VISIBLE);
			holder.mIcon.setVisibility(View.VISIBLE);

			// The entry from getNowEpg(true) fills the first title and the progress bar, the one
			// from getNowEpg(false) the second title; when either is null its fields are cleared
			// or hidden so text from a recycled row doesn't stay.
			EpgNowNext eh = new EpgNowNext(channel.getEpgList());
			Epg epg = eh.getNowEpg(true);
			if (epg != null) {
				holder.mChannelNameNow.setText(epg.getTitle());
				holder.mProgress.setProgress(EpgNowNext.getEpgProgress(epg));
			} else {
				holder.mChannelNameNow.setText("");
				holder.mProgress.setProgress(0);
			}
			epg = eh.getNowEpg(false);
			if (epg != null) {
				holder.mChannelNameNext.setVisibility(View.VISIBLE);
				holder.mChannelNameNext.setText(epg.getTitle());
			} else {
				holder.mChannelNameNext.setVisibility(View.INVISIBLE);
			}
			holder.mIcon.setCatchUpIcon(channel.isCatchupAvailable());
			// The icon's parent then gets a semi-transparent white background at mCurrentIndex and
			// a transparent one elsewhere, set on every bind because rows are recycled.
			holder.mIcon.loadImage(channel.getThumbLargeUrl(), channel.getName());
			((View) holder.mIcon.getParent())
					.setBackgroundColor(position == mCurrentIndex ? Color.parseColor("#3CFFFFFF") :
							Color.TRANSPARENT);
		} else {
			// With a null item the text and progress are hidden but the row view is still
			// returned.
			holder.mChannelNameNow.setVisibility(View.INVISIBLE);
			holder.mChannelNameNext.setVisibility(View.INVISIBLE);
			holder.mProgress.setVisibility(View.INVISIBLE);
		}
		return convertView;
	}

	/**
	 * doClear=false appends to the current list; channelsList must not be null, since addAll is
	 * called on it unchecked.
	 */
	public void addChannels(List<Channel> channelsList, boolean doClear) {
		if (doClear) {
			mEpgList.clear();
		}
		mEpgList.addAll(channelsList);
	}

	public void setCurrentIndex(int currentIndex) {
		mCurrentIndex = currentIndex;
	}
}
