/*
 * Logs a user in and maps the server's reply to a result broadcast. The User from the "User" extra
 * is serialized with UserSessionSerializer and posted to the login route. An "Error" status
 * broadcasts an error action and stops. "Select" without a token asks for a sub-account choice,
 * and "Success" with a token stores the session on TvinApp's shared user data and saves it. Any
 * account list in the reply is then stored and saved, whatever the status. A null intent, a
 * missing user or a null reply ends without a broadcast.
 */
package com.norrifen.commonlib.logic;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.norrifen.commonlib.TvinApp;
import com.norrifen.commonlib.exception.HttpRequestServerResponseException;
import com.norrifen.commonlib.exception.HttpRequestUnauthorizedException;
import com.norrifen.commonlib.exception.JsonException;
import com.norrifen.commonlib.json.UserSessionSerializer;
import com.norrifen.commonlib.model.response.LoginResponse;
import com.norrifen.commonlib.model.session.User;
import com.norrifen.commonlib.network.GsonUtils;
import com.norrifen.commonlib.network.Routes;
import com.norrifen.commonlib.service.ServiceCallback;
import com.norrifen.commonlib.util.ALog;
import com.norrifen.commonlib.util.IntentBuilder;

import java.io.InputStream;
import java.lang.reflect.Type;

public class SessionLogic extends BaseLogic {

    public SessionLogic(Context context, ServiceCallback callback) {
        super(context, callback, Routes.loginUrl());
    }

    @Override
    protected void handleIntentExceptionSafe(Intent intent) throws HttpRequestUnauthorizedException, HttpRequestServerResponseException, JsonException {
        if (intent == null) {
            ALog.e("Session logic - NO Data in INTENT");
            return;
        }

        User loggingInUser = (User) intent.getSerializableExtra("User");
        if (loggingInUser == null) {
            ALog.e("Session logic - NO Data in INTENT");
            return;
        }

        // A non-empty accounts list on the outgoing user marks a sub-account login, and it only
        // changes which error action is sent. Example: a user carrying two accounts that gets
        // "Error" yields TVIN_RESULT_ACTION_LOGIN_SUBACCOUNT_ERROR, while a null or empty list
        // yields TVIN_RESULT_ACTION_LOGIN_USERNAME_ERROR.
        boolean loggingInSubAccount = loggingInUser.getAccountsList() != null && loggingInUser.getAccountsList().size() > 0;
        LoginResponse loginResponse = performRequest(loggingInUser);

        String resultAction = null;
        if (loginResponse != null) {
            // Read here but used after the status branches, so the account list is saved for any
            // non-error reply; the early return for "Error" skips it.
            boolean hasAccountData = loginResponse.getAccountInfo() != null;

            if (TextUtils.equals(loginResponse.getStatus(), "Error")) {
                resultAction = loggingInSubAccount ? "TVIN_RESULT_ACTION_LOGIN_SUBACCOUNT_ERROR" : "TVIN_RESULT_ACTION_LOGIN_USERNAME_ERROR";

                sendBroadcast(IntentBuilder.buildResultIntent(intent,resultAction));
                return;
            }

            // Status and token must agree: "Select" requires an empty token and "Success" a
            // non-empty one. A "Success" reply without a token, or any other status, matches
            // neither case, and resultAction stays null for the broadcast below.
            boolean subAccountLoginNeeded = TextUtils.equals(loginResponse.getStatus(), "Select") && TextUtils.isEmpty(loginResponse.getToken());
            boolean loggedIn = TextUtils.equals(loginResponse.getStatus(), "Success") && !TextUtils.isEmpty(loginResponse.getToken());

            if (subAccountLoginNeeded) {
                resultAction = "TVIN_RESULT_ACTION_SUBACCOUNT_IN";
            } else if (loggedIn) {
                // The customer id is taken from the request user, not the reply, and is set before
                // the reply's data is copied in and the model is saved.
                TvinApp.getUserData().setCurretnCustomerId(loggingInUser.getCurrentCustomerId());
                TvinApp.getUserData().setDataFromLoginResponse(loginResponse);
                TvinApp.getUserData().setCatchupLength(loginResponse.getCatchupLength());
                TvinApp.getAppAbstraction().saveUserModel();
                resultAction = "TVIN_RESULT_ACTION_LOGGED_IN";
            }

            if (hasAccountData) {
                TvinApp.getUserData().setAccountsList(loginResponse.getAccountInfo().getAccountList());
                // On a successful login that also carries account data, saveUserModel runs twice:
                // once for the session and once for the account list.
                TvinApp.getAppAbstraction().saveUserModel();
            }

            sendBroadcast(IntentBuilder.buildResultIntent(intent,resultAction));
        }
    }


    /**
     * Request login
     * @param user User data to be logged
     * @return server response
     * @throws HttpRequestUnauthorizedException
     * @throws HttpRequestServerResponseException
     * @throws JsonException
     */
    private LoginResponse performRequest(User user) throws HttpRequestUnauthorizedException, HttpRequestServerResponseException, JsonException {
        ALog.i("POST User credentials");
        String userData = GsonUtils.toJson(user, new TypeToken<User>(){}.getType(), new UserSessionSerializer());
        // Only a marker line is logged here; the serialized credentials are not written to the
        // log.
        ALog.i("Sending USER DATA");

        InputStream response = communication.performPostRequestWithData(userData);
        Type type = new TypeToken<LoginResponse>(){}.getType();
        LoginResponse loginResponse =  GsonUtils.fromJson(response, type);

        return loginResponse;
    }

}
