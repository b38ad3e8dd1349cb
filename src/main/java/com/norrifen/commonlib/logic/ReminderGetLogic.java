/*
 * Fetches the reminder list with a GET on the reminders route and refreshes the local data model
 * from it. handleIntentExceptionSafe drives the flow. performRequest returns the collection parsed
 * with EpgRemindersGetDeserializer. A result without errors updates the stored reminders, and a
 * null or failed one goes to the base class's handleError. The result broadcast is sent in both
 * cases, so only an exception thrown by the request or parsing skips it.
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
import com.norrifen.commonlib.json.EpgRemindersGetDeserializer;
import com.norrifen.commonlib.model.EpgReminder;
import com.norrifen.commonlib.model.response.ResponseCollectionModel;
import com.norrifen.commonlib.network.GsonUtils;
import com.norrifen.commonlib.network.Routes;
import com.norrifen.commonlib.service.ServiceCallback;
import com.norrifen.commonlib.util.ALog;
import com.norrifen.commonlib.util.IntentBuilder;

import java.io.InputStream;
import java.lang.reflect.Type;

public class ReminderGetLogic extends BaseLogic {

    public ReminderGetLogic(Context context, ServiceCallback callback) {
        super(context, callback, Routes.getReminders());
    }

    @Override
    protected void handleIntentExceptionSafe(Intent intent) throws HttpRequestUnauthorizedException, HttpRequestServerResponseException, JsonException {
        // The intent is not read for input here; it is only passed on to handleError and to the
        // result intent builder.
        ResponseCollectionModel<EpgReminder> responseCollectionModel = performRequest();

        if (responseCollectionModel != null && !responseCollectionModel.hasError()) {
            DataModel dataModel = ((TvinApp)context.getApplicationContext()).getDataModel();
            // Order matters: the delete step runs first and the fetched reminders are added after
            // it, so the items from this response are not touched by the delete.
            dataModel.deleteOldNonLocalReminders();
            dataModel.addEpgReminders(responseCollectionModel.getData());
        } else {
            handleError(intent);
        }

        sendBroadcast(IntentBuilder.buildResultIntent(intent,"TVIN_RESULT_ACTION_REMIDERS_GET"));
    }

    private ResponseCollectionModel<EpgReminder> performRequest() throws HttpRequestUnauthorizedException, HttpRequestServerResponseException, JsonException {
        ALog.i("GET remider data");

        InputStream response = communication.performGetRequest();
        // The anonymous TypeToken subclass keeps the generic argument, which Gson needs to build
        // EpgReminder items instead of plain maps.
        Type type = new TypeToken<ResponseCollectionModel<EpgReminder>>(){}.getType();
        ResponseCollectionModel<EpgReminder> model =  GsonUtils.fromJson(response, type, new EpgRemindersGetDeserializer());

        return model;
    }

}
