/*
 * Asks the server to remove a channel from the favorites, given the channel's id in the intent.
 * Success sends no broadcast; missing input is only logged, and request failures surface only as
 * exceptions.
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

public class DeleteFavChannelLogic extends BaseLogic {
    public DeleteFavChannelLogic(Context context, ServiceCallback serviceCallback) {
        super(context, serviceCallback, Routes.deleteFavChannel());
    }

    @Override
    protected void handleIntentExceptionSafe(Intent intent) throws HttpRequestUnauthorizedException,
            HttpRequestServerResponseException, JsonException {
        if (intent == null) {
            ALog.e("ERROR during deleting FAV Channel - INTENT is NULL");
        } else {
            String channelId = null;
            // The id is read as a string extra under Channel.BUNDLE; a missing extra and a null
            // value both end at the same logged error.
            if (intent.hasExtra(Channel.BUNDLE)) {
                channelId = intent.getStringExtra(Channel.BUNDLE);
            }
            if (channelId == null) {
                ALog.e("ERROR during deleting FAV Channel - CHANNEL is NULL");
            } else {
                // The return value is ignored, and performRequest returns null in every case.
                performRequest(channelId);
            }
        }
    }

    private ResponseCollectionModel<String> performRequest(String channelId) throws
            HttpRequestUnauthorizedException, HttpRequestServerResponseException, JsonException {
        ALog.i("DELETE FAV Channel");
        // The id is sent as the "id" parameter of a GET; the response stream is not read.
        communication.performGetRequest("id", channelId);
        return null;
    }


}
