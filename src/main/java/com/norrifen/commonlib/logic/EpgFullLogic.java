/*
 * Fetches the full programme guide for one channel on one day and stores it in the shared data
 * model. handleIntentExceptionSafe reads a day offset, a channel id and a show id from the
 * incoming intent, turns the offset into a dd.MM.yyyy date, and passes date and channel id to
 * performRequest, which issues a GET on the full-guide route set in the constructor. On success
 * the show list is added to the application's data model, and on a null or error response
 * handleError runs instead. Either way a new-EPG result broadcast is sent that carries the same
 * three extras back.
 */
package com.norrifen.commonlib.logic;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.google.gson.reflect.TypeToken;
import com.norrifen.commonlib.TvinApp;
import com.norrifen.commonlib.exception.HttpRequestServerResponseException;
import com.norrifen.commonlib.exception.HttpRequestUnauthorizedException;
import com.norrifen.commonlib.exception.JsonException;
import com.norrifen.commonlib.model.response.EpgFullResponse;
import com.norrifen.commonlib.model.response.ResponseObjectModel;
import com.norrifen.commonlib.network.GsonUtils;
import com.norrifen.commonlib.network.Routes;
import com.norrifen.commonlib.service.ServiceCallback;
import com.norrifen.commonlib.util.ALog;
import com.norrifen.commonlib.util.IntentBuilder;

import java.io.InputStream;
import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;

public class EpgFullLogic extends BaseLogic {

	/**
	 * Extra keys are prefixed with this class's canonical name, so they do not collide with
	 * same-named keys used by other classes.
	 */
	public static final String	EXTRA_PARAM_DATE	= EpgFullLogic.class.getCanonicalName() + "EXTRA_PARAM_DATE";

	public static final String	EXTRA_PARAM_COREID	= EpgFullLogic.class.getCanonicalName() + "EXTRA_PARAM_COREID";

	public static final String	EXTRA_PARAM_SHOWID	= EpgFullLogic.class.getCanonicalName() + "EXTRA_PARAM_SHOWID";

	public EpgFullLogic(final Context context, final ServiceCallback serviceCallback) {
		super(context, serviceCallback, Routes.getFullEpg());

	}

	@Override
	protected void handleIntentExceptionSafe(final Intent intent) throws HttpRequestUnauthorizedException,
					HttpRequestServerResponseException, JsonException {
		// A null intent ends the call with no request and no broadcast.
		if (intent == null) {
			return;
		}

		// A missing date extra defaults to 0, which leaves the calendar at the current day.
		final int dayAfterToday = intent.getIntExtra(EXTRA_PARAM_DATE, 0);
		final String coreId = intent.getStringExtra(EXTRA_PARAM_COREID);
		// The show id is never sent to the server; it is only echoed into the result broadcast.
		final String showId = intent.getStringExtra(EXTRA_PARAM_SHOWID);

		final Calendar calendar = GregorianCalendar.getInstance();
		final SimpleDateFormat dateFormat = new SimpleDateFormat("dd.MM.yyyy", Locale.getDefault());

		// The offset may be negative, and Calendar.add rolls over months and years, so an offset
		// of 1 on the last day of a month yields the first day of the next month.
		if (dayAfterToday != 0) {
			calendar.add(Calendar.DATE, dayAfterToday);
		}

		// A null response here means the body could not be parsed, because performRequest turns a
		// JsonException into null.
		final ResponseObjectModel<EpgFullResponse> response = performRequest(dateFormat.format(calendar.getTime()), coreId);

		if (response == null || response.hasError()) {
			handleError(intent);
		} else {
			((TvinApp) context.getApplicationContext()).getDataModel().addEpgs(response.getData().getShowList());
		}

		// otprema se poruka za novim epg-ovima
		final Intent epgIntent = IntentBuilder.buildResultIntent(intent, "TVIN_RESULT_ACTION_NEW_DATA_EPGS");
		// Echoing the request extras lets a receiver match this result to the day and channel it
		// asked for.
		epgIntent.putExtra(EXTRA_PARAM_DATE, dayAfterToday);
		epgIntent.putExtra(EXTRA_PARAM_COREID, coreId);
		epgIntent.putExtra(EXTRA_PARAM_SHOWID, showId);
		sendBroadcast(epgIntent);
	}

	/**
	 * Sends the date and channel id as the name/value pairs "date" and "prog" on the GET request.
	 */
	private ResponseObjectModel<EpgFullResponse> performRequest(final String date, final String coreId) throws HttpRequestUnauthorizedException,
					HttpRequestServerResponseException, JsonException {
		ALog.i("GET Full Epgs");
		final InputStream responseStream = communication.performGetRequest("date", date, "prog", coreId);
		final Type type = new TypeToken<ResponseObjectModel<EpgFullResponse>>() {
		}.getType();

		ResponseObjectModel<EpgFullResponse> response;
		try {
			response = GsonUtils.fromJson(responseStream, type);
		} catch (final JsonException e) {
			Log.d("EpgFullLogic", "JsonException " + e.getMessage());
			response = null;
		}

		return response;

	}
}
