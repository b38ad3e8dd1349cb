/*
 * Requests play data for one content item and broadcasts the parsed PlayContent.
 * handleIntentExceptionSafe checks the intent and its content id, then performRequest serializes a
 * PlayContentSerializer with Gson, POSTs that JSON to the play-stream route and parses the reply.
 * A null parse goes to handleError.
 */
package com.norrifen.commonlib.logic;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.google.gson.reflect.TypeToken;
import com.norrifen.commonlib.exception.HttpRequestServerResponseException;
import com.norrifen.commonlib.exception.HttpRequestUnauthorizedException;
import com.norrifen.commonlib.exception.JsonException;
import com.norrifen.commonlib.model.dkino.PlayContent;
import com.norrifen.commonlib.model.dkino.PlayContentSerializer;
import com.norrifen.commonlib.network.GsonUtils;
import com.norrifen.commonlib.network.Routes;
import com.norrifen.commonlib.service.ServiceCallback;
import com.norrifen.commonlib.util.IntentBuilder;

import java.io.InputStream;
import java.lang.reflect.Type;

public class DKinoPlayLogic extends BaseLogic {
    private static final String TAG = "DKinoPlayLogic";

    /**
     * Required string extra holding the id of the content to play; without it no request is made.
     */
    public static final String EXTRA_CONTENT_ID = "extra_content_id";

    /**
     * Key of the PlayContent extra in the result broadcast.
     */
    public static final String EXTRA_PLAYCONTENT_RESPONSE = "dkino_response";

    public DKinoPlayLogic(Context context, ServiceCallback serviceCallback) {
        super(context, serviceCallback, Routes.getPlayStream());
    }

    @Override
    protected void handleIntentExceptionSafe(Intent intent) throws HttpRequestUnauthorizedException, HttpRequestServerResponseException, JsonException {

        if (intent == null) {
            return;
        }

        String contentId = intent.getStringExtra(EXTRA_CONTENT_ID);
        // A missing id is only logged at debug level; there is no broadcast and no handleError
        // call.
        if (contentId == null) {
            Log.d(TAG, "contentId is null");
            return;
        }

        PlayContent playContent = performRequest(new PlayContentSerializer(contentId));
        if (playContent != null) {
            Intent resultIntent = IntentBuilder.buildResultIntent(intent, "TVIN_RESULT_ACTION_DKINO_PLAY_CONTENT");
            resultIntent.putExtra(EXTRA_PLAYCONTENT_RESPONSE, playContent);
            sendBroadcast(resultIntent);
        } else {
            handleError(intent);
        }
    }

    private PlayContent performRequest(PlayContentSerializer playContent)
            throws HttpRequestUnauthorizedException, HttpRequestServerResponseException, JsonException {

        // Serialized against the declared class, so Gson writes PlayContentSerializer's fields.
        String contentData = GsonUtils.toJson(playContent, PlayContentSerializer.class);
        // The JSON string is sent as the POST body to the route set in the constructor.
        InputStream is = communication.performPostRequestWithData(contentData);
        Type type = new TypeToken<PlayContent>() {
        }.getType();
        return GsonUtils.fromJson(is, type);
    }
}
