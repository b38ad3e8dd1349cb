/*
 * Fetches the related-app list and adds it to the local DataModel held by TvinApp. performRequest
 * parses the reply into ResponseCollectionModel<RelatedApp>. A null or error response goes to
 * handleError; otherwise the data is passed to addRelatedApp. The
 * TVIN_RESULT_ACTION_NEW_DATA_RELATED_APP broadcast is sent in both cases.
 */
package com.norrifen.commonlib.logic;

import android.content.Context;
import android.content.Intent;

import com.google.gson.reflect.TypeToken;
import com.norrifen.commonlib.TvinApp;
import com.norrifen.commonlib.database.DataModel;
import com.norrifen.commonlib.exception.HttpRequestServerResponseException;
import com.norrifen.commonlib.exception.HttpRequestUnauthorizedException;
import com.norrifen.commonlib.exception.JsonException;
import com.norrifen.commonlib.model.RelatedApp;
import com.norrifen.commonlib.model.response.ResponseCollectionModel;
import com.norrifen.commonlib.network.GsonUtils;
import com.norrifen.commonlib.network.Routes;
import com.norrifen.commonlib.service.ServiceCallback;
import com.norrifen.commonlib.util.ALog;
import com.norrifen.commonlib.util.IntentBuilder;

import java.io.InputStream;
import java.lang.reflect.Type;

public class RelatedAppLogic extends BaseLogic {

    public RelatedAppLogic(Context context, ServiceCallback serviceCallback) {
        super(context, serviceCallback, Routes.getRelatedAppUrl());
    }

    @Override
    protected void handleIntentExceptionSafe(Intent intent) throws HttpRequestUnauthorizedException, HttpRequestServerResponseException, JsonException {
        // The intent is not read before the request; it only serves as the base for handleError
        // and the result broadcast.
        ResponseCollectionModel<RelatedApp> responseDt = performRequest();
        if (responseDt == null || responseDt.hasError()) {
            handleError(intent);
        }
        else {
            DataModel dataModel = ((TvinApp)context.getApplicationContext()).getDataModel();
            // Unlike in RecordingGetLogic, nothing is deleted first, so whether old entries are
            // replaced or kept depends on addRelatedApp.
            dataModel.addRelatedApp(responseDt.getData());
        }
        // Also reached on failure, so receivers cannot take the action as proof of new data.
        Intent broadcastIntent = IntentBuilder.buildResultIntent(intent, "TVIN_RESULT_ACTION_NEW_DATA_RELATED_APP");
        sendBroadcast(broadcastIntent);
    }

    private ResponseCollectionModel<RelatedApp> performRequest() throws HttpRequestUnauthorizedException, HttpRequestServerResponseException, JsonException {
        ALog.i("GET Related App");
        final Type returnType = new TypeToken<ResponseCollectionModel<RelatedApp>>() {
        }.getType();
        InputStream responseJson = communication.performGetRequest();

        return GsonUtils.fromJson(responseJson, returnType);
    }
}
