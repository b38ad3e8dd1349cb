/*
 * Sends the logout GET request to the route from Routes.logoutUrl() and reports the outcome as a
 * result broadcast built from the incoming intent. handleIntentExceptionSafe calls performRequest,
 * which reads the server's JSON into a ResponseCollectionModel. It then picks one of two actions
 * by whether that model's response field equals "ok". Exceptions from the request or from parsing
 * are thrown on to the caller, so no broadcast is sent in that case.
 */
package com.norrifen.commonlib.logic;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.norrifen.commonlib.exception.HttpRequestServerResponseException;
import com.norrifen.commonlib.exception.HttpRequestUnauthorizedException;
import com.norrifen.commonlib.exception.JsonException;
import com.norrifen.commonlib.model.response.ResponseCollectionModel;
import com.norrifen.commonlib.network.GsonUtils;
import com.norrifen.commonlib.network.Routes;
import com.norrifen.commonlib.service.ServiceCallback;
import com.norrifen.commonlib.util.ALog;
import com.norrifen.commonlib.util.IntentBuilder;

import java.io.InputStream;
import java.lang.reflect.Type;

public class LogoutLogic extends BaseLogic {

    public LogoutLogic(Context context, ServiceCallback serviceCallback) {
        super(context, serviceCallback, Routes.logoutUrl());
    }

    @Override
    protected void handleIntentExceptionSafe(Intent intent) throws HttpRequestUnauthorizedException, HttpRequestServerResponseException, JsonException {
        if (intent == null) {
            ALog.e("Session logic - NO Data in INTENT");
            return;
        }

        boolean sessionLogoutSuccessfull = false;
        ResponseCollectionModel<Object> response = performRequest();
        // TextUtils.equals accepts a null response field, so a null model, a null field or any
        // value other than exactly "ok" all lead to the server-error action.
        if (response != null && TextUtils.equals(response.getResponse(), "ok")) {
            sessionLogoutSuccessfull = true;
        }

        String action = sessionLogoutSuccessfull ? "TVIN_RESULT_ACTION_LOGGED_OUT" : "TVIN_RESULT_ACTION_LOGGED_OUT_SERVER_ERROR";
        Intent broadcastIntent = IntentBuilder.buildResultIntent(intent, action);
        sendBroadcast(broadcastIntent);
    }

    private ResponseCollectionModel<Object> performRequest() throws HttpRequestUnauthorizedException, HttpRequestServerResponseException, JsonException {
        ALog.i("GET Request  - Logout Call");
        // The anonymous TypeToken subclass keeps the generic parameter, so the full
        // ResponseCollectionModel<Object> type can be handed to GsonUtils.fromJson.
        final Type returnType = new TypeToken<ResponseCollectionModel<Object>>() {
        }.getType();
        InputStream responseJson = communication.performGetRequest();
        return GsonUtils.fromJson(responseJson, returnType);
    }
}
