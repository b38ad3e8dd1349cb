/*
 * Loads the items the user currently rents and adds them to the application's shared data model.
 * Success sends no broadcast, so other code sees the items only through the data model, while a
 * null response goes to handleError.
 */
package com.norrifen.commonlib.logic;

import android.content.Context;
import android.content.Intent;

import com.google.gson.reflect.TypeToken;
import com.norrifen.commonlib.TvinApp;
import com.norrifen.commonlib.exception.HttpRequestServerResponseException;
import com.norrifen.commonlib.exception.HttpRequestUnauthorizedException;
import com.norrifen.commonlib.exception.JsonException;
import com.norrifen.commonlib.model.dkino.RentedItems;
import com.norrifen.commonlib.network.GsonUtils;
import com.norrifen.commonlib.network.Routes;
import com.norrifen.commonlib.service.ServiceCallback;
import com.norrifen.commonlib.util.ALog;

import java.io.InputStream;
import java.lang.reflect.Type;

public class CurrentRentedItemsLogic extends BaseLogic {
    /**
     * Declared for other code; this class never puts an extra under this key.
     */
    public static final String EXTRA_CURRENT_RENTED_ITEMS = "EXTRA_CURRENT_RENTED_ITEMS";

    public CurrentRentedItemsLogic(Context context, ServiceCallback serviceCallback) {
        super(context, serviceCallback, Routes.getCurrentRentedItems());
    }

    @Override
    protected void handleIntentExceptionSafe(Intent intent) throws HttpRequestUnauthorizedException,
            HttpRequestServerResponseException, JsonException {
        // Returns before any request is made.
        if (intent == null) {
            return;
        }
        RentedItems currentRentedItems = performRequest();
        if (currentRentedItems != null) {
            TvinApp app = (TvinApp) context.getApplicationContext();
            // The whole getItems() result is handed to addRentedItem on the shared data model.
            app.getDataModel().addRentedItem(currentRentedItems.getItems());
        } else {
            handleError(intent);
        }
    }


    private RentedItems performRequest() throws HttpRequestUnauthorizedException,
            HttpRequestServerResponseException, JsonException {
        ALog.i("GET Current rented items");
        InputStream is = communication.performGetRequest();
        Type type = new TypeToken<RentedItems>() {
        }.getType();
        return GsonUtils.fromJson(is, type);
    }
}
