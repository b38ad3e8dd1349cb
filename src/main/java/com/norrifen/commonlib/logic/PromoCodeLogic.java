/*
 * Fetches promo-code data for one device and promo code and broadcasts it. Both values are fixed
 * at construction, where they are passed to Routes.getPromoCode to form the route, so each
 * instance serves one code and its GET request adds no parameters. The reply is parsed straight
 * into a PromoCode. A non-null result goes out on the result broadcast under EXTRA_PROMO_CODE, and
 * a null one goes to handleError.
 */
package com.norrifen.commonlib.logic;

import android.content.Context;
import android.content.Intent;

import com.google.gson.reflect.TypeToken;
import com.norrifen.commonlib.exception.HttpRequestServerResponseException;
import com.norrifen.commonlib.exception.HttpRequestUnauthorizedException;
import com.norrifen.commonlib.exception.JsonException;
import com.norrifen.commonlib.model.dkino.PromoCode;
import com.norrifen.commonlib.network.GsonUtils;
import com.norrifen.commonlib.network.Routes;
import com.norrifen.commonlib.service.ServiceCallback;
import com.norrifen.commonlib.util.ALog;
import com.norrifen.commonlib.util.IntentBuilder;

import java.io.InputStream;
import java.lang.reflect.Type;

public class PromoCodeLogic extends BaseLogic {

    public static final String EXTRA_PROMO_CODE = "EXTRA_PROMO_CODE";

    public PromoCodeLogic (Context context, ServiceCallback serviceCallback, String promoCode, String macAddress) {
        // Routes.getPromoCode takes the MAC address first and the promo code second, the reverse
        // of this constructor's parameter order.
        super(context, serviceCallback, Routes.getPromoCode(macAddress, promoCode));
    }

    @Override
    protected void handleIntentExceptionSafe(Intent intent) throws HttpRequestUnauthorizedException, HttpRequestServerResponseException, JsonException {
        if (intent == null) {
            return;
        }

        // The intent's contents are not read; it only serves as the base for the result broadcast
        // or for handleError.
        PromoCode promoCodeData = performRequest();
        if (promoCodeData != null) {
            Intent broadcastIntent = IntentBuilder.buildResultIntent(intent, "TVIN_RESULT_ACTION_PROMO_CODE");
            broadcastIntent.putExtra(EXTRA_PROMO_CODE, promoCodeData);
            sendBroadcast(broadcastIntent);
        }
        else {
            handleError(intent);
        }
    }

    private PromoCode performRequest() throws HttpRequestUnauthorizedException, HttpRequestServerResponseException, JsonException {
        ALog.i("GET promo code");
        final Type returnType = new TypeToken<PromoCode>(){}.getType();
        InputStream responseJson = communication.performGetRequest();

        return GsonUtils.fromJson(responseJson, returnType);
    }
}
