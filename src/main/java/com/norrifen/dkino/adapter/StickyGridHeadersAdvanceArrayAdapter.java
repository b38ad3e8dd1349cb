/*
 * Supplies a sticky-header grid with Items, grouped under category titles taken from a map of
 * category id to name. The grid library calls getHeaderId to find which adjacent items share a
 * header, and getHeaderView to draw that header. getView binds each cell with its titles, a
 * Glide-loaded cover and a fresh marker. The cell's button opens a DKinoDetailFragment in the
 * TvinActivity, and a tap on the cell goes to DKinoCategoryItemsFragment.onItemClick. setItems
 * swaps the list and redraws the grid, while the header map stays as given to the constructor.
 */
package com.norrifen.dkino.adapter;

import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.norrifen.commonlib.activity.TvinActivity;
import com.norrifen.commonlib.fragment.TvinFragment;
import com.norrifen.commonlib.model.dkino.Items;
import com.norrifen.commonlib.util.ALog;
import com.norrifen.commonlib.widget.GeogrotesqueButton;
import com.norrifen.commonlib.widget.GeogrotesqueTextView;
import com.norrifen.dkino.R;
import com.norrifen.dkino.fragment.DKinoCategoryItemsFragment;
import com.norrifen.dkino.fragment.DKinoDetailFragment;
import com.tonicartos.widget.stickygridheaders.StickyGridHeadersSimpleAdapter;

import java.util.LinkedHashMap;
import java.util.List;

/**
 * Adapter which is displaying items grouped under category headers.
 */
public class StickyGridHeadersAdvanceArrayAdapter extends BaseAdapter implements StickyGridHeadersSimpleAdapter {

    protected static final String TAG = "StickyGridHeadersAdvanceArrayAdapter";

    // Adapter list
    private List<Items> mItems;
    /**
     * Maps a category id to the title shown in its header and passed to the detail screen; the
     * display order still comes from mItems.
     */
    private LinkedHashMap<Integer, String> mHeadersHashMap;
    /**
     * Layout inflated for each header view.
     */
    private int mHeaderResId;
    /**
     * Layout inflated for each item cell.
     */
    private int mItemResId;

    private FragmentActivity activity;
    private TvinFragment fragment;

    private LayoutInflater mInflater;
    private ImageLoader mImageLoader;

    /**
     * Constructor.
     */
    public StickyGridHeadersAdvanceArrayAdapter(FragmentActivity activity, LinkedHashMap<Integer, String> headersHashMap, List<Items> items, int headerResId, int itemResId, TvinFragment fragment) {
        this.activity = activity;
        this.mHeadersHashMap = headersHashMap;
        this.mItems = items;
        this.mHeaderResId = headerResId;
        this.mItemResId = itemResId;
        this.mInflater = LayoutInflater.from(activity);
        this.mImageLoader = ImageLoader.getInstance();
        this.fragment = fragment;
    }

    @Override
    public int getCount() {
        // Requires a non-null item list.
        return mItems.size();
    }

    @Override
    public long getHeaderId(int position) {
        // The item's category id serves as the header id, so adjacent items of the same category
        // share one header. Example: items in categories 5, 5, 7 form two header groups.
        return getItem(position).getCategoryId();
    }

    @SuppressWarnings("unchecked")
    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {

        HeaderViewHolder headerViewHolder;
        if (convertView == null) {
            convertView = mInflater.inflate(mHeaderResId, parent, false);
            headerViewHolder = new HeaderViewHolder();
            headerViewHolder.textView = (TextView) convertView.findViewById(R.id.categoryTextView);
            convertView.setTag(headerViewHolder);
        } else {
            headerViewHolder = (HeaderViewHolder) convertView.getTag();
        }
        // The id matches the Integer keys. An id with no entry gives a null title and an empty
        // header.
        int categoryId = getItem(position).getCategoryId();
        String categoryName = mHeadersHashMap.get(categoryId);
        headerViewHolder.textView.setText(categoryName);

        return convertView;
    }

    @Override
    public Items getItem(int position) {
        return mItems.get(position);
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {

        ViewHolder holder;

        // Read straight from mItems, the same item getItem returns.
        final Items currentItem = mItems.get(position);

        if (convertView == null) {

            convertView = mInflater.inflate(mItemResId, parent, false);

            holder = new ViewHolder();
            holder.titleText = (GeogrotesqueTextView) convertView.findViewById(R.id.titleText);
            holder.titleOriginalText = (GeogrotesqueTextView) convertView.findViewById(R.id.titleOriginalText);
            holder.trailerText = (TextView) convertView.findViewById(R.id.trailerText);
            holder.buttonView = (GeogrotesqueButton) convertView.findViewById(R.id.buttonView);
            holder.imageView = (ImageView) convertView.findViewById(R.id.imageView);
            holder.imageViewIsFresh = (ImageView) convertView.findViewById(R.id.imageViewIsFresh);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Attached on every bind, so it uses the item this row now shows.
        if (holder.buttonView != null) {
            holder.buttonView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(final View v) {
                    // Looked up when the button is tapped, so it reflects the map at that moment;
                    // an id missing from the map gives a null name.
                    String categoryName = mHeadersHashMap.get(currentItem.getCategoryId());
                    DKinoDetailFragment tvinDetailFragment = DKinoDetailFragment.newInstance(null, currentItem.getId(), categoryName, false);
                    ((TvinActivity) activity).addFragmentWithPermission(tvinDetailFragment, false, 0);
                }

            });
        }

        holder.titleText.setText(currentItem.getTitle());
        holder.titleOriginalText.setText(currentItem.getTitleOriginal());

        // Glide shows the placeholder until the cover arrives, and loading into a recycled
        // ImageView replaces any earlier request on it.
        Glide.with(activity).load(currentItem.getCover())
                .placeholder(R.drawable.empty_image)
                .crossFade()
                .into(holder.imageView);

        // Both branches are needed because a recycled cell keeps the previous item's visibility.
        if (currentItem.getIsFresh()) {
            holder.imageViewIsFresh.setVisibility(View.VISIBLE);
        } else {
            holder.imageViewIsFresh.setVisibility(View.GONE);
        }

        // Requires the fragment to be a DKinoCategoryItemsFragment, because the unchecked cast
        // throws on a tap otherwise.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                ALog.d("GridView onclick");
                ((DKinoCategoryItemsFragment) fragment).onItemClick(currentItem.getCategoryId(), currentItem.getId());
            }
        });

        return convertView;
    }

    public List<Items> getItems() {
        return mItems;
    }

    /**
     * Replaces the list and redraws. The headers map is left unchanged, so any new category needs
     * an entry there to get a title.
     */
    public void setItems(List<Items> mItems) {
        this.mItems = mItems;
        notifyDataSetChanged();
    }

    @Override
    public boolean areAllItemsEnabled() {
        // Reports that not every position is enabled, while isEnabled itself keeps BaseAdapter's
        // default.
        return false;
    }

    @Override
    public long getItemId(int position) {
        // Positions serve as ids, so an item's id changes whenever the list changes.
        return position;
    }

    /**
     * Caches the header's text view so a recycled header skips the view lookup.
     */
    protected class HeaderViewHolder {
        public TextView textView;
    }

    static class ViewHolder {
        GeogrotesqueTextView titleText;
        GeogrotesqueTextView titleOriginalText;
        TextView trailerText;
        GeogrotesqueButton buttonView;
        ImageView imageView;
        ImageView imageViewIsFresh;
    }

}
