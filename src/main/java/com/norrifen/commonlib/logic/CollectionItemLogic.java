/*
 * Fetches one page of collection items for a category and broadcasts it together with the paging
 * context it was asked for. Category id, offset and limit are built into the route in the
 * constructor, so each instance serves exactly one page. handleIntentExceptionSafe runs the GET,
 * parses the body into CollectionItems and echoes back the category type, id and offset so the
 * receiver can place the page. A null parse goes to the base class's handleError.
 */
package com.norrifen.commonlib.logic;

import android.content.Context;
import android.content.Intent;

import com.google.gson.reflect.TypeToken;
import com.norrifen.commonlib.exception.HttpRequestServerResponseException;
import com.norrifen.commonlib.exception.HttpRequestUnauthorizedException;
import com.norrifen.commonlib.exception.JsonException;
import com.norrifen.commonlib.model.googlebox.CollectionItems;
import com.norrifen.commonlib.network.GsonUtils;
import com.norrifen.commonlib.network.Routes;
import com.norrifen.commonlib.service.ServiceCallback;
import com.norrifen.commonlib.util.ALog;
import com.norrifen.commonlib.util.IntentBuilder;

import java.io.InputStream;
import java.lang.reflect.Type;

public class CollectionItemLogic extends BaseLogic {
    public static final String EXTRA_COLLECTION_ITEMS = "EXTRA_COLLECTION_ITEMS";
    public static final String EXTRA_CATEGORY_TYPE = "EXTRA_CATEGORY_TYPE";
    public static final String EXTRA_CATEGORY_ID = "EXTRA_CATEGORY_ID";
    public static final String EXTRA_OFFSET = "EXTRA_OFFSET";
    /**
     * Kept only to be echoed in the result; categoryType takes no part in the route.
     */
    private int categoryType;
    private String categoryId;
    private int offset;

    /**
     * limit is used only in the route and is not stored, so unlike offset it is not echoed back.
     */
    public CollectionItemLogic(Context context, ServiceCallback serviceCallback, String categoryId, int categoryType,
                               int offset, int limit) {
        super(context, serviceCallback, Routes.getCollectionItems(categoryId, offset, limit));
        this.categoryType = categoryType;
        this.categoryId = categoryId;
        this.offset = offset;
    }

    @Override
    protected void handleIntentExceptionSafe(Intent intent) throws HttpRequestUnauthorizedException,
            HttpRequestServerResponseException, JsonException {
        // Returns with no broadcast, since the result intent is built from the incoming one.
        if (intent == null) {
            return;
        }
        CollectionItems collectionItems = performRequest();
        if (collectionItems != null) {
            Intent resultIntent = IntentBuilder.buildResultIntent(intent,
                    "TVIN_RESULT_ACTION_GOOGLEBOX_COLLECTION_ITEMS");
            resultIntent.putExtra(EXTRA_COLLECTION_ITEMS, collectionItems);
            resultIntent.putExtra(EXTRA_CATEGORY_TYPE, categoryType);
            resultIntent.putExtra(EXTRA_CATEGORY_ID, categoryId);
            // Offset lets the receiver tell which page arrived, e.g. offset 20 with limit 20 is
            // the second page.
            resultIntent.putExtra(EXTRA_OFFSET, offset);
            sendBroadcast(resultIntent);
        } else {
            handleError(intent);
        }
    }

    private CollectionItems performRequest() throws HttpRequestUnauthorizedException,
            HttpRequestServerResponseException, JsonException {
        ALog.i("GET Collection items");
        InputStream is = communication.performGetRequest();
        Type type = new TypeToken<CollectionItems>() {
        }.getType();
        return GsonUtils.fromJson(is, type);
    }
}
