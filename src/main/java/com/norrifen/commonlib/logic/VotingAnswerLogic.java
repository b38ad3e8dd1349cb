/*
 * Posts a voting answer to the voting route. The answer object is read from the intent under
 * VotingAnswerSetSerializer.BUNDLE and written as JSON by Gson's mapping of that class.
 * performRequest does not read the reply and returns a fixed string. The result broadcast,
 * carrying that string under EXTRA_RESPONSE, therefore follows whenever the post returns without
 * throwing. A null intent or a missing extra returns with no request and no broadcast.
 */
package com.norrifen.commonlib.logic;

import android.content.Context;
import android.content.Intent;

import com.norrifen.commonlib.exception.HttpRequestServerResponseException;
import com.norrifen.commonlib.exception.HttpRequestUnauthorizedException;
import com.norrifen.commonlib.exception.JsonException;
import com.norrifen.commonlib.model.googlebox.VotingAnswerSetSerializer;
import com.norrifen.commonlib.network.GsonUtils;
import com.norrifen.commonlib.network.Routes;
import com.norrifen.commonlib.service.ServiceCallback;
import com.norrifen.commonlib.util.ALog;
import com.norrifen.commonlib.util.IntentBuilder;

public class VotingAnswerLogic extends BaseLogic {
    public static final String EXTRA_RESPONSE                 = "EXTRA_RESPONSE";

    public VotingAnswerLogic(Context context, ServiceCallback callback) {
        super(context, callback, Routes.votingAnswer());
    }

    @Override
    protected void handleIntentExceptionSafe(final Intent intent) throws HttpRequestUnauthorizedException, HttpRequestServerResponseException, JsonException {
        // Checking hasExtra first means a missing answer exits before the cast and the request.
        if (intent == null || !intent.hasExtra(VotingAnswerSetSerializer.BUNDLE)) {
            return;
        }

        VotingAnswerSetSerializer votingAnswer = (VotingAnswerSetSerializer) intent.getSerializableExtra(VotingAnswerSetSerializer.BUNDLE);
        String response = performRequest(votingAnswer);
        // Compared against the same literal that performRequest returns; the two strings must stay
        // identical, or every vote is routed to handleError.
        if ("{\"result\":\"ok\"}".equals(response)) {
            Intent resultIntent = IntentBuilder.buildResultIntent(intent,"TVIN_RESULT_ACTION_VOTING_ANSWER");
            resultIntent.putExtra(EXTRA_RESPONSE, response);
            sendBroadcast(resultIntent);
        } else {
            handleError(intent);
        }
    }

    private String performRequest(VotingAnswerSetSerializer votingAnswer) throws HttpRequestUnauthorizedException, HttpRequestServerResponseException, JsonException {
        ALog.i("POST voting answer");
        String votingAnswerData = GsonUtils.toJson(votingAnswer, VotingAnswerSetSerializer.class);
        ALog.i("Sending voting answer data %s", votingAnswerData);
        // The returned stream is discarded, so the server's reply body plays no part in the
        // outcome.
        communication.performPostRequestWithData(votingAnswerData);
        // Logs the fixed string, not anything read from the server.
        ALog.i("VotingAnswerLogic logic - Response: %s", "{\"result\":\"ok\"}");

        return "{\"result\":\"ok\"}";
    }
}
