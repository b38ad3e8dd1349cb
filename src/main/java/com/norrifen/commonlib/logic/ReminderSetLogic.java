/*
 * Adds a reminder on the server by posting it as JSON. The EpgReminder is read from the
 * "EpgReminder" extra, and performRequest serializes it with EpgReminderSetSerializer and posts
 * the body to the add route. The reply is parsed as a string-typed response object. A null intent
 * or a missing extra logs an error and returns with no broadcast. Otherwise a null or error reply
 * is handed to handleError, and the result broadcast is sent regardless.
 */
package com.norrifen.commonlib.logic;

import android.content.Context;
import android.content.Intent;

import com.google.gson.reflect.TypeToken;
import com.norrifen.commonlib.exception.HttpRequestServerResponseException;
import com.norrifen.commonlib.exception.HttpRequestUnauthorizedException;
import com.norrifen.commonlib.exception.JsonException;
import com.norrifen.commonlib.json.EpgReminderSetSerializer;
import com.norrifen.commonlib.model.EpgReminder;
import com.norrifen.commonlib.model.response.ResponseObjectModel;
import com.norrifen.commonlib.network.GsonUtils;
import com.norrifen.commonlib.network.Routes;
import com.norrifen.commonlib.service.ServiceCallback;
import com.norrifen.commonlib.util.ALog;
import com.norrifen.commonlib.util.IntentBuilder;

import java.io.InputStream;
import java.lang.reflect.Type;

public class ReminderSetLogic extends BaseLogic {

    public ReminderSetLogic(Context context, ServiceCallback callback) {
        super(context, callback, Routes.addReminder());
    }

    @Override
    protected void handleIntentExceptionSafe(Intent intent) throws HttpRequestUnauthorizedException, HttpRequestServerResponseException, JsonException {
        if (intent == null) {
            ALog.e("EpgReminder logic - NO Data in INTENT");
            return;
        }

        EpgReminder reminder = (EpgReminder) intent.getSerializableExtra("EpgReminder");
        if (reminder == null) {
            ALog.e("EpgReminder logic - NO Data in INTENT");
            return;
        }

        ResponseObjectModel<String> responseObjectModel = performRequest(reminder);

        // Success takes no branch of its own: nothing is stored locally, and only a null or error
        // reply is acted on before the broadcast.
        if (responseObjectModel == null || responseObjectModel.hasError()) {
            handleError(intent);
        }

        sendBroadcast(IntentBuilder.buildResultIntent(intent,"TVIN_RESULT_ACTION_REMIDERS_SET"));
    }

    private ResponseObjectModel<String> performRequest(EpgReminder reminder) throws HttpRequestUnauthorizedException, HttpRequestServerResponseException, JsonException {
        ALog.i("POST remider data");
        Type type = new TypeToken<EpgReminder>(){}.getType();
        String reminderData = GsonUtils.toJson(reminder, type, new EpgReminderSetSerializer());
        // The whole serialized reminder body is written to the info log.
        ALog.i("Sending REMINDER DATA: %s", reminderData);

        InputStream response = communication.performPostRequestWithData(reminderData);

        // The same variable is reassigned to the response type, because the request type is no
        // longer needed once the body string is built.
        type = new TypeToken<ResponseObjectModel<String>>(){}.getType();
        ResponseObjectModel<String> responseObjectModel =  GsonUtils.fromJson(response, type);

        return responseObjectModel;
    }
}
