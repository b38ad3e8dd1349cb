/*
 * Fetches a category list from one of two routes chosen at construction, parses it with Gson into
 * a CategoryListMasterclass and broadcasts it under EXTRA_CATEGORY. A null parse result sends the
 * generic server-error broadcast. A null intent ends before any request, and thrown exceptions are
 * handled by BaseLogic.handleIntent.
 */
package com.norrifen.commonlib.logic;

import android.content.Context;
import android.content.Intent;

import com.google.gson.reflect.TypeToken;
import com.norrifen.commonlib.exception.HttpRequestServerResponseException;
import com.norrifen.commonlib.exception.HttpRequestUnauthorizedException;
import com.norrifen.commonlib.exception.JsonException;
import com.norrifen.commonlib.model.masterclass.CategoryListMasterclass;
import com.norrifen.commonlib.network.GsonUtils;
import com.norrifen.commonlib.network.Routes;
import com.norrifen.commonlib.service.ServiceCallback;
import com.norrifen.commonlib.util.ALog;
import com.norrifen.commonlib.util.IntentBuilder;

import java.io.InputStream;

/**
 * Logic for getting category list
 */
public class CategoryMasterclassLogic extends BaseLogic {
    public static final String EXTRA_CATEGORY = "EXTRA_CATEGORY";  // Intent Key

    /**
     * A password of 2 selects the Storija categories route, and adults is then ignored. Any other
     * value selects the Masterclass route built from adults. For example, (2, true) and (2, false)
     * hit the same URL, while (1, true) and (1, false) differ only in what Routes builds from
     * adults.
     */
    public CategoryMasterclassLogic(Context context, ServiceCallback callback, int password, boolean adults) {
        super(context, callback,
                (2 == password) ? Routes.getCategoriesStorija() : Routes.getCategoriesMasterclass(adults));
	}

    @Override
    protected void handleIntentExceptionSafe(Intent intent) throws HttpRequestUnauthorizedException, HttpRequestServerResponseException, JsonException {
        if (intent == null) {
            return;
        }

        CategoryListMasterclass categoryList = performRequest();
        if (categoryList != null) {
            // Both routes answer with the same action and key, so a receiver cannot tell from the
            // broadcast which route was used.
            Intent broadcastIntent = IntentBuilder.buildResultIntent(intent, "TVIN_RESULT_ACTION_MASTERCLASS_CATEGORIES");
            broadcastIntent.putExtra(EXTRA_CATEGORY, categoryList);
            sendBroadcast(broadcastIntent);
        } else {
            handleError(intent);
        }
    }

	private CategoryListMasterclass performRequest()
            throws HttpRequestUnauthorizedException, HttpRequestServerResponseException, JsonException
    {
        ALog.i("GET Category list");

        InputStream response = communication.performGetRequest();
        return (CategoryListMasterclass) GsonUtils.fromJson(response, new TypeToken<CategoryListMasterclass>(){}.getType());
	}
}
