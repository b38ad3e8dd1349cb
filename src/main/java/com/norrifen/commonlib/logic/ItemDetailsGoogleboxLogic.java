/*
 * Fetches the details of one item from the route that Routes.getItemDetailsGooglebox builds from
 * the id passed at construction, and broadcasts them. The GET response is parsed straight into the
 * googlebox ItemDetails model. A null result goes to handleError; otherwise the details and the
 * incoming intent's show-movie-description flag are put into a result intent and broadcast. The
 * flag does not affect the request and is only carried from caller to listener.
 */
package com.norrifen.commonlib.logic;

import android.content.Context;
import android.content.Intent;

import com.google.gson.reflect.TypeToken;
import com.norrifen.commonlib.exception.HttpRequestServerResponseException;
import com.norrifen.commonlib.exception.HttpRequestUnauthorizedException;
import com.norrifen.commonlib.exception.JsonException;
import com.norrifen.commonlib.model.googlebox.ItemDetails;
import com.norrifen.commonlib.network.GsonUtils;
import com.norrifen.commonlib.network.Routes;
import com.norrifen.commonlib.service.ServiceCallback;
import com.norrifen.commonlib.util.ALog;
import com.norrifen.commonlib.util.IntentBuilder;

public class ItemDetailsGoogleboxLogic extends BaseLogic {

	/**
	 * These key strings equal those in ItemDetailsLogoc and ItemDetailsMasterclassLogic, so a
	 * receiver can read the extras with any of those classes' constants.
	 */
	public static final String	EXTRA_ITEM_DETAILS						= "EXTRA_ITEM_DETAILS";

	public static final String	EXTRA_SHOW_MOVIE_DESCRIPTION	= "EXTRA_SHOW_MOVIE_DESCRIPTION";

	public ItemDetailsGoogleboxLogic(final Context context, final ServiceCallback callback, final String categoryId) {
		super(context, callback, Routes.getItemDetailsGooglebox(categoryId));
	}

	@Override
	protected void handleIntentExceptionSafe(final Intent intent) throws HttpRequestUnauthorizedException,
					HttpRequestServerResponseException, JsonException {

		// A null intent ends the call with no request and no broadcast.
		if (intent == null) {
			return;
		}

		final ItemDetails response = performRequest();

		if (response == null) {
			handleError(intent);
		} else {
			final Intent localIntent = IntentBuilder.buildResultIntent(intent,
							"TVIN_RESULT_ACTION_GOOGLEBOX_ITEM_DETAILS");
			localIntent.putExtra(EXTRA_ITEM_DETAILS, response);
			// Defaults to false when the caller set no flag.
			localIntent.putExtra(EXTRA_SHOW_MOVIE_DESCRIPTION, intent.getBooleanExtra(EXTRA_SHOW_MOVIE_DESCRIPTION, false));
			sendBroadcast(localIntent);
		}

	}

	private ItemDetails performRequest() throws HttpRequestUnauthorizedException,
					HttpRequestServerResponseException, JsonException {
		ALog.i("GET Item details");
		return GsonUtils.fromJson(communication.performGetRequest(), new TypeToken<ItemDetails>() {
		}.getType());
	}

}
