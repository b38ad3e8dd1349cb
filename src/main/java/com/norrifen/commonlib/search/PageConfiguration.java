/*
 * Describes one search page: menu and header titles, the JSON field name for its data, a
 * reflective parser Type, a SearchHolder and a query call. It is built either through PageBuilder
 * or through the two plain constructors. Equality and hashing depend only on the JSON field name,
 * so a key-only instance can serve as a lookup probe in a list of full pages.
 */
package com.norrifen.commonlib.search;

import java.io.Serializable;
import java.lang.reflect.Type;

public class PageConfiguration implements Serializable {

	private static final long	serialVersionUID	= -5061646816557120553L;

	private String				mMenuTitle;
	// this is used to know which page this is
	private String				mJsonFieldName;
	private String				mHeaderTitle;
	private Type				mJsonParserType;
	private SearchHolder		mSearchHolder;

	private String				mQueryCall;

	/**
	 * Default page with menu title "VOD" and key "all"; every other field stays null.
	 * SearchConfiguration.init places one of these at index 0.
	 */
	public PageConfiguration() {
		this.mMenuTitle = "VOD";
		this.mJsonFieldName = "all";
	}

	/**
	 * Sets only the key; such an instance equals any page with the same field name, whatever its
	 * other fields.
	 */
	public PageConfiguration(String jsonFieldName) {
		this.mJsonFieldName = jsonFieldName;
	}

	/**
	 * Takes the builder's current values; changing the builder afterwards does not alter this
	 * page.
	 */
	public PageConfiguration(PageBuilder builder) {
		this.mHeaderTitle = builder.headerTitle;
		this.mMenuTitle = builder.menuTitle;
		this.mJsonFieldName = builder.jsonFieldName;
		this.mJsonParserType = builder.jsonParserType;
		this.mSearchHolder = builder.searchHolder;
		this.mQueryCall = builder.queryCall;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// The hash comes from the key alone, matching equals: a null key gives 31*1+0 = 31.
		result = prime * result + ((mJsonFieldName == null) ? 0 : mJsonFieldName.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) return true;
		if (obj == null) return false;
		// Exact class comparison, so an instance of a subclass never equals a PageConfiguration
		// with the same key.
		if (getClass() != obj.getClass()) return false;
		PageConfiguration other = (PageConfiguration) obj;
		if (mJsonFieldName == null) {
			if (other.mJsonFieldName != null) return false;
		}
		else if (!mJsonFieldName.equals(other.mJsonFieldName)) return false;
		return true;
	}

	public String getHeaderTitle() {
		return mHeaderTitle;
	}

	public void setheaderTitle(String title) {
		this.mHeaderTitle = title;
	}

	public String getMenuTitle() {
		return mMenuTitle;
	}

	public void setMenuTitle(String menuTitle) {
		this.mMenuTitle = menuTitle;
	}

	public String getJsonFieldName() {
		return mJsonFieldName;
	}

	public void setJsonFieldName(String jsonFieldName) {
		this.mJsonFieldName = jsonFieldName;
	}

	public Type getJsonParserType() {
		return mJsonParserType;
	}

	public void setJsonParserType(Type jsonParserType) {
		this.mJsonParserType = jsonParserType;
	}

	public SearchHolder getSearchHolder() {
		return mSearchHolder;
	}

	public void setSearchHolder(SearchHolder mSearchHolder) {
		this.mSearchHolder = mSearchHolder;
	}

	public String getQueryCall() {
		return mQueryCall;
	}

	public void setQueryCall(String mQueryCall) {
		this.mQueryCall = mQueryCall;
	}

	public static class PageBuilder {

		private String		headerTitle;
		private String		menuTitle;
		private String		jsonFieldName;
		private Type		jsonParserType;
		private SearchHolder searchHolder;
		private String		queryCall;

		public PageBuilder setHederTitle(String title) {
			headerTitle = title;
			return this;
		}

		public PageBuilder setMenuTitle(String title) {
			menuTitle = title;
			return this;
		}
		/**
		 * The field name and its parser type are set together, so a page gets both or neither from
		 * the builder.
		 */
		public PageBuilder setJsonProperties(String jsonFieldName, Type jsonParserType) {
			this.jsonFieldName = jsonFieldName;
			this.jsonParserType = jsonParserType;
			return this;
		}

		public PageBuilder setQueryCall(String queryCall) {
			this.queryCall = queryCall;
			return this;
		}

		public PageBuilder setSearchHolder(SearchHolder searchHolder) {
			this.searchHolder = searchHolder;
			return this;
		}

		/**
		 * Each call returns a new page from the builder's values at that moment; the builder can
		 * be reused.
		 */
		public PageConfiguration build() {
			return new PageConfiguration(this);
		}

	}

}
