package com.norrifen.tvlib.search;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.norrifen.commonlib.model.Cinema;
import com.norrifen.commonlib.model.search.BaseSearchData;
import com.norrifen.commonlib.model.search.ContentSearch;
import com.norrifen.commonlib.model.search.SearchType;
import com.norrifen.commonlib.search.SearchHolder;
import com.norrifen.tvlib.R;

/**
 * list holder for presenting cinemas params in search list
 */
public class CinemaSearchHolder extends SearchHolder {

    public CinemaSearchHolder() {
        this(null);
    }

    public CinemaSearchHolder(ContentSearch<? extends BaseSearchData> data) {
        super(data);
    }

    @Override
    public View getContentView(LayoutInflater inflater, View convertView, int position) {
        ViewHolder viewHolder;

        // check if the view already exists if so, no need to inflate and findViewById again!
        if (convertView == null || !(convertView.getTag() instanceof ViewHolder)) {
            // Inflate the custom layout/view
            convertView = inflater.inflate(R.layout.view_search_item_cinema, null);
            // Store the item components in your own object
            viewHolder = new ViewHolder();
            // Views are looked up once per inflated row and kept in this holder.
            viewHolder.titleSi = (TextView) convertView.findViewById(R.id.title_si);
            viewHolder.titleEn = (TextView) convertView.findViewById(R.id.title_en);
            viewHolder.mImgLogo = (ImageView) convertView.findViewById(R.id.img_logo);
            convertView.setTag(createTag(position, SearchType.CINEMA));
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // With no cinema at this position the row's views are left unchanged.
        Cinema channel = getItem(position);
        if (channel != null) {
            viewHolder.titleSi.setText(channel.getTitleSi());
            viewHolder.titleEn.setText(channel.getTitleEn());
            ImageLoader.getInstance().displayImage(channel.getImage().getSmall(), viewHolder.mImgLogo);
        }
        return convertView;
    }

    /**
     * creates custom tag specialy formated for this entity type
     * @param position - position in list
     * @param type - entity type
     * @return tag holding the cinema app link
     */
    @Override
    public CustomTag createTag(int position, SearchType type) {
        CustomTag customTag = new CustomTag(type);
        Cinema cinema = getItem(position);
        // A missing cinema gives a tag whose data is null.
        String url = cinema != null ? cinema.getmAppLink() : null;
        customTag.setmData(url);
        return customTag;
    }

    /**
     * get cinema by position in list from search data
     * @param position - position in list
     * @return cinema or null if not available
     */
    @Override
    public Cinema getItem(int position) {
        Cinema cinema = null;

        // A null data object, missing list or out-of-range position all give null instead of an
        // exception, so callers only need a null check.
        if (getData() != null && getData().getmData() != null) {
            try {
                // Assumes every item in this search data is a Cinema; any other type throws a
                // ClassCastException.
                cinema = (Cinema) getData().getmData().get(position);
            } catch (IndexOutOfBoundsException ex) {
            }
        }

        return cinema;
    }

    /**
     * list view item holder
     */
    public static class ViewHolder {
        public TextView titleSi;
        public TextView titleEn;
        public ImageView mImgLogo;
    }
}
