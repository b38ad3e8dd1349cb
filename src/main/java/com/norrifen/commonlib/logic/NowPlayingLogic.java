/*
 * Requests the EPG entry currently playing on one channel and broadcasts it together with that
 * channel. The channel arrives as a Serializable extra under Channel.BUNDLE. Its getCoreIdExt
 * value is passed to performRequest, which sends it under the name "chan" and parses the reply
 * into ResponseObjectModel<Epg>. A null or error response ends the call silently, with no
 * broadcast and no handleError call.
 */
package com.norrifen.commonlib.logic;

import android.content.Context;
import android.content.Intent;

import com.google.gson.reflect.TypeToken;
import com.norrifen.commonlib.exception.HttpRequestServerResponseException;
import com.norrifen.commonlib.exception.HttpRequestUnauthorizedException;
import com.norrifen.commonlib.exception.JsonException;
import com.norrifen.commonlib.model.Channel;
import com.norrifen.commonlib.model.Epg;
import com.norrifen.commonlib.model.response.ResponseObjectModel;
import com.norrifen.commonlib.network.GsonUtils;
import com.norrifen.commonlib.network.Routes;
import com.norrifen.commonlib.service.ServiceCallback;
import com.norrifen.commonlib.util.ALog;
import com.norrifen.commonlib.util.IntentBuilder;

import java.io.InputStream;
import java.lang.reflect.Type;

public class NowPlayingLogic extends BaseLogic {

    public NowPlayingLogic(Context context, ServiceCallback serviceCallback) {
        super(context, serviceCallback, Routes.getNowPlaying());
    }

    @Override
    protected void handleIntentExceptionSafe(Intent intent) throws HttpRequestUnauthorizedException, HttpRequestServerResponseException, JsonException {
        // Stays empty when the intent has no channel, so the request then goes out with an empty
        // channel value and the broadcast carries a null channel extra.
        String coreIdExt = "";
        Channel selectedChannel = (Channel) intent.getSerializableExtra(Channel.BUNDLE);
        if (selectedChannel != null) {
            coreIdExt = selectedChannel.getCoreIdExt();
        }

        ResponseObjectModel<Epg> nowPlaying = performRequest(coreIdExt);
        if (nowPlaying == null || nowPlaying.hasError()) {
            return;
        }

        Intent broadcastIntent = IntentBuilder.buildResultIntent(intent, "TVIN_RESULT_ACTION_NOW_PLAYING");
        broadcastIntent.putExtra(Channel.BUNDLE, selectedChannel);
        broadcastIntent.putExtra(Epg.BUNDLE, nowPlaying.getData());
        sendBroadcast(broadcastIntent);
    }

    private ResponseObjectModel<Epg> performRequest(String channelId) throws HttpRequestUnauthorizedException, HttpRequestServerResponseException, JsonException {
        ALog.i("GET NOW Playing");
        final Type returnType = new TypeToken<ResponseObjectModel<Epg>>() {
        }.getType();
        String placeholder = "chan";
        // Passes "chan" and the channel id to performGetRequest as a name and value pair.
        InputStream responseJson = communication.performGetRequest(placeholder, channelId);
        return GsonUtils.fromJson(responseJson, returnType);
    }

}
