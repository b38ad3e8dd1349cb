/*
 * Fetches the category list for the Googlebox section with a plain GET on the Googlebox categories
 * route, parsed with Gson into a CategoryList. A non-null list is sent under EXTRA_CATEGORY in a
 * TVIN_RESULT_ACTION_GOOGLEBOX_CATEGORIES broadcast. A null result sends the generic server-error
 * broadcast instead. A null intent stops before any request, and exceptions are mapped to
 * broadcasts by BaseLogic.handleIntent.
 */
package com.norrifen.commonlib.logic;

import android.content.Context;
import android.content.Intent;

import com.google.gson.reflect.TypeToken;
import com.norrifen.commonlib.exception.HttpRequestServerResponseException;
import com.norrifen.commonlib.exception.HttpRequestUnauthorizedException;
import com.norrifen.commonlib.exception.JsonException;
import com.norrifen.commonlib.model.dkino.CategoryList;
import com.norrifen.commonlib.network.GsonUtils;
import com.norrifen.commonlib.network.Routes;
import com.norrifen.commonlib.service.ServiceCallback;
import com.norrifen.commonlib.util.ALog;
import com.norrifen.commonlib.util.IntentBuilder;

import java.io.InputStream;

/**
 * Logic for getting category list
 */
public class CategoryGoogleboxLogic extends BaseLogic {
    /**
     * Same key string as CategoryLogic.EXTRA_CATEGORY, so receivers tell the two results apart by
     * action, not by key.
     */
    public static final String EXTRA_CATEGORY = "EXTRA_CATEGORY";  // Intent Key

    public CategoryGoogleboxLogic(Context context, ServiceCallback callback) {
        super(context, callback, Routes.getCategoriesGooglebox());
	}

    @Override
    protected void handleIntentExceptionSafe(Intent intent) throws HttpRequestUnauthorizedException, HttpRequestServerResponseException, JsonException {
        if (intent == null) {
            return;
        }

        CategoryList categoryList = performRequest();
        if (categoryList != null) {
            Intent broadcastIntent = IntentBuilder.buildResultIntent(intent, "TVIN_RESULT_ACTION_GOOGLEBOX_CATEGORIES");
            broadcastIntent.putExtra(EXTRA_CATEGORY, categoryList);
            sendBroadcast(broadcastIntent);
        } else {
            handleError(intent);
        }
    }

	private CategoryList performRequest()
            throws HttpRequestUnauthorizedException, HttpRequestServerResponseException, JsonException {
        ALog.i("GET Category list");
        // No arguments are passed, so the whole request is defined by the route given to the
        // constructor.
        InputStream response = communication.performGetRequest();
        return (CategoryList) GsonUtils.fromJson(response, new TypeToken<CategoryList>(){}.getType());
	}
}
