/*
 * Downloads the favourite channels as a collection of plain strings and hands the whole collection
 * to the application's data model. After the GET returns, a null or error response is passed to
 * handleError, and any other response is stored. The favourite-channels result broadcast is sent
 * in both cases, so listeners learn the request finished even when nothing changed.
 */
package com.norrifen.commonlib.logic;

import android.content.Context;
import android.content.Intent;

import com.google.gson.reflect.TypeToken;
import com.norrifen.commonlib.TvinApp;
import com.norrifen.commonlib.exception.HttpRequestServerResponseException;
import com.norrifen.commonlib.exception.HttpRequestUnauthorizedException;
import com.norrifen.commonlib.exception.JsonException;
import com.norrifen.commonlib.model.response.ResponseCollectionModel;
import com.norrifen.commonlib.network.GsonUtils;
import com.norrifen.commonlib.network.Routes;
import com.norrifen.commonlib.service.ServiceCallback;
import com.norrifen.commonlib.util.ALog;
import com.norrifen.commonlib.util.IntentBuilder;

/**
 * It fetches the data from server.
 * 
 */
public class FavChannelLogic extends BaseLogic {

	public FavChannelLogic(final Context context, final ServiceCallback callback) {
		super(context, callback, Routes.getFAVChannels());
	}

	@Override
	protected void handleIntentExceptionSafe(final Intent intent) throws HttpRequestUnauthorizedException,
					HttpRequestServerResponseException, JsonException {
		final ResponseCollectionModel<String> response = performRequest();

		if (response == null || response.hasError()) {
			handleError(intent);
		} else {
			((TvinApp) context.getApplicationContext()).getDataModel().addFavChannelsCollection(response.getData());
		}

		sendBroadcast(IntentBuilder.buildResultIntent(intent, "TVIN_RESULT_ACTION_NEW_DATA_FAV_CHANNELS"));
	}

	/**
	 * Parses the response as a collection of strings; a JsonException is not caught here and
	 * propagates out of handleIntentExceptionSafe.
	 */
	private ResponseCollectionModel<String> performRequest() throws HttpRequestUnauthorizedException,
					HttpRequestServerResponseException, JsonException {
		ALog.i("GET FAV Channel");

		return GsonUtils.fromJson(communication.performGetRequest(), new TypeToken<ResponseCollectionModel<String>>() {
		}.getType());
	}

}
