/*
 * Fetches the current and next show for every channel in one GET, then stores both the shows and
 * the channel records in the shared data model. A null or error response goes to handleError
 * instead. The new-EPG result broadcast is sent in both cases, so listeners hear back even when
 * nothing was stored.
 */
package com.norrifen.commonlib.logic;

import android.content.Context;
import android.content.Intent;

import com.google.gson.reflect.TypeToken;
import com.norrifen.commonlib.TvinApp;
import com.norrifen.commonlib.annotation.HttpInterval;
import com.norrifen.commonlib.exception.HttpRequestServerResponseException;
import com.norrifen.commonlib.exception.HttpRequestUnauthorizedException;
import com.norrifen.commonlib.exception.JsonException;
import com.norrifen.commonlib.model.Channel;
import com.norrifen.commonlib.model.Epg;
import com.norrifen.commonlib.model.response.EpgResponse;
import com.norrifen.commonlib.model.response.ResponseCollectionModel;
import com.norrifen.commonlib.network.GsonUtils;
import com.norrifen.commonlib.network.Routes;
import com.norrifen.commonlib.service.ServiceCallback;
import com.norrifen.commonlib.util.ALog;
import com.norrifen.commonlib.util.IntentBuilder;

import java.util.ArrayList;
import java.util.List;

@HttpInterval(period = 1)
public class EpgLogic extends BaseLogic {

	public EpgLogic(final Context context, final ServiceCallback callback) {
		super(context, callback, Routes.getEpgs());
	}

	@Override
	protected void handleIntentExceptionSafe(final Intent intent) throws HttpRequestUnauthorizedException,
					HttpRequestServerResponseException, JsonException {
		final ResponseCollectionModel<EpgResponse> response = performRequest();

		if (response == null || response.hasError()) {
			handleError(intent);
		} else {
			// Each channel entry adds one Channel and two Epg items, current then next, so N
			// entries give 2N shows in that order.
			final List<Epg> epgs = new ArrayList<Epg>();
			final List<Channel> channels = new ArrayList<Channel>();
			for (final EpgResponse middle : response.getData()) {
                channels.add(new Channel(middle));
                epgs.add(middle.getmCurrentShow());
                epgs.add(middle.getmNextShow());

			}
			((TvinApp) context.getApplicationContext()).getDataModel().addEpgs(epgs);
			((TvinApp) context.getApplicationContext()).getDataModel().addChannels(channels, false, true);
		}

		// otprema se poruka za novim epg-ovima
		sendBroadcast(IntentBuilder.buildResultIntent(intent, "TVIN_RESULT_ACTION_NEW_DATA_EPGS"));
	}

	/**
	 * Parses the body as a collection of EpgResponse; unlike EpgFullLogic, a JsonException here is
	 * not caught and propagates to the caller.
	 */
	private ResponseCollectionModel<EpgResponse> performRequest() throws HttpRequestUnauthorizedException,
					HttpRequestServerResponseException, JsonException {
		ALog.i("GET Epgs");
		return GsonUtils.fromJson(communication.performGetRequest(), new TypeToken<ResponseCollectionModel<EpgResponse>>() {
		}.getType());
	}

}
