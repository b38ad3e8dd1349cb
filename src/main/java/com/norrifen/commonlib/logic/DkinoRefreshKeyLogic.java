/*
 * Fetches a refreshed key from a URL the caller supplies and broadcasts the parsed response.
 * Unlike logics that use a fixed route, the base URL arrives through the constructor, so each
 * instance targets the URL it was created with. The result is broadcast even when parsing yields
 * null, in which case the extra holds null and receivers must check for it.
 */
package com.norrifen.commonlib.logic;

import android.content.Context;
import android.content.Intent;

import com.google.gson.reflect.TypeToken;
import com.norrifen.commonlib.exception.HttpRequestServerResponseException;
import com.norrifen.commonlib.exception.HttpRequestUnauthorizedException;
import com.norrifen.commonlib.exception.JsonException;
import com.norrifen.commonlib.model.response.DkinoRefreshKeyResponse;
import com.norrifen.commonlib.network.GsonUtils;
import com.norrifen.commonlib.service.ServiceCallback;
import com.norrifen.commonlib.util.ALog;
import com.norrifen.commonlib.util.IntentBuilder;

import java.io.InputStream;
import java.lang.reflect.Type;

public class DkinoRefreshKeyLogic extends BaseLogic {

    /**
     * Prefixed with the canonical class name and no separator, e.g.
     * "com.norrifen.commonlib.logic.DkinoRefreshKeyLogicEXTRA_PARAM_STREAM_URL".
     */
    public static final String EXTRA_PARAM_STREAM_URL = DkinoRefreshKeyLogic.class.getCanonicalName() + "EXTRA_PARAM_STREAM_URL";

    /**
     * baseUrl is handed straight to the base class as the request URL.
     */
    public DkinoRefreshKeyLogic(Context context, ServiceCallback serviceCallback, String baseUrl) {
        super(context, serviceCallback, baseUrl);
    }

    @Override
    protected void handleIntentExceptionSafe(Intent intent) throws HttpRequestUnauthorizedException,
            HttpRequestServerResponseException, JsonException {
        // There is no intent or response check here; whatever the parse returns goes into the
        // broadcast.
        DkinoRefreshKeyResponse response = performRequest();
        Intent intentResponse = IntentBuilder.buildResultIntent(intent, "TVIN_RESULT_ACTION_DKINO_REFRESH_KEY");
        intentResponse.putExtra(DkinoRefreshKeyResponse.BUNDLE, response);
        sendBroadcast(intentResponse);
    }

    /**
     * A plain GET with no parameters, so the URL given to the constructor alone selects what is
     * refreshed.
     */
    private DkinoRefreshKeyResponse performRequest() throws HttpRequestUnauthorizedException,
            HttpRequestServerResponseException, JsonException {
        ALog.i("GET Refresh DKINO Key");
        InputStream is = communication.performGetRequest();
        Type type = new TypeToken<DkinoRefreshKeyResponse>() {
        }.getType();
        return GsonUtils.fromJson(is, type);
    }
}
