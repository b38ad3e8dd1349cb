/*
 * Shows a row with the title of the search item at the given position. It reuses a recycled view
 * when its tag is this holder type, and createTag and getItem return null.
 */
package com.norrifen.commonlib.search;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.norrifen.commolib.R;
import com.norrifen.commonlib.model.search.BaseSearchData;
import com.norrifen.commonlib.model.search.ContentSearch;
import com.norrifen.commonlib.model.search.SearchType;

public class SearchTitleHolder extends SearchHolder {

	public SearchTitleHolder(ContentSearch<BaseSearchData> items) {
		super(items);
	}

	@Override
	public View getContentView(LayoutInflater inflater, View convertView, int position) {
		ViewHolder holder = null;
		// Same reuse rule as the other holders: only a view tagged with this ViewHolder is reused.
		if (convertView != null && convertView.getTag() instanceof ViewHolder) {
			holder = (ViewHolder) convertView.getTag();
		} else {
			convertView = inflater.inflate(R.layout.view_search_title_item, null);
			holder = new ViewHolder();
			holder.mTxtTitle = (TextView) convertView.findViewById(R.id.search_title);
			convertView.setTag(holder);
		}

		// Unchecked cast from the wildcard type; reading items as BaseSearchData is all this
		// method needs.
		ContentSearch<BaseSearchData> datas = (ContentSearch<BaseSearchData>) getData();
		if (datas != null) {
			// The position must lie within the item list; when the data is null, the text view
			// keeps whatever it showed before.
			BaseSearchData item = datas.getmData().get(position);
			holder.mTxtTitle.setText(item.getmTitle());

		}
		return convertView;
	}

	@Override
	public CustomTag createTag(int position, SearchType type) {
		return null;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	public static class ViewHolder {
		public TextView mTxtTitle;
	}

}
