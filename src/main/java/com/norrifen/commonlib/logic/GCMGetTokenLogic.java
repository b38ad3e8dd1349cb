/*
 * Fetches the server's push settings for this device and saves them in the user's preferences. The
 * incoming intent may carry GCMPreferences; if it does not, or their device id is empty, a fresh
 * object is built from the platform's ANDROID_ID with VOD push enabled. The device id is sent in a
 * GET, and on success only the VOD push flag from the response is copied into the local
 * preferences, which are then stored and persisted before the result broadcast. On a null, error
 * or data-less response handleError runs and no broadcast is sent.
 */
package com.norrifen.commonlib.logic;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.norrifen.commonlib.TvinApp;
import com.norrifen.commonlib.exception.HttpRequestServerResponseException;
import com.norrifen.commonlib.exception.HttpRequestUnauthorizedException;
import com.norrifen.commonlib.exception.JsonException;
import com.norrifen.commonlib.model.preferences.GCMPreferences;
import com.norrifen.commonlib.model.response.ResponseObjectModel;
import com.norrifen.commonlib.network.GsonUtils;
import com.norrifen.commonlib.network.Routes;
import com.norrifen.commonlib.service.ServiceCallback;
import com.norrifen.commonlib.util.ALog;
import com.norrifen.commonlib.util.IntentBuilder;

public class GCMGetTokenLogic extends BaseLogic {

	public GCMGetTokenLogic(final Context context, final ServiceCallback serviceCallback) {
		super(context, serviceCallback, Routes.getGCMConfig());
	}

	@Override
	protected void handleIntentExceptionSafe(final Intent intent) throws HttpRequestUnauthorizedException,
					HttpRequestServerResponseException, JsonException {
		// A null intent ends the call with no request and no broadcast.
		if (intent == null) {
			return;
		}

		GCMPreferences preferences = (GCMPreferences) intent
						.getSerializableExtra(GCMPreferences.BUNDLE);
		// An object with an empty device id is discarded entirely, so any other values it held are
		// replaced by the defaults below.
		if (preferences == null || TextUtils.isEmpty(preferences.getDeviceId())) {
			preferences = new GCMPreferences();
			preferences.setDeviceId(Settings.Secure.getString(context.getContentResolver(),
							Settings.Secure.ANDROID_ID));
			preferences.setVodPushEnabled(true);
		}

		final ResponseObjectModel<GCMPreferences> response = performRequest(preferences);

		if (response == null || response.hasError() || response.getData() == null) {
			handleError(intent);
		} else {
			// Only the VOD push flag is taken from the server; the device id and all other fields
			// keep their local values.
			preferences.setVodPushEnabled(response.getData().isVodPushEnabled());
			// The preferences are set on the user preferences before saveUserModel, so the
			// persisted model includes them.
			TvinApp.getUserPreferences().setGCMPreferences(preferences);
			TvinApp.getAppAbstraction().saveUserModel();

			sendBroadcast(IntentBuilder.buildResultIntent(intent, "TVIN_RESULT_ACTION_GET_GCM_TOKEN_ID"));
		}

	}

	private ResponseObjectModel<GCMPreferences> performRequest(
					final GCMPreferences preferences) throws JsonException,
					HttpRequestUnauthorizedException, HttpRequestServerResponseException {

		ALog.i("Performing get GCM Football Config: " + preferences);
		// The device id is sent as the "deviceid" name/value pair; a JsonException from parsing
		// propagates to the caller.
		return GsonUtils.fromJson(
				communication.performGetRequest("deviceid", preferences.getDeviceId()),
				new TypeToken<ResponseObjectModel<GCMPreferences>>() {

				}.getType());

	}
}
