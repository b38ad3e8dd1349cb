/*
 * Loads the user's info with a GET on the user info route. Each box it lists is stored in the
 * app's data model, and the parsed UserInfo is broadcast. The intent is only used to build the
 * result intent. Boxes are added before the broadcast, so a receiver that reads the data model on
 * that broadcast already finds them. When the reply's data is null, nothing is stored and the
 * extra is sent as null.
 */
package com.norrifen.commonlib.logic;

import android.content.Context;
import android.content.Intent;

import com.google.gson.reflect.TypeToken;
import com.norrifen.commonlib.TvinApp;
import com.norrifen.commonlib.exception.HttpRequestServerResponseException;
import com.norrifen.commonlib.exception.HttpRequestUnauthorizedException;
import com.norrifen.commonlib.exception.JsonException;
import com.norrifen.commonlib.model.UserInfo;
import com.norrifen.commonlib.model.response.ResponseObjectModel;
import com.norrifen.commonlib.network.GsonUtils;
import com.norrifen.commonlib.network.Routes;
import com.norrifen.commonlib.service.ServiceCallback;
import com.norrifen.commonlib.util.ALog;
import com.norrifen.commonlib.util.IntentBuilder;

import java.io.InputStream;
import java.lang.reflect.Type;

public class UserInfoLogic extends BaseLogic {

    public UserInfoLogic(Context context, ServiceCallback callback) {
        super(context, callback, Routes.userInfoUrl());
    }

    @Override
    protected void handleIntentExceptionSafe(Intent intent) throws HttpRequestUnauthorizedException, HttpRequestServerResponseException, JsonException {
        ResponseObjectModel<UserInfo> responseUserInfo = performRequest();

        // The result intent is built before the data is stored, but it is sent only after the box
        // loop finishes.
        Intent resultIntent = IntentBuilder.buildResultIntent(intent,"TVIN_RESULT_ACTION_NEW_DATA_USERINFO");

        UserInfo userInfoModel = responseUserInfo.getData();
        if (userInfoModel != null) {
            // Boxes are handed to addBox one by one, and none are removed first, so repeated calls
            // depend on how addBox treats a box it already holds.
            for (UserInfo.Box box: userInfoModel.boxes) {
                ((TvinApp)context.getApplicationContext()).getDataModel().addBox(box);
            }
        }
        // Put under UserInfo.TAG even when the data is null, so receivers must check for a missing
        // value.
        resultIntent.putExtra(UserInfo.TAG, responseUserInfo.getData());
        sendBroadcast(resultIntent);
    }

    private ResponseObjectModel<UserInfo> performRequest() throws HttpRequestUnauthorizedException, HttpRequestServerResponseException, JsonException {
        ALog.i("GET UserInfo");

        InputStream response = communication.performGetRequest();

        Type type = new TypeToken<ResponseObjectModel<UserInfo>>(){}.getType();
        ResponseObjectModel<UserInfo> model =  GsonUtils.fromJson(response, type);

        return model;
    }
}
