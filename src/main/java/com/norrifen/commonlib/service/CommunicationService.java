/*
 * Routes each content request by its exact action string to one logic object, built from the
 * application context with this service as its ServiceCallback. onHandleIntent runs on the
 * IntentService worker thread and handles one intent at a time. Some branches read and check the
 * extras they need before building the logic, filling in defaults for paging values. The full
 * intent is still passed to handleIntent afterwards. Every branch returns when it finishes, so a
 * single intent starts at most one logic object, and nothing carries over between intents except
 * what RealityShowType.setType stores.
 */
package com.norrifen.commonlib.service;

import android.content.Intent;
import android.text.TextUtils;

import com.norrifen.commonlib.logic.BuyItemLogic;
import com.norrifen.commonlib.logic.CategoryGoogleboxLogic;
import com.norrifen.commonlib.logic.CategoryItemLogic;
import com.norrifen.commonlib.logic.CategoryLogic;
import com.norrifen.commonlib.logic.CategoryMasterclassLogic;
import com.norrifen.commonlib.logic.CollectionItemLogic;
import com.norrifen.commonlib.logic.CollectionItemMasterclassLogic;
import com.norrifen.commonlib.logic.CoverLogic;
import com.norrifen.commonlib.logic.CurrentRentedItemsLogic;
import com.norrifen.commonlib.logic.DKinoPlayLogic;
import com.norrifen.commonlib.logic.DkinoDeviceAccessLogic;
import com.norrifen.commonlib.logic.DkinoRefreshKeyLogic;
import com.norrifen.commonlib.logic.GCMGetTokenLogic;
import com.norrifen.commonlib.logic.GCMSetTokenLogic;
import com.norrifen.commonlib.logic.GroupedCategoryItemsLogic;
import com.norrifen.commonlib.logic.ItemDetailsGoogleboxLogic;
import com.norrifen.commonlib.logic.ItemDetailsLogoc;
import com.norrifen.commonlib.logic.ItemDetailsMasterclassLogic;
import com.norrifen.commonlib.logic.PlaybackTimeLogic;
import com.norrifen.commonlib.logic.PlayerEventLogic;
import com.norrifen.commonlib.logic.PromoCodeLogic;
import com.norrifen.commonlib.logic.RelatedAppLogic;
import com.norrifen.commonlib.logic.StreamKeyLogic;
import com.norrifen.commonlib.logic.TweeterGoogleboxLogic;
import com.norrifen.commonlib.logic.TweeterMasterclassLogic;
import com.norrifen.commonlib.logic.VotingAnswerLogic;
import com.norrifen.commonlib.logic.realityshow.RealityShowType;
import com.norrifen.commonlib.logic.search.QuickSearchLogic;
import com.norrifen.commonlib.model.dkino.Category;
import com.norrifen.commonlib.model.dkino.CategoryItems;
import com.norrifen.commonlib.model.dkino.GroupedCategoryItems;
import com.norrifen.commonlib.model.dkino.ItemDetails;
import com.norrifen.commonlib.model.dkino.PromoCode;
import com.norrifen.commonlib.model.googlebox.CollectionItems;
import com.norrifen.commonlib.model.googlebox.Twitter;
import com.norrifen.commonlib.model.masterclass.CategoryMasterclass;
import com.norrifen.commonlib.util.ALog;

public class CommunicationService extends BaseService implements ServiceCallback {

    public CommunicationService() {
        super("CommunicationService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // A null intent is logged and ignored before its action is read.
        if (intent == null) {
            ALog.d("onHandleIntent intent is null");
            return;
        }

        String action = intent.getAction();
        // A missing or empty action is logged and dropped, and no logic object is created.
        if (TextUtils.isEmpty(action)) {
            ALog.d("Error during starting CommunicationService - no action is defined");
            return;
        }

        // An action that matches none of the strings in this method falls through every branch and
        // is ignored without any log.
        if (action.equals("TVIN_INCOMING_ACTION_RELATED_APP")) {
            new RelatedAppLogic(getApplicationContext(), this).handleIntent(intent);
            return;
        }

        if (action.equals("TVIN_INCOMING_ACTION_COVER")) {
            new CoverLogic(getApplicationContext(), this).handleIntent(intent);
            return;
        }

        if (action.equals("TVIN_INCOMING_ACTION_STREAMING_KEY")) {
            // A stream id is required. A null or empty id makes the branch return without building
            // StreamKeyLogic and without logging anything. isVOD is false when the extra is
            // absent.
            String streamId = intent.getStringExtra(StreamKeyLogic.EXTRA_PARAM_STREAM_ID);
            boolean isVOD = intent.getBooleanExtra(StreamKeyLogic.EXTRA_PARAM_IS_VOD, false);
            if (!TextUtils.isEmpty(streamId)) {
                new StreamKeyLogic(getApplicationContext(), this, streamId, isVOD).handleIntent(intent);
            }
            return;
        }

        if (action.equals("TVIN_INCOMING_ACTION_QUICK_SEARCH")) {
            // Paging defaults are offset 0 and count 10, so a bare query asks for the first ten
            // results. The constructor takes count before offset, the reverse of the order they
            // are read here. The query itself is not checked and may reach the logic as null.
            String query = intent.getStringExtra(QuickSearchLogic.EXTRA_PARAM_QUERY);
            int offset = intent.getIntExtra(QuickSearchLogic.EXTRA_PARAM_QUERY_OFFSET, 0);
            int count = intent.getIntExtra(QuickSearchLogic.EXTRA_PARAM_QUERY_COUNT, 10);
            new QuickSearchLogic(getApplicationContext(), this, query, count, offset).handleIntent(intent);
            return;
        }

        if (action.equals("TVIN_INCOMING_ACTION_CATEGORIES")) {
            // Categories are fetched only when a catalogue id is present under Category.ID. A
            // missing id is logged as an error and nothing is fetched.
            String catalogueId = intent.getStringExtra(Category.ID);
            if (catalogueId != null) {
                new CategoryLogic(getApplicationContext(), this, catalogueId).handleIntent(intent);
            } else {
                ALog.e("Cannot start fetching categories - NO CATALOGUE ID");
            }

            return;
        }

        if (action.equals("TVIN_INCOMING_ACTION_CATEGORY_ITEMS")) {
            String catalogueId = intent.getStringExtra(CategoryItems.ID);
            if (catalogueId != null) {
                // The defaults are type 0, offset 0 and limit 10. An intent carrying only OFFSET
                // 20 therefore asks for ten items starting at position 20.
                int type = intent.getIntExtra("TYPE", 0);
                int offset = intent.getIntExtra("OFFSET", 0);
                int limit = intent.getIntExtra("LIMIT", 10);

                CategoryItemLogic catItemLogic;
                // hasExtra picks the constructor. When PAGINATION_TYPE is absent, the six-argument
                // form is used rather than passing the getIntExtra default of 0 as a pagination
                // type.
                if (intent.hasExtra("PAGINATION_TYPE")) {
                    int paginationType = intent.getIntExtra("PAGINATION_TYPE", 0);
                    catItemLogic = new CategoryItemLogic(
                            getApplicationContext(), this, catalogueId, type, offset, limit, paginationType);
                } else {
                    catItemLogic = new CategoryItemLogic(
                            getApplicationContext(), this, catalogueId, type, offset, limit);
                }

                catItemLogic.handleIntent(intent);
            } else {
                ALog.e("Cannot start fetching categories - NO CATEGORY ID");
            }

            return;
        }

        if (action.equals("TVIN_INCOMING_ACTION_ITEM_DETAILS")) {
            // The item id is read from the dkino model's ItemDetails.ID key. Without it, an error
            // is logged and no logic is built.
            String itemId = intent.getStringExtra(ItemDetails.ID);
            if (itemId != null) {
                new ItemDetailsLogoc(getApplicationContext(), this, itemId).handleIntent(intent);
            } else {
                ALog.e("Cannot start fetching categories - NO ITEM ID");
            }

            return;
        }

        if (action.equals("TVIN_INCOMING_ACTION_GROUPED_CATEGORY_ITEMS")) {
            // The type defaults to 0 and is read before the id check. Only the category id is
            // required.
            String categoryId = intent.getStringExtra(GroupedCategoryItems.CATEGORY_ID);
            int type = intent.getIntExtra("TYPE", 0);
            if (categoryId != null) {
                new GroupedCategoryItemsLogic(getApplicationContext(), this, categoryId, type).handleIntent(intent);
            } else {
                ALog.e("Cannot start fetching categories - NO CATEGORY ID");
            }

            return;
        }

        if (action.equals("TVIN_INCOMING_ACTION_CURRENT_RENTED_ITEMS")) {
            new CurrentRentedItemsLogic(getApplicationContext(), this).handleIntent(intent);
            return;
        }

        if (action.equals("TVIN_INCOMING_ACTION_PROMO_CODE")) {
            // Only the promo code is checked. The content id is passed through unchecked, so
            // PromoCodeLogic can receive a null itemId.
            String itemId = intent.getStringExtra("CONTENT_ID");
            String promoCode = intent.getStringExtra(PromoCode.PROMO_CODE);
            if (promoCode != null) {
                new PromoCodeLogic(getApplicationContext(), this, itemId, promoCode).handleIntent(intent);
            } else {
                ALog.e("Cannot start fetching promo code - NO PROMO CODE");
            }

            return;
        }

        if (action.equals("TVIN_INCOMING_ACTION_BUY_ITEM")) {
            // Buy, playback time, player event and play-content requests pass straight through
            // with the intent. No extras are read or checked here.
            new BuyItemLogic(getApplicationContext(), this).handleIntent(intent);
            return;
        }

        if (action.equals("TVIN_INCOMING_ACTION_PLAYBACK_TIME")) {
            new PlaybackTimeLogic(getApplicationContext(), this).handleIntent(intent);
            return;
        }

        if (action.equals("TVIN_INCOMING_ACTION_PLAYER_EVENT")) {
            new PlayerEventLogic(getApplicationContext(), this).handleIntent(intent);
            return;
        }

        if (action.equals("TVIN_INCOMING_ACTION_DKINO_PLAY_CONTENT")) {
            new DKinoPlayLogic(getApplicationContext(), this).handleIntent(intent);
            return;
        }

        if (action.equals("TVIN_INCOMING_ACTION_DKINO_REFRESH_KEY")) {
            // The stream URL is not checked, so a missing extra reaches DkinoRefreshKeyLogic as
            // null.
            String playUrl = intent.getStringExtra(DkinoRefreshKeyLogic.EXTRA_PARAM_STREAM_URL);
            new DkinoRefreshKeyLogic(getApplicationContext(), this, playUrl).handleIntent(intent);
            return;
        }

        if (action.equals("TVIN_INCOMING_ACTION_GOOGLEBOX_CATEGORIES")) {
            new CategoryGoogleboxLogic(getApplicationContext(), this).handleIntent(intent);
            return;
        }

        if (action.equals("TVIN_INCOMING_ACTION_GOOGLEBOX_COLLECTION_ITEMS")) {
            // Requires a collection id under the Googlebox CollectionItems.ID key. Paging uses the
            // same defaults as category items (type 0, offset 0, limit 10), and there is no
            // pagination-type variant.
            String collectionId = intent.getStringExtra(CollectionItems.ID);
            if (collectionId != null) {
                int type = intent.getIntExtra("TYPE", 0);
                int offset = intent.getIntExtra("OFFSET", 0);
                int limit = intent.getIntExtra("LIMIT", 10);

                new CollectionItemLogic(getApplicationContext(), this,
                        collectionId, type, offset, limit).handleIntent(intent);
            } else {
                ALog.e("Cannot start fetching collections - NO COLLECTION ID");
            }
            return;
        }

        if (action.equals("TVIN_INCOMING_ACTION_GOOGLEBOX_ITEM_DETAILS")) {
            // Uses the Googlebox model's ItemDetails.ID key, not the dkino ItemDetails imported at
            // the top.
            String itemId = intent.getStringExtra(com.norrifen.commonlib.model.googlebox.ItemDetails.ID);
            if (itemId != null) {
                new ItemDetailsGoogleboxLogic(getApplicationContext(), this, itemId).handleIntent(intent);
            } else {
                ALog.e("Cannot start fetching categories - NO ITEM ID");
            }

            return;
        }

        if (action.equals("TVIN_INCOMING_ACTION_GOOGLEBOX_TWEETER")) {
            // The feed URL under Twitter.FEED_URL is required. The Masterclass Twitter branch
            // below reads the same key and applies the same check.
            String tweeterUrl = intent.getStringExtra(Twitter.FEED_URL);
            if (tweeterUrl != null) {
                new TweeterGoogleboxLogic(getApplicationContext(), this, tweeterUrl).handleIntent(intent);
            } else {
                ALog.e("Cannot start fetching twitter feed - NO TWEETER FEED URL");
            }

            return;
        }

        if (action.equals("TVIN_INCOMING_ACTION_VOTING_ANSWER")) {
            new VotingAnswerLogic(getApplicationContext(), this).handleIntent(intent);
            return;
        }

        if (action.equals("TVIN_INCOMING_ACTION_MASTERCLASS_ITEM_DETAILS")) {
            // Masterclass item details reuse the Googlebox ItemDetails.ID key for the item id.
            String itemId = intent.getStringExtra(com.norrifen.commonlib.model.googlebox.ItemDetails.ID);
            if (itemId != null) {
                // The show type is stored before the logic is built, so anything reading
                // RealityShowType while this request runs sees this intent's value. A missing
                // extra stores -1. This is the only branch in this method that sets it.
                RealityShowType.setType(intent.getIntExtra("reality_show_type", -1));
                new ItemDetailsMasterclassLogic(getApplicationContext(), this, itemId).handleIntent(intent);
            } else {
                ALog.e("Cannot start fetching categories - NO ITEM ID");
            }

            return;
        }

        if (action.equals("TVIN_INCOMING_ACTION_MASTERCLASS_TWEETER")) {
            String tweeterUrl = intent.getStringExtra(Twitter.FEED_URL);
            if (tweeterUrl != null) {
                new TweeterMasterclassLogic(getApplicationContext(), this, tweeterUrl).handleIntent(intent);
            } else {
                ALog.e("Cannot start fetching twitter feed - NO TWEETER FEED URL");
            }

            return;
        }

        if (action.equals("TVIN_INCOMING_ACTION_MASTERCLASS_CATEGORIES")) {
            // The show type defaults to RealityShowType.MASTERCLASS and the premiere flag to
            // false. Nothing here is required, so this logic runs for every matching intent.
            new CategoryMasterclassLogic(getApplicationContext(), this,
                    intent.getIntExtra(CategoryMasterclass.PARAM_REALITY_SHOW_TYPE, RealityShowType.MASTERCLASS),
                    intent.getBooleanExtra(CategoryMasterclass.PARAM_INCLUDE_PREMIERE, false)).handleIntent(intent);
            return;
        }

        if (action.equals("TVIN_INCOMING_ACTION_MASTERCLASS_COLLECTION_ITEMS")) {
            // Requires a collection id under CollectionItems.ID. Type 0, offset 0 and limit 10 are
            // the defaults. The premiere flag uses the same CategoryMasterclass key and false
            // default as the categories branch.
            String collectionId = intent.getStringExtra(CollectionItems.ID);
            if (collectionId != null) {
                new CollectionItemMasterclassLogic(getApplicationContext(), this, collectionId, intent.getIntExtra("TYPE", 0),
                        intent.getIntExtra("OFFSET", 0), intent.getIntExtra("LIMIT", 10),
                        intent.getBooleanExtra(CategoryMasterclass.PARAM_INCLUDE_PREMIERE, false)).handleIntent(intent);
            } else {
                ALog.e("Cannot start fetching collections - NO COLLECTION ID");
            }
            return;
        }

        if (action.equals("TVIN_INCOMING_ACTION_GET_GCM_TOKEN_ID")) {
            // The token fetch and send branches read no extras here and hand the untouched intent
            // to their logic.
            new GCMGetTokenLogic(getApplicationContext(), this).handleIntent(intent);
            return;
        }

        if (action.equals("TVIN_INCOMING_ACTION_SEND_GCM_TOKEN_ID")) {
            new GCMSetTokenLogic(getApplicationContext(), this).handleIntent(intent);
            return;
        }
        	
        // for DKINO device access
        if(action.equals("TVIN_INCOMING_ACTION_DKINO_ACCEESS_LIST")){
        	new DkinoDeviceAccessLogic(getApplicationContext(), this).handleIntent(intent);
        	return;
        }
    }
}
