package com.norrifen.tvlib.search;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.norrifen.commonlib.model.Epg;
import com.norrifen.commonlib.model.search.BaseSearchData;
import com.norrifen.commonlib.model.search.ContentSearch;
import com.norrifen.commonlib.model.search.SearchType;
import com.norrifen.commonlib.search.SearchHolder;
import com.norrifen.tvlib.R;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * list holder for presenting tv schedule (epg) params in search list
 */
public class TvSporedSearchHolder extends SearchHolder {

    /**
     * Shared by all instances. SimpleDateFormat is not thread-safe, so these must be used from one
     * thread at a time. Both format in the device's default time zone.
     */
    private static SimpleDateFormat DAY_FORMATER = new SimpleDateFormat("dd-MM-yyyy");
    /**
     * kk is the 1-24 hour, so a show starting at 00:30 prints as 24:30.
     */
    private static SimpleDateFormat TIME_FORMATER = new SimpleDateFormat("kk:mm");

    public TvSporedSearchHolder() {
        this(null);
    }



    public TvSporedSearchHolder(ContentSearch<? extends BaseSearchData> data) {
        super(data);
    }

    @Override
    public View getContentView(LayoutInflater inflater, View convertView, int position) {

        // Inflate the custom layout/view
        convertView = inflater.inflate(R.layout.view_search_item, null);
        // Store the item components in your own object
        ViewHolder viewHolder = new ViewHolder();
        viewHolder.mTxtDate = (TextView) convertView.findViewById(R.id.channel_list_time);
        viewHolder.mTxtTitle = (TextView) convertView.findViewById(R.id.channel_list_name);
        viewHolder.mImgLogo = (ImageView) convertView.findViewById(R.id.img_logo);
        convertView.setTag(createTag(position, SearchType.TV_SPORED));

        Epg epg = getItem(position);
        if (epg != null) {
            // Epg times are seconds since the epoch. The long multiplier gives milliseconds
            // without int overflow, e.g. 1500000000 s becomes 1500000000000 ms.
            String epgDay = DAY_FORMATER.format(new Date(epg.getmFromUTC() * 1000L));
            String epgStartTime = TIME_FORMATER.format(new Date(epg.getmFromUTC() * 1000L));
            String epgEndTime = TIME_FORMATER.format(new Date(epg.getmEndUTC() * 1000L));
            // Text is "<day>, <start> - <end>", e.g. ending in "20:00 - 21:30". Only the start day
            // is shown, so a show past midnight has no end date.
            viewHolder.mTxtDate.setText(epgDay + ", " + epgStartTime + " - " + epgEndTime);
            viewHolder.mTxtTitle.setText(epg.getTitle());
            ImageLoader.getInstance().displayImage(epg.getmThumbMedium(), viewHolder.mImgLogo);
        }

        return convertView;
    }

    /**
     * creates custom tag specialy formated for this entity type
     * @param position - position in list
     * @param type - entity type
     * @return tag holding the epg app link
     */
    @Override
    public CustomTag createTag(int position, SearchType type) {
        CustomTag customTag = new CustomTag(type);
        Epg epg = getItem(position);
        String url = epg != null ? epg.getmAppLink() : null;
        customTag.setmData(url);
        return customTag;
    }

    /**
     * get epg by position in list from search data
     * @param position - position in list
     * @return epg or null if not available
     */
    @Override
    public Epg getItem(int position) {
        Epg epg = null;
        if (getData() != null && getData().getmData() != null) {
            try {
                // Assumes every item in this search data is an Epg; other types throw a
                // ClassCastException.
                epg = (Epg) getData().getmData().get(position);
            } catch (IndexOutOfBoundsException ex) {
            }
        }
        return epg;
    }

    /**
     * list view item holder
     */
    public static class ViewHolder {
        public TextView mTxtTitle;
        public TextView mTxtDate;
        public ImageView mImgLogo;
    }
}
