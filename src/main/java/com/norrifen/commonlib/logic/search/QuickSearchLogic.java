/*
 * Runs a cinema search request and broadcasts the parsed result. The constructor builds the
 * request route from query, offset and count and hands it to BaseLogic. Later,
 * handleIntentExceptionSafe reads a SearchConfiguration from the intent. performRequest then
 * fetches the response through the inherited communication object and parses it with a
 * SearchResponseDeserializer that carries that configuration. A result intent is broadcast only
 * when parsing yields a model that reports no error.
 */
package com.norrifen.commonlib.logic.search;

import android.content.Context;
import android.content.Intent;

import com.google.gson.reflect.TypeToken;
import com.norrifen.commonlib.exception.HttpRequestServerResponseException;
import com.norrifen.commonlib.exception.HttpRequestUnauthorizedException;
import com.norrifen.commonlib.exception.JsonException;
import com.norrifen.commonlib.json.SearchResponseDeserializer;
import com.norrifen.commonlib.logic.BaseLogic;
import com.norrifen.commonlib.model.response.ResponseObjectModel;
import com.norrifen.commonlib.model.response.SearchResponse;
import com.norrifen.commonlib.model.search.SearchType;
import com.norrifen.commonlib.network.GsonUtils;
import com.norrifen.commonlib.network.Routes;
import com.norrifen.commonlib.search.SearchConfiguration;
import com.norrifen.commonlib.service.ServiceCallback;
import com.norrifen.commonlib.util.ALog;
import com.norrifen.commonlib.util.IntentBuilder;

import java.io.InputStream;
import java.lang.reflect.Type;

public class QuickSearchLogic extends BaseLogic {

	/**
	 * Each key is the canonical class name with the suffix appended directly, so it ends in
	 * QuickSearchLogicEXTRA_PARAM_QUERY and differs from same-named keys of other classes.
	 */
	public static final String EXTRA_PARAM_QUERY = QuickSearchLogic.class .getCanonicalName() + "EXTRA_PARAM_QUERY";
	public static final String EXTRA_PARAM_QUERY_TYPE = QuickSearchLogic.class .getCanonicalName() + "EXTRA_PARAM_QUERY_TYPE";
	public static final String EXTRA_PARAM_QUERY_OFFSET = QuickSearchLogic.class .getCanonicalName() + "EXTRA_PARAM_QUERY_OFFSET";
	public static final String EXTRA_PARAM_QUERY_COUNT = QuickSearchLogic.class .getCanonicalName() + "EXTRA_PARAM_QUERY_COUNT";

	public static final String EXTRA_PARAM_QUICK_SEARCH_RESPONSE = QuickSearchLogic.class.getCanonicalName() + "EXTRA_PARAM_QUICK_SEARCH_RESPONSE";

	public static final String EXTRA_PARAM_QUICK_SEARCH_CONF = QuickSearchLogic.class .getCanonicalName() + "EXTRA_PARAM_QUICK_SEARCH_CONF";
	
	public QuickSearchLogic(Context context, ServiceCallback callback, String query, int offset, int count) {
		// The route is fixed here, and the query extras on the handled intent are not read later,
		// so a different search needs a new instance.
		super(context, callback, Routes.getCinemaSearch(query, offset, count));
	}

	@Override
	protected void handleIntentExceptionSafe(final Intent intent) throws HttpRequestUnauthorizedException, 
		HttpRequestServerResponseException, JsonException {
		
			SearchConfiguration searchConfiguration = (SearchConfiguration) intent.getSerializableExtra(EXTRA_PARAM_QUICK_SEARCH_CONF);
			ResponseObjectModel<SearchResponse> quickSearch = performRequest(searchConfiguration);
			
			// broadcast result
			if (quickSearch != null && !quickSearch.hasError()) {
				Intent result = IntentBuilder.buildResultIntent(intent, 
						"TVIN_RESULT_ACTION_NEW_DATA_QUICK_SEARCH");
				result.putExtra(EXTRA_PARAM_QUICK_SEARCH_RESPONSE, quickSearch.getData());
				// The query type sent back is always FULL, whatever the incoming intent carried.
				result.putExtra(EXTRA_PARAM_QUERY_TYPE, SearchType.FULL);
				sendBroadcast(result);
			}
	}

	private ResponseObjectModel<SearchResponse> performRequest(final SearchConfiguration searchConfiguration) throws HttpRequestUnauthorizedException,
	HttpRequestServerResponseException, JsonException {
		ALog.i("GET Quick Search");
		final InputStream input = this.communication.performGetRequest();
		// An anonymous TypeToken subclass keeps the generic argument that erasure would drop, so
		// Gson knows to build a ResponseObjectModel of SearchResponse.
		final Type type = new TypeToken<ResponseObjectModel<SearchResponse>>() {
		}.getType();
		SearchResponseDeserializer searchResponseDeserializer = new SearchResponseDeserializer();
		// The configuration must be set before fromJson, which is when the deserializer runs; it
		// is null if the intent lacked the extra.
		searchResponseDeserializer.setSearchConfiguration(searchConfiguration);
		return GsonUtils.fromJson(input, type, searchResponseDeserializer);
	}
}
