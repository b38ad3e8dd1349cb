/*
 * Fills the left-menu list with one row per Category, showing its name in upper case. Each row is
 * inflated once and reused through a ViewHolder kept in the view tag. Every bind resets the
 * separator and the highlight, because recycled rows keep their old state.
 * setSelectedCategoryPosition records the chosen row and redraws the list. The chosen row then
 * gets a white background and the selected text color, while the others get the selector drawable
 * and color list.
 */
package com.norrifen.dkino.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import com.norrifen.commonlib.model.dkino.Category;
import com.norrifen.commonlib.widget.GeogrotesqueTextView;
import com.norrifen.dkino.R;

import java.util.List;

public class DKinoLeftMenuCategoryAdapter extends BaseAdapter {

	private static final String TAG = "DKinoLeftMenuCategoryAdapter";

	private List<Category> mItemsList;
	private final Context mContext;
	private final LayoutInflater mInflater;
	/**
	 * Position whose row shows the separator layout; a value of 0 or less turns the separator off,
	 * so the first row can never carry one.
	 */
	private int separator;
	/**
	 * Starts at 0, so the first row is highlighted until setSelectedCategoryPosition is called.
	 */
	private int selectedCategoryPosition;


	public DKinoLeftMenuCategoryAdapter(Context context, List<Category> itemsList, int sep) {
		this.mContext = context;
		this.mItemsList = itemsList;
		separator=sep;

		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public int getCount() {
		// A null list counts as empty here, but getItem has no such guard.
		return mItemsList != null ? mItemsList.size() : 0;
	}

	public Category getItem(int position) {
		return mItemsList.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	@Override
	public synchronized View getView(int position, View convertView, ViewGroup parent) {

		// Any failure while binding is logged, and whatever view was reached is still returned.
		try {

			Category item = getItem(position);

			ViewHolder holder;
			if (convertView == null) {

				convertView = mInflater.inflate(R.layout.view_dkino_list_item_category, null);

				holder = new ViewHolder();
				holder.mTitle = (GeogrotesqueTextView) convertView.findViewById(R.id.item_title);
				holder.mLayoutSeparator = (LinearLayout) convertView.findViewById(R.id.layout_separator);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			holder.mLayoutSeparator.setVisibility(View.GONE);
			// Example: with sep 3, only row 3 shows the separator; the GONE branch clears it from
			// recycled rows.
			if(separator>0 && position == separator ){
				holder.mLayoutSeparator.setVisibility(View.VISIBLE);
			} else {
				holder.mLayoutSeparator.setVisibility(View.GONE);
			}

			if(position == selectedCategoryPosition){
				convertView.setBackgroundResource(R.color.white);
				holder.mTitle.setTextColor(mContext.getResources().getColor(R.color.dkino_text_category_selected));
			} else {
				convertView.setBackgroundResource(R.drawable.selector_dkino_list_bkg);
				// If the color state list can't be loaded, plain white text is used instead.
				try {
					ColorStateList clrst = convertView.getResources().getColorStateList(R.color.selector_dkino_list_text_color);
					holder.mTitle.setTextColor(clrst);
				} catch (Exception e) {
					holder.mTitle.setTextColor(Color.WHITE);
				}
			}

			holder.mTitle.setText(item.getName().toUpperCase());

		} catch (Throwable e) {
			Log.e(TAG, e.toString());
		}

		return convertView;
	}

	public void setSelectedCategoryPosition(int selectedCategoryPosition) {
		this.selectedCategoryPosition = selectedCategoryPosition;
		// Redraws every row, so the old highlight is cleared and the new one applied.
		notifyDataSetChanged();
	}

	private static class ViewHolder {
		public GeogrotesqueTextView mTitle;
		public LinearLayout mLayoutSeparator;
	}
}
