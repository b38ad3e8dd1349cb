/*
 * Fetches the Twitter feed for the account passed to the constructor. A GET goes to its route, and
 * the body is parsed as a JSON array of TwittItem. A non-null list is broadcast under
 * EXTRA_TWITT_LIST with the googlebox result action. A null list goes to handleError with no
 * broadcast, and a null intent returns before any request is made.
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

public class TweeterGoogleboxLogic extends BaseLogic {
    /**
     * Same key value as TweeterMasterclassLogic.EXTRA_TWITT_LIST, so receivers tell the two feeds
     * apart by the result action, not by this key.
     */
    public static final String EXTRA_TWITT_LIST                 = "EXTRA_TWITT_LIST";

    public TweeterGoogleboxLogic(Context context, ServiceCallback callback, String twitterAccount) {
        super(context, callback, Routes.getTwitterUrl(twitterAccount));
    }

    @Override
    protected void handleIntentExceptionSafe(final Intent intent) throws HttpRequestUnauthorizedException, HttpRequestServerResponseException, JsonException {
        if (intent == null) {
            return;
        }

        ArrayList<TwittItem> twittItems = performRequest();
        // Only null counts as failure; an empty list still reaches the broadcast.
        if (twittItems != null) {
            Intent resultIntent = IntentBuilder.buildResultIntent(intent,"TVIN_RESULT_ACTION_GOOGLEBOX_TWEETER");
            resultIntent.putExtra(EXTRA_TWITT_LIST, twittItems);
            sendBroadcast(resultIntent);
        } else {
            handleError(intent);
        }

    }

    private ArrayList<TwittItem> performRequest() throws HttpRequestUnauthorizedException, HttpRequestServerResponseException, JsonException {
        ALog.i("GET tweeter feed");

        InputStream response = communication.performGetRequest();

        // The generic token keeps TwittItem as the element type so Gson builds TwittItem objects
        // rather than maps.
        Type type = new TypeToken<ArrayList<TwittItem>>(){}.getType();
        ArrayList<TwittItem> model =  GsonUtils.fromJson(response, type);

        return model;
    }
}
