/*
 * Builds one related-app row per list position from a single-item layout. A view holder caches the
 * image, title and description views so they are not looked up again when a view is recycled.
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

public class AboutListAdapter extends AboutAdapterBase {
    private static final String TAG = "AboutListAdapter";


    public AboutListAdapter(Context context, List<RelatedApp> objects, int columns) {
        super(context, objects, columns);
    }

    @Override
    public View getViewItem(int position, View convertView, ViewGroup viewGroup) {
        try {
            HolderView holder;
            // A fresh view is inflated, and its child lookups stored in the tag, only when there
            // is nothing to recycle. A recycled view gets its holder back from the tag.
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.view_about_list_item, null);

                holder = new HolderView();

                holder.mImage = (ImageView) convertView.findViewById(R.id.item_image);
                holder.mTitle = (TextView) convertView.findViewById(R.id.item_title);
                holder.mDesc = (TextView) convertView.findViewById(R.id.item_desc);

                convertView.setTag(holder);
            } else {
                holder = (HolderView) convertView.getTag();
            }

            // The row position is used directly as the index into the app list.
            RelatedApp item = getItem(position);

            ImageLoader.getInstance().displayImage(item.getImgUrl(), holder.mImage);
            holder.mTitle.setText(item.getName());
            holder.mDesc.setText(item.getDescription());
            // A new listener is set on every bind so that a recycled view opens the app it now
            // shows, not the one it showed before.
            convertView.setOnClickListener(new AboutItemClickListener(item));
        } catch (Throwable ex) {
            // Any error while binding is logged, and the view is returned as it stands.
            Log.e(TAG, ex.toString());
        }

        return convertView;

    }

    private static class HolderView {
        public TextView mDesc;
        public TextView mTitle;
        public ImageView mImage;
    }
}
