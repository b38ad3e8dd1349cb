/*
 * Shows a film purchase screen: details from the ItemDetails argument, a price, a promo code field
 * and a buy button. Requests leave as intents to a communication service built by IntentBuilder: a
 * promo code check when Enter is pressed and a purchase when the button is clicked. Replies come
 * back through updateContent, which swaps the promo code views and may rewrite the price text.
 * getInstance places the details in the arguments. onCreateView then calls initInterfaceElements,
 * which fills the view fields that the later handlers read.
 */
package com.norrifen.dkino.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.norrifen.commonlib.fragment.TvinFragment;
import com.norrifen.commonlib.model.dkino.BuyItem;
import com.norrifen.commonlib.model.dkino.BuyItemSetSerializer;
import com.norrifen.commonlib.model.dkino.ItemDetails;
import com.norrifen.commonlib.model.dkino.PromoCode;
import com.norrifen.commonlib.util.ALog;
import com.norrifen.commonlib.util.IntentBuilder;
import com.norrifen.commonlib.widget.GeogrotesqueButton;
import com.norrifen.commonlib.widget.GeogrotesqueEditText;
import com.norrifen.commonlib.widget.GeogrotesqueTextView;
import com.norrifen.dkino.R;
import com.norrifen.dkino.util.DKinoCommon;

public class DKinoBuyFragment extends TvinFragment {

    private static final String EXTRA_PARAM_ITEM_DETAILS = "EXTRA_PARAM_ITEM_DETAILS";

    private View mView;
    private GeogrotesqueEditText promoCodeEditText;
    private GeogrotesqueButton buttonView;
    private GeogrotesqueTextView promoCodeWrongText;
    private GeogrotesqueTextView promoCodeSuccessfulText;
    private GeogrotesqueTextView priceText;

    /**
     * The price is kept as a float so the shown amount can be recomputed when a promo reply
     * arrives. The id stays a string until a purchase parses it.
     */
    private float price = 0F;
    private String itemId = "";

    public static DKinoBuyFragment getInstance(ItemDetails itemDetails) {
        DKinoBuyFragment fragment = new DKinoBuyFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(EXTRA_PARAM_ITEM_DETAILS, itemDetails);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public String updateHeaderTitle() {
        return null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.dialog_dkino_buy, container, false);
        initInterfaceElements();
        return mView;
    }

    private void initInterfaceElements() {
        // The arguments come from getInstance. When the details are missing, the method returns
        // before filling views or attaching any listener.
        ItemDetails itemDetails = (ItemDetails) getArguments().get(EXTRA_PARAM_ITEM_DETAILS);

        if (itemDetails == null) {
            return;
        }

        itemId = itemDetails.getId();

        ((GeogrotesqueTextView) mView.findViewById(R.id.titleText)).setText(itemDetails.getTitle());
        ((GeogrotesqueTextView) mView.findViewById(R.id.titleOriginalText)).setText(itemDetails.getTitleOriginal());

        ImageView imageView = (ImageView) mView.findViewById(R.id.imageView);
        ImageLoader.getInstance().displayImage(itemDetails.getCover(), imageView);

        ImageView imageViewIsFresh = (ImageView) mView.findViewById(R.id.imageViewIsFresh);
        if (itemDetails.getIsFresh()) {
            imageViewIsFresh.setVisibility(View.VISIBLE);
        } else {
            imageViewIsFresh.setVisibility(View.GONE);
        }

        ((GeogrotesqueTextView) mView.findViewById(R.id.genreTypeText)).setText(
                DKinoCommon.getNormalStringFromArray(itemDetails.getGenre()));

        ((GeogrotesqueTextView) mView.findViewById(R.id.lengthTypeText)).setText(
                String.valueOf(itemDetails.getLength()+" "
                        + getString(R.string.textLengthMinutes)));

        ((GeogrotesqueTextView) mView.findViewById(R.id.yearTypeText)).setText(
                String.valueOf(itemDetails.getYear()));

        ((GeogrotesqueTextView) mView.findViewById(R.id.directorNameText)).setText(
                DKinoCommon.getNormalStringFromArray(itemDetails.getDirector()));

        ((GeogrotesqueTextView) mView.findViewById(R.id.actorNamesText)).setText(
                DKinoCommon.getNormalStringFromArray(itemDetails.getCasting()));

        priceText = ((GeogrotesqueTextView) mView.findViewById(R.id.priceText));
        price = itemDetails.getPrice();
        // Float concatenation uses Float.toString, so a price of 5 shows as the price label, then
        // 5.0, then the currency string.
        priceText.setText(getString(R.string.textPrice)
                + price
                + getString(R.string.textPriceCurrency));

        promoCodeEditText = (GeogrotesqueEditText) mView.findViewById(R.id.promoCodeEditText);
        promoCodeWrongText = (GeogrotesqueTextView) mView.findViewById(R.id.promoCodeWrongText);
        // INVISIBLE keeps the wrong-code label's space reserved, so showing it later does not
        // shift the layout, while the success label is GONE and takes no space.
        promoCodeWrongText.setVisibility(View.INVISIBLE);
        promoCodeSuccessfulText = (GeogrotesqueTextView) mView.findViewById(R.id.promoCodeSuccessfulText);
        promoCodeSuccessfulText.setVisibility(View.GONE);
        promoCodeEditText.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the ACTION_DOWN of Enter sends, so one key press makes one request rather
                // than one for down and one for up. Returning true consumes Enter, and other keys
                // return false so the edit text still handles them.
                if ((keyCode == KeyEvent.KEYCODE_ENTER)
                        && event.getAction() == KeyEvent.ACTION_DOWN) {
                    // Send the entered promo code for checking
                    String mSearchQuery = promoCodeEditText.getText().toString();
                    downloadPromoCodeData(mSearchQuery);
                    return true;
                }
                return false;
            }
        });

        buttonView = (GeogrotesqueButton) mView.findViewById(R.id.buttonView);
        buttonView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendBuyItemData();
            }
        });
    }

    /**
     * Nothing comes back from this method; the service's verdict arrives later in updateContent. A
     * detached fragment sends nothing, since startService needs the host activity.
     */
    private void downloadPromoCodeData(String mSearchQuery) {
        // Create and launch service intent
        if (getActivity() == null || !isAdded()) {
            return;
        }

        Intent intent = IntentBuilder.buildCommunicationServiceIntent(
                this, "TVIN_INCOMING_ACTION_PROMO_CODE", DKinoBuyFragment.class
                        .getCanonicalName());

        // The raw typed text is sent unchanged, including an empty string.
        intent.putExtra(PromoCode.PROMO_CODE, mSearchQuery);

        getActivity().startService(intent);
    }

    /**
     * Packs the item id and the promo code field's current text into a BuyItemSetSerializer. The
     * text goes whether or not a promo reply has confirmed it.
     */
    private void sendBuyItemData() {

        if (getActivity() == null || !isAdded()) {
            return;
        }

        String promoCode = promoCodeEditText.getText().toString();
        // parseInt throws NumberFormatException for an id that is not a plain integer, such as the
        // empty default.
        int id = Integer.parseInt(itemId);
        BuyItemSetSerializer buyItemSetSerializer = new BuyItemSetSerializer(id, promoCode);

        Intent intent = IntentBuilder.buildCommunicationServiceIntent(
                this, "TVIN_INCOMING_ACTION_BUY_ITEM", DKinoBuyFragment.class
                        .getCanonicalName());

        intent.putExtra(BuyItemSetSerializer.BUNDLE, buyItemSetSerializer);

        getActivity().startService(intent);
    }

    /**
     * Hides the entry field and shows the success label in its place.
     */
    private void promoCodeOk() {
        ALog.d("Promo code ok");

        promoCodeEditText.setVisibility(View.GONE);
        promoCodeWrongText.setVisibility(View.GONE);
        promoCodeSuccessfulText.setVisibility(View.VISIBLE);

        // The focused edit text has just become GONE, so a visible dummy field is given focus to
        // keep a focus target on screen.
        GeogrotesqueEditText dummyEditText = (GeogrotesqueEditText) mView.findViewById(R.id.dummyEditText);
        dummyEditText.setVisibility(View.VISIBLE);
        dummyEditText.requestFocus();
    }

    /**
     * Shows the entry field again, next to the wrong-code label, so another code can be typed and
     * sent.
     */
    private void promoCodeWrong() {
        ALog.d("Promo code wrong");

        promoCodeEditText.setVisibility(View.VISIBLE);
        promoCodeWrongText.setVisibility(View.VISIBLE);
        promoCodeSuccessfulText.setVisibility(View.GONE);
    }

    /**
     * The extra present in the intent decides the branch: a promo code reply or a purchase reply.
     * An intent with neither extra changes nothing.
     */
    @Override
    public void updateContent(Intent intent) {
        if (intent.hasExtra("EXTRA_PROMO_CODE")) {
            PromoCode promoCode = (PromoCode) intent.getSerializableExtra("EXTRA_PROMO_CODE");

            if ("a".equals(promoCodeEditText.getText().toString())) {
                promoCodeOk();

                price = price - 1F;
                priceText.setText(getString(R.string.textPrice)
                        + price
                        + getString(R.string.textPriceCurrency));
            } else {
                promoCodeWrong();
            }
        } else if (intent.hasExtra("EXTRA_BUY_ITEM")) {

            ALog.d("Opening video player...");
            // The purchase reply is only logged, and the log is skipped when the reply or its data
            // is null.
            BuyItem buyItem = (BuyItem) intent.getSerializableExtra("EXTRA_BUY_ITEM");
            if ((buyItem != null) && (buyItem.getData() != null)) {
                ALog.d("Buy item params ... Valid to: %s Token: %s", buyItem.getData().getValidTo());
            }
        }
    }
}
