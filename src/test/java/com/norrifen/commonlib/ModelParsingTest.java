/*
 * Checks that the app's Logic classes, started through CommunicationService intents, fill the
 * model classes from the backend's video-club and search answers. start() clears the store, starts
 * the app and chooses English, so each test begins logged out with an empty store. Tests that need
 * rentals log in and seed them. request() builds a service intent that names this class as sender.
 * result() sends it through UserSteps.results and requires exactly one broadcast of the expected
 * action, whose serialized model is then read from the extras.
 */
package com.norrifen.commonlib;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.google.gson.JsonObject;
import com.norrifen.android.fragment.SearchContainerFragment;
import com.norrifen.commonlib.logic.CategoryItemLogic;
import com.norrifen.commonlib.logic.CategoryLogic;
import com.norrifen.commonlib.logic.ItemDetailsLogoc;
import com.norrifen.commonlib.logic.search.QuickSearchLogic;
import com.norrifen.commonlib.model.Cinema;
import com.norrifen.commonlib.model.dkino.Category;
import com.norrifen.commonlib.model.dkino.CategoryItems;
import com.norrifen.commonlib.model.dkino.CategoryList;
import com.norrifen.commonlib.model.dkino.ItemDetails;
import com.norrifen.commonlib.model.dkino.Items;
import com.norrifen.commonlib.model.response.SearchResponse;
import com.norrifen.commonlib.model.search.BaseSearchData;
import com.norrifen.commonlib.model.search.ContentSearch;
import com.norrifen.commonlib.service.CommunicationService;
import com.norrifen.host.AppHost;
import com.norrifen.host.UserSteps;
import com.norrifen.stub.backend.BackendServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The model classes as the first commit's Logic classes fill them from the backend stand-in's answers
 * (stubs/backend/data.json: the video club's categories and items 101..106).
 */
@RunWith(RobolectricTestRunner.class)
public class ModelParsingTest {

    private AppHost host;

    @Before
    public void start() {
        // Cleared before the start so the app's first requests already see an empty store.
        BackendServer.store().clear();
        host = AppHost.start();
        UserSteps.chooseEnglish(host);
    }

    private Intent request(String action) {
        // The extra key is spelled as the app reads it; the sender value is this class's canonical
        // name.
        return new Intent(AppHost.app(), CommunicationService.class).setAction(action)
                .putExtra("sender_fragemnt", ModelParsingTest.class.getCanonicalName());
    }

    /** The one broadcast with the given action (a parse failure broadcasts a server error instead). */
    private Intent result(Intent request, String action) {
        // Listening for the server-error action too means a parse failure shows up as a wrong
        // action, not as an empty list.
        List<Intent> got = UserSteps.results(host, request, action, "TVIN_RESULT_ACTION_SERVER_ERROR");
        assertEquals(1, got.size());
        assertEquals(action, got.get(0).getAction());
        return got.get(0);
    }

    private void seedRental(String user, String itemId, int position) {
        JsonObject rental = new JsonObject();
        rental.addProperty("itemId", itemId);
        rental.addProperty("token", "tok" + itemId);
        // Valid for one hour from now (3,600,000 ms); the token is "tok" plus the id, so item
        // "101" gets "tok101".
        rental.addProperty("validTo", System.currentTimeMillis() + 3600_000L);
        BackendServer.store().rentals.computeIfAbsent(user, u -> new ConcurrentHashMap<>()).put(itemId, rental);
        // The playback position is kept per user and item apart from the rental; computeIfAbsent
        // creates each user's map on first use.
        BackendServer.store().positions.computeIfAbsent(user, u -> new ConcurrentHashMap<>()).put(itemId, position);
    }

    @Test
    public void videoClubAnswersFillCategoryListCategoryItemsAndItemDetails() {
        UserSteps.logIn(host, "ana", "ana123");
        // Position 4200 comes back later as ItemDetails.getPlaybackTime().
        seedRental("ana", "101", 4200);

        CategoryList list = (CategoryList) result(request("TVIN_INCOMING_ACTION_CATEGORIES").putExtra(Category.ID, "7"),
                "TVIN_RESULT_ACTION_CATEGORIES").getSerializableExtra(CategoryLogic.EXTRA_CATEGORY);
        assertEquals(3, list.getCategory().size());
        assertEquals("Novo", list.getCategory().get(0).getName());
        // The genres are a separate list from the categories; the fourth genre has id "14".
        assertEquals("14", list.getGenre().get(3).getId());

        CategoryItems items = (CategoryItems) result(request("TVIN_INCOMING_ACTION_CATEGORY_ITEMS").putExtra(CategoryItems.ID, "1"),
                "TVIN_RESULT_ACTION_CATEGORY_ITEMS").getSerializableExtra(CategoryItemLogic.EXTRA_CATEGORY_ITEMS);
        assertEquals("Novo", items.getCategoryName());
        Items first = items.getItems().get(0);
        // The hit count matches the number of items returned.
        assertEquals(items.getItems().size(), items.getHits());
        assertEquals(Arrays.asList("101", "Reka", "The River", true, 1),
                Arrays.asList(first.getId(), first.getTitle(), first.getTitleOriginal(), first.getIsFresh(), first.getCategoryId()));
        assertEquals("https://backend.example/img/kino101.png", first.getCover());

        ItemDetails d = (ItemDetails) result(request("TVIN_INCOMING_ACTION_ITEM_DETAILS").putExtra(ItemDetails.ID, "101"),
                "TVIN_RESULT_ACTION_ITEM_DETAILS").getSerializableExtra(ItemDetailsLogoc.EXTRA_ITEM_DETAILS);
        assertEquals(Arrays.asList("101", "Reka", "The River", "2014", "98", "Druzinska drama ob reki.", true, 4200),
                Arrays.asList(d.getId(), d.getTitle(), d.getTitleOriginal(), d.getYear(), d.getLength(), d.getDescription(),
                        d.getIsFresh(), d.getPlaybackTime()));
        assertEquals(Arrays.asList(Arrays.asList("Drama"), Arrays.asList("Jan Novak"), Arrays.asList("Maja Kos", "Peter Horvat")),
                Arrays.asList(d.getGenre(), d.getDirector(), d.getCasting()));
        // A zero delta demands the parsed float be exactly 2.99f.
        assertEquals(2.99f, d.getPrice(), 0f);
        assertEquals("https://backend.example/stream/hls/kino101trailer/index.m3u8", d.getTrailer());
        assertEquals("https://backend.example/img/kino101_backdrop.png", d.getCoverBackdrop());
    }

    @Test
    public void rentedItemsKeepTheirPlaybackTimeInTheDataModel() {
        UserSteps.logIn(host, "ana", "ana123");
        seedRental("ana", "102", 61000);
        // The broadcasts are not checked; the effect under test is what lands in the data model.
        UserSteps.results(host, request("TVIN_INCOMING_ACTION_CURRENT_RENTED_ITEMS"));
        TvinApp app = (TvinApp) AppHost.app();

        assertEquals("102", app.getDataModel().getAllRentedItems().get(0).getId());
        assertEquals(61000, app.getDataModel().getRentedItemPlaybackTime("102", -1));
        // An update replaces the stored time, 61000 becoming 90000.
        app.getDataModel().updateRentedItemPlaybackTime("102", 90000);
        assertEquals(90000, app.getDataModel().getRentedItemPlaybackTime("102", -1));
        // The default passed in, -1, comes back for item "101", which is not rented here.
        assertEquals(-1, app.getDataModel().getRentedItemPlaybackTime("101", -1));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void quickSearchAnswerGivesTheCinemaContentSearch() {
        Intent search = request("TVIN_INCOMING_ACTION_QUICK_SEARCH")
                .putExtra(QuickSearchLogic.EXTRA_PARAM_QUERY, "river")
                .putExtra(QuickSearchLogic.EXTRA_PARAM_QUERY_OFFSET, 0)
                .putExtra(QuickSearchLogic.EXTRA_PARAM_QUERY_COUNT, 10)
                .putExtra(QuickSearchLogic.EXTRA_PARAM_QUICK_SEARCH_CONF, new SearchContainerFragment().getSearchConfiguration());
        SearchResponse response = (SearchResponse) result(search, "TVIN_RESULT_ACTION_NEW_DATA_QUICK_SEARCH")
                .getSerializableExtra(QuickSearchLogic.EXTRA_PARAM_QUICK_SEARCH_RESPONSE);

        ContentSearch<BaseSearchData> cinema = response.getmCinema();
        assertEquals(1, cinema.getCurrentCounter());
        // Each search hit is kept as BaseSearchData and cast back to Cinema to read its fields.
        Cinema hit = (Cinema) cinema.getmData().get(0);
        assertEquals(Arrays.asList("101", "Reka", "The River", "https://backend.example/img/kino101.png", "app://kino/1/101"),
                Arrays.asList(hit.getId(), hit.getTitleSi(), hit.getTitleEn(), hit.getImage().getSmall(), hit.getmAppLink()));
    }
}
