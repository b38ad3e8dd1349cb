/*
 * Submits a purchase. The incoming intent must carry a BuyItemSetSerializer under its BUNDLE key;
 * performRequest serializes it to JSON with Gson and POSTs it to the buy-item route. The JSON
 * reply is parsed into a BuyItem. When one comes back, it is attached under EXTRA_BUY_ITEM to a
 * TVIN_RESULT_ACTION_BUY_ITEM broadcast; otherwise the generic server-error broadcast is sent. A
 * null intent or a missing extra returns with no request and no broadcast, and request exceptions
 * go to BaseLogic.handleIntent.
 */
package com.norrifen.commonlib.logic;

import android.content.Context;
import android.content.Intent;

import com.google.gson.reflect.TypeToken;
import com.norrifen.commonlib.exception.HttpRequestServerResponseException;
import com.norrifen.commonlib.exception.HttpRequestUnauthorizedException;
import com.norrifen.commonlib.exception.JsonException;
import com.norrifen.commonlib.model.dkino.BuyItem;
import com.norrifen.commonlib.model.dkino.BuyItemSetSerializer;
import com.norrifen.commonlib.network.GsonUtils;
import com.norrifen.commonlib.network.Routes;
import com.norrifen.commonlib.service.ServiceCallback;
import com.norrifen.commonlib.util.ALog;
import com.norrifen.commonlib.util.IntentBuilder;

import java.io.InputStream;

public class BuyItemLogic extends BaseLogic  {

    /**
     * Key under which receivers of the buy-item result find the parsed BuyItem.
     */
    public static final String EXTRA_BUY_ITEM = "EXTRA_BUY_ITEM";  // Intent Key


	public BuyItemLogic(Context context, ServiceCallback callback) {
		super(context, callback, Routes.buyItem());
	}

	@Override
	protected void handleIntentExceptionSafe(Intent intent) throws HttpRequestUnauthorizedException, HttpRequestServerResponseException, JsonException {

        if (intent == null || !intent.hasExtra(BuyItemSetSerializer.BUNDLE)) {
            return;
        }

        BuyItemSetSerializer dataToPass = (BuyItemSetSerializer) intent.getSerializableExtra(BuyItemSetSerializer.BUNDLE);
        BuyItem buyItem = performRequest(dataToPass);

        if (buyItem != null) {
            // send broadcast
            Intent broadcastIntent = IntentBuilder.buildResultIntent(intent, "TVIN_RESULT_ACTION_BUY_ITEM");
            broadcastIntent.putExtra(EXTRA_BUY_ITEM, buyItem);

            sendBroadcast(broadcastIntent);
        } else {
            // A null parse result sends the error broadcast with the generic_server_error resource
            // text. Thrown server or JSON exceptions instead carry the empty default message from
            // getDefaultServerMessage.
            handleError(intent);
        }
    }

	private BuyItem performRequest(BuyItemSetSerializer item)
			throws HttpRequestUnauthorizedException, HttpRequestServerResponseException, JsonException {

		ALog.i("POST buy item");

        String itemString = GsonUtils.toJson(item, BuyItemSetSerializer.class);

        ALog.i("Sending BUY ITEM data %s", itemString);

		InputStream response = communication.performPostRequestWithData(itemString);
		return (BuyItem) GsonUtils.fromJson(response, new TypeToken<BuyItem>(){}.getType());
	}
}
