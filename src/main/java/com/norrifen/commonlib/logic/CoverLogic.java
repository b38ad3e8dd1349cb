/*
 * Downloads the covers for the selected language, stores them in the application's data model and
 * broadcasts a notice that new cover data exists. The constructor first hands the raw covers route
 * to the base class, then replaces it with a formatted URL, so the placeholders are filled before
 * any request runs. The broadcast carries no covers; receivers read them from the data model.
 */
package com.norrifen.commonlib.logic;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.google.gson.reflect.TypeToken;
import com.norrifen.commonlib.TvinApp;
import com.norrifen.commonlib.exception.HttpRequestServerResponseException;
import com.norrifen.commonlib.exception.HttpRequestUnauthorizedException;
import com.norrifen.commonlib.exception.JsonException;
import com.norrifen.commonlib.model.Cover;
import com.norrifen.commonlib.model.response.ResponseCollectionModel;
import com.norrifen.commonlib.network.GsonUtils;
import com.norrifen.commonlib.network.Routes;
import com.norrifen.commonlib.service.ServiceCallback;
import com.norrifen.commonlib.util.ALog;
import com.norrifen.commonlib.util.IntentBuilder;

import java.io.InputStream;
import java.lang.reflect.Type;

public class CoverLogic extends BaseLogic {
    public CoverLogic(Context context, ServiceCallback serviceCallback) {
        super(context, serviceCallback, Routes.getCoversUrl());
        // Language comes from the default shared preferences under languageSelected, falling back
        // to "sq" when unset.
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        String language = preferences.getString("languageSelected", "sq");
        // getCoversUrl() serves as a format string with two placeholders, filled in order by the
        // language and the fixed value "land".
        String url = String.format(Routes.getCoversUrl(), language, "land");
        // Has to run after super(), which only received the unformatted route.
        super.setUrl(context, url);
    }


    @Override
    protected void handleIntentExceptionSafe(Intent intent) throws HttpRequestUnauthorizedException,
            HttpRequestServerResponseException, JsonException {
        ResponseCollectionModel<Cover> collectionCovers = performRequest();
        // Both a null body and one whose hasError() is true go to handleError; only an error-free
        // response is stored.
        if (collectionCovers != null && !collectionCovers.hasError()) {
            // The application context is cast to TvinApp, whose data model is shared app-wide, so
            // covers added here are visible everywhere.
            TvinApp app = (TvinApp) context.getApplicationContext();
            app.getDataModel().addCoverList(collectionCovers.getData());
            Intent intentResult = IntentBuilder.buildResultIntent(intent,
                    "TVIN_RESULT_ACTION_NEW_DATA_COVER");
            sendBroadcast(intentResult);
        } else {
            handleError(intent);
        }
    }

    private ResponseCollectionModel<Cover> performRequest() throws HttpRequestUnauthorizedException,
            HttpRequestServerResponseException, JsonException {
        ALog.i("GET Covers");
        InputStream inputStream = communication.performGetRequest();
        Type type = new TypeToken<ResponseCollectionModel<Cover>>() {
        }.getType();
        return GsonUtils.fromJson(inputStream, type);
    }
}
