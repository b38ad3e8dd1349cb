/*
 * Fetches one page of masterclass collection items for a category and broadcasts it with the
 * paging context it was asked for. The constructor builds category id, offset, limit and a
 * bookmarks flag into the route, so each instance serves one page. handleIntentExceptionSafe runs
 * the GET, parses CollectionItems and echoes category type, id, offset and limit back to the
 * receiver. A null parse goes to handleError.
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

public class CollectionItemMasterclassLogic extends BaseLogic {
    /**
     * These keys hold the same string values as CollectionItemLogic's extras, so receivers read
     * both results the same way and tell them apart by the action string.
     */
    public static final String EXTRA_COLLECTION_ITEMS = "EXTRA_COLLECTION_ITEMS";
    public static final String EXTRA_CATEGORY_TYPE = "EXTRA_CATEGORY_TYPE";
    public static final String EXTRA_CATEGORY_ID = "EXTRA_CATEGORY_ID";
    public static final String EXTRA_OFFSET = "EXTRA_OFFSET";
    public static final String EXTRA_LIMIT = "EXTRA_LIMIT";
    private int categoryType;
    private String categoryId;
    private int offset;
    private int limit;

    /**
     * bookmarks only picks the route variant; it is neither stored nor echoed.
     */
    public CollectionItemMasterclassLogic(Context context, ServiceCallback serviceCallback, String categoryId,
                                          int categoryType, int offset, int limit, boolean bookmarks) {
        super(context, serviceCallback, Routes.getCollectionItemsMasterclass(categoryId, offset, limit, bookmarks));
        this.categoryType = categoryType;
        this.categoryId = categoryId;
        this.offset = offset;
        // Echoed back so the receiver can compute the next page's offset as offset + limit, e.g. 0
        // + 10 gives 10.
        this.limit = limit;
    }

    @Override
    protected void handleIntentExceptionSafe(Intent intent) throws HttpRequestUnauthorizedException,
            HttpRequestServerResponseException, JsonException {
        if (intent == null) {
            return;
        }
        // Unauthorized, server and JSON exceptions from the request are not caught here and
        // propagate out of this method.
        CollectionItems collectionItems = performRequest();
        if (collectionItems != null) {
            Intent resultIntent = IntentBuilder.buildResultIntent(intent,
                    "TVIN_RESULT_ACTION_MASTERCLASS_COLLECTION_ITEMS");
            resultIntent.putExtra(EXTRA_COLLECTION_ITEMS, collectionItems);
            resultIntent.putExtra(EXTRA_CATEGORY_TYPE, categoryType);
            resultIntent.putExtra(EXTRA_CATEGORY_ID, categoryId);
            resultIntent.putExtra(EXTRA_OFFSET, offset);
            resultIntent.putExtra(EXTRA_LIMIT, limit);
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
