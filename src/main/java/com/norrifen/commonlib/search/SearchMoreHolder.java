/*
 * Shows a fixed "more" row. The layout is inflated once and then reused, and the position and data
 * are ignored; createTag and getItem return null.
 */
package com.norrifen.commonlib.search;

import android.view.LayoutInflater;
import android.view.View;

import com.norrifen.commolib.R;
import com.norrifen.commonlib.model.search.BaseSearchData;
import com.norrifen.commonlib.model.search.ContentSearch;
import com.norrifen.commonlib.model.search.SearchType;

public class SearchMoreHolder extends SearchHolder{
	
	public SearchMoreHolder(ContentSearch<BaseSearchData> items) {
		super(items);
	}

	@Override
	public View getContentView(LayoutInflater inflater, View convertView, int position) {
		ViewHolder holder = null;
		// The instanceof check makes a view recycled from another holder type, e.g. a title row,
		// get inflated again instead of being cast wrongly.
		if (convertView != null && convertView.getTag() instanceof ViewHolder) {
			holder = (ViewHolder)convertView.getTag();
		}else{
			// Inflated without a parent, so the tag set below is what marks the view for reuse.
			convertView = inflater.inflate(R.layout.view_search_more_item, null);
			holder = new ViewHolder();
			holder.viewMore =  convertView.findViewById(R.id.frag_more_line);
			convertView.setTag(holder);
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

	public static class ViewHolder{
		public View viewMore;
	}

}
