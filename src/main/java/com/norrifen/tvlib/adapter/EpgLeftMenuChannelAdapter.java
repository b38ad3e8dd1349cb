/*
 * Shows one channel logo per row for the EPG left menu. The row whose channel id matches
 * mSelectedChannel, ignoring case, gets the gray selected background, and all others get the
 * normal category background. The channel list is copied at construction and cannot be replaced
 * afterwards. The selection changes through setmSelectedChannel.
 */
package com.norrifen.tvlib.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.norrifen.commonlib.model.Channel;
import com.norrifen.commonlib.widget.StreamChansIconWidget;
import com.norrifen.tvlib.R;

import java.util.ArrayList;
import java.util.List;

public class EpgLeftMenuChannelAdapter extends BaseAdapter {

    private static final String TAG = "ELMChannelAdapter";


    private final List<Channel> mItemsList = new ArrayList<>();
    private final Context mContext;
    private final LayoutInflater mInflater;

    /**
     * Compared with Channel.getId ignoring case; null highlights no row.
     */
    private String mSelectedChannel;

    public EpgLeftMenuChannelAdapter(Context context, List<Channel> channelsList, String previewChannel) {
        mContext = context;
        mSelectedChannel = previewChannel;
        if (channelsList != null) {
            mItemsList.addAll(channelsList);
        }
        mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return mItemsList != null ? mItemsList.size() : 0;
    }

    @Override
    public Channel getItem(int position) {
        return mItemsList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * The recycled row's holder comes from the view tag. Errors, such as a channel with a null id,
     * are logged and the view is still returned.
     */
    @Override
    public View getView(int position, View convertView,
                        ViewGroup parent) {

        View view = convertView;

        try {

            Channel channel = getItem(position);

            HolderView holder = null;
            if (view != null) {
                holder = (HolderView) view.getTag();
            } else {
                view = mInflater.inflate(R.layout.view_epg_list_item_channel, null);
                holder = new HolderView();
                holder.mChannelImg = (StreamChansIconWidget) view
                        .findViewById(R.id.channel_img);

                view.setTag(holder);
            }


            // Case is ignored, so a selected value "abc" highlights a channel whose id is "ABC".
            if (mSelectedChannel != null && channel.getId().equalsIgnoreCase(mSelectedChannel)) {
                holder.mChannelImg.setBackgroundColor(view.getResources()
                        .getColor(R.color.epg_bkg_category_selected_gray));
            } else {
                holder.mChannelImg.setBackgroundColor(view.getResources()
                        .getColor(R.color.epg_bkg_category));
            }

            holder.mChannelImg.loadImage(channel.getThumbLargeUrl(), channel.getName());

        } catch (Throwable e) {
            Log.e(TAG, e.toString());
        }

        return view;
    }

    /**
     * Does not call notifyDataSetChanged, so the highlight moves only when the list next redraws.
     */
    public void setmSelectedChannel(String mSelectedChannel) {
        this.mSelectedChannel = mSelectedChannel;
    }

    private static class HolderView {
        public StreamChansIconWidget mChannelImg;
    }

}
