/*
 * Posts a player event to the route from Routes.sendPlayerEvent() and broadcasts the server's
 * answer. The outgoing data arrives as a PlayerEventSetSerializer extra. performRequest writes it
 * to JSON, posts it and parses the reply into a PlayerEvent, which is put on the result broadcast
 * under EXTRA_PLAYER_EVENT. A null parse result goes to handleError instead of a broadcast.
 */
package com.norrifen.commonlib.logic;

import android.content.Context;
import android.content.Intent;

import com.google.gson.reflect.TypeToken;
import com.norrifen.commonlib.exception.HttpRequestServerResponseException;
import com.norrifen.commonlib.exception.HttpRequestUnauthorizedException;
import com.norrifen.commonlib.exception.JsonException;
import com.norrifen.commonlib.model.dkino.PlayerEvent;
import com.norrifen.commonlib.model.dkino.PlayerEventSetSerializer;
import com.norrifen.commonlib.network.GsonUtils;
import com.norrifen.commonlib.network.Routes;
import com.norrifen.commonlib.service.ServiceCallback;
import com.norrifen.commonlib.util.ALog;
import com.norrifen.commonlib.util.IntentBuilder;

import java.io.InputStream;
import java.lang.reflect.Type;

public class PlayerEventLogic extends BaseLogic {

    public static final String EXTRA_PLAYER_EVENT = "EXTRA_PLAYER_EVENT";

    public static final String DELETED_DEVICE = "deleted_device";
    public static final String BLOCKED_DEVICE = "blocked";
    public static final String NO_DKINO_DEVICE_WATCH_ACCESS = "no_dkino_device_watch_access";

    public PlayerEventLogic(Context context, ServiceCallback serviceCallback) {
        super(context, serviceCallback, Routes.sendPlayerEvent());
    }

    @Override
    protected void handleIntentExceptionSafe(Intent intent) throws HttpRequestUnauthorizedException, HttpRequestServerResponseException, JsonException {
        if (intent == null) {
            return;
        }

        // Nothing is posted and nothing is broadcast when the intent lacks the
        // PlayerEventSetSerializer extra.
        if (intent.hasExtra(PlayerEventSetSerializer.BUNDLE)) {
            PlayerEventSetSerializer data = (PlayerEventSetSerializer)intent.getSerializableExtra(PlayerEventSetSerializer.BUNDLE);
            // A null result is handed to handleError with the original intent, and no result
            // broadcast is sent.
            PlayerEvent result = performRequest(data);

            if (result != null) {
                Intent broadcastIntent = IntentBuilder.buildResultIntent(intent, "TVIN_RESULT_ACTION_PLAYER_EVENT");
                broadcastIntent.putExtra(EXTRA_PLAYER_EVENT, result);
                sendBroadcast(broadcastIntent);
            }
            else {
                handleError(intent);
            }
        }
    }

    private PlayerEvent performRequest(PlayerEventSetSerializer data) throws HttpRequestUnauthorizedException, HttpRequestServerResponseException, JsonException {
        ALog.i("POST player event");
        String request = GsonUtils.toJson(data, PlayerEventSetSerializer.class);
        ALog.i("Sending PLAYER EVENT data %s", request);
        // Unlike in PlaybackTimeLogic, the reply stream here is read and parsed as a single
        // PlayerEvent object, not as a wrapped response model.
        InputStream response = communication.performPostRequestWithData(request);

        Type returnType = new TypeToken<PlayerEvent>() {}.getType();
        return GsonUtils.fromJson(response, returnType);
    }
}
