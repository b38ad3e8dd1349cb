/*
 * Gson fills the search results for the epg, dkino and uefa keys. calculate then flattens every
 * match's VOD entries into one list sorted by VOD type, stores it in mUefaList and clears the
 * match data, so getUefaList stays null until calculate succeeds. A separate insertion-ordered
 * map, filled through addData, backs getmEpg, getmCinema, getDataByKey and getItemsCounterOfType.
 * hasItems and getCountOfType read the Gson-filled fields instead.
 */
package com.norrifen.commonlib.model.response;

import android.content.Context;

import com.google.gson.annotations.SerializedName;
import com.norrifen.commonlib.TvinApp;
import com.norrifen.commonlib.model.Cinema;
import com.norrifen.commonlib.model.Epg;
import com.norrifen.commonlib.model.search.BaseSearchData;
import com.norrifen.commonlib.model.search.ContentSearch;
import com.norrifen.commonlib.model.search.SearchType;
import com.norrifen.commonlib.model.search.UefaListSearch;
import com.norrifen.commonlib.model.search.UefaSearch;
import com.norrifen.commonlib.model.search.UefaVodSearch;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

public class SearchResponse implements Serializable {

	private static final long serialVersionUID = -2738448386958122742L;

	@SerializedName("epg")
	private ContentSearch<Epg> mEpg;

	@SerializedName("dkino")
	private ContentSearch<Cinema> mCinema;

	@SerializedName("uefa")
	private ContentSearch<UefaSearch> mUefa;

	/**
	 * Has no serialized name; it is built only by calculateUefa.
	 */
	private ContentSearch<UefaListSearch> mUefaList;

	/**
	 * Orders entries by the enum type of their VOD entry, in the enum's declaration order.
	 * Collections.sort is stable, so entries with the same type keep their match order. A null VOD
	 * entry or enum type throws NullPointerException.
	 */
	private static final Comparator<UefaListSearch> UEFA_COMPARATOR = new Comparator<UefaListSearch>() {

		@Override
		public int compare(UefaListSearch pLeft, UefaListSearch pRight) {
			return pLeft.getmUefaVodSearch().getmEnumType()
					.compareTo(pRight.getmUefaVodSearch().getmEnumType());
		}
	};

	public HashMap<String, ContentSearch<BaseSearchData>> getDataMap() {
		return mDataMap;
	}

	/**
	 * A later call with the same key replaces the earlier entry; when the map is null, the call
	 * does nothing.
	 */
	public void addData(String pKey, ContentSearch<BaseSearchData> pData) {
		if (mDataMap != null) {
			mDataMap.put(pKey, pData);
		}
	}

	public ContentSearch<BaseSearchData> getDataByKey(String pKey) {
		return mDataMap != null ? mDataMap.get(pKey) : null;
	}

	/**
	 * Returns 0 both when the map is null and when no entry exists for the key.
	 */
	public int getItemsCounterOfType(String pType) {
		if (mDataMap == null) {
			return 0;
		}
		ContentSearch<BaseSearchData> search = mDataMap.get(pType);
		return search != null ? search.getCurrentCounter() : 0;
	}

	/**
	 * A LinkedHashMap, so iteration follows the order in which keys were first added, even though
	 * the declared type is HashMap.
	 */
	private HashMap<String, ContentSearch<BaseSearchData>> mDataMap = new LinkedHashMap<String, ContentSearch<BaseSearchData>>();

	/**
	 * Reads the map entry under "epg", not the mEpg field that Gson and setmEpg fill.
	 */
	public ContentSearch<BaseSearchData> getmEpg() {
		return mDataMap.get("epg");
	}

	public ContentSearch<BaseSearchData> getmCinema() {
		return mDataMap.get("dkino");
	}

	public void setmEpg(ContentSearch<Epg> pEpg) {
		this.mEpg = pEpg;
	}

	public ContentSearch<UefaSearch> getUefa() {
		return mUefa;
	}

	public void setUefa(ContentSearch<UefaSearch> pUefa) {
		this.mUefa = pUefa;
	}

	public ContentSearch<UefaListSearch> getUefaList() {
		return mUefaList;
	}

	/**
	 * Only TV_SPORED and CINEMA are checked; every other type falls through to false, and a null
	 * type throws when the switch runs.
	 */
	public boolean hasItems(SearchType pType) {

		boolean hasItems = false;

		switch (pType) {
			case TV_SPORED: {
				hasItems = mEpg != null && mEpg.getCurrentCounter() > 0;
			}
			break;

			case CINEMA: {
				hasItems = mCinema != null && mCinema.getCurrentCounter() > 0;
			}
			break;
		}
		return hasItems;
	}

	public int getCountOfType(SearchType pType) {

		int count = 0;
		switch (pType) {
			case TV_SPORED: {
				count = mEpg != null ? mEpg.getCurrentCounter() : 0;
			}
			break;

			case CINEMA: {
				count = mCinema != null ? mCinema.getCurrentCounter() : 0;
			}
			break;
		}
		return count;
	}

	public void calculate(Context pContext) {
		calculateUefa(pContext);
	}

	/**
	 * Always returns 0.
	 */
	public int getCount() {
		return 0;
	}

	/**
	 * Does nothing when the uefa data or the context is null. When the app's data model is null,
	 * it returns after mUefaList has already been replaced by an empty ContentSearch, leaving the
	 * match data untouched. For example, two matches with 3 and 1 VOD entries give a counter of 4
	 * and four flattened items.
	 */
	private void calculateUefa(Context pContext) {

		if (mUefa != null && pContext != null) {

			mUefaList = new ContentSearch<UefaListSearch>();
			List<UefaListSearch> uefaList = new ArrayList<UefaListSearch>();
			int counter = 0;

			// The cast requires the application context to be a TvinApp; otherwise it throws
			// ClassCastException.
			TvinApp app = (TvinApp) pContext.getApplicationContext();

			if (app.getDataModel() == null) {
				return;
			}

			// Flatten every match's VOD entries into one list
			for (UefaSearch uefaSearch : mUefa.getmData()) {

				for (UefaVodSearch vodSearch : uefaSearch.getmVod()) {

					UefaListSearch list = new UefaListSearch();
					list.setmHomeTeamName(uefaSearch.getmHomeTeam());
					list.setmGuestTeamName(uefaSearch.getmGuestTeam());
					list.setmScore(uefaSearch.getmScore());
					list.setmHomeTeamId(uefaSearch.getmHomeTeamId());
					list.setmGuestTeamId(uefaSearch.getmGuestTeamId());
					// Each flattened item repeats its match's team names, ids and score next to
					// one VOD entry.
					list.setmUefaVodSearch(vodSearch);

					counter++;
					uefaList.add(list);
				}
			}

			Collections.sort(uefaList, UEFA_COMPARATOR);

			mUefaList.setmCount(counter);
			mUefaList.setmData(uefaList);

			// Runs only after the flattened list has been stored in mUefaList.
			mUefa.clear();
		}
	}
}
