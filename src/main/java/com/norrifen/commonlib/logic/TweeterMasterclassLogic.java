/*
 * Fetches the masterclass Twitter feed for the account given to the constructor. A GET goes to the
 * masterclass route, and the reply is parsed as a JSON array of TwittItem. When the list is
 * non-null, it is broadcast under EXTRA_TWITT_LIST with the masterclass result action. A null list
 * goes to handleError and nothing is broadcast. A null intent returns before any network call.
 */
package com.norrifen.commonlib.logic;

import android.content.Context;
import android.content.Intent;

import com.google.gson.reflect.TypeToken;
import com.norrifen.commonlib.exception.HttpRequestServerResponseException;
import com.norrifen.commonlib.exception.HttpRequestUnauthorizedException;
import com.norrifen.commonlib.exception.JsonException;
import com.norrifen.commonlib.model.googlebox.TwittItem;
import com.norrifen.commonlib.network.GsonUtils;
import com.norrifen.commonlib.network.Routes;
import com.norrifen.commonlib.service.ServiceCallback;
import com.norrifen.commonlib.util.ALog;
import com.norrifen.commonlib.util.IntentBuilder;

import java.io.InputStream;
import java.lang.reflect.Type;
import java.util.ArrayList;

public class TweeterMasterclassLogic extends BaseLogic {
    /**
     * Shares its value with TweeterGoogleboxLogic.EXTRA_TWITT_LIST, so the result action is what
     * separates the masterclass feed from the googlebox one.
     */
    public static final String EXTRA_TWITT_LIST                 = "EXTRA_TWITT_LIST";

    public TweeterMasterclassLogic(Context context, ServiceCallback callback, String twitterAccount) {
        // The account is bound into the route once here, so changing accounts means building a new
        // instance.
        super(context, callback, Routes.getTwitterUrlMasterclass(twitterAccount));
    }

    @Override
    protected void handleIntentExceptionSafe(final Intent intent) throws HttpRequestUnauthorizedException, HttpRequestServerResponseException, JsonException {
        if (intent == null) {
            return;
        }

        ArrayList<TwittItem> twittItems = performRequest();
        // An empty list is not null and is still broadcast; only a missing parse result is treated
        // as an error.
        if (twittItems != null) {
            Intent resultIntent = IntentBuilder.buildResultIntent(intent,"TVIN_RESULT_ACTION_MASTERCLASS_TWEETER");
            resultIntent.putExtra(EXTRA_TWITT_LIST, twittItems);
            sendBroadcast(resultIntent);
        } else {
            handleError(intent);
        }

    }

    private ArrayList<TwittItem> performRequest() throws HttpRequestUnauthorizedException, HttpRequestServerResponseException, JsonException {
        ALog.i("GET tweeter feed");

        InputStream response = communication.performGetRequest();

        // Keeping ArrayList<TwittItem> in the token lets Gson create typed items, and the list is
        // put on the result intent as is.
        Type type = new TypeToken<ArrayList<TwittItem>>(){}.getType();
        ArrayList<TwittItem> model =  GsonUtils.fromJson(response, type);

        return model;
    }
}
