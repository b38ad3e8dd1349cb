/*
 * Posts a playback-time record to the route from Routes.savePlaybackTime(). The record comes in as
 * a PlaybackTimeSetSerializer extra, is turned into JSON by GsonUtils.toJson and is sent with
 * performPostRequestWithData. The server's reply is not read, and no result broadcast is sent.
 */
package com.norrifen.commonlib.logic;

import android.content.Context;
import android.content.Intent;

import com.norrifen.commonlib.exception.HttpRequestServerResponseException;
import com.norrifen.commonlib.exception.HttpRequestUnauthorizedException;
import com.norrifen.commonlib.exception.JsonException;
import com.norrifen.commonlib.model.dkino.PlaybackTimeSetSerializer;
import com.norrifen.commonlib.network.GsonUtils;
import com.norrifen.commonlib.network.Routes;
import com.norrifen.commonlib.service.ServiceCallback;
import com.norrifen.commonlib.util.ALog;

public class PlaybackTimeLogic extends BaseLogic {

    public PlaybackTimeLogic(Context context, ServiceCallback serviceCallback) {
        super(context, serviceCallback, Routes.savePlaybackTime());
    }

    @Override
    protected void handleIntentExceptionSafe(Intent intent) throws HttpRequestUnauthorizedException, HttpRequestServerResponseException, JsonException {
        if (intent == null) {
            return;
        }

        // An intent without the extra is ignored, so nothing is posted and no result is reported.
        if (intent.hasExtra(PlaybackTimeSetSerializer.BUNDLE)) {
            PlaybackTimeSetSerializer data = (PlaybackTimeSetSerializer)intent.getSerializableExtra(PlaybackTimeSetSerializer.BUNDLE);
            performRequest(data);
        }
    }

    private void performRequest(PlaybackTimeSetSerializer data) throws HttpRequestUnauthorizedException, HttpRequestServerResponseException, JsonException {
        ALog.i("POST playback time");
        String request = GsonUtils.toJson(data, PlaybackTimeSetSerializer.class);
        ALog.i("Sending PLAYBACK TIME data %s", request);
        // The stream returned by the POST is discarded; only exceptions from the request reach the
        // caller.
        communication.performPostRequestWithData(request);
    }
}
