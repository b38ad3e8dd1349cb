/*
 * Asks the server to delete one recording and reports back with a result broadcast. The recording
 * comes as a BaseRecording extra under the key "Recording". performRequest sends the first of its
 * boxIds as "mac" and its id as "id" in a GET request, then parses the reply into
 * ResponseObjectModel<String>. A null or error response goes to handleError, a good one is only
 * logged, and the TVIN_RESULT_ACTION_RECORDINGS_REMOVE broadcast is sent either way.
 */
package com.norrifen.commonlib.logic;

import android.content.Context;
import android.content.Intent;

import com.google.gson.reflect.TypeToken;
import com.norrifen.commonlib.exception.HttpRequestServerResponseException;
import com.norrifen.commonlib.exception.HttpRequestUnauthorizedException;
import com.norrifen.commonlib.exception.JsonException;
import com.norrifen.commonlib.model.BaseRecording;
import com.norrifen.commonlib.model.response.ResponseObjectModel;
import com.norrifen.commonlib.network.GsonUtils;
import com.norrifen.commonlib.network.Routes;
import com.norrifen.commonlib.service.ServiceCallback;
import com.norrifen.commonlib.util.ALog;
import com.norrifen.commonlib.util.IntentBuilder;

import java.io.InputStream;
import java.lang.reflect.Type;

public class RecordingRemoveLogic extends BaseLogic {

    public RecordingRemoveLogic(Context context, ServiceCallback serviceCallback) {
        super(context, serviceCallback, Routes.removeRecording());
    }

    @Override
    protected void handleIntentExceptionSafe(Intent intent) throws HttpRequestUnauthorizedException, HttpRequestServerResponseException, JsonException {

        if (intent == null) {
            ALog.e("EpgReminder logic - NO Data in INTENT");
            return;
        }

        // A missing recording ends the call with only a log line: no request, no handleError call
        // and no broadcast.
        BaseRecording recording = (BaseRecording)intent.getSerializableExtra("Recording");
        if (recording == null) {
            ALog.e("EpgReminder logic - NO Data in INTENT");
            return;
        }

        ResponseObjectModel<String> responseObjectModel = performRequest(recording);
        if (responseObjectModel == null || responseObjectModel.hasError()) {
            handleError(intent);
        }
        else {
            ALog.i("HANDLE INTENT - removing recording: %s", responseObjectModel.getData());
        }

        sendBroadcast(IntentBuilder.buildResultIntent(intent, "TVIN_RESULT_ACTION_RECORDINGS_REMOVE"));
    }

    private ResponseObjectModel<String> performRequest(BaseRecording recording) throws HttpRequestUnauthorizedException, HttpRequestServerResponseException, JsonException {
        ALog.i("GET recording remove");
        final Type returnType = new TypeToken<ResponseObjectModel<String>>() {
        }.getType();
        // Only the first box id is sent
        String boxId = "";
        // The loop breaks after one pass, so boxId becomes the first element in the collection's
        // iteration order; with no box ids it keeps its initial value.
        for (String boxIdInList : recording.boxIds) {
            boxId = boxIdInList;
            break;
        }
        ALog.i("Removing RECORDING: %s", recording.id);

        InputStream responseJson = communication.performGetRequest("mac", boxId,  "id", recording.id);
        return GsonUtils.fromJson(responseJson, returnType);
    }
}
