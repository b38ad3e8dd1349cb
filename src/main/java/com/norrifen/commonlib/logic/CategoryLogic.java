/*
 * Fetches the category list under a given category id, which is fixed into the route at
 * construction. handleIntentExceptionSafe runs a GET, parses the JSON with Gson into a
 * CategoryList and sends it under EXTRA_CATEGORY in a TVIN_RESULT_ACTION_CATEGORIES broadcast. A
 * null parse result sends the generic server-error broadcast instead. A null intent ends before
 * any request, and thrown request or JSON exceptions are turned into broadcasts by
 * BaseLogic.handleIntent.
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
public class CategoryLogic extends BaseLogic {
    public static final String EXTRA_CATEGORY = "EXTRA_CATEGORY";  // Intent Key

    /**
     * The category id is not kept in a field, so the result broadcast does not say which id it
     * answers.
     */
    public CategoryLogic(Context context, ServiceCallback callback, String categoryId) {
        super(context, callback, Routes.getCategories(categoryId));
	}

    @Override
    protected void handleIntentExceptionSafe(Intent intent) throws HttpRequestUnauthorizedException, HttpRequestServerResponseException, JsonException {
        if (intent == null) {
            return;
        }

        CategoryList categoryList = performRequest();
        if (categoryList != null) {
            Intent broadcastIntent = IntentBuilder.buildResultIntent(intent, "TVIN_RESULT_ACTION_CATEGORIES");
            broadcastIntent.putExtra(EXTRA_CATEGORY, categoryList);
            sendBroadcast(broadcastIntent);
        } else {
            handleError(intent);
        }
    }

	private CategoryList performRequest()
            throws HttpRequestUnauthorizedException, HttpRequestServerResponseException, JsonException
    {
        ALog.i("GET Category list");

        InputStream response = communication.performGetRequest();
        return (CategoryList) GsonUtils.fromJson(response, new TypeToken<CategoryList>(){}.getType());
	}
}
