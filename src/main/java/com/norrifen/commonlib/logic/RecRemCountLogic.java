/*
 * Fetches the rec-rem count from the server and stores it on the TvinApp application object.
 * performRequest parses the reply into ResponseObjectModel<RecRemCount>. On success its data is
 * handed to setRecRemCount; on a null or error response handleError is called instead. In both
 * cases the same TVIN_RESULT_ACTION_REC_REM_COUNT broadcast is sent afterwards, and the broadcast
 * itself carries no count.
 */
package com.norrifen.commonlib.logic;

import android.content.Context;
import android.content.Intent;

import com.google.gson.reflect.TypeToken;
import com.norrifen.commonlib.TvinApp;
import com.norrifen.commonlib.exception.HttpRequestServerResponseException;
import com.norrifen.commonlib.exception.HttpRequestUnauthorizedException;
import com.norrifen.commonlib.exception.JsonException;
import com.norrifen.commonlib.model.RecRemCount;
import com.norrifen.commonlib.model.response.ResponseObjectModel;
import com.norrifen.commonlib.network.GsonUtils;
import com.norrifen.commonlib.network.Routes;
import com.norrifen.commonlib.service.ServiceCallback;
import com.norrifen.commonlib.util.ALog;
import com.norrifen.commonlib.util.IntentBuilder;

import java.io.InputStream;
import java.lang.reflect.Type;

public class RecRemCountLogic extends BaseLogic {

    public RecRemCountLogic(Context context, ServiceCallback serviceCallback) {
        super(context, serviceCallback, Routes.recRemCount());
    }

    @Override
    protected void handleIntentExceptionSafe(Intent intent) throws HttpRequestUnauthorizedException, HttpRequestServerResponseException, JsonException {
        // Exceptions from the GET or from parsing are thrown on, which skips both the stored value
        // and the broadcast.
        ResponseObjectModel<RecRemCount> responseObjectModel = performRequest();
        if (responseObjectModel == null || responseObjectModel.hasError()) {
            handleError(intent);
        }
        else {
            ((TvinApp) context.getApplicationContext()).setRecRemCount(responseObjectModel.getData());
        }
        // Sent after both branches, so a receiver cannot tell success from failure by the action
        // alone.
        Intent broadcastIntent = IntentBuilder.buildResultIntent(intent, "TVIN_RESULT_ACTION_REC_REM_COUNT");
        sendBroadcast(broadcastIntent);
    }

    private ResponseObjectModel<RecRemCount> performRequest() throws HttpRequestUnauthorizedException, HttpRequestServerResponseException, JsonException {
        ALog.i("GET rec-rem count");
        final Type returnType = new TypeToken<ResponseObjectModel<RecRemCount>>() {
        }.getType();
        InputStream responseJson = communication.performGetRequest();

        return GsonUtils.fromJson(responseJson, returnType);
    }
}
