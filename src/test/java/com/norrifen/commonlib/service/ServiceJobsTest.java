/*
 * Exercises app jobs that run without a screen, against the backend server AppHost starts. Each
 * test takes one of two paths. It can fetch a named SportLogic from the RoboGuice injector, block
 * on its Rx result and then read the app's DataModel, which shows that each logic call also stores
 * what it fetched. Or it can build a CommunicationService intent, pass it to run(), and check the
 * action and extras of the single result. The poll and push tests also read BackendServer.store()
 * to see what the app posted there.
 */
package com.norrifen.commonlib.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.provider.Settings;

import com.google.gson.JsonObject;
import com.google.inject.Key;
import com.google.inject.name.Names;
import com.norrifen.commonlib.TvinApp;
import com.norrifen.commonlib.database.DataModel;
import com.norrifen.commonlib.gcm.GCMUtils;
import com.norrifen.commonlib.logic.CategoryGoogleboxLogic;
import com.norrifen.commonlib.logic.CategoryMasterclassLogic;
import com.norrifen.commonlib.logic.CollectionItemLogic;
import com.norrifen.commonlib.logic.CollectionItemMasterclassLogic;
import com.norrifen.commonlib.logic.ItemDetailsGoogleboxLogic;
import com.norrifen.commonlib.logic.ItemDetailsMasterclassLogic;
import com.norrifen.commonlib.logic.TweeterGoogleboxLogic;
import com.norrifen.commonlib.logic.realityshow.RealityShowType;
import com.norrifen.commonlib.model.dkino.CategoryList;
import com.norrifen.commonlib.model.googlebox.CollectionItems;
import com.norrifen.commonlib.model.googlebox.ItemDetails;
import com.norrifen.commonlib.model.googlebox.TwittItem;
import com.norrifen.commonlib.model.googlebox.Twitter;
import com.norrifen.commonlib.model.googlebox.VotingAnswerSetSerializer;
import com.norrifen.commonlib.model.masterclass.CategoryListMasterclass;
import com.norrifen.commonlib.model.masterclass.CategoryMasterclass;
import com.norrifen.commonlib.model.preferences.GCMPreferences;
import com.norrifen.commonlib.model.ucl.CompositeKey;
import com.norrifen.commonlib.model.ucl.Round;
import com.norrifen.commonlib.model.ucl.SportType;
import com.norrifen.commonlib.model.ucl.Standing;
import com.norrifen.commonlib.util.IntentBuilder;
import com.norrifen.host.AppHost;
import com.norrifen.host.UserSteps;
import com.norrifen.stub.backend.BackendServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import roboguice.RoboGuice;

/**
 * The app's service calls no screen makes, against the backend stand-in: sport data through the injected
 * SportLogic, the show actions and a poll answer through CommunicationService, and this device's push settings.
 */
@RunWith(RobolectricTestRunner.class)
public class ServiceJobsTest {

    /**
     * Set by startApp before each test; run() hands it to UserSteps.results so the request goes
     * through this started app.
     */
    private AppHost host;

    /**
     * Runs before every test, so the helpers below call AppHost.app() only after AppHost.start()
     * has run.
     */
    @Before
    public void startApp() {
        host = AppHost.start();
    }

    /**
     * putExtra returns the same intent, so callers chain a request and its extras into one
     * expression.
     */
    private static Intent request(String action) {
        return IntentBuilder.buildCommunicationServiceIntent((TvinApp) AppHost.app(), action);
    }

    /** Runs one CommunicationService request as the app starts it and returns the one result it broadcast. */
    private Intent run(Intent intent) {
        // Only results matching IntentActions.BASE_ACTIVITY_INCOMMING_INTENTS are collected, and
        // exactly one is required. A job that answers twice or not at all fails here, before the
        // caller's checks.
        List<Intent> results = UserSteps.results(host, intent, IntentActions.BASE_ACTIVITY_INCOMMING_INTENTS);
        assertEquals(1, results.size());
        return results.get(0);
    }

    private static SportLogic sport(String name) {
        return RoboGuice.getInjector(AppHost.app()).getInstance(Key.get(SportLogic.class, Names.named(name)));
    }

    @Test
    public void sportLogicsStoreTheirLeagueInTheDataModel() {
        SportLogic football = sport("football");
        DataModel data = ((TvinApp) AppHost.app()).getDataModel();

        // toBlocking().single() waits for the observable and demands exactly one emission, so all
        // four teams arrive as one list. The team lookup on the next line passes only because
        // getTeams also saved the teams in the DataModel.
        assertEquals(4, football.getTeams().toBlocking().single().size());
        assertEquals("Modri", data.getTemWithId(new CompositeKey("1", SportType.FOOTBALL)).getName());
        List<String> rounds = new ArrayList<>();
        for (Round round : football.getRounds().toBlocking().single()) {
            rounds.add(round.getRoundId());
        }
        // Round ids come back in the backend's order, "1" then "2", and the DataModel holds the
        // same two rounds.
        assertEquals(List.of("1", "2"), rounds);
        assertEquals(2, data.getAllRounds(SportType.FOOTBALL).size());
        assertEquals("2", football.getCurrentRound().toBlocking().single().getRoundId());
        assertEquals("2. krog", data.getCurrentRound(SportType.FOOTBALL).getRoundName());
        // The emitted standings are thrown away: only what getStandings left in the DataModel is
        // checked.
        football.getStandings().toBlocking().single();
        List<Standing> table = data.getGroupStandings(SportType.FOOTBALL);
        assertEquals(4, table.size());
        // Keeps the row whose team id is "1"; the standing row also resolves its team, so its name
        // can be checked.
        Standing modri = null;
        for (Standing row : table) {
            modri = row.getTeamId().equals("1") ? row : modri;
        }
        // Modri won 2:1 in 1. krog (today's match of 2. krog is at most a draw)
        assertEquals("Modri", modri.getTeam().getName());
        assertEquals(1, modri.getWon());

        // Round 1's two matches are read back by a CompositeKey of round id and sport type.
        football.getRoundDetails("1").toBlocking().single();
        assertEquals(2, data.getMatchesForRound(AppHost.app(), new CompositeKey("1", SportType.FOOTBALL), false).size());
        // With timestamp 0L both VOD events the backend returns end up in the DataModel.
        football.getVodEventsFromTimestamp(0L).toBlocking().single();
        assertEquals(2, data.getVodEvents(AppHost.app()).size());

        // Basketball team "11" is keyed with SportType.BASKETBALL, so it sits in the same
        // DataModel as the football teams under a different key.
        sport("basketball").getTeams().toBlocking().single();
        assertEquals("Orli", data.getTemWithId(new CompositeKey("11", SportType.BASKETBALL)).getName());
    }

    /** Football's standings and current round, then basketball's: each league reads back its own. */
    @Test
    public void eachLeagueReadsBackItsOwnStandingsAndCurrentRound() {
        // Both leagues load rounds, standings and current round in the same order. The checks
        // below show that the basketball calls, made later, leave football's entries in place:
        // four rows against two.
        for (String league : List.of("football", "basketball")) {
            sport(league).getRounds().toBlocking().single();
            sport(league).getStandings().toBlocking().single();
            sport(league).getCurrentRound().toBlocking().single();
        }
        DataModel data = ((TvinApp) AppHost.app()).getDataModel();
        assertEquals(4, data.getGroupStandings(SportType.FOOTBALL).size());
        assertEquals(2, data.getGroupStandings(SportType.BASKETBALL).size());
        assertEquals("2. krog", data.getCurrentRound(SportType.FOOTBALL).getRoundName());
        assertEquals(SportType.BASKETBALL, data.getCurrentRound(SportType.BASKETBALL).getSportType());
    }

    @Test
    public void googleboxCategoriesItemsDetailsAndTwitterFeed() {
        // The first category's id feeds the items request that follows.
        Intent categories = run(request("TVIN_INCOMING_ACTION_GOOGLEBOX_CATEGORIES"));
        assertEquals("TVIN_RESULT_ACTION_GOOGLEBOX_CATEGORIES", categories.getAction());
        CategoryList list = (CategoryList) categories.getSerializableExtra(CategoryGoogleboxLogic.EXTRA_CATEGORY);
        String category = list.getCategory().get(0).getId();
        assertEquals("Epizode", list.getCategory().get(0).getName());

        // The items result echoes the requested category id back, so a reply can be matched to its
        // request.
        Intent items = run(request("TVIN_INCOMING_ACTION_GOOGLEBOX_COLLECTION_ITEMS").putExtra(CollectionItems.ID, category));
        assertEquals("TVIN_RESULT_ACTION_GOOGLEBOX_COLLECTION_ITEMS", items.getAction());
        assertEquals(category, items.getStringExtra(CollectionItemLogic.EXTRA_CATEGORY_ID));
        assertEquals("Googlebox 2", ((CollectionItems) items.getSerializableExtra(CollectionItemLogic.EXTRA_COLLECTION_ITEMS)).getItems().get(1).getTitle());

        Intent details = run(request("TVIN_INCOMING_ACTION_GOOGLEBOX_ITEM_DETAILS").putExtra(ItemDetails.ID, "g1"));
        assertEquals("TVIN_RESULT_ACTION_GOOGLEBOX_ITEM_DETAILS", details.getAction());
        assertEquals("Prva epizoda.", ((ItemDetails) details.getSerializableExtra(ItemDetailsGoogleboxLogic.EXTRA_ITEM_DETAILS)).getDescription());

        // The feed is chosen by the path passed in Twitter.FEED_URL; two tweets come back, newest
        // text first.
        Intent feed = run(request("TVIN_INCOMING_ACTION_GOOGLEBOX_TWEETER").putExtra(Twitter.FEED_URL, "/twitter/tvin"));
        assertEquals("TVIN_RESULT_ACTION_GOOGLEBOX_TWEETER", feed.getAction());
        List<?> tweets = (List<?>) feed.getSerializableExtra(TweeterGoogleboxLogic.EXTRA_TWITT_LIST);
        assertEquals(2, tweets.size());
        assertEquals("Nocoj ob 20:00 nogomet v zivo.", ((TwittItem) tweets.get(0)).getText());
        // An unknown feed still answers with the same action and an empty list rather than no
        // extra.
        feed = run(request("TVIN_INCOMING_ACTION_GOOGLEBOX_TWEETER").putExtra(Twitter.FEED_URL, "/twitter/nobody"));
        assertTrue(((List<?>) feed.getSerializableExtra(TweeterGoogleboxLogic.EXTRA_TWITT_LIST)).isEmpty());
    }

    @Test
    public void masterclassAndStorijaCategoriesItemsAndDetails() {
        // One action serves both shows: the RealityShowType extra chooses between them, so the
        // same request with STORIJA returns a different first category.
        Intent masterclass = run(request("TVIN_INCOMING_ACTION_MASTERCLASS_CATEGORIES")
                .putExtra(CategoryMasterclass.PARAM_REALITY_SHOW_TYPE, RealityShowType.MASTERCLASS));
        assertEquals("TVIN_RESULT_ACTION_MASTERCLASS_CATEGORIES", masterclass.getAction());
        assertEquals("Masterclass", firstCategory(masterclass).getName());
        Intent storija = run(request("TVIN_INCOMING_ACTION_MASTERCLASS_CATEGORIES")
                .putExtra(CategoryMasterclass.PARAM_REALITY_SHOW_TYPE, RealityShowType.STORIJA));
        assertEquals("Storija", firstCategory(storija).getName());

        // OFFSET 0 and LIMIT 5 page the items. With PARAM_INCLUDE_PREMIERE set, the premiere item
        // comes first, and the limit is echoed back under EXTRA_LIMIT.
        Intent items = run(request("TVIN_INCOMING_ACTION_MASTERCLASS_COLLECTION_ITEMS")
                .putExtra(CollectionItems.ID, firstCategory(masterclass).getId()).putExtra("OFFSET", 0).putExtra("LIMIT", 5)
                .putExtra(CategoryMasterclass.PARAM_INCLUDE_PREMIERE, true));
        assertEquals("TVIN_RESULT_ACTION_MASTERCLASS_COLLECTION_ITEMS", items.getAction());
        assertEquals(firstCategory(masterclass).getId(), items.getStringExtra(CollectionItemMasterclassLogic.EXTRA_CATEGORY_ID));
        assertEquals(5, items.getIntExtra(CollectionItemMasterclassLogic.EXTRA_LIMIT, 0));
        assertEquals("Masterclass premiera", ((CollectionItems) items.getSerializableExtra(CollectionItemMasterclassLogic.EXTRA_COLLECTION_ITEMS))
                .getItems().get(0).getTitle());

        Intent details = run(request("TVIN_INCOMING_ACTION_MASTERCLASS_ITEM_DETAILS").putExtra(ItemDetails.ID, "s1")
                .putExtra(CategoryMasterclass.PARAM_REALITY_SHOW_TYPE, RealityShowType.STORIJA));
        assertEquals("TVIN_RESULT_ACTION_MASTERCLASS_ITEM_DETAILS", details.getAction());
        assertEquals("Storija 1", ((ItemDetails) details.getSerializableExtra(ItemDetailsMasterclassLogic.EXTRA_ITEM_DETAILS)).getTitle());
        // RealityShowType.getType() is static state. After the last request carried STORIJA it
        // reports STORIJA, so the show type a request sets outlives that request.
        assertEquals(RealityShowType.STORIJA, RealityShowType.getType());
    }

    /**
     * Returns the first category of a masterclass-type result; both shows use the same extra key.
     */
    private static CategoryMasterclass firstCategory(Intent result) {
        return ((CategoryListMasterclass) result.getSerializableExtra(CategoryMasterclassLogic.EXTRA_CATEGORY)).getCategory().get(0);
    }

    @Test
    public void pollAnswerIsPostedAndAnsweredWithItsOwnAction() {
        // The vote count before posting is the index the new vote will take, so votes stored by
        // earlier runs do not affect the check.
        int votes = BackendServer.store().votes.size();
        Intent answer = run(request("TVIN_INCOMING_ACTION_VOTING_ANSWER")
                .putExtra(VotingAnswerSetSerializer.BUNDLE, new VotingAnswerSetSerializer("p1", "q1", "a2")));
        assertEquals("TVIN_RESULT_ACTION_VOTING_ANSWER", answer.getAction());
        JsonObject vote = BackendServer.store().votes.get(votes);
        assertEquals("a2", vote.get("answerId").getAsString());
    }

    @Test
    public void pushSettingsOfThisDeviceAreReadAndSent() {
        // Fixes the ANDROID_ID the app reads as its device id, and removes any push entry stored
        // under it, so the first GET starts from nothing on the backend for this device.
        Settings.Secure.putString(AppHost.app().getContentResolver(), Settings.Secure.ANDROID_ID, "tv-device-1");
        BackendServer.store().push.remove("tv-device-1");

        assertEquals("TVIN_RESULT_ACTION_GET_GCM_TOKEN_ID", run(request("TVIN_INCOMING_ACTION_GET_GCM_TOKEN_ID")).getAction());
        // After the GET, the preferences hold the device id and have VOD pushes on.
        GCMPreferences prefs = TvinApp.getUserPreferences().getGCMPreferences();
        assertEquals("tv-device-1", prefs.getDeviceId());
        assertTrue(prefs.isVodPushEnabled());

        // a push token arrives and the user turns the event pushes off
        GCMUtils.storeRegistrationId(AppHost.app(), "token-1");
        // The token is stored and the local flag turned off before SEND, so the backend entry
        // records both "token-1" and events_enabled false.
        TvinApp.getUserPreferences().getGCMPreferences().setVodPushEnabled(false);
        assertEquals("TVIN_RESULT_ACTION_SEND_GCM_TOKEN_ID", run(request("TVIN_INCOMING_ACTION_SEND_GCM_TOKEN_ID")).getAction());
        JsonObject sent = BackendServer.store().push.get("tv-device-1");
        assertEquals("token-1", sent.get("push_token").getAsString());
        assertFalse(sent.get("events_enabled").getAsBoolean());

        // read again with the settings this device holds: the backend's flag wins
        TvinApp.getUserPreferences().getGCMPreferences().setVodPushEnabled(true);
        // Sends the device's preferences, with VOD pushes switched back on, inside the request.
        // Afterwards the local flag reads false, matching the events_enabled value the backend
        // kept from the SEND.
        assertEquals("TVIN_RESULT_ACTION_GET_GCM_TOKEN_ID", run(request("TVIN_INCOMING_ACTION_GET_GCM_TOKEN_ID")
                .putExtra(GCMPreferences.BUNDLE, (Serializable) TvinApp.getUserPreferences().getGCMPreferences())).getAction());
        assertFalse(TvinApp.getUserPreferences().getGCMPreferences().isVodPushEnabled());
    }
}
