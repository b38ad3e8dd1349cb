/*
 * Removes one reminder on the server. The reminder comes from the "Reminder" serializable extra,
 * and its id is sent as an "id" name-value pair on a GET to the remove route. The JSON reply is
 * parsed into a string-typed response object. A missing intent or extra only logs an error and
 * returns, with no request and no broadcast. Otherwise success logs the returned data, a null or
 * error reply goes to handleError, and the result broadcast follows either way.
 */
package com.norrifen.commonlib.logic;

import android.content.Context;
import android.content.Intent;

import com.google.gson.reflect.TypeToken;
import com.norrifen.commonlib.exception.HttpRequestServerResponseException;
import com.norrifen.commonlib.exception.HttpRequestUnauthorizedException;
import com.norrifen.commonlib.exception.JsonException;
import com.norrifen.commonlib.model.BaseReminder;
import com.norrifen.commonlib.model.response.ResponseObjectModel;
import com.norrifen.commonlib.network.GsonUtils;
import com.norrifen.commonlib.network.Routes;
import com.norrifen.commonlib.service.ServiceCallback;
import com.norrifen.commonlib.util.ALog;
import com.norrifen.commonlib.util.IntentBuilder;

import java.io.InputStream;
import java.lang.reflect.Type;

public class ReminderRemoveLogic extends BaseLogic {

    public ReminderRemoveLogic(Context context, ServiceCallback callback) {
        super(context, callback, Routes.removeReminder());
    }

    @Override
    protected void handleIntentExceptionSafe(Intent intent) throws HttpRequestUnauthorizedException, HttpRequestServerResponseException, JsonException {
        if (intent == null) {
            ALog.e("EpgReminder logic - NO Data in INTENT");
            return;
        }

        // Any BaseReminder subtype stored under "Reminder" is accepted; a value of another type
        // makes the cast throw ClassCastException.
        BaseReminder reminder = (BaseReminder) intent.getSerializableExtra("Reminder");
        if (reminder == null) {
            ALog.e("EpgReminder logic - NO Data in INTENT");
            return;
        }

        ResponseObjectModel<String> responseObjectModel = performRequest(reminder);

        if (responseObjectModel != null && !responseObjectModel.hasError()) {
            ALog.i("HANDLE INTENT - removing reminder: %s", responseObjectModel.getData());
        } else {
            handleError(intent);
        }

        // Sent after both branches, so the caller gets this result action whether the removal
        // succeeded or not.
        sendBroadcast(IntentBuilder.buildResultIntent(intent,"TVIN_RESULT_ACTION_REMIDERS_REMOVE"));
    }

    private ResponseObjectModel<String> performRequest(BaseReminder reminder) throws HttpRequestUnauthorizedException, HttpRequestServerResponseException, JsonException {
        ALog.i("GET remider remove");

        ALog.i("Removing REMINDER: %s", reminder.getId());
        InputStream response = communication.performGetRequest("id", reminder.getId());

        // The TypeToken subclass keeps the String argument so Gson types the data field correctly.
        Type type = new TypeToken<ResponseObjectModel<String>>(){}.getType();
        ResponseObjectModel<String> responseObjectModel =  GsonUtils.fromJson(response, type);

        return responseObjectModel;
    }
}
