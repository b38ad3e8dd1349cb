/*
 * Posts this device's push settings, including its current GCM registration id, to the server.
 * handleIntentExceptionSafe reads the GCMPreferences held in the user model, which
 * GCMGetTokenLogic stores, and does nothing if there are none. performRequest writes the
 * registration id from GCMUtils into that object, serializes it with GCMPrefSerializer and posts
 * the JSON. A null, error or data-less response goes to handleError; any other response sends the
 * send-token result broadcast.
 */
package com.norrifen.commonlib.logic;

import android.content.Context;
import android.content.Intent;

import com.google.gson.reflect.TypeToken;
import com.norrifen.commonlib.TvinApp;
import com.norrifen.commonlib.exception.HttpRequestServerResponseException;
import com.norrifen.commonlib.exception.HttpRequestUnauthorizedException;
import com.norrifen.commonlib.exception.JsonException;
import com.norrifen.commonlib.gcm.GCMUtils;
import com.norrifen.commonlib.json.GCMPrefSerializer;
import com.norrifen.commonlib.model.preferences.GCMPreferences;
import com.norrifen.commonlib.model.response.ResponseObjectModel;
import com.norrifen.commonlib.network.GsonUtils;
import com.norrifen.commonlib.network.Routes;
import com.norrifen.commonlib.service.ServiceCallback;
import com.norrifen.commonlib.util.ALog;
import com.norrifen.commonlib.util.IntentBuilder;

/**
 * When this logic is done, it sends a broadcast telling that the GCMToken id was sent. It also updates the GCM token id
 * in the App preferences
 * 
 */
public class GCMSetTokenLogic extends BaseLogic {

	public GCMSetTokenLogic(final Context context, final ServiceCallback serviceCallback) {
		super(context, serviceCallback, Routes.setGCMConfig());
	}

	/**
	 * Returns null for null preferences without any network call. The argument is modified: its
	 * token id is overwritten before it is serialized.
	 */
	public ResponseObjectModel<GCMPreferences> performRequest(
					final GCMPreferences preferences) throws HttpRequestUnauthorizedException,
					HttpRequestServerResponseException, JsonException {
		ALog.i("POST GCM Config data");
		if (preferences == null) {
			return null;
		}
		preferences.setGCMTokenId(GCMUtils.getRegistrationId(context));

		// Serialization goes through GCMPrefSerializer for the GCMPreferences type, so the posted
		// JSON follows that serializer's layout rather than Gson's default field mapping.
		final String jsonBody = GsonUtils.toJson(preferences, GCMPreferences.class, new GCMPrefSerializer());
		ALog.i("Sending PUSH SETTNGS DATA: %s", jsonBody);
		return GsonUtils.fromJson(communication.performPostRequestWithData(jsonBody),
						new TypeToken<ResponseObjectModel<GCMPreferences>>() {
						}.getType());
	}

	@Override
	protected void handleIntentExceptionSafe(final Intent intent) throws HttpRequestUnauthorizedException,
					HttpRequestServerResponseException, JsonException {
		// A null intent ends the call with no request and no broadcast.
		if (intent == null) {
			return;
		}
		// in case we don't have user preferences, we do nothing.
		final GCMPreferences gcmPreferences = TvinApp.getAppAbstraction().getUserModel().getUserPreferences().getGCMPreferences();
		if (gcmPreferences == null) {
			return;
		}

		final ResponseObjectModel<GCMPreferences> response = performRequest(gcmPreferences);

		if (response == null || response.hasError() || response.getData() == null) {
			handleError(intent);
		} else {
			sendBroadcast(IntentBuilder.buildResultIntent(intent, "TVIN_RESULT_ACTION_SEND_GCM_TOKEN_ID"));
		}
	}

}
