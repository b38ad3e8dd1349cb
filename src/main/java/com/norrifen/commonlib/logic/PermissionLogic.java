/*
 * Checks with the server whether the stored session is still valid and keeps the app's saved user
 * data in step with the answer. performRequest parses the session-check reply as a LoginResponse.
 * A valid session copies its data into TvinApp's user data, anything else resets that data, and
 * the user model is saved in either case before a result broadcast is sent. Server and JSON errors
 * are caught here and reported as a server-error broadcast. HttpRequestUnauthorizedException is
 * not caught and goes on to the caller.
 */
package com.norrifen.commonlib.logic;

import android.content.Context;
import android.content.Intent;

import com.google.gson.reflect.TypeToken;
import com.norrifen.commonlib.TvinApp;
import com.norrifen.commonlib.exception.HttpRequestServerResponseException;
import com.norrifen.commonlib.exception.HttpRequestUnauthorizedException;
import com.norrifen.commonlib.exception.JsonException;
import com.norrifen.commonlib.model.response.LoginResponse;
import com.norrifen.commonlib.network.GsonUtils;
import com.norrifen.commonlib.network.Routes;
import com.norrifen.commonlib.service.ServiceCallback;
import com.norrifen.commonlib.util.ALog;
import com.norrifen.commonlib.util.IntentBuilder;

import java.io.InputStream;
import java.lang.reflect.Type;

public class PermissionLogic extends BaseLogic {

    public PermissionLogic(Context context, ServiceCallback serviceCallback) {
        super(context, serviceCallback, Routes.sessionCheckUrl());
    }

    @Override
    protected void handleIntentExceptionSafe(Intent intent) throws HttpRequestUnauthorizedException, HttpRequestServerResponseException, JsonException {
        if (intent == null) {
            ALog.e("Session logic - NO Data in INTENT");
            return;
        }

        try {
            LoginResponse result = performRequest();
            // Defaults to unauthorized, so a null result and a result whose isSessionValid is
            // false both take the reset branch below.
            String action = "TVIN_RESULT_ACTION_UNAUTHORIZED";
            if ((result != null) && (result.isSessionValid())) {
                action = "TVIN_RESULT_ACTION_SESSION_VALID";
                TvinApp.getUserData().setDataFromLoginResponse(result);
                TvinApp.getAppAbstraction().saveUserModel();
            }
            if (!action.equals("TVIN_RESULT_ACTION_SESSION_VALID")) {
                TvinApp.getUserData().reset();
                TvinApp.getAppAbstraction().saveUserModel();
            }
            Intent sessionIntent = IntentBuilder.buildResultIntent(intent, action);
            sendBroadcast(sessionIntent);
        } catch (HttpRequestServerResponseException ex) {
            // User data is cleared on a server error only when checkConnection returns true.
            // Otherwise the saved user model is left untouched, so the stored session survives a
            // failed check.
            if (TvinApp.checkConnection(context)) {
                TvinApp.getUserData().reset();
                TvinApp.getAppAbstraction().saveUserModel();
            }
            Intent sessionIntent = IntentBuilder.buildResultIntent(intent, "TVIN_RESULT_ACTION_SERVER_ERROR");
            sendBroadcast(sessionIntent);
        } catch (JsonException ex) {
            // A reply that cannot be parsed always clears the user data, without the connection
            // check that server errors get.
            TvinApp.getUserData().reset();
            TvinApp.getAppAbstraction().saveUserModel();
            Intent sessionIntent = IntentBuilder.buildResultIntent(intent, "TVIN_RESULT_ACTION_SERVER_ERROR");
            sendBroadcast(sessionIntent);
        }
    }

    private LoginResponse performRequest() throws HttpRequestUnauthorizedException, HttpRequestServerResponseException, JsonException {
        ALog.i("GET SESSION Check");
        final Type returnType = new TypeToken<LoginResponse>() {
        }.getType();
        InputStream responseJson = communication.performGetRequest();
        return GsonUtils.fromJson(responseJson, returnType);
    }

}
