/*
 * Creates a recording on the server from an EpgRecording passed in the intent under the key
 * "EpgRecording". performRequest serializes it with EpgRecordingSetSerializer through
 * GsonUtils.toJson, posts the JSON and parses the reply into ResponseObjectModel<String>. A null
 * or error response calls handleError, and the TVIN_RESULT_ACTION_RECORDINGS_SET broadcast is sent
 * afterwards whatever the outcome. A missing intent or recording ends the call after a log line.
 */
package com.norrifen.commonlib.logic;

import android.content.Context;
import android.content.Intent;

import com.google.gson.reflect.TypeToken;
import com.norrifen.commonlib.exception.HttpRequestServerResponseException;
import com.norrifen.commonlib.exception.HttpRequestUnauthorizedException;
import com.norrifen.commonlib.exception.JsonException;
import com.norrifen.commonlib.json.EpgRecordingSetSerializer;
import com.norrifen.commonlib.model.EpgRecording;
import com.norrifen.commonlib.model.response.ResponseObjectModel;
import com.norrifen.commonlib.network.GsonUtils;
import com.norrifen.commonlib.network.Routes;
import com.norrifen.commonlib.service.ServiceCallback;
import com.norrifen.commonlib.util.ALog;
import com.norrifen.commonlib.util.IntentBuilder;

import java.io.InputStream;
import java.lang.reflect.Type;

public class RecordingSetLogic extends BaseLogic {

    public RecordingSetLogic(Context context, ServiceCallback serviceCallback) {
        super(context, serviceCallback, Routes.addRecording());
    }

    @Override
    protected void handleIntentExceptionSafe(Intent intent) throws HttpRequestUnauthorizedException, HttpRequestServerResponseException, JsonException {

        if (intent == null) {
            ALog.e("EpgRecording logic - NO Data in INTENT");
            return;
        }

        EpgRecording epgRecording = (EpgRecording)intent.getSerializableExtra("EpgRecording");
        if (epgRecording == null) {
            ALog.e("EpgRecording logic - NO Data in INTENT");
            return;
        }

        ResponseObjectModel<String> responseObjectModel = performRequest(epgRecording);
        // The server's String data is not used; only a null model or its error status is checked.
        if (responseObjectModel == null || responseObjectModel.hasError()) {
            handleError(intent);
        }
        sendBroadcast(IntentBuilder.buildResultIntent(intent, "TVIN_RESULT_ACTION_RECORDINGS_SET"));
    }

    private ResponseObjectModel<String> performRequest(EpgRecording epgRecording) throws HttpRequestUnauthorizedException, HttpRequestServerResponseException, JsonException {
        ALog.i("POST recording data");
        // Despite its name, this type describes the outgoing EpgRecording and is passed to
        // GsonUtils.toJson along with the custom serializer; the type used to parse the reply is
        // returnType2.
        final Type returnType = new TypeToken<EpgRecording>() {
        }.getType();
        final EpgRecordingSetSerializer recordingSetSerializer = new EpgRecordingSetSerializer();

        String request = GsonUtils.toJson(epgRecording, returnType, recordingSetSerializer, true);
        ALog.i("Sending RECORDING DATA: %s", request);

        InputStream responseJson = communication.performPostRequestWithData(request);
        final Type returnType2 = new TypeToken<ResponseObjectModel<String>>() {
        }.getType();
        return GsonUtils.fromJson(responseJson, returnType2);
    }
}
