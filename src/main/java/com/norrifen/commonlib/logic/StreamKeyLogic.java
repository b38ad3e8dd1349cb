/*
 * Fetches a streaming key and broadcasts it. The route is built from the stream name and VOD flag
 * given to the constructor, and a GET to it is parsed as a StreamingKeyResponse.
 * handleIntentExceptionSafe neither reads the intent for input nor calls handleError. The result
 * intent carries whatever performRequest returned, null included.
 */
package com.norrifen.commonlib.logic;

import android.content.Context;
import android.content.Intent;

import com.google.gson.reflect.TypeToken;
import com.norrifen.commonlib.exception.HttpRequestServerResponseException;
import com.norrifen.commonlib.exception.HttpRequestUnauthorizedException;
import com.norrifen.commonlib.exception.JsonException;
import com.norrifen.commonlib.model.response.StreamingKeyResponse;
import com.norrifen.commonlib.network.GsonUtils;
import com.norrifen.commonlib.network.Routes;
import com.norrifen.commonlib.service.ServiceCallback;
import com.norrifen.commonlib.util.ALog;
import com.norrifen.commonlib.util.IntentBuilder;

import java.io.InputStream;
import java.lang.reflect.Type;

/**
 * Logic for streaming key information
 */
public class StreamKeyLogic extends BaseLogic {

    /**
     * The key is the canonical class name followed directly by the suffix with no separator, e.g.
     * "com.norrifen.commonlib.logic.StreamKeyLogicEXTRA_PARAM_STREAM_ID", which keeps it distinct
     * from unprefixed keys.
     */
    public final static String EXTRA_PARAM_STREAM_ID = StreamKeyLogic.class.getCanonicalName() + "EXTRA_PARAM_STREAM_ID";
    public final static String EXTRA_PARAM_IS_VOD = StreamKeyLogic.class.getCanonicalName() + "EXTRA_PARAM_IS_VOD";

    public StreamKeyLogic(Context context, ServiceCallback callback, String stream, boolean isVod) {
        // The route is fixed at construction, so each instance targets one stream and VOD setting;
        // another stream needs a new instance.
        super(context, callback, Routes.getStreamingkey(stream, isVod));
    }

    @Override
    protected void handleIntentExceptionSafe(Intent intent) throws HttpRequestUnauthorizedException, HttpRequestServerResponseException, JsonException {
        StreamingKeyResponse streamingKeyResponse = performRequest();

        Intent resultIntent = IntentBuilder.buildResultIntent(intent,"TVIN_RESULT_ACTION_STREAMING_KEY");
        // Receivers read the response under StreamingKeyResponse.BUNDLE and must allow for a null
        // value when parsing yielded nothing.
        resultIntent.putExtra(StreamingKeyResponse.BUNDLE, streamingKeyResponse);
        sendBroadcast(resultIntent);
    }

    private StreamingKeyResponse performRequest() throws HttpRequestUnauthorizedException, HttpRequestServerResponseException, JsonException {
        ALog.i("GET Streaming Key");

        InputStream response = communication.performGetRequest();
        Type type = new TypeToken<StreamingKeyResponse>(){}.getType();
        StreamingKeyResponse model =  GsonUtils.fromJson(response, type);

        return model;
    }

}
