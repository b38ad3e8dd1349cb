/*
 * Handles a request to add a channel to favourites. BaseLogic.handleIntent filters the intent,
 * then calls handleIntentExceptionSafe, which reads the channel string from the Channel.BUNDLE
 * extra and sends it as a GET to the add-favourite route. No result broadcast is sent on success.
 * Only exceptions thrown by the request reach BaseLogic, which turns them into unauthorized or
 * server-error broadcasts.
 */
package com.norrifen.commonlib.logic;

import android.content.Context;
import android.content.Intent;

import com.norrifen.commonlib.exception.HttpRequestServerResponseException;
import com.norrifen.commonlib.exception.HttpRequestUnauthorizedException;
import com.norrifen.commonlib.exception.JsonException;
import com.norrifen.commonlib.model.Channel;
import com.norrifen.commonlib.model.response.ResponseCollectionModel;
import com.norrifen.commonlib.network.Routes;
import com.norrifen.commonlib.service.ServiceCallback;
import com.norrifen.commonlib.util.ALog;

/**
 * Logic for adding a channel to favourites
 */
public class AddFavChannelLogic extends BaseLogic {

    public AddFavChannelLogic(Context context, ServiceCallback callback) {
        super(context, callback, Routes.addFavChannel());
    }

    @Override
    protected void handleIntentExceptionSafe(Intent intent) throws HttpRequestUnauthorizedException, HttpRequestServerResponseException, JsonException {
        if (intent == null) {
            ALog.e("ERROR during adding FAV Channel - INTENT is NULL");
            return;
        }
        String channel = null;
        if (intent.hasExtra(Channel.BUNDLE)) {
            channel = intent.getStringExtra(Channel.BUNDLE);
        }

        // A missing extra and a null value are treated alike: both log and return with no request
        // and no broadcast.
        if (channel == null) {
            ALog.e("ERROR during adding FAV Channel - CHANNEL is NULL");
            return;
        }


        performRequest(channel);
    }

    private ResponseCollectionModel<String> performRequest(String data)
            throws HttpRequestUnauthorizedException, HttpRequestServerResponseException, JsonException {
        ALog.i("ADD FAV Channel");


        // The channel goes in after the "id" argument. The returned stream is not read, and the
        // null return is not used by the caller.
        communication.performGetRequest("id", data);
        return null;
    }
}
