/*
 * Loads the grouped items of one category and forwards them to listeners in a broadcast. The
 * category id given at construction fixes both the route and the id echoed back, and the category
 * type is stored only to be echoed. The GET response is parsed directly into GroupedCategoryItems
 * with no response wrapper, so only a null result counts as an error. On success the parsed
 * object, type and id go into the result intent as extras; on failure handleError runs and nothing
 * is broadcast.
 */
package com.norrifen.commonlib.logic;

import android.content.Context;
import android.content.Intent;

import com.google.gson.reflect.TypeToken;
import com.norrifen.commonlib.exception.HttpRequestServerResponseException;
import com.norrifen.commonlib.exception.HttpRequestUnauthorizedException;
import com.norrifen.commonlib.exception.JsonException;
import com.norrifen.commonlib.model.dkino.GroupedCategoryItems;
import com.norrifen.commonlib.network.GsonUtils;
import com.norrifen.commonlib.network.Routes;
import com.norrifen.commonlib.service.ServiceCallback;
import com.norrifen.commonlib.util.ALog;
import com.norrifen.commonlib.util.IntentBuilder;

public class GroupedCategoryItemsLogic extends BaseLogic {

	public static final String	EXTRA_GROUPED_CATEGORY_ITEMS		= "EXTRA_GROUPED_CATEGORY_ITEMS";

	public static final String	EXTRA_CATEGORY_TYPE					= "EXTRA_CATEGORY_TYPE";

	public static final String	EXTRA_CATEGORY_ID						= "EXTRA_CATEGORY_ID";

	/**
	 * Each instance serves one category; the id and type are kept so the result broadcast says
	 * which category it belongs to.
	 */
	private String							categoryId;

	private int									categoryType;

	public GroupedCategoryItemsLogic(final Context context, final ServiceCallback callback, final String categoryId,
					final int categoryType) {
		super(context, callback, Routes.getGroupedCategoryItems(categoryId));
		this.categoryId = categoryId;
		this.categoryType = categoryType;
	}

	@Override
	protected void handleIntentExceptionSafe(final Intent intent) throws HttpRequestUnauthorizedException,
					HttpRequestServerResponseException, JsonException {

		// A null intent ends the call with no request and no broadcast.
		if (intent == null) {
			return;
		}

		final GroupedCategoryItems response = performRequest();

		if (response == null) {
			handleError(intent);
		} else {
			Intent localIntent = IntentBuilder.buildResultIntent(intent, "TVIN_RESULT_ACTION_GROUPED_CATEGORY_ITEMS");
			// Putting the parsed object into an intent extra requires GroupedCategoryItems to be
			// Serializable or Parcelable.
			localIntent.putExtra(EXTRA_GROUPED_CATEGORY_ITEMS, response);
			localIntent.putExtra(EXTRA_CATEGORY_TYPE, categoryType);
			localIntent.putExtra(EXTRA_CATEGORY_ID, categoryId);
			sendBroadcast(localIntent);
		}

	}

	private GroupedCategoryItems performRequest() throws HttpRequestUnauthorizedException, HttpRequestServerResponseException,
					JsonException {
		ALog.i("GET grouped category items");

		// No wrapper type is used, so there is no hasError check, and a JsonException from parsing
		// propagates to the caller.
		return GsonUtils.fromJson(communication.performGetRequest(), new TypeToken<GroupedCategoryItems>() {
		}.getType());
	}

}
