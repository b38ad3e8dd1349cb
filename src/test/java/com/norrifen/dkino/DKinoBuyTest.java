/*
 * Drives the video store's purchase flow through its screens. A film's Play button opens the buy
 * dialog; its buy button opens a confirmation after a delay; and confirming with the password and
 * both agreement boxes asks the backend for a rental. A purchase succeeds only for an account
 * listed in BackendServer.store().paying before openStore. The tests check the dialogs' views, the
 * rentals the backend recorded and the player activity that starts. The helpers at the end must
 * run in the order the screens need: openBuyDialog, openConfirmDialog, confirm.
 */
package com.norrifen.dkino;

import static com.norrifen.host.UserSteps.dialog;
import static com.norrifen.host.UserSteps.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.norrifen.commonlib.TvinApp;
import com.norrifen.commonlib.dialog.DialogType;
import com.norrifen.commonlib.dialog.TvinDialog;
import com.norrifen.commonlib.logic.DKinoPlayLogic;
import com.norrifen.commonlib.model.dkino.PlayContent;
import com.norrifen.commonlib.util.IntentBuilder;
import com.norrifen.dkino.activity.DKinoExoPlayerActivity;
import com.norrifen.host.AppHost;
import com.norrifen.host.UserSteps;
import com.norrifen.stub.backend.BackendServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

/** Buying a film of the video store and playing it, as ana does on her phone. */
@RunWith(RobolectricTestRunner.class)
public class DKinoBuyTest {

    /**
     * Starts the backend before clearing its store, so rentals and paying accounts set by an
     * earlier test do not reach this one.
     */
    @Before
    public void clearStandIn() {
        AppHost.startBackend();
        BackendServer.store().clear();
    }

    @Test
    public void aWrongPromoCodeIsRefusedAndAGoodOneGivesItsPrice() {
        DKinoUser user = DKinoUser.openStore();
        Dialog buy = openBuyDialog(user, "Smeh do solz");
        assertEquals("Price: 2.49EUR", text(buy, R.id.priceText));

        // enterPromoCode submits with Enter. A rejected code shows the wrong-code text and leaves
        // the price at 2.49EUR.
        enterPromoCode(user, buy, "NAPAKA");
        assertEquals(View.VISIBLE, buy.findViewById(R.id.promoCodeWrongText).getVisibility());
        assertEquals("Price: 2.49EUR", text(buy, R.id.priceText));

        // An accepted code hides the wrong-code text again and lowers the price from 2.49EUR to
        // 1.49EUR.
        enterPromoCode(user, buy, "POPUST50");
        assertEquals(View.VISIBLE, buy.findViewById(R.id.promoCodeSuccessfulText).getVisibility());
        assertEquals(View.GONE, buy.findViewById(R.id.promoCodeWrongText).getVisibility());
        assertEquals("Price: 1.49EUR", text(buy, R.id.priceText));
    }

    @Test
    public void buyingNeedsThePasswordAndBothAgreements() {
        DKinoUser user = DKinoUser.openStore();
        Dialog confirm = openConfirmDialog(user, openBuyDialog(user, "Smeh do solz"));
        TextView agree1 = (TextView) confirm.findViewById(R.id.checkboxAgree1Text);
        TextView agree2 = (TextView) confirm.findViewById(R.id.checkboxAgree2Text);
        // The error colour the agreement labels take when their box is unchecked at Confirm.
        int error = user.activity.getResources().getColor(R.color.text_error);

        // Wrong password and only the first agreement checked.
        user.type(confirm.findViewById(R.id.passwordEditText), "marko123");
        ((CheckBox) confirm.findViewById(R.id.checkboxAgree1)).setChecked(true);
        tap(user.host, confirm.findViewById(R.id.buttonConfirm));
        // Background level 1 marks the password as wrong. Label 1, whose box is checked, keeps a
        // non-error colour, while label 2, whose box is unchecked, turns the error colour.
        assertEquals(1, confirm.findViewById(R.id.passwordEditText).getBackground().getLevel());
        assertFalse(error == agree1.getCurrentTextColor());
        assertEquals(error, agree2.getCurrentTextColor());

        // The right password sets the level back to 0. Agreement 2 is still unchecked, so the
        // dialog stays open and no rental of film 102 is recorded.
        user.type(confirm.findViewById(R.id.passwordEditText), "ana123");
        tap(user.host, confirm.findViewById(R.id.buttonConfirm));
        assertEquals(0, confirm.findViewById(R.id.passwordEditText).getBackground().getLevel());
        assertEquals(error, agree2.getCurrentTextColor());
        assertEquals(View.VISIBLE, confirm.findViewById(R.id.contentContainer).getVisibility());
        assertFalse(BackendServer.store().rentals.get("ana").containsKey("102"));
    }

    /** Billing stays a stand-in: the purchase of an account a test did not put in Store.paying is refused. */
    @Test
    public void aPurchaseOfAnAccountNotPayingIsRefusedAndTheFilmStaysUnplayable() {
        DKinoUser user = DKinoUser.openStore();
        Dialog confirm = openConfirmDialog(user, openBuyDialog(user, "Smeh do solz"));
        // The account is not in paying, so the purchase fails after the form is complete.
        confirm(user, confirm);

        // The failure is shown inside the confirmation dialog as the purchase error text, and no
        // rental is stored.
        assertEquals(View.VISIBLE, confirm.findViewById(R.id.errorContainer).getVisibility());
        assertEquals(user.activity.getString(R.string.textPurchaseErrorText), text(confirm, R.id.errorText));
        assertTrue(BackendServer.store().rentals.get("ana").isEmpty());
        // Play asks the store for the film's stream (DKinoPlayLogic): not rented
        Intent play = IntentBuilder.buildCommunicationServiceIntent((TvinApp) AppHost.app(), "TVIN_INCOMING_ACTION_DKINO_PLAY_CONTENT")
                .putExtra(DKinoPlayLogic.EXTRA_CONTENT_ID, "102");
        // Sent straight to CommunicationService, without the screens. The reply carries the
        // backend's reason that film 102 is not rented.
        Intent answer = UserSteps.results(user.host, play, "TVIN_RESULT_ACTION_DKINO_PLAY_CONTENT").get(0);
        assertEquals("not_rented", ((PlayContent) answer.getSerializableExtra(DKinoPlayLogic.EXTRA_PLAYCONTENT_RESPONSE)).getReason());
    }

    @Test
    public void buyingRecordsTheRentalAndPlaysIt() {
        // Must be added before openStore, since the purchase later checks this set.
        BackendServer.store().paying.add("ana");
        DKinoUser user = DKinoUser.openStore();
        Dialog buy = openBuyDialog(user, "Smeh do solz");
        // Typed without pressing Enter, the code still goes with the purchase: the rental records
        // it and the reduced price of 1.49.
        user.type(buy.findViewById(R.id.promoCodeEditText), "POPUST50");
        confirm(user, openConfirmDialog(user, buy));

        JsonObject rental = BackendServer.store().rentals.get("ana").get("102");
        assertEquals(1.49, rental.get("price").getAsDouble(), 0.001);
        assertEquals("POPUST50", rental.get("promoCode").getAsString());

        // A successful purchase starts the player at once. Its intent carries the stream, the
        // title and a refresh URL ending in this rental's token.
        Activity player = user.host.current();
        assertTrue(player instanceof DKinoExoPlayerActivity);
        assertEquals("https://backend.example/stream/hls/kino102/movie.m3u8", player.getIntent().getDataString());
        assertEquals("Smeh do solz", player.getIntent().getStringExtra("content_name"));
        assertEquals("https://backend.example/script/mobile/v7/kino/refreshKey/" + rental.get("token").getAsString(),
                player.getIntent().getStringExtra("content_refresh_url"));

        // paused, the player refreshes its key every 5 s: the store keeps it while the rental lasts
        user.host.advance(300);
        tap(user.host, player.findViewById(R.id.button_pause));
        user.host.advance(5100);
        assertEquals(player, user.host.current());
        // The JsonObject was taken from the store's map, so changing it here ends the stored
        // rental. The next refresh then finishes the player.
        rental.addProperty("validTo", 0L);
        user.host.advance(5100);
        assertTrue(player.isFinishing());
    }

    /** Closed with Back, the player leaves the details screen resumed, and Play there plays the film again. */
    @Test
    public void aFilmPlayedAndClosedPlaysAgainFromItsDetails() {
        BackendServer.store().paying.add("ana");
        DKinoUser user = DKinoUser.openStore();
        confirm(user, openConfirmDialog(user, openBuyDialog(user, "Smeh do solz")));
        Activity player = user.host.current();
        // Back closes the player; pump lets the details screen's activity resume.
        player.onBackPressed();
        user.host.pump();
        assertTrue(user.activity.isResumed());

        user.tap(user.details().getView(), "Play");
        assertTrue(user.host.current() instanceof DKinoExoPlayerActivity);
        // A second Play starts a new player instance, not the closed one.
        assertNotSame(player, user.host.current());
    }

    @Test
    public void aFilmNoLongerRentedGetsTheStoresError() {
        // Sets up the rental directly, valid for one hour from now (3,600,000 ms), so no purchase
        // is needed.
        Map<String, JsonObject> rentals = new HashMap<>();
        JsonObject rental = new JsonObject();
        rental.addProperty("itemId", "102");
        rental.addProperty("token", "t102");
        rental.addProperty("validTo", System.currentTimeMillis() + 3_600_000L);
        rentals.put("102", rental);
        BackendServer.store().rentals.put("ana", rentals);
        DKinoUser user = DKinoUser.openStore();
        user.tap(user.activity.findViewById(R.id.gridView), "Smeh do solz");

        // the rental runs out while the store is open: the app still lists it, the store refuses it
        rental.addProperty("validTo", 0L);
        user.tap(user.details().getView(), "Play");
        TvinDialog dialog = (TvinDialog) dialog();
        // The refusal shows a GENERAL_ERROR dialog, and the store's activity stays current with no
        // player started.
        assertEquals(DialogType.GENERAL_ERROR, dialog.getType());
        assertTrue(dialog.isShowing());
        assertEquals(user.activity, user.host.current());
    }

    @Test
    public void theTrailerPlays() {
        DKinoUser user = DKinoUser.openStore();
        user.tap(user.activity.findViewById(R.id.gridView), "Reka");
        // A trailer needs no rental: it opens the player straight away, with no refresh URL.
        user.tap(user.details().getView(), "Trailer");

        Activity player = user.host.current();
        assertTrue(player instanceof DKinoExoPlayerActivity);
        assertEquals("https://backend.example/stream/hls/kino101trailer/index.m3u8", player.getIntent().getDataString());
        assertNull(player.getIntent().getStringExtra("content_refresh_url"));
    }

    /** Details of the film, then its Play button: a film not rented is offered to buy. */
    private static Dialog openBuyDialog(DKinoUser user, String title) {
        // Opens the film's details from the grid; the film is not rented, so Play opens the buy
        // dialog.
        user.tap(user.activity.findViewById(R.id.gridView), title);
        user.tap(user.details().getView(), "Play");
        return dialog();
    }

    /** Buy: the buy dialog closes after half a second and the confirmation opens. */
    private static Dialog openConfirmDialog(DKinoUser user, Dialog buy) {
        // The 600 ms advance covers the buy dialog's half-second close, after which the
        // confirmation is the dialog shown.
        tap(user.host, buy.findViewById(R.id.buttonView));
        user.host.advance(600);
        assertFalse(buy.isShowing());
        return dialog();
    }

    /** ana's password, both agreements, Confirm. */
    private static void confirm(DKinoUser user, Dialog confirm) {
        // Fills the form so that every check the confirmation makes passes; whether the purchase
        // succeeds then depends on the backend.
        user.type(confirm.findViewById(R.id.passwordEditText), "ana123");
        ((CheckBox) confirm.findViewById(R.id.checkboxAgree1)).setChecked(true);
        ((CheckBox) confirm.findViewById(R.id.checkboxAgree2)).setChecked(true);
        tap(user.host, confirm.findViewById(R.id.buttonConfirm));
    }

    private static void enterPromoCode(DKinoUser user, Dialog buy, String code) {
        EditText field = (EditText) buy.findViewById(R.id.promoCodeEditText);
        field.setText(code);
        // Enter submits the code; pump lets the check's result update the dialog before the caller
        // reads it.
        field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        user.host.pump();
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }
}
