/*
 * Loads the channel list, stores it in the application's data model and tells listeners that new
 * channel data is ready. The route is a format template completed with the language saved under
 * "languageSelected" in the default shared preferences, or "sq" when unset. The reply is parsed
 * into a ResponseCollectionModel of Channel, and a successful one is added to the data model held
 * by TvinApp. A TVIN_RESULT_ACTION_NEW_DATA_CHANNELS broadcast follows whenever the method returns
 * normally, carrying back the caller's EXTRA_PARAM_CHANNEL string.
 */
package com.norrifen.commonlib.logic;

import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;

import com.google.gson.reflect.TypeToken;
import com.norrifen.commonlib.TvinApp;
import com.norrifen.commonlib.exception.HttpRequestServerResponseException;
import com.norrifen.commonlib.exception.HttpRequestUnauthorizedException;
import com.norrifen.commonlib.exception.JsonException;
import com.norrifen.commonlib.model.Channel;
import com.norrifen.commonlib.model.response.ResponseCollectionModel;
import com.norrifen.commonlib.network.GsonUtils;
import com.norrifen.commonlib.network.Routes;
import com.norrifen.commonlib.service.ServiceCallback;
import com.norrifen.commonlib.util.ALog;
import com.norrifen.commonlib.util.IntentBuilder;

import java.io.InputStream;

/**
 * Logic for getting channel list
 */
public class ChannelLogic extends BaseLogic {

    /**
     * The canonical class name prefix keeps this key distinct from plain extra names.
     */
    public static final String EXTRA_PARAM_CHANNEL = ChannelLogic.class.getCanonicalName() + "EXTRA_PARAM_CHANNEL";

    public ChannelLogic(Context context, boolean includeHidden, ServiceCallback callback) {
        super(context, callback, Routes.getChannels(includeHidden));
        // The super call needs a URL first, so the unformatted route is used there and at once
        // replaced by setUrl with the language filled in. BaseLogic.handleIntent then checks the
        // request interval against this formatted URL.
        String selectedLanguage = PreferenceManager.getDefaultSharedPreferences(context)
                .getString("languageSelected", "sq");
        super.setUrl(context, String.format(Routes.getChannels(includeHidden), selectedLanguage));
    }

    @Override
    protected void handleIntentExceptionSafe(Intent intent) throws HttpRequestUnauthorizedException, HttpRequestServerResponseException, JsonException {

        // extract param
        String extraParam = intent.getStringExtra(EXTRA_PARAM_CHANNEL);

        // perform request
        ResponseCollectionModel<Channel> response = performRequest();

        if (response != null && !response.hasError()) {
            TvinApp app = (TvinApp) context.getApplicationContext();
            app.getDataModel().addChannels(response.getData(), true);
        } else {
            // On a null or error response the error broadcast goes out first and the new-data
            // broadcast below is still sent, so listeners get both. Exceptions from the request
            // skip both, leaving BaseLogic to broadcast the error.
            handleError(intent);
        }

        // send broadcast
        Intent broadcastIntent = IntentBuilder.buildResultIntent(intent, "TVIN_RESULT_ACTION_NEW_DATA_CHANNELS");
        broadcastIntent.putExtra(EXTRA_PARAM_CHANNEL, extraParam);
        sendBroadcast(broadcastIntent);
    }

	private ResponseCollectionModel<Channel> performRequest() throws HttpRequestUnauthorizedException, HttpRequestServerResponseException, JsonException {
        ALog.i("GET Channel");
		InputStream response = communication.performGetRequest();
		return (ResponseCollectionModel<Channel>) GsonUtils.fromJson(response, new TypeToken<ResponseCollectionModel<Channel>>() {}.getType());
	}
}
