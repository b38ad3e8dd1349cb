/*
 * Loads one page of items for a category. The constructor builds the category id, offset and page
 * size into the route, and keeps the id, type, offset and pagination type so they can be echoed
 * back. handleIntentExceptionSafe runs a GET on that route and parses the reply into
 * CategoryItems. It broadcasts the items together with those kept values under
 * TVIN_RESULT_ACTION_CATEGORY_ITEMS, or sends the generic server-error broadcast when parsing
 * yields null. Exceptions are left to BaseLogic.handleIntent.
 */
package com.norrifen.commonlib.logic;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.google.gson.reflect.TypeToken;
import com.norrifen.commonlib.exception.HttpRequestServerResponseException;
import com.norrifen.commonlib.exception.HttpRequestUnauthorizedException;
import com.norrifen.commonlib.exception.JsonException;
import com.norrifen.commonlib.model.dkino.CategoryItems;
import com.norrifen.commonlib.network.GsonUtils;
import com.norrifen.commonlib.network.Routes;
import com.norrifen.commonlib.service.ServiceCallback;
import com.norrifen.commonlib.util.IntentBuilder;

import java.io.InputStream;

/**
 * Logic for getting the items of a category
 */
public class CategoryItemLogic extends BaseLogic {
    public static final String EXTRA_CATEGORY_ITEMS = "EXTRA_CATEGORY_ITEMS";  // Intent Key
    public static final String EXTRA_CATEGORY_TYPE = "EXTRA_CATEGORY_TYPE";  // Intent Key
    public static final String EXTRA_CATEGORY_ID = "EXTRA_CATEGORY_ID";  // Intent Key
    public static final String EXTRA_OFFSET = "EXTRA_OFFSET";  // Intent Key
    public static final String EXTRA_PAGINATION_TYPE = "EXTRA_PAGINATION_TYPE";  // Intent Key

    /**
     * Stays 0 when the six-argument constructor is used, and receivers then see 0 under
     * EXTRA_PAGINATION_TYPE.
     */
    private int paginationType;
    private int categoryType;
    private String categoryId;
    private int offset;

    /**
     * pageSize only shapes the route and is not stored, so receivers get the offset back but not
     * the page size.
     */
    public CategoryItemLogic(Context context, ServiceCallback callback, String categoryId, int categoryType, int offset, int pageSize) {
        super(context, callback, Routes.getCategoryItems(categoryId, offset, pageSize));
        this.categoryType = categoryType;
        this.categoryId = categoryId;
        this.offset = offset;
	}

    public CategoryItemLogic(Context context, ServiceCallback callback, String categoryId, int categoryType, int offset, int pageSize, int paginationType) {
        super(context, callback, Routes.getCategoryItems(categoryId, offset, pageSize));
        this.categoryType = categoryType;
        this.categoryId = categoryId;
        this.offset = offset;
        this.paginationType = paginationType;
    }

    @Override
    protected void handleIntentExceptionSafe(Intent intent) throws HttpRequestUnauthorizedException, HttpRequestServerResponseException, JsonException {
        if (intent == null) {
            return;
        }

        CategoryItems categoryItems = performRequest();
        if (categoryItems != null) {
            Intent broadcastIntent = IntentBuilder.buildResultIntent(intent, "TVIN_RESULT_ACTION_CATEGORY_ITEMS");
            broadcastIntent.putExtra(EXTRA_CATEGORY_ITEMS, categoryItems);
            // Echoing the type, id and offset given at construction lets a receiver place the page
            // without keeping its own record of what it asked for.
            broadcastIntent.putExtra(EXTRA_CATEGORY_TYPE, categoryType);
            broadcastIntent.putExtra(EXTRA_CATEGORY_ID, categoryId);
            broadcastIntent.putExtra(EXTRA_OFFSET, offset);
            broadcastIntent.putExtra(EXTRA_PAGINATION_TYPE, paginationType);

            sendBroadcast(broadcastIntent);
        } else {
            handleError(intent);
        }
    }

	private CategoryItems performRequest()
            throws HttpRequestUnauthorizedException, HttpRequestServerResponseException, JsonException {
        Log.d("CategoryItemLogic", "GET Category items");

        InputStream response = communication.performGetRequest();
		return (CategoryItems) GsonUtils.fromJson(response, new TypeToken<CategoryItems>(){}.getType());
	}
}
