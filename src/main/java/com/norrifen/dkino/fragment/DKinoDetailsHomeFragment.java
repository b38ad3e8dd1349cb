/*
 * Each page is built from its arguments. onCreate takes the optional details and the open state,
 * and onCreateView sets the item's fixed fields, wires both buttons and then fills in what is
 * already known. Details that arrive later come through updateContent(ItemDetails), and
 * updateButton keeps mDetailsShown in step whether or not the view exists. The host fragment
 * receives every user action through the Callbacks target, and store answers come back through
 * updateContent(Intent), which forwards the access list, shows an error dialog or starts the
 * player.
 */
package com.norrifen.dkino.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.norrifen.commonlib.dialog.DialogType;
import com.norrifen.commonlib.dialog.DialogUtil;
import com.norrifen.commonlib.fragment.TvinFragment;
import com.norrifen.commonlib.model.dkino.AccessStatus;
import com.norrifen.commonlib.model.dkino.ItemDetails;
import com.norrifen.commonlib.model.dkino.Items;
import com.norrifen.commonlib.model.dkino.PlayContent;
import com.norrifen.commonlib.util.ALog;
import com.norrifen.commonlib.widget.GeogrotesqueButton;
import com.norrifen.commonlib.widget.GeogrotesqueTextView;
import com.norrifen.dkino.R;
import com.norrifen.dkino.activity.DKinoExoPlayerActivity;
import com.norrifen.dkino.util.DKinoCommon;

/**
 * One page of the home details pager of {@link DKinoFragment}: the item's cover and titles, its details once they
 * arrive (listed while the details are open), a button that opens or closes the details and one that buys the item
 * or, when it is rented, plays it. Its target fragment implements {@link Callbacks}.
 */
public class DKinoDetailsHomeFragment extends TvinFragment {

    /**
     * Argument keys, read back in onCreate and onCreateView.
     */
    private static final String EXTRA_PARAM_ITEM = "EXTRA_PARAM_ITEM";
    private static final String EXTRA_PARAM_ITEM_DETAILS = "EXTRA_PARAM_ITEM_DETAILS";
    private static final String EXTRA_PARAM_DETAILS_SHOWN = "EXTRA_PARAM_DETAILS_SHOWN";

    /**
     * What a page asks of the fragment holding the pager.
     */
    public interface Callbacks {
        void showBuyDialog(ItemDetails item);

        void showBuyConfirmDialog(ItemDetails item);

        void showDetails(ItemDetails item);

        void hideDetails();

        void updateAccessList(AccessStatus status);
    }

    /**
     * Null until onCreateView runs; fillDetails and updateButton check it, so calls made before
     * the view exists only store state.
     */
    private View mView;
    /**
     * Null until the details are known; both buttons ignore clicks while it is null.
     */
    private ItemDetails mItemDetails;
    /**
     * Whether the details list is open; it is set from the arguments and afterwards by
     * updateButton.
     */
    private boolean mDetailsShown;

    /**
     * itemDetails may be null; updateContent(ItemDetails) brings them later.
     */
    public static DKinoDetailsHomeFragment newInstance(Items item, ItemDetails itemDetails, boolean detailsShown) {
        Bundle args = new Bundle();
        args.putSerializable(EXTRA_PARAM_ITEM, item);
        // A null itemDetails is stored as it is and read back as null in onCreate.
        args.putSerializable(EXTRA_PARAM_ITEM_DETAILS, itemDetails);
        args.putBoolean(EXTRA_PARAM_DETAILS_SHOWN, detailsShown);

        DKinoDetailsHomeFragment fragment = new DKinoDetailsHomeFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read from the arguments, which the framework keeps when the fragment is recreated.
        mItemDetails = (ItemDetails) getArguments().getSerializable(EXTRA_PARAM_ITEM_DETAILS);
        mDetailsShown = getArguments().getBoolean(EXTRA_PARAM_DETAILS_SHOWN);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.frag_dkino_details_home, container, false);

        // The title, original title, cover and fresh badge come from Items and are set once; only
        // the details part changes later.
        Items item = (Items) getArguments().getSerializable(EXTRA_PARAM_ITEM);
        ((GeogrotesqueTextView) mView.findViewById(R.id.titleText)).setText(item.getTitle());
        ((GeogrotesqueTextView) mView.findViewById(R.id.titleOriginalText)).setText(item.getTitleOriginal());
        ImageLoader.getInstance().displayImage(item.getCover(), (ImageView) mView.findViewById(R.id.imageView));
        mView.findViewById(R.id.imageViewIsFresh).setVisibility(item.getIsFresh() ? View.VISIBLE : View.GONE);

        mView.findViewById(R.id.buttonDetails).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The details have not arrived yet, so there is nothing to show.
                if (mItemDetails == null) {
                    return;
                }
                if (mDetailsShown) {
                    getCallbacks().hideDetails();
                } else {
                    getCallbacks().showDetails(mItemDetails);
                }
                // The state flips after the host is told: a closed page asks for the details to be
                // shown, then becomes open and relabels its button.
                updateButton(!mDetailsShown);
            }
        });

        mView.findViewById(R.id.buttonView).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mItemDetails == null) {
                    return;
                }
                // A rented item goes straight to the confirmation, which plays it.
                if (DKinoCommon.isItemRented(getDataModel(), mItemDetails)) {
                    getCallbacks().showBuyConfirmDialog(mItemDetails);
                } else {
                    getCallbacks().showBuyDialog(mItemDetails);
                }
            }
        });

        // Fills in details that were given at creation or delivered by updateContent before the
        // view existed, then applies the stored open state.
        fillDetails();
        updateButton(mDetailsShown);

        return mView;
    }

    private Callbacks getCallbacks() {
        // The target fragment must be set and must implement Callbacks; otherwise the calls fail
        // with a cast error or a null pointer error.
        return (Callbacks) getTargetFragment();
    }

    public void updateContent(ItemDetails itemDetails) {
        // Stored even when the view does not exist yet, so onCreateView can fill it in later.
        mItemDetails = itemDetails;
        fillDetails();
    }

    private void fillDetails() {
        if (mView == null || mItemDetails == null) {
            return;
        }

        ((GeogrotesqueTextView) mView.findViewById(R.id.genreTypeText)).setText(DKinoCommon.getNormalStringFromArray(mItemDetails.getGenre()));
        ((GeogrotesqueTextView) mView.findViewById(R.id.lengthTypeText)).setText(mItemDetails.getLength() + " " + getString(R.string.textLengthMinutes));
        ((GeogrotesqueTextView) mView.findViewById(R.id.yearTypeText)).setText(mItemDetails.getYear());
        ((GeogrotesqueTextView) mView.findViewById(R.id.directorNameText)).setText(DKinoCommon.getNormalStringFromArray(mItemDetails.getDirector(), "/"));
        ((GeogrotesqueTextView) mView.findViewById(R.id.actorNamesText)).setText(DKinoCommon.getNormalStringFromArray(mItemDetails.getCasting(), "/"));
        ((GeogrotesqueTextView) mView.findViewById(R.id.summaryDescriptionText)).setText(mItemDetails.getDescription());

        // Uses the same rented check as the view button's click, so the label matches what a click
        // does: play when rented, buy otherwise.
        boolean rented = DKinoCommon.isItemRented(getDataModel(), mItemDetails);
        ((GeogrotesqueButton) mView.findViewById(R.id.buttonView)).setText(rented ? R.string.buttonPlay : R.string.dkino_button_buy);
    }

    /**
     * Shows the details list when opened and names the button after what it does next.
     */
    public void updateButton(boolean isOpened) {
        // Stored before the view check, so a call made before onCreateView still takes effect when
        // the view is built.
        mDetailsShown = isOpened;
        if (mView == null) {
            return;
        }

        // The details button is labelled for its next action: hide while the list is open, show
        // details while it is closed.
        mView.findViewById(R.id.detailsContainer).setVisibility(isOpened ? View.VISIBLE : View.GONE);
        ((GeogrotesqueButton) mView.findViewById(R.id.buttonDetails)).setText(isOpened ? R.string.dkino_button_details_hide : R.string.dkino_button_details);
    }

    /**
     * The access list answer goes to the host; a play answer opens the player, or the store's error.
     */
    @Override
    public void updateContent(Intent intent) {
        if (intent == null) {
            return;
        }

        // Comparing from the literal side keeps a null action from throwing.
        if ("TVIN_RESULT_ACTION_DKINO_ACCESS_LIST".equals(intent.getAction())) {
            getCallbacks().updateAccessList((AccessStatus) intent.getSerializableExtra("access_status"));
        } else if ("TVIN_RESULT_ACTION_DKINO_PLAY_CONTENT".equals(intent.getAction())) {
            PlayContent play = (PlayContent) intent.getSerializableExtra("dkino_response");
            if (play == null) {
                return;
            }

            // A null status does not match, so such an answer goes on to the url check.
            if ("error".equalsIgnoreCase(play.getStatus())) {
                // A geoip_failed reason gets its own dialog; any other error reason, including
                // null, gets the general one.
                DialogUtil.showDialog(getActivity(), "geoip_failed".equalsIgnoreCase(play.getReason()) ? DialogType.GEOIP_ERROR : DialogType.GENERAL_ERROR);
            } else if (TextUtils.isEmpty(play.getUrl())) {
                // An answer with no error and no url starts nothing and is only logged.
                ALog.d("DKinoDetailsHomeFragment: play content without url");
            } else {
                Intent player = new Intent(getActivity(), DKinoExoPlayerActivity.class);
                player.setData(Uri.parse(play.getUrl()));
                // Falls back to an empty name when the details never arrived.
                player.putExtra("content_name", mItemDetails != null ? mItemDetails.getTitle() : "");
                // The refresh url is passed to the player unchanged.
                player.putExtra("content_refresh_url", play.getRefresh_url());
                startActivity(player);
            }
        }
    }

    @Override
    public String updateHeaderTitle() {
        return null;
    }
}
