/*
 * Shows the details of one catalog item and drives renting and playback through a communication
 * service, whose result intents come back through updateContent. onCreateContentView takes one of
 * three sources: a passed Intent, serialized ItemDetails, or an item id that starts a details
 * request while a progress bar is shown. fillInterfaceElements binds the details to the views. Its
 * view button either requests play content for a rented item or opens the buy dialog, and a
 * successful play-content result launches DKinoExoPlayerActivity. The buy dialogs are kept in
 * fields so that later result intents can be forwarded to them, and every service request carries
 * a fragment hierarchy list chosen by isFromSearch.
 */
package com.norrifen.dkino.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.norrifen.commonlib.dialog.DialogListener;
import com.norrifen.commonlib.dialog.DialogType;
import com.norrifen.commonlib.dialog.DialogUtil;
import com.norrifen.commonlib.dialog.OnAccessDevicesDialogListener;
import com.norrifen.commonlib.fragment.ProgressFragment;
import com.norrifen.commonlib.model.dkino.AccessDevice;
import com.norrifen.commonlib.model.dkino.AccessStatus;
import com.norrifen.commonlib.model.dkino.ItemDetails;
import com.norrifen.commonlib.model.dkino.PlayContent;
import com.norrifen.commonlib.util.FragmentUtils;
import com.norrifen.commonlib.util.IntentBuilder;
import com.norrifen.commonlib.widget.GeogrotesqueButton;
import com.norrifen.commonlib.widget.GeogrotesqueTextView;
import com.norrifen.dkino.R;
import com.norrifen.dkino.activity.DKinoExoPlayerActivity;
import com.norrifen.dkino.dialog.DkinoDeviceChangeDialog;
import com.norrifen.dkino.fragment.actions.DKinoBuyConfirmDialogFragment;
import com.norrifen.dkino.fragment.actions.DKinoBuyDialogFragment;
import com.norrifen.dkino.util.DKinoCommon;

import java.util.ArrayList;

public class DKinoDetailFragment extends ProgressFragment implements OnAccessDevicesDialogListener, DialogListener {
    private final static String TAG = DKinoDetailFragment.class.getSimpleName();
    private static final String EXTRA_PARAM_ITEM = "EXTRA_PARAM_ITEM";
    private static final String EXTRA_PARAM_ITEM_ID = "EXTRA_PARAM_ITEM_ID";
    private static final String EXTRA_PARAM_CATEGORY_NAME = "EXTRA_PARAM_CATEGORY_NAME";
    private static final String EXTRA_PARAM_INTENT = "EXTRA_PARAM_INTENT";
    private static final String EXTRA_PARAM_FROM_SEARCH = "EXTRA_PARAM_FROM_SEARCH";

    /**
     * Current item, filled from the arguments or from an EXTRA_ITEM_DETAILS result. setupButton,
     * proceedWithPlay and updateItemPlaybackTime return early when it is null, while
     * fillInterfaceElements and fillTrailer dereference it directly, so it must be set before they
     * run.
     */
    private ItemDetails mItemDetails;
    /**
     * Root view inflated in onCreateContentView; every findViewById in this class goes through it,
     * so view-binding methods must not run before inflation.
     */
    private View mView;

    /**
     * Held so that EXTRA_PROMO_CODE results can be forwarded to the open dialog; each
     * openBuyDialog call replaces it.
     */
    private DKinoBuyDialogFragment mBuyDialog;
    /**
     * Held so that EXTRA_BUY_ITEM and EXTRA_PLAYER_EVENT results reach the confirm dialog; each
     * openBuyConfirmDialog call replaces it.
     */
    private DKinoBuyConfirmDialogFragment mBuyConfirmDialog;
    /**
     * Assigned in fillInterfaceElements; setupButton, which also runs from onResume, writes its
     * label.
     */
    private GeogrotesqueButton mButtonView;
    /**
     * updateContent checks it for null before each use: an ok access-list result dismisses it and
     * requests playback, and any other response makes it show an error.
     */
    private DkinoDeviceChangeDialog dkinoAccessDeviceDialog;

    private ProgressBar mProgressBar;
    private LinearLayout mContainerLayout;
    /**
     * Canonical class names sent with each service request; the search variant lists only the
     * container fragment, while this one adds the pager fragment.
     */
    private ArrayList<String> hierarchy;
    private ArrayList<String> searchHierarchy;
    /**
     * When true, the next EXTRA_ITEM_DETAILS result starts playback instead of refilling the
     * views; proceedWithPlay resets it to false.
     */
    private boolean startPlaying = false;
    /**
     * Read from the arguments only on the download-by-id path of onCreateContentView; on the other
     * paths it keeps its false default and hierarchy is used.
     */
    private boolean isFromSearch = false;

    /**
     * Builds a fragment that hands the given intent to updateContent when its view is created; on
     * that path the intent branch wins, so the stored item id is not used there.
     */
    public static DKinoDetailFragment newInstance(String itemId, Intent intent) {
        Bundle args = new Bundle();
        args.putString(EXTRA_PARAM_ITEM_ID, itemId);
        args.putParcelable(EXTRA_PARAM_INTENT, intent);

        DKinoDetailFragment fragment = new DKinoDetailFragment();
        fragment.setArguments(args);

        return fragment;
    }

    /**
     * The item may be null, in which case onCreateContentView downloads details by itemId, using
     * isFromSearch to pick the hierarchy list.
     */
    public static DKinoDetailFragment newInstance(ItemDetails item, String itemId, String categoryName, boolean isFromSearch) {
        DKinoDetailFragment instance = new DKinoDetailFragment();

        Bundle args = new Bundle();
        args.putSerializable(EXTRA_PARAM_ITEM, item);
        args.putString(EXTRA_PARAM_ITEM_ID, itemId);
        args.putString(EXTRA_PARAM_CATEGORY_NAME, categoryName);
        args.putBoolean(EXTRA_PARAM_FROM_SEARCH, isFromSearch);
        instance.setArguments(args);

        return instance;
    }


    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.frag_dkino_detail, container, false);

        mContainerLayout = (LinearLayout) mView.findViewById(R.id.contentContainer);
        mProgressBar = (ProgressBar) mView.findViewById(R.id.progressBar);
        // Bundle.get returns null for a missing key, so the no-item factory leaves mItemDetails
        // null here.
        mItemDetails = (ItemDetails) getArguments().get(EXTRA_PARAM_ITEM);

        hierarchy = new ArrayList<>();
        hierarchy.add(DKinoContainerFragment.class.getCanonicalName());
        hierarchy.add(DKinoPagerFragment.class.getCanonicalName());

        searchHierarchy = new ArrayList<>();
        searchHierarchy.add(DKinoContainerFragment.class.getCanonicalName());

        // Priority order: an intent is processed first, then a serialized item, then a download by
        // id. If the id is null too, nothing is loaded and the progress state is never entered.
        Intent intent = (Intent) getArguments().get(EXTRA_PARAM_INTENT);
        if (intent != null) {
            updateContent(intent);
        } else if (mItemDetails != null) {
            fillInterfaceElements();
        } else {
            String itemId = (String) getArguments().get(EXTRA_PARAM_ITEM_ID);
            isFromSearch = getArguments().getBoolean(EXTRA_PARAM_FROM_SEARCH);

            if (itemId != null) {
                // Hides the content and shows the spinner; only the dataDownloading(false) call at
                // the end of fillInterfaceElements reverses this.
                dataDownloading(true);
                downloadItemDetails(itemId, isFromSearch);
            }
        }

        return mView;
    }

    /**
     * Routes every result intent by action and extras. The intent must have a non-null action,
     * because getAction() is compared without a null check in the first and last branches.
     */
    @Override
    public void updateContent(Intent intent) {
        if (intent == null)
            return;

        // Branch order matters: the access-list action is checked first, then the extras,
        // and the play-content action last. A play-content intent that also carries
        // EXTRA_ITEM_DETAILS would be handled as new details.
        if (intent.getAction().equals("TVIN_RESULT_ACTION_DKINO_ACCESS_LIST")) {
            Log.d(TAG, "RESULT_ACTION_DKINO_ACCESS_LIST");
            AccessStatus status = (AccessStatus) intent.getSerializableExtra("access_status");
            if (status != null) {
                Log.d(TAG, status.getResponse());
                // The response is compared case-insensitively, so "OK" also counts as success;
                // playback is requested only when the device dialog exists.
                if (status.getResponse().equalsIgnoreCase("ok")) {
                    Log.d(TAG, "RESULT_ACTION_DKINO_ACCESS_LIST status ok");
                    if (dkinoAccessDeviceDialog != null) {
                        dkinoAccessDeviceDialog.dismissDialog();
                        verifyIfContentCanBePlayed(true);
                    }
                } else {
                    if (dkinoAccessDeviceDialog != null)
                        dkinoAccessDeviceDialog.showError();
                }
            }
        } else if (intent.hasExtra("EXTRA_ITEM_DETAILS")) {
            // Replaces the current item. Depending on startPlaying it either requests the stream
            // at once or redraws the screen with the new details.
            mItemDetails = (ItemDetails) intent.getSerializableExtra("EXTRA_ITEM_DETAILS");
            if (startPlaying)
                proceedWithPlay();
            else
                fillInterfaceElements();
        } else if (intent.hasExtra("EXTRA_PROMO_CODE")) {
            if (mBuyDialog != null)
                mBuyDialog.updateContent(intent);
        } else if (intent.hasExtra("EXTRA_BUY_ITEM") || intent.hasExtra("EXTRA_PLAYER_EVENT")) {
            if (mBuyConfirmDialog != null)
                mBuyConfirmDialog.updateContent(intent);
        } else if (intent.getAction().equalsIgnoreCase("TVIN_RESULT_ACTION_DKINO_PLAY_CONTENT")) {
            PlayContent play = (PlayContent) intent.getSerializableExtra("dkino_response");
            if (play != null) {
                String status = play.getStatus();
                String reason = play.getReason();
                // An error status shows a dialog and stops; the geoip_failed reason gets its own
                // dialog type, and any other or null reason falls back to the general error.
                if (status != null && status.equalsIgnoreCase("error")) {
                    if (reason != null && reason.equalsIgnoreCase("geoip_failed"))
                        DialogUtil.showDialog(getActivity(), DialogType.GEOIP_ERROR);
                    else
                        DialogUtil.showDialog(getActivity(), DialogType.GENERAL_ERROR);

                    return;
                }

                // Falls back to an empty name when no details are loaded, so the player still gets
                // a non-null content_name extra.
                String categoryTitle = "";
                if (mItemDetails != null) {
                    categoryTitle = mItemDetails.getTitle();
                }

                openPlayer(play.getUrl(), play.getRefresh_url(), categoryTitle);
            }
        }
    }

    /**
     * Does nothing while detached, because startService needs a live activity. The hierarchy sent
     * with the request follows the isFromSearch argument.
     */
    private void downloadItemDetails(String itemId, boolean isFromSearch) {
        if (getActivity() == null || !isAdded())
            return;

        Intent intent = IntentBuilder.buildCommunicationServiceIntent(
                this, "TVIN_INCOMING_ACTION_ITEM_DETAILS", (isFromSearch) ? searchHierarchy : hierarchy);
        intent.putExtra(ItemDetails.ID, itemId);

        getActivity().startService(intent);
    }

    /**
     * genreText serves as a probe that the inflated layout has the detail views. Without it the
     * method returns before dataDownloading(false), so the spinner stays visible.
     */
    private void fillInterfaceElements() {
        GeogrotesqueTextView textViewGenre = (GeogrotesqueTextView) mView.findViewById(R.id.genreText);
        if (textViewGenre == null) {
            return;
        }

        GeogrotesqueTextView textViewTitle = (GeogrotesqueTextView) mView.findViewById(R.id.titleText);
        textViewTitle.setText(mItemDetails.getTitle());

        GeogrotesqueTextView textViewTitleOriginal = (GeogrotesqueTextView) mView.findViewById(R.id.titleOriginalText);
        textViewTitleOriginal.setText(mItemDetails.getTitleOriginal());


        ImageView imageView = (ImageView) mView.findViewById(R.id.imageView);
        ImageLoader.getInstance().displayImage(mItemDetails.getCover(), imageView);

        ImageView imageIsFresh = (ImageView) mView.findViewById(R.id.imageViewIsFresh);
        if (mItemDetails.getIsFresh())
            imageIsFresh.setVisibility(View.VISIBLE);
        else
            imageIsFresh.setVisibility(View.GONE);

        textViewGenre.setText(R.string.textGenre);
        GeogrotesqueTextView textViewGenreType = (GeogrotesqueTextView) mView.findViewById(R.id.genreTypeText);
        textViewGenreType.setText(DKinoCommon.getNormalStringFromArray(mItemDetails.getGenre()));

        GeogrotesqueTextView textViewLength = (GeogrotesqueTextView) mView.findViewById(R.id.lengthText);
        textViewLength.setText(R.string.textLength);
        GeogrotesqueTextView textViewLengthType = (GeogrotesqueTextView) mView.findViewById(R.id.lengthTypeText);
        // For example, a length of 95 gives "95 " followed by the localized minutes word.
        textViewLengthType.setText(String.valueOf(mItemDetails.getLength() + " " + getString(R.string.textLengthMinutes)));

        GeogrotesqueTextView textViewYear = (GeogrotesqueTextView) mView.findViewById(R.id.yearText);
        textViewYear.setText(R.string.textYear);
        GeogrotesqueTextView textViewYearType = (GeogrotesqueTextView) mView.findViewById(R.id.yearTypeText);
        textViewYearType.setText(String.valueOf(mItemDetails.getYear()));

        GeogrotesqueTextView textViewDirector = (GeogrotesqueTextView) mView.findViewById(R.id.directorText);
        textViewDirector.setText(R.string.textDirector);
        GeogrotesqueTextView textViewDirectorName = (GeogrotesqueTextView) mView.findViewById(R.id.directorNameText);
        // Directors and, below, the cast are joined with "/", while genres use the helper's
        // default form.
        textViewDirectorName.setText(DKinoCommon.getNormalStringFromArray(mItemDetails.getDirector(), "/"));

        GeogrotesqueTextView textViewActor = (GeogrotesqueTextView) mView.findViewById(R.id.actorText);
        textViewActor.setText(R.string.textMainActors);
        GeogrotesqueTextView textViewActorType = (GeogrotesqueTextView) mView.findViewById(R.id.actorNamesText);
        textViewActorType.setText(DKinoCommon.getNormalStringFromArray(mItemDetails.getCasting(), "/"));

        mButtonView = (GeogrotesqueButton) mView.findViewById(R.id.buttonView);
        setupButton();
        mButtonView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rental status is checked at click time, not when the listener is set, so a
                // rental completed in the meantime leads straight to playback.
                if (DKinoCommon.isItemRented(getDataModel(), mItemDetails))
                    verifyIfContentCanBePlayed(false);
                else
                    openBuyDialog();
            }
        });

        GeogrotesqueTextView textViewSummary = (GeogrotesqueTextView) mView.findViewById(R.id.summaryText);
        textViewSummary.setText(R.string.textSummary);
        GeogrotesqueTextView textViewSummaryType = (GeogrotesqueTextView) mView.findViewById(R.id.summaryDescriptionText);
        textViewSummaryType.setText(mItemDetails.getDescription());

        GeogrotesqueTextView textViewPrice = (GeogrotesqueTextView) mView.findViewById(R.id.priceText);
        // The price label is always hidden on this screen.
        textViewPrice.setVisibility(View.GONE);

        fillTrailer();

        // Shows the content and hides the spinner that onCreateContentView may have shown.
        dataDownloading(false);
    }


    /**
     * Both callers end in proceedWithPlay, which requests the play URL for the current item.
     */
    private void verifyIfContentCanBePlayed(boolean playImmediately) {
        proceedWithPlay();
    }

    /**
     * Called by the device dialog listener with the chosen device and forwarded unchanged to the
     * service.
     */
    @Override
    public void changeDkinoDevice(AccessDevice device) {
        sendChangeDeviceRequest(device);
    }

    @Override
    public void closeModule(boolean fromHeader) {
        FragmentUtils.removeLatestFragment(getActivity());
    }

    /**
     * Sends the device under AccessDevice.BUNDLE. The access-list branch of updateContent handles
     * a result carrying access_status.
     */
    private void sendChangeDeviceRequest(AccessDevice device) {
        Log.d(TAG, "sendChangeDeviceRequest");
        Intent intent = IntentBuilder.buildCommunicationServiceIntent(
                this, "TVIN_INCOMING_ACTION_DKINO_ACCEESS_LIST", (isFromSearch) ? searchHierarchy : hierarchy);
        intent.putExtra(AccessDevice.BUNDLE, device);

        getActivity().startService(intent);
    }

    private void proceedWithPlay() {
        if (mItemDetails == null) {
            Log.d(TAG, "mItemDetails is null");
            return;
        }

        // Cleared before the attachment check, so a pending play request is dropped rather than
        // retried if the fragment is detached.
        startPlaying = false;

        if (getActivity() == null || !isAdded())
            return;

        Intent intent = IntentBuilder.buildCommunicationServiceIntent(
                this, "TVIN_INCOMING_ACTION_DKINO_PLAY_CONTENT", (isFromSearch) ? searchHierarchy : hierarchy);
        // Only the content id is sent; the stream URL and refresh URL come back in a PlayContent
        // under dkino_response.
        intent.putExtra("extra_content_id", mItemDetails.getId());

        getActivity().startService(intent);
    }

    private void openPlayer(String videoUrl, String refreshUrl, String name) {
        // An empty or null URL shows a toast instead of launching the player.
        if (TextUtils.isEmpty(videoUrl)) {
            Log.d(TAG, "openPlayer url is empty");
            Toast.makeText(getContext(), "Invalid url", Toast.LENGTH_SHORT).show();
            return;
        }

        Intent intent = new Intent(getActivity(), DKinoExoPlayerActivity.class);
        // The stream URL goes in the intent data and the name and refresh URL go in extras;
        // trailer playback passes null as the refresh URL.
        intent.setData(Uri.parse(videoUrl));
        intent.putExtra("content_name", name);
        intent.putExtra("content_refresh_url", refreshUrl);

        startActivity(intent);
    }

    @Override
    public void ok() {
        Log.d(TAG, "Dialog listener ok clicked");
        verifyIfContentCanBePlayed(true);
    }

    @Override
    public void cancel() {

    }

    /**
     * The trailer URL decides whether the trailer block is shown, while the image it shows is the
     * backdrop cover. trailerContainer must exist in the layout, but the image and divider views
     * are optional.
     */
    private void fillTrailer() {
        ImageView trailerImageView = (ImageView) mView.findViewById(R.id.trailer_image);
        View trailerContainer = mView.findViewById(R.id.trailer_container);
        View trailerDivider = mView.findViewById(R.id.trailer_divider);

        final String coverBackdrop = mItemDetails.getCoverBackdrop();
        if (TextUtils.isEmpty(mItemDetails.getTrailer())) {
            trailerContainer.setVisibility(View.GONE);
            if (trailerDivider != null)
                trailerDivider.setVisibility(View.GONE);
        } else {
            if (trailerImageView != null) {
                trailerImageView.setVisibility(View.VISIBLE);

                if (trailerDivider != null)
                    trailerDivider.setVisibility(View.VISIBLE);

                ImageLoader.getInstance().displayImage(coverBackdrop, trailerImageView);
            }

            trailerContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // start trailer within player
                    if (mItemDetails != null)
                        openPlayer(mItemDetails.getTrailer(), null, mItemDetails.getTitle());
                }
            });
        }
    }

    /**
     * Opened for items that are not rented; the false flag is passed to the dialog's factory
     * unchanged.
     */
    private void openBuyDialog() {
        mBuyDialog = DKinoBuyDialogFragment.newInstance(mItemDetails, false);
        mBuyDialog.setTargetFragment(this, 0);
        // The target fragment lets the dialog call back into this screen; the dialog joins this
        // fragment's manager, where a target must be.
        mBuyDialog.show(getFragmentManager(), DKinoBuyConfirmDialogFragment.class.getCanonicalName());
    }

    private void openBuyConfirmDialog() {
        openBuyConfirmDialog("");
    }

    /**
     * Rental status is computed when the dialog opens and passed to it along with the promo code,
     * which the no-argument overload sets to "".
     */
    public void openBuyConfirmDialog(String promoCode) {
        boolean rented = DKinoCommon.isItemRented(getDataModel(), mItemDetails);
        mBuyConfirmDialog = DKinoBuyConfirmDialogFragment.newInstance(mItemDetails, rented, promoCode, false);
        mBuyConfirmDialog.setTargetFragment(this, 0);
        mBuyConfirmDialog.show(getFragmentManager(), DKinoBuyConfirmDialogFragment.class.getCanonicalName());
    }

    /**
     * Refreshes the header, the button label and the stored playback position each time the screen
     * returns, for example after the player activity closes.
     */
    @Override
    public void onResume() {
        super.onResume();

        setGeneralHeaderBtnVisibility();
        setupButton();

        updateItemPlaybackTime();
    }

    /**
     * Asks the data model for the rented item's playback time, passing the item's current time as
     * the second argument, and stores whatever value comes back on the item.
     */
    private void updateItemPlaybackTime() {
        Log.d(TAG, "updateItemPlaybackTime");
        if (mItemDetails != null) {
            int playbackTime = getDataModel().getRentedItemPlaybackTime(mItemDetails.getId(), mItemDetails.getPlaybackTime());
            mItemDetails.setPlaybackTime(playbackTime);
        }
    }

    /**
     * Returns when no item is loaded yet, so onResume before the details arrive leaves the button
     * as it is.
     */
    private void setupButton() {
        if (mItemDetails == null)
            return;

        if (DKinoCommon.isItemRented(getDataModel(), mItemDetails))
            mButtonView.setText(R.string.buttonPlay);
        else
            mButtonView.setText(R.string.buttonPlay);
    }

    /**
     * Shows either the content or the spinner. The null checks allow layouts that lack either
     * view.
     */
    private void dataDownloading(boolean isDownloading) {
        if (isDownloading) {
            if (mContainerLayout != null)
                mContainerLayout.setVisibility(View.GONE);

            if (mProgressBar != null)
                mProgressBar.setVisibility(View.VISIBLE);
        } else {
            if (mContainerLayout != null)
                mContainerLayout.setVisibility(View.VISIBLE);

            if (mProgressBar != null )
                mProgressBar.setVisibility(View.GONE);
        }
    }

    @Override
    public String updateHeaderTitle() {
        return getString(R.string.header_dkino_title);
    }

    @Override
    public void setGeneralHeaderBtnVisibility() {
        setHeaderButtonsVisibility(View.INVISIBLE, View.INVISIBLE, View.INVISIBLE, View.VISIBLE);
        enableSearch();
    }

    @Override
    public boolean onBackArrowPressed() {
        FragmentUtils.removeLatestFragment(getActivity());
        return true;
    }
}
