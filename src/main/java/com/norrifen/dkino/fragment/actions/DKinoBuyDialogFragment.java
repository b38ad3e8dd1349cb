/*
 * Runs the first step of buying a film: it fills the view with the film's details and price and
 * lets the user apply a promo code. Pressing Enter in the code field sends the code to the
 * communication service. The answer returns through updateContent, which swaps the promo messages
 * and replaces the shown price. The View button passes the typed code to the target fragment so it
 * can open the confirmation step, then this dialog closes after a short delay. The target fragment
 * is stored in setContent and serves both as the sender of service intents and as the receiver of
 * the hand-off.
 */
package com.norrifen.dkino.fragment.actions;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.norrifen.commonlib.fragment.TvinFragment;
import com.norrifen.commonlib.model.dkino.ItemDetails;
import com.norrifen.commonlib.model.dkino.PromoCode;
import com.norrifen.commonlib.util.ALog;
import com.norrifen.commonlib.util.IntentBuilder;
import com.norrifen.commonlib.widget.GeogrotesqueButton;
import com.norrifen.commonlib.widget.GeogrotesqueEditText;
import com.norrifen.commonlib.widget.GeogrotesqueTextView;
import com.norrifen.dkino.R;
import com.norrifen.dkino.fragment.DKinoContainerFragment;
import com.norrifen.dkino.fragment.DKinoDetailFragment;
import com.norrifen.dkino.fragment.DKinoFragment;
import com.norrifen.dkino.fragment.DKinoPagerFragment;
import com.norrifen.dkino.fragment.KDinoDialogFragment;
import com.norrifen.dkino.util.DKinoCommon;

import java.util.ArrayList;

public class DKinoBuyDialogFragment extends KDinoDialogFragment {

    private DKinoBuyConfirmDialogFragment dKinoBuyConfirmDialogFragment;
    private static final String EXTRA_PARAM_ITEM_DETAILS = "EXTRA_PARAM_ITEM_DETAILS";
    private static final String ON_HOME_FRAGMENT_PARAM = "ON_HOME_FRAGMENT_PARAM";

    private View mView;
    private GeogrotesqueEditText promoCodeEditText;
    private GeogrotesqueButton buttonView;
    private GeogrotesqueTextView priceText;
    private GeogrotesqueTextView promoCodeWrongText;
    private GeogrotesqueTextView promoCodeSuccessfulText;

    private TvinFragment mTvinFragment;

    /**
     * Shown through String.valueOf, so 4.5f prints as "4.5" and 5f as "5.0"; a valid promo code
     * changes only the text, not this field.
     */
    private float price = 0;

    private boolean mOnHomeFragment = false;

    public static DKinoBuyDialogFragment newInstance(ItemDetails itemDetails, boolean onHomeFragment) {
        DKinoBuyDialogFragment f = new DKinoBuyDialogFragment();

        Bundle args = new Bundle();
        args.putSerializable(EXTRA_PARAM_ITEM_DETAILS, itemDetails);
        args.putBoolean(ON_HOME_FRAGMENT_PARAM, onHomeFragment);
        f.setArguments(args);

        return f;
    }

    @Override
    public void setTitle(TextView titleTextView) {
        titleTextView.setText(R.string.textPurchaseOfView);
    }

    @Override
    public void setContent(LayoutInflater inflater, ViewGroup viewParent) {
        mView = inflater.inflate(R.layout.dialog_dkino_buy, viewParent);

        // The target must be a TvinFragment or this cast throws ClassCastException; it is kept for
        // the promo request and the hand-off in openBuyConfirmationDialog.
        mTvinFragment = (TvinFragment) getTargetFragment();

        initInterfaceElements();
    }

    private void initInterfaceElements() {
        final ItemDetails itemDetails = (ItemDetails) getArguments().get(EXTRA_PARAM_ITEM_DETAILS);
        mOnHomeFragment = getArguments().getBoolean(ON_HOME_FRAGMENT_PARAM, false);
        // With no item details none of the views below are filled and neither the key listener nor
        // the button listener is set.
        if (itemDetails == null) {
            return;
        }

        GeogrotesqueTextView titleText = (GeogrotesqueTextView) mView.findViewById(R.id.titleText);
        titleText.setText(itemDetails.getTitle());

        GeogrotesqueTextView originalTitleText = (GeogrotesqueTextView) mView.findViewById(R.id.titleOriginalText);
        originalTitleText.setText(itemDetails.getTitleOriginal());

        ImageView imageView = (ImageView) mView.findViewById(R.id.imageView);
        ImageLoader.getInstance().displayImage(itemDetails.getCover(), imageView);

        ImageView imageViewIsFresh = (ImageView) mView.findViewById(R.id.imageViewIsFresh);
        if (itemDetails.getIsFresh()) {
            imageViewIsFresh.setVisibility(View.VISIBLE);
        } else {
            imageViewIsFresh.setVisibility(View.GONE);
        }

        GeogrotesqueTextView genre = (GeogrotesqueTextView) mView.findViewById(R.id.genreTypeText);
        genre.setText(DKinoCommon.getNormalStringFromArray(itemDetails.getGenre()));

        GeogrotesqueTextView length = (GeogrotesqueTextView) mView.findViewById(R.id.lengthTypeText);
        // Joins the length with a space and the minutes label, e.g. 120 gives "120 " followed by
        // that label.
        length.setText(String.valueOf(itemDetails.getLength() + " " + getString(R.string.textLengthMinutes)));

        GeogrotesqueTextView year = (GeogrotesqueTextView) mView.findViewById(R.id.yearTypeText);
        year.setText(String.valueOf(itemDetails.getYear()));

        GeogrotesqueTextView director = (GeogrotesqueTextView) mView.findViewById(R.id.directorNameText);
        director.setText(DKinoCommon.getNormalStringFromArray(itemDetails.getDirector()));

        GeogrotesqueTextView casting = (GeogrotesqueTextView) mView.findViewById(R.id.actorNamesText);
        casting.setText(DKinoCommon.getNormalStringFromArray(itemDetails.getCasting()));

        priceText = (GeogrotesqueTextView) mView.findViewById(R.id.priceText);
        price = itemDetails.getPrice();
        // Label, colon, price and currency with no space before the currency, e.g. 3.99f gives the
        // price label, ": 3.99" and the currency text.
        String priceString = String.format("%s: %s%s", getString(R.string.textPrice), String.valueOf(price), getString(R.string.textPriceCurrency));
        priceText.setText(priceString);

        promoCodeEditText = (GeogrotesqueEditText) mView.findViewById(R.id.promoCodeEditText);
        hideKeyboard(promoCodeEditText);
        promoCodeWrongText = (GeogrotesqueTextView) mView.findViewById(R.id.promoCodeWrongText);
        // INVISIBLE keeps the message's space in the layout so nothing moves when it appears; the
        // success text starts GONE.
        promoCodeWrongText.setVisibility(View.INVISIBLE);
        promoCodeSuccessfulText = (GeogrotesqueTextView) mView.findViewById(R.id.promoCodeSuccessfulText);
        promoCodeSuccessfulText.setVisibility(View.GONE);

        promoCodeEditText.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Acts only on the key-down of Enter, so the key-up of the same press does not
                // send a second request; returning true consumes that key, while every other key
                // returns false and is handled as usual.
                if ((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_ENTER)) {
                    String promoCode = promoCodeEditText.getText().toString();
                    downloadPromoCodeData(itemDetails.getId(), promoCode);
                    return true;
                }
                return false;
            }
        });

        buttonView = (GeogrotesqueButton) mView.findViewById(R.id.buttonView);
        buttonView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openBuyConfirmationDialog();
            }
        });
    }

    /**
     * The result receivers follow the same rule as in the confirm dialog: the container always,
     * the pager only when not opened from home. The answer reaches updateContent.
     */
    public void downloadPromoCodeData(String itemId, String promoCode) {
        if (getActivity() == null || !isAdded()) {
            return;
        }

        ArrayList<String> fragmentsList = new ArrayList<>();
        fragmentsList.add(DKinoContainerFragment.class.getCanonicalName());
        if (!mOnHomeFragment) {
            fragmentsList.add(DKinoPagerFragment.class.getCanonicalName());
        }

        Intent intent = IntentBuilder.buildCommunicationServiceIntent(
                mTvinFragment, "TVIN_INCOMING_ACTION_PROMO_CODE", fragmentsList);
        intent.putExtra("CONTENT_ID", itemId);
        intent.putExtra(PromoCode.PROMO_CODE, promoCode);
        getActivity().startService(intent);
    }

    private void promoCodeOk() {
        ALog.d("Promo code ok");
        // A valid code hides the input, so it cannot be edited once accepted.
        promoCodeEditText.setVisibility(View.GONE);
        promoCodeWrongText.setVisibility(View.GONE);
        promoCodeSuccessfulText.setVisibility(View.VISIBLE);
    }

    private void promoCodeWrong() {
        ALog.d("Promo code wrong");
        // A wrong code keeps the input visible so the user can edit it and press Enter again.
        promoCodeEditText.setVisibility(View.VISIBLE);
        promoCodeWrongText.setVisibility(View.VISIBLE);
        promoCodeSuccessfulText.setVisibility(View.GONE);
    }

    /**
     * Only the promo code extra is handled; a valid code shows the price string sent back by the
     * server in place of the item's price.
     */
    public void updateContent(Intent intent) {
        if (intent.hasExtra("EXTRA_PROMO_CODE")) {
            PromoCode promoCodeDetails = (PromoCode) intent.getSerializableExtra("EXTRA_PROMO_CODE");
            boolean validPromoCode = promoCodeDetails.getIsValid();
            if (validPromoCode) {
                promoCodeOk();
                String priceString = promoCodeDetails.getPrice();
                priceString = String.format("%s: %s%s", getString(R.string.textPrice), String.valueOf(priceString), getString(R.string.textPriceCurrency));
                priceText.setText(priceString);
            } else {
                promoCodeWrong();
            }
        }
    }

    /**
     * Hands over whatever text the field holds, whether it was checked, rejected or never sent. A
     * DKinoDetailFragment target gets only the code, a DKinoFragment target also gets the details,
     * and any other target opens nothing while this dialog still closes.
     */
    private void openBuyConfirmationDialog() {
        final ItemDetails itemDetails = (ItemDetails) getArguments().get(EXTRA_PARAM_ITEM_DETAILS);
        String promoCode = promoCodeEditText.getText().toString();
        if (mTvinFragment instanceof DKinoDetailFragment) {
            ((DKinoDetailFragment) mTvinFragment).openBuyConfirmDialog(promoCode);
        } else if (mTvinFragment instanceof DKinoFragment) {
            ((DKinoFragment) mTvinFragment).showBuyConfirmDialog(itemDetails, promoCode);
        }

        closeDialog();
    }

    private void closeDialog() {
        // The Handler is bound to the looper of the thread that creates it, here the click
        // listener's UI thread, so dismiss runs there 500 ms later, after the hand-off above.
        Handler handler = new Handler();
        Runnable runable = new Runnable() {
            @Override
            public void run() {
                dismiss();
            }
        };
        handler.postDelayed(runable, 500);
    }
}
