/*
 * Downloads the recording list and replaces the local recording store with it. performRequest
 * parses the reply into ResponseCollectionModel<EpgRecording>. On success, all recordings in the
 * DataModel held by TvinApp are deleted and the store is refilled from the response. On a null or
 * error response, handleError is called and the local data is left as it was. The
 * TVIN_RESULT_ACTION_RECORDINGS_GET broadcast follows in both cases.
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
import com.norrifen.commonlib.model.EpgRecording;
import com.norrifen.commonlib.model.response.ResponseCollectionModel;
import com.norrifen.commonlib.network.GsonUtils;
import com.norrifen.commonlib.network.Routes;
import com.norrifen.commonlib.service.ServiceCallback;
import com.norrifen.commonlib.util.ALog;
import com.norrifen.commonlib.util.IntentBuilder;

import java.io.InputStream;
import java.lang.reflect.Type;

public class RecordingGetLogic extends BaseLogic {

    public RecordingGetLogic(Context context, ServiceCallback serviceCallback) {
        super(context, serviceCallback, Routes.getRecordings());
    }

    @Override
    protected void handleIntentExceptionSafe(Intent intent) throws HttpRequestUnauthorizedException, HttpRequestServerResponseException, JsonException {

        ResponseCollectionModel<EpgRecording> responseDt = performRequest();
        if (responseDt == null || responseDt.hasError()) {
            handleError(intent);
        }
        else {
            DataModel dataModel = ((TvinApp)context.getApplicationContext()).getDataModel();
            // Deleting before adding makes the store match the server list, so recordings the
            // server no longer returns are dropped locally.
            dataModel.deleteAllRecordings();
            dataModel.addEpgRecordings(responseDt.getData());
        }
        // Also sent on failure, so the action alone does not mean the store was refreshed.
        Intent broadcastIntent = IntentBuilder.buildResultIntent(intent, "TVIN_RESULT_ACTION_RECORDINGS_GET");
        sendBroadcast(broadcastIntent);
    }

    private ResponseCollectionModel<EpgRecording> performRequest() throws HttpRequestUnauthorizedException, HttpRequestServerResponseException, JsonException {
        ALog.i("GET recording data");
        final Type returnType = new TypeToken<ResponseCollectionModel<EpgRecording>>() {
        }.getType();
        InputStream responseJson = communication.performGetRequest();

        return GsonUtils.fromJson(responseJson, returnType);
    }
}
