/*
 * Runs the confirmation step of buying a film and then the check that lets it play. The form takes
 * a password and two agreement boxes, and sends a buy request to a communication service as an
 * intent. Results come back through updateContent, called with the result intent. A purchased
 * answer stores the token, records the rented item and sends a player event. An "ok" player event
 * asks the service to play the content and dismisses the dialog. Dialogs opened for a film already
 * rented skip the form and go straight to the player event, while showViewMode swaps the visible
 * panel at each step.
 */
package com.norrifen.dkino.fragment.actions;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norrifen.commonlib.dialog.DialogListener;
import com.norrifen.commonlib.fragment.TvinFragment;
import com.norrifen.commonlib.model.dkino.BuyItem;
import com.norrifen.commonlib.model.dkino.BuyItemSetSerializer;
import com.norrifen.commonlib.model.dkino.Data;
import com.norrifen.commonlib.model.dkino.ItemDetails;
import com.norrifen.commonlib.model.dkino.PlayerEvent;
import com.norrifen.commonlib.model.dkino.PlayerEventSetSerializer;
import com.norrifen.commonlib.model.dkino.RentedItem;
import com.norrifen.commonlib.util.ALog;
import com.norrifen.commonlib.util.IntentBuilder;
import com.norrifen.commonlib.widget.GeogrotesqueButton;
import com.norrifen.commonlib.widget.GeogrotesqueCheckBox;
import com.norrifen.commonlib.widget.GeogrotesqueEditText;
import com.norrifen.commonlib.widget.GeogrotesqueTextView;
import com.norrifen.dkino.R;
import com.norrifen.dkino.activity.DKinoExoPlayerActivity;
import com.norrifen.dkino.fragment.DKinoContainerFragment;
import com.norrifen.dkino.fragment.DKinoPagerFragment;
import com.norrifen.dkino.fragment.KDinoDialogFragment;
import com.norrifen.dkino.util.DKinoCommon;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class DKinoBuyConfirmDialogFragment extends KDinoDialogFragment {

    private final static String TAG = DKinoBuyConfirmDialogFragment.class.getSimpleName();

    /**
     * Modes passed to showViewMode; any other value falls to its default branch and leaves every
     * panel as it was.
     */
    private static final int MODE_NORMAL = 1;
    private static final int MODE_LOADING = 2;
    private static final int MODE_ERROR_PURCHASE = 3;
    private static final int MODE_ERROR_DRM = 4;

    /**
     * Argument keys written once by newInstance and read back from getArguments() by the methods
     * below.
     */
    private static final String EXTRA_PARAM_IS_MOVIE_RENTED = "EXTRA_PARAM_IS_MOVIE_RENTED";
    private static final String EXTRA_PARAM_PROMO_CODE = "EXTRA_PARAM_PROMO_CODE";
    private static final String EXTRA_PARAM_ITEM_DETAILS = "EXTRA_PARAM_ITEM_DETAILS";
    private static final String EXTRA_IS_ON_HOME_FRAGMENT = "EXTRA_IS_ON_HOME_FRAGMENT";

    private View mView;
    private GeogrotesqueCheckBox checkboxAgree1;
    private GeogrotesqueCheckBox checkboxAgree2;
    private GeogrotesqueEditText passwordEditText;
    private GeogrotesqueButton buttonConfirm;

    private RelativeLayout contentContainer;
    private RelativeLayout errorContainer;
    private ProgressBar progressBar;
    private GeogrotesqueButton buttonRetry;
    private GeogrotesqueTextView checkboxAgree1Text;
    private GeogrotesqueTextView checkboxAgree2Text;
    private GeogrotesqueTextView errorText;
    private ItemDetails itemDetails;
    private EditText editTextDummy;

    /**
     * Only set inside sendBuyItemData; getResultFragments reads the same argument directly, so it
     * does not depend on this field having been set first.
     */
    private boolean mOnHomeFragment = false;

    /**
     * All inputs go into the arguments bundle, which Android keeps when it re-creates the
     * fragment; the bundle also carries isBackSupported as false.
     */
    public static DKinoBuyConfirmDialogFragment newInstance(ItemDetails itemDetails, boolean isMovieRented, String promoCode, boolean onHomeFragment) {
        DKinoBuyConfirmDialogFragment f = new DKinoBuyConfirmDialogFragment();

        Bundle args = new Bundle();
        args.putBoolean("isBackSupported", false);
        args.putBoolean(EXTRA_PARAM_IS_MOVIE_RENTED, isMovieRented);
        args.putString(EXTRA_PARAM_PROMO_CODE, promoCode);
        args.putSerializable(EXTRA_PARAM_ITEM_DETAILS, itemDetails);
        args.putBoolean(EXTRA_IS_ON_HOME_FRAGMENT, onHomeFragment);
        f.setArguments(args);
        return f;
    }

    @Override
    public void setTitle(TextView titleTextView) {
        boolean isMovieRented = false;
        if (getArguments() != null && getArguments().containsKey(EXTRA_PARAM_IS_MOVIE_RENTED)) {
            isMovieRented = getArguments().getBoolean(EXTRA_PARAM_IS_MOVIE_RENTED);
        }

        if (isMovieRented) {
            titleTextView.setText(R.string.textMovieVerification);
        } else {
            titleTextView.setText(R.string.textMovieVerification);
        }
    }

    @Override
    public void setContent(LayoutInflater inflater, ViewGroup viewParent) {
        // With a non-null parent, the two-argument inflate attaches the layout and returns the
        // parent itself, so mView is viewParent and the lookups below search within it.
        mView = inflater.inflate(R.layout.dialog_dkino_buy_confirm, viewParent);

        if (getArguments() != null && getArguments().containsKey(EXTRA_PARAM_ITEM_DETAILS)) {
            itemDetails = (ItemDetails) getArguments().getSerializable(EXTRA_PARAM_ITEM_DETAILS);
        }

        // Must run before showViewMode, because the mode switch uses the containers and progress
        // bar that this method looks up.
        initInterfaceElements();

        boolean isMovieRented = false;
        if (getArguments() != null && getArguments().containsKey(EXTRA_PARAM_IS_MOVIE_RENTED)) {
            isMovieRented = getArguments().getBoolean(EXTRA_PARAM_IS_MOVIE_RENTED);
        }

        // A rented film has nothing left to buy, so the form is never shown and the loading panel
        // stays up while the player event is pending.
        if (isMovieRented) {
            showViewMode(MODE_LOADING);
            executePersonalization();
        } else {
            showViewMode(MODE_NORMAL);
        }
    }


    private void initInterfaceElements() {
        editTextDummy = (EditText) mView.findViewById(R.id.editTextDummy);
        hideKeyboard(editTextDummy);
        contentContainer = (RelativeLayout) mView.findViewById(R.id.contentContainer);
        errorContainer = (RelativeLayout) mView.findViewById(R.id.errorContainer);
        progressBar = (ProgressBar) mView.findViewById(R.id.progressBar);
        buttonConfirm = (GeogrotesqueButton) mView.findViewById(R.id.buttonConfirm);
        buttonRetry = (GeogrotesqueButton) mView.findViewById(R.id.buttonRetry);
        checkboxAgree1 = (GeogrotesqueCheckBox) mView.findViewById(R.id.checkboxAgree1);
        checkboxAgree2 = (GeogrotesqueCheckBox) mView.findViewById(R.id.checkboxAgree2);
        checkboxAgree1Text = (GeogrotesqueTextView) mView.findViewById(R.id.checkboxAgree1Text);
        checkboxAgree2Text = (GeogrotesqueTextView) mView.findViewById(R.id.checkboxAgree2Text);
        passwordEditText = (GeogrotesqueEditText) mView.findViewById(R.id.passwordEditText);
        errorText = (GeogrotesqueTextView) mView.findViewById(R.id.errorText);

        buttonConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // All three inputs are checked in one pass so every failing one is marked at once;
                // e.g. a valid password with only box 2 unchecked resets the field background to
                // level 0 and turns just the second label red. The purchase goes out only when all
                // three pass.
                boolean isPasswordOk = DKinoCommon.validatePassword(passwordEditText.getText().toString());
                if (!isPasswordOk || !checkboxAgree1.isChecked() || !checkboxAgree2.isChecked()) {
                    // background level 1 marks the password field as invalid
                    if (!isPasswordOk) {
                        passwordEditText.getBackground().setLevel(1);
                    } else {
                        passwordEditText.getBackground().setLevel(0);
                    }
                    if (!checkboxAgree1.isChecked()) {
                        checkboxAgree1Text.setTextColor(getResources().getColor(R.color.text_error));
                    } else {
                        checkboxAgree1Text.setTextColor(getResources().getColor(R.color.login_text_basic));
                    }
                    if (!checkboxAgree2.isChecked()) {
                        checkboxAgree2Text.setTextColor(getResources().getColor(R.color.text_error));
                    } else {
                        checkboxAgree2Text.setTextColor(getResources().getColor(R.color.login_text_basic));
                    }
                } else {
                    sendBuyItemData();
                }
            }
        });
    }

    private void sendBuyItemData() {
        // Also reached from the retry button, which can fire after the fragment has left its
        // activity; without the check getArguments and startService would run on a detached
        // fragment.
        if (getActivity() == null || !isAdded()) {
            return;
        }
        // Hiding the content panel also hides the confirm button, so the same purchase cannot be
        // sent twice while it is pending.
        showViewMode(MODE_LOADING);
        String itemId = itemDetails.getId();
        mOnHomeFragment = getArguments().getBoolean(EXTRA_IS_ON_HOME_FRAGMENT, false);

        // newInstance always stores this key, so a null promo code given there arrives here as
        // null; the empty default applies only to arguments built without the key.
        String promoCode = "";
        if (getArguments().containsKey(EXTRA_PARAM_PROMO_CODE)) {
            promoCode = (String) getArguments().get(EXTRA_PARAM_PROMO_CODE);
        }

        // Result receivers by class name: the container always, the pager only when not opened
        // from the home screen; getResultFragments builds the same list.
        ArrayList<String> fragmentsList = new ArrayList<>();
        fragmentsList.add(DKinoContainerFragment.class.getCanonicalName());
        if (!mOnHomeFragment) {
            fragmentsList.add(DKinoPagerFragment.class.getCanonicalName());
        }

        // The item id must be a decimal integer string; "42" becomes 42, while a non-numeric id
        // throws NumberFormatException before any intent is sent.
        BuyItemSetSerializer buyData = new BuyItemSetSerializer(Integer.parseInt(itemId), promoCode);
        // The target fragment is cast to TvinFragment, so a target of another type throws
        // ClassCastException here.
        Intent intent = IntentBuilder.buildCommunicationServiceIntent(
                (TvinFragment) getTargetFragment(), "TVIN_INCOMING_ACTION_BUY_ITEM", fragmentsList);
        intent.putExtra(BuyItemSetSerializer.BUNDLE, buyData);
        getActivity().startService(intent);
    }

    private void executePersonalization() {
        // The first player event, after a purchase or for a rented film, never asks for a new
        // session; only a "blocked" answer resends it with true.
        verifyIfContentCanBePlayed(false);
    }


    /**
     * message is used only for logging; isPassed alone chooses between playing and the DRM error.
     */
    private void startPlayer(final String message, final boolean isPassed) {
        if (getActivity() == null) {
            return;
        }
        // Posted to the UI thread so callers may be on any thread. Success asks DKinoPlayLogic for the
        // stream and closes this dialog; its answer reaches the details screen, which opens
        // DKinoExoPlayerActivity with the stream URL as data URI. Failure shows the DRM error panel.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ALog.d("Drm response: " + message);
                Log.d(TAG, "Drm response: " + message + " isPassed " + isPassed);

                if (isPassed) {
                    Log.d(TAG, "Starting player ..");
                    Intent intent = IntentBuilder.buildCommunicationServiceIntent(
                            (TvinFragment) getTargetFragment(), "TVIN_INCOMING_ACTION_DKINO_PLAY_CONTENT", getResultFragments());
                    intent.putExtra("extra_content_id", itemDetails.getId());
                    getActivity().startService(intent);
                    dismiss();
                } else {
                    showViewMode(MODE_ERROR_DRM);
                }
            }
        });
    }

    /**
     * Lower-cases the path with the default locale and returns true on the first listed extension
     * it ends with, so an upper-case suffix still matches; an empty extension list gives false.
     */
    private boolean shouldDownloadPartially(String downloadPath) {
        final String[] extensions = DKinoCommon.DRM_REMOTE_FILE_EXTENSIONS;
        for (String supportedExtension : extensions) {
            if (downloadPath.toLowerCase(Locale.getDefault()).endsWith(supportedExtension)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Checks the buy item extra first, then the player event extra, then the server error action;
     * an intent with none of them leaves the dialog unchanged.
     */
    public void updateContent(Intent intent) {
        if (intent.hasExtra("EXTRA_BUY_ITEM")) {
            BuyItem buyItem = (BuyItem) intent.getSerializableExtra("EXTRA_BUY_ITEM");
            if (buyItem != null) {
                Data wsData = buyItem.getData();

                // When data is missing or not purchased (a refused purchase), the purchase error is shown.
                if (wsData != null && buyItem.getData().getPurchased()) {
                    String token = wsData.getToken();

                    // Set before updateRentedItems, so the RentedItem built there is made from
                    // details that already hold the token.
                    itemDetails.setToken(token);
                    ALog.d("Buy item params ... Valid to: %s; Purchased: %s; Token: %s",
                            buyItem.getData().getValidTo(), buyItem.getData().getPurchased(), buyItem.getData().getToken());

                    updateRentedItems();
                    executePersonalization();
                } else {
                    showViewMode(MODE_ERROR_PURCHASE);
                }
            } else {
                // A null buy item switches to the purchase error too.
                showViewMode(MODE_ERROR_PURCHASE);
            }
        } else if (intent.hasExtra("EXTRA_PLAYER_EVENT")) {

            // The extra is cast and read without a null check, so getStatus is called on whatever
            // the intent carries.
            PlayerEvent playerEvent = (PlayerEvent) intent.getSerializableExtra("EXTRA_PLAYER_EVENT");

            ALog.d(TAG, "playerEvent response status: " + playerEvent.getStatus());

            // An "ok" status lets the film play.
            if (!"ok".equals(playerEvent.getStatus())) {
                // Every status other than "ok" goes here; the only one that acts there is
                // "blocked" with a non-empty block list.
                prepareDkinoDialog(playerEvent);
            } else {
                startPlayer(playerEvent.getStatus(), true);
            }

        } else if (TextUtils.equals(intent.getAction(), "TVIN_RESULT_ACTION_SERVER_ERROR")) {
            showViewMode(MODE_ERROR_PURCHASE);
        }
    }

    /**
     * Returns early on a null or empty block list, which also keeps get(0) below in range. A
     * "blocked" status resends the player event with isDrmReadyToPlay true, and its answer comes
     * back through updateContent again; any other status does nothing.
     */
    private void prepareDkinoDialog(final PlayerEvent data) {
        if (data == null || data.getBlockList() == null || data.getBlockList().isEmpty()) {
            return;
        }

        DialogListener callback = new DialogListener() {
            @Override
            public void ok() {
                verifyIfContentCanBePlayed(true);
            }

            @Override
            public void cancel() {
            }
        };

        final String deviceName = data.getBlockList().get(0).getDeviceName();
        if ("blocked".equals(data.getStatus())) {
            verifyIfContentCanBePlayed(true);
        } else if (!TextUtils.isEmpty(deviceName)) {
        }
    }

    private void updateRentedItems() {
        // Reads the whole stored list, appends this film and writes the whole list back; no check
        // is made for an entry already there, so repeating the call adds a second one.
        List<RentedItem> rentedItems = getDataModel().getAllRentedItems();
        rentedItems.add(new RentedItem(itemDetails));
        getDataModel().addRentedItem(rentedItems);
    }

    /**
     * Sends the player event, which checks this device against the account's devices; the PlayerEvent
     * answer comes back through updateContent. isDrmReadyToPlay asks for a new session here.
     */
    private void verifyIfContentCanBePlayed(boolean isDrmReadyToPlay) {
        // Same guard as sendBuyItemData; a call arriving after detach sends nothing.
        if (getActivity() == null || !isAdded()) {
            return;
        }
        Intent intent = IntentBuilder.buildCommunicationServiceIntent(
                (TvinFragment) getTargetFragment(), "TVIN_INCOMING_ACTION_PLAYER_EVENT", getResultFragments());
        // Sends a "start" event whose device type comes from the tablet boolean resource, so phone
        // and tablet layouts report different types for the same film.
        intent.putExtra(PlayerEventSetSerializer.BUNDLE, new PlayerEventSetSerializer("start",
                PlayerEventSetSerializer.getDeviceType(getResources().getBoolean(R.bool.tablet)), itemDetails.getId(), isDrmReadyToPlay));
        getActivity().startService(intent);
    }

    /**
     * Fragments, by class name, that receive this dialog's results: the list sendBuyItemData builds.
     */
    private ArrayList<String> getResultFragments() {
        ArrayList<String> fragmentsList = new ArrayList<>();
        fragmentsList.add(DKinoContainerFragment.class.getCanonicalName());
        if (!getArguments().getBoolean(EXTRA_IS_ON_HOME_FRAGMENT, false)) {
            fragmentsList.add(DKinoPagerFragment.class.getCanonicalName());
        }
        return fragmentsList;
    }

    /**
     * Both error modes show the same panel, but only the purchase error sets its text and the
     * retry action. The DRM error therefore shows whatever errorText already holds and keeps any
     * retry listener set earlier. Retry reruns sendBuyItemData, which repeats the whole buy
     * request.
     */
    private void showViewMode(int mode) {
        switch (mode) {
            case MODE_NORMAL:
                contentContainer.setVisibility(View.VISIBLE);
                errorContainer.setVisibility(View.GONE);
                progressBar.setVisibility(View.GONE);
                break;
            case MODE_LOADING:
                contentContainer.setVisibility(View.GONE);
                errorContainer.setVisibility(View.GONE);
                progressBar.setVisibility(View.VISIBLE);
                break;
            case MODE_ERROR_DRM:
                contentContainer.setVisibility(View.GONE);
                errorContainer.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
                break;
            case MODE_ERROR_PURCHASE:
                contentContainer.setVisibility(View.GONE);
                errorContainer.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
                errorText.setText(R.string.textPurchaseErrorText);
                buttonRetry.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        sendBuyItemData();
                    }
                });
                break;
            default:
                break;
        }
    }

    /**
     * Kinds of DRM errors.
     */
    public enum DrmErrorType {
        NONE,
        FILE_NOT_FOUND,
        PERSONALIZATION,
        LICENSE_ACQUISITION;
    }
}
