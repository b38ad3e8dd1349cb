/*
 * Builds list rows that each show two related apps side by side, reusing views through a holder
 * that caches each slot's image, title, description and container. A slot is filled from the app
 * list at position * COLUMNS plus its offset when checkForFill finds an app for it. Otherwise the
 * slot is hidden.
 */
package com.norrifen.android.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.norrifen.android.R;
import com.norrifen.commonlib.model.RelatedApp;

import java.util.List;

public class AboutListTabletAdapter extends AboutAdapterBase {
    private static final String TAG = "AboutListAdapter";

    public AboutListTabletAdapter(Context context, List<RelatedApp> objects, int columns) {
        super(context, objects, columns);
    }

    @Override
    public View getViewItem(int position, View convertView, ViewGroup viewGroup) {
        try {
            HolderView holder;

            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.view_about_list_tablet_item, null);

                holder = new HolderView();

                holder.firstImage = (ImageView) convertView.findViewById(R.id.first_image);
                holder.firstTitle = (TextView) convertView.findViewById(R.id.first_title);
                holder.firstDesc = (TextView) convertView.findViewById(R.id.first_desc);
                holder.firstContainer = convertView.findViewById(R.id.first_container);

                holder.secondImage = (ImageView) convertView.findViewById(R.id.second_image);
                holder.secondTitle = (TextView) convertView.findViewById(R.id.second_title);
                holder.secondDesc = (TextView) convertView.findViewById(R.id.second_desc);
                holder.secondContainer = convertView.findViewById(R.id.second_container);

                convertView.setTag(holder);
            } else {
                holder = (HolderView) convertView.getTag();
            }

            // The first slot maps to index position * COLUMNS. With 2 columns, row 2 shows apps 4
            // and 5 when the list is long enough.
            if (checkForFill(position, 1)) {
                RelatedApp firstItem = getItem(position * COLUMNS + 0);

                ImageLoader.getInstance().displayImage(firstItem.getImgUrl(), holder.firstImage);
                holder.firstTitle.setText(firstItem.getName());
                holder.firstDesc.setText(firstItem.getDescription());
                holder.firstContainer.setOnClickListener(new AboutItemClickListener(firstItem));
                // Visibility is set in both branches because a recycled row may have had this slot
                // hidden or shown before.
                holder.firstContainer.setVisibility(View.VISIBLE);
            } else {
                // INVISIBLE, rather than GONE, keeps the empty slot taking up its space in the
                // row.
                holder.firstContainer.setVisibility(View.INVISIBLE);
            }

            // The second slot reads the next index, position * COLUMNS + 1, so it needs one more
            // app in the list than the first slot.
            if (checkForFill(position, 2)) {
                RelatedApp secondItem = getItem(position * COLUMNS + 1);

                ImageLoader.getInstance().displayImage(secondItem.getImgUrl(), holder.secondImage);
                holder.secondTitle.setText(secondItem.getName());
                holder.secondDesc.setText(secondItem.getDescription());
                // Listeners are replaced on each bind so that a recycled row opens the apps it
                // currently shows.
                holder.secondContainer.setOnClickListener(new AboutItemClickListener(secondItem));
                holder.secondContainer.setVisibility(View.VISIBLE);
            } else {
                holder.secondContainer.setVisibility(View.INVISIBLE);
            }
        } catch (Throwable ex) {
            // A failure in either slot is only logged; any slot not yet updated keeps whatever the
            // recycled view showed.
            Log.e(TAG, ex.toString());
        }

        return convertView;
    }

    private static class HolderView {
        ImageView firstImage;
        TextView firstTitle;
        TextView firstDesc;
        View firstContainer;

        ImageView secondImage;
        TextView secondTitle;
        TextView secondDesc;
        View secondContainer;
    }
}
