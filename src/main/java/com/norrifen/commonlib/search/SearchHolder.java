/*
 * Abstract base for rows in a search result list. It holds the search data that subclasses read
 * through getData, and each subclass builds the row view, tag and item for a given position.
 * CustomTag pairs a SearchType with an arbitrary payload.
 */
package com.norrifen.commonlib.search;

import android.view.LayoutInflater;
import android.view.View;

import com.norrifen.commonlib.model.search.BaseSearchData;
import com.norrifen.commonlib.model.search.ContentSearch;
import com.norrifen.commonlib.model.search.SearchType;

import java.io.Serializable;

public abstract class SearchHolder implements Serializable{
	
	private static final long serialVersionUID = -5992727259589311355L;
	/**
	 * May be null; subclasses are expected to check before reading from it.
	 */
	private ContentSearch<? extends BaseSearchData> mItems;
	
	public SearchHolder(ContentSearch<? extends BaseSearchData> items){
		this.mItems = items;
	}
	
	public abstract View getContentView(LayoutInflater inflater, View convertView, int position);
	public abstract CustomTag createTag(int position, SearchType type);
	public abstract Object getItem(int position);
	
	
	public ContentSearch<? extends BaseSearchData> getData(){
		return this.mItems;
	}
	
	public void setData(ContentSearch<? extends BaseSearchData> data){
		this.mItems = data;
	}
	
	/**
	 * The type is fixed at construction; the payload stays null until setmData is called.
	 */
	public static class CustomTag{
		private SearchType mType;
		private Object mData;
		
		public CustomTag(SearchType type){
			this.mType = type;
		}
		public SearchType getmType() {
			return mType;
		}
		public void setmType(SearchType mType) {
			this.mType = mType;
		}
		public Object getmData() {
			return mData;
		}
		public void setmData(Object mData) {
			this.mData = mData;
		}
		
		
	}

}
