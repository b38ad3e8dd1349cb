/*
 * Binds a category's Items into grid cells that show the cover, both titles and a fresh marker,
 * and pages in more items as the user scrolls. getView inflates a cell and its ViewHolder once,
 * loads the cover through Glide and attaches two click handlers. The button opens a
 * DKinoDetailFragment through the TvinActivity, and a tap on the cell is reported to a
 * DKinoFragment. When the last loaded row binds while hasMore is set, DKinoCommon is asked for the
 * page that starts at the loaded count. setHasMore stops this paging, and setList swaps in a new
 * list and allows a new request.
 */
package com.norrifen.dkino.adapter;

import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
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
import com.norrifen.dkino.fragment.DKinoDetailFragment;
import com.norrifen.dkino.fragment.DKinoFragment;
import com.norrifen.dkino.util.DKinoCommon;

import java.util.ArrayList;

/**
 * Adapter which is displaying items of a category.
 */
public class DKinoListAdapter extends ArrayAdapter<Items> {
	/**
	 * Cleared through setHasMore to stop any further page requests.
	 */
	private boolean hasMore = true;
	/**
	 * List size at which the last page request was sent; -1 means no request has been sent for the
	 * current list.
	 */
	private int requestedSize = -1;
	private FragmentActivity activity;
	/**
	 * The list getView reads from; setList replaces it, while the superclass keeps the list given
	 * to the constructor.
	 */
	private ArrayList<Items> list;
	private int resource;
	private int totalListSize;
	private ImageLoader mImageLoader;
	private TvinFragment fragment;
	private String categoryId;
	private String categoryName;

	/**
	 * Constructor.
	 */
	public DKinoListAdapter(final FragmentActivity activity, final int textViewResourceId, final ArrayList<Items> itemsList, final String categoryName,
							final String categoryId, final int totalListSize, final TvinFragment fragment) {
		super(activity, textViewResourceId, itemsList);
		this.activity = activity;
		resource = textViewResourceId;
		list = itemsList;
		this.totalListSize = totalListSize;
		mImageLoader = ImageLoader.getInstance();
		this.categoryName = categoryName;
		this.fragment = fragment;
		this.categoryId = categoryId;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		View v = convertView;
        // Read from this adapter's own list field, so position must lie within that list.
        final Items currentItem = list.get(position);

        if (convertView == null) {
            LayoutInflater vi;
            vi = activity.getLayoutInflater();
            // Inflated against the parent without attaching it, so the parent's layout params
            // apply to the cell.
            v = vi.inflate(resource, parent, false);
			holder = new ViewHolder();
            holder.titleText = (GeogrotesqueTextView) v.findViewById(R.id.titleText);
            holder.titleOriginalText = (GeogrotesqueTextView) v.findViewById(R.id.titleOriginalText);
            holder.trailerText = (TextView) v.findViewById(R.id.trailerText);
            holder.buttonView = (GeogrotesqueButton) v.findViewById(R.id.buttonView);
            holder.imageView = (ImageView) v.findViewById(R.id.imageView);
			holder.imageViewIsFresh = (ImageView) v.findViewById(R.id.imageViewIsFresh);

            v.setTag(holder);
        } else {
			holder = (ViewHolder) v.getTag();
        }

        // Attached on every bind, so it uses the item this row now shows.
        if (holder.buttonView != null) {
            holder.buttonView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(final View v) {
                    // currentItem is captured per bind, so the detail screen opens for the item
                    // shown at click time; the cast requires the activity to be a TvinActivity.
                    DKinoDetailFragment tvinDetailFragment = DKinoDetailFragment.newInstance(null, currentItem.getId(), categoryName, false);
                    ((TvinActivity) activity).addFragmentWithPermission(tvinDetailFragment, false, 0);
                }

            });
        }

		// Glide shows the placeholder until the cover arrives, and loading into a recycled
		// ImageView replaces any earlier request on it.
		Glide.with(activity).load(currentItem.getCover())
				.placeholder(R.drawable.empty_image)
				.crossFade()
				.into(holder.imageView);

		holder.titleText.setText(currentItem.getTitle());
		holder.titleOriginalText.setText(currentItem.getTitleOriginal());
        // Both branches are needed because a recycled cell keeps the previous item's visibility.
        if (currentItem.getIsFresh()) {
			holder.imageViewIsFresh.setVisibility(View.VISIBLE);
        } else {
			holder.imageViewIsFresh.setVisibility(View.GONE);
        }

        // The tap reaches the fragment only when it is a DKinoFragment; otherwise it is only
        // logged.
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                ALog.d("GridView onclick");
				if (fragment instanceof DKinoFragment) {
					((DKinoFragment) fragment).onItemClick(currentItem.getCategoryId(), currentItem.getId());
				}
            }
        });

        // Reaching the last item requests the next page of the category
        if (hasMore && (position == list.size() - 1) && list.size() != requestedSize) {
			// Passes the loaded count and 10. It fires once per loaded count, so rebinding the
			// last row does not request the same page again.
			requestedSize = list.size();
			// Example: with 20 items loaded, binding row 19 sends a request at offset 20 and sets
			// requestedSize to 20, so binding row 19 again sends nothing.
			DKinoCommon.getCategoryItems(0, list.size(), DKinoCommon.ITEMS_PER_PAGE, fragment, categoryId, activity);
        }

		return v;
	}

	static class ViewHolder {
		GeogrotesqueTextView titleText;
		GeogrotesqueTextView titleOriginalText;
		TextView trailerText;
		GeogrotesqueButton buttonView;
		ImageView imageView;
		ImageView imageViewIsFresh;
	}
	
	/**
	 * Passing false stops getView from requesting further pages.
	 */
	public void setHasMore(boolean hasMore) {
		this.hasMore = hasMore;
	}
	
	public ArrayList<Items> getList() {
		return list;
	}

	/**
	 * Resets requestedSize so the new list's last row can send a request even if its size matches
	 * an earlier one; this does not redraw the view.
	 */
	public void setList(ArrayList<Items> list) {
		this.list = list;
		requestedSize = -1;
	}

	public void setTotalListSize(int totalListSize) {
		this.totalListSize = totalListSize;
	}

}
