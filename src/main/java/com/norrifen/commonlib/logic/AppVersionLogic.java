/*
 * Asks the server whether the installed app version is outdated. handleIntentExceptionSafe calls
 * performRequest, which sends the app's version code to the version-check route and parses the
 * JSON body with Gson into a ResponseObjectModel of String. Only the exact data value "outdated"
 * triggers a TVIN_RESULT_ACTION_APP_VERSION broadcast built from the incoming intent. Any other
 * value, a null response or an error response ends with no broadcast at all. Exceptions from the
 * request or from parsing are mapped to broadcasts by BaseLogic.handleIntent.
 */
package com.norrifen.commonlib.logic;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.norrifen.commonlib.exception.HttpRequestServerResponseException;
import com.norrifen.commonlib.exception.HttpRequestUnauthorizedException;
import com.norrifen.commonlib.exception.JsonException;
import com.norrifen.commonlib.model.response.ResponseObjectModel;
import com.norrifen.commonlib.network.GsonUtils;
import com.norrifen.commonlib.network.Routes;
import com.norrifen.commonlib.service.ServiceCallback;
import com.norrifen.commonlib.util.ALog;
import com.norrifen.commonlib.util.AppUtils;
import com.norrifen.commonlib.util.IntentBuilder;

import java.io.InputStream;

/**
 * Logic for checking whether the app version is outdated
 */
public class AppVersionLogic extends BaseLogic {

    public AppVersionLogic(Context context, ServiceCallback callback) {
        super(context, callback, Routes.getVersionCheck());
	}

    @Override
    protected void handleIntentExceptionSafe(Intent intent) throws HttpRequestUnauthorizedException, HttpRequestServerResponseException, JsonException {
        ResponseObjectModel<String> response = performRequest();

        if (response != null && !response.hasError()) {
            String serverResponse = response.getData();
            // TextUtils.equals accepts null, so missing data simply counts as not outdated.
            if (TextUtils.equals(serverResponse, "outdated")) {
                // Sending notification
                Intent broadcastIntent = IntentBuilder.buildResultIntent(intent, "TVIN_RESULT_ACTION_APP_VERSION");
                sendBroadcast(broadcastIntent);
            }

        }
    }


	private ResponseObjectModel<String> performRequest() throws HttpRequestUnauthorizedException, HttpRequestServerResponseException, JsonException {
        ALog.i("GET App Version");

        int appVersion = AppUtils.getAppVersionCode(context);

        // The int version code is boxed so it can be passed alongside the string arguments "os",
        // "android" and "version".
        InputStream response = communication.performGetRequest("os", "android", "version", Integer.valueOf(appVersion));
		ResponseObjectModel<String> responseObject = (ResponseObjectModel<String>) GsonUtils.fromJson(response, new TypeToken<ResponseObjectModel<String>>() {
        }.getType());
		return responseObject;
	}
}
