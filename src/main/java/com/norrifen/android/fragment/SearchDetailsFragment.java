/*
 * Shows the details of one search result and starts its playback. onCreateContentView takes the
 * item from the arguments and, when an id is present, shows the progress bar and sends a details
 * request to a communication service. The reply arrives in updateContent. An ItemDetails extra
 * fills the views, and a play-content reply either shows an error dialog or opens the player
 * activity. The play button goes through proceedWithPlay, a service round trip that ends in
 * updateContent. The trailer container calls openPlayer directly. mItemDetails is the state they
 * all share.
 */
package com.norrifen.android.fragment;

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

import com.nostra13.universalimageloader.core.ImageLoader;
import com.norrifen.android.R;
import com.norrifen.commonlib.dialog.DialogType;
import com.norrifen.commonlib.dialog.DialogUtil;
import com.norrifen.commonlib.fragment.ProgressFragment;
import com.norrifen.commonlib.model.dkino.ItemDetails;
import com.norrifen.commonlib.model.dkino.PlayContent;
import com.norrifen.commonlib.util.IntentBuilder;
import com.norrifen.commonlib.widget.GeogrotesqueButton;
import com.norrifen.commonlib.widget.GeogrotesqueTextView;
import com.norrifen.dkino.activity.DKinoExoPlayerActivity;
import com.norrifen.dkino.util.DKinoCommon;

import java.util.ArrayList;

public class SearchDetailsFragment extends ProgressFragment {

    public static final String TAG = SearchDetailsFragment.class.getCanonicalName();

    /**
     * Key for the item id to download; newInstance stores its categoryId parameter under this key.
     */
    private static final String EXTRA_PARAM_ITEM_ID = "EXTRA_PARAM_ITEM_ID";
    private static final String EXTRA_PARAM_INTENT = "EXTRA_PARAM_INTENT";
    private static final String EXTRA_PARAM_CATEGORY_NAME = "EXTRA_PARAM_CATEGORY_NAME";
    private static final String EXTRA_PARAM_ITEM = "EXTRA_PARAM_ITEM";

    private ItemDetails mItemDetails;
    private View mView;

    private GeogrotesqueButton mButtonView;
    /**
     * Class-name path that IntentBuilder attaches to each service request; it holds only the
     * SearchContainerFragment name and is filled in onCreateContentView.
     */
    private ArrayList<String> hierarchy;

    private ProgressBar mProgressBar;
    private LinearLayout mContainerLayout;


    /**
     * Packs the item, the id and the name into the arguments; a null categoryId means
     * onCreateContentView sends no details request.
     */
    public static SearchDetailsFragment newInstance( ItemDetails detailsInput, String categoryId, String categoryName) {
        SearchDetailsFragment f = new SearchDetailsFragment();

        Bundle args = new Bundle();
        args.putSerializable(EXTRA_PARAM_ITEM, detailsInput);
        args.putString(EXTRA_PARAM_ITEM_ID,categoryId);
        args.putString(EXTRA_PARAM_CATEGORY_NAME,categoryName);
        f.setArguments(args);

        return f;
    }


    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle arg2) {
        mView = inflater.inflate(R.layout.frag_search_details, container, false);

        // Both views may be absent, and dataDownloading checks them for null before use.
        if (null != mView) {
            mContainerLayout = (LinearLayout) mView.findViewById(R.id.contentContainer);
            mProgressBar = (ProgressBar) mView.findViewById(R.id.progressBar);
        }

        // The argument item is kept as is; the views are filled only when updateContent receives
        // an EXTRA_ITEM_DETAILS reply.
        mItemDetails = (ItemDetails) getArguments().get(EXTRA_PARAM_ITEM);

        hierarchy = new ArrayList<>();
        hierarchy.add(SearchContainerFragment.class.getCanonicalName());

        String itemId = (String) getArguments().get(EXTRA_PARAM_ITEM_ID);

        // Without an id, no request is sent and the progress bar and container keep their layout
        // visibility.
        if(null!=itemId) {
            dataDownloading(true);
            downloadItemDetails(itemId);
        }

        return mView;
    }


    @Override
    public void updateContent(Intent intent) {
        if (null == intent) {
            return;
        }

        // A details reply is checked first, so an intent carrying EXTRA_ITEM_DETAILS is never
        // treated as a play result.
        if(intent.hasExtra("EXTRA_ITEM_DETAILS")){
            mItemDetails = (ItemDetails) intent.getSerializableExtra("EXTRA_ITEM_DETAILS");
            fillInterfaceElements();
        }else if(intent.getAction().equalsIgnoreCase("TVIN_RESULT_ACTION_DKINO_PLAY_CONTENT")) {
            PlayContent playContent = (PlayContent) intent.getSerializableExtra("dkino_response");
            if(playContent != null) {
                String status = playContent.getStatus();
                String reason = playContent.getReason();
                if(status != null && status.equalsIgnoreCase("error")) {
                    if(reason != null && reason.equalsIgnoreCase("geoip_failed")) {
                        DialogUtil.showDialog(getActivity(), DialogType.GEOIP_ERROR);
                    } else {
                        DialogUtil.showDialog(getActivity(), DialogType.GENERAL_ERROR);
                    }
                    return;
                }

                // The title comes from the current mItemDetails, which is not null-checked here.
                openPlayer(playContent.getUrl(), playContent.getRefresh_url(), mItemDetails.getTitle());
            }
        }
    }

    @Override
    public String updateHeaderTitle() {
        return getString(R.string.search_details_title);
    }


    @Override
    public void setGeneralHeaderBtnVisibility() {
        // Only the fourth header button is shown.
        setHeaderButtonsVisibility(View.INVISIBLE, View.INVISIBLE, View.INVISIBLE, View.VISIBLE);
    }


    @Override
    public void onResume() {
        super.onResume();
        // Reapplies the header buttons, the play label and the stored playback time each time the
        // fragment returns to the foreground.
        setGeneralHeaderBtnVisibility();
        setupButton();
        updateItemPlaybackTime();
    }


    private void fillInterfaceElements(){

        // genreText marks a layout that has the detail views; if it is missing, nothing is filled
        // and the progress bar stays up.
        GeogrotesqueTextView genreText = (GeogrotesqueTextView) mView.findViewById(R.id.genreText);
        if(null!=genreText) {
            ((GeogrotesqueTextView) mView.findViewById(R.id.titleText)).setText(mItemDetails.getTitle());
            ((GeogrotesqueTextView) mView.findViewById(R.id.titleOriginalText)).setText(mItemDetails.getTitleOriginal());

            ImageView imageView = (ImageView) mView.findViewById(R.id.imageView);
            ImageLoader.getInstance().displayImage(mItemDetails.getCover(), imageView);

            ImageView isFreshView = (ImageView) mView.findViewById(R.id.imageViewIsFresh);
            // The fresh badge is shown only when getIsFresh is true and is removed from the layout
            // otherwise.
            if(mItemDetails.getIsFresh())
                isFreshView.setVisibility(View.VISIBLE);
            else
                isFreshView.setVisibility(View.GONE);

            genreText.setText(R.string.textGenre);

            ((GeogrotesqueTextView) mView.findViewById(R.id.genreTypeText)).setText(DKinoCommon.getNormalStringFromArray(mItemDetails.getGenre()));

            ((GeogrotesqueTextView) mView.findViewById(R.id.lengthText)).setText(R.string.textLength);
            ((GeogrotesqueTextView) mView.findViewById(R.id.lengthTypeText)).setText(String.valueOf(mItemDetails.getLength() + " " + getString(R.string.textLengthMinutes)));

            ((GeogrotesqueTextView) mView.findViewById(R.id.yearText)).setText(R.string.textYear);
            ((GeogrotesqueTextView) mView.findViewById(R.id.yearTypeText)).setText(String.valueOf(mItemDetails.getYear()));

            ((GeogrotesqueTextView) mView.findViewById(R.id.directorText)).setText(R.string.textDirector);
            ((GeogrotesqueTextView) mView.findViewById(R.id.directorNameText)).setText(DKinoCommon.getNormalStringFromArray(mItemDetails.getDirector(), "/"));

            ((GeogrotesqueTextView) mView.findViewById(R.id.actorText)).setText(R.string.textMainActors);
            ((GeogrotesqueTextView) mView.findViewById(R.id.actorNamesText)).setText(DKinoCommon.getNormalStringFromArray(mItemDetails.getCasting(), "/"));

            // The button is looked up only here. Its click sends a play request whose reply comes
            // back through updateContent.
            mButtonView = (GeogrotesqueButton) mView.findViewById(R.id.buttonView);
            setupButton();
            mButtonView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    proceedWithPlay();
                }
            });

            ((GeogrotesqueTextView) mView.findViewById(R.id.summaryText)).setText(R.string.textSummary);
            ((GeogrotesqueTextView) mView.findViewById(R.id.summaryDescriptionText)).setText(mItemDetails.getDescription());
            ((GeogrotesqueTextView) mView.findViewById(R.id.priceText)).setVisibility(View.GONE);

            // Runs after the main fields so that the trailer area follows the same item.
            fillTrailer();

            // Switches from the progress bar to the content only after every field has been set.
            dataDownloading(false);
        }
    }

    /**
     * With no trailer URL, it hides the trailer container and divider. Otherwise it shows the
     * backdrop image as a thumbnail, and a click opens the trailer directly in the player with no
     * refresh URL.
     */
    private void fillTrailer() {
        if (mItemDetails == null) {
            return;
        }

        ImageView mTrailerImage = (ImageView) mView.findViewById(R.id.trailer_image);
        View mTrailerContainer = mView.findViewById(R.id.trailer_container);
        View mTrailerDivider = mView.findViewById(R.id.trailer_divider);

        // The backdrop URL is used as the trailer thumbnail.
        String url = mItemDetails.getCoverBackdrop();

        if (TextUtils.isEmpty(mItemDetails.getTrailer())) {
            mTrailerContainer.setVisibility(View.GONE);
            if (mTrailerDivider != null) {
                mTrailerDivider.setVisibility(View.GONE);
            }
        } else {
            if (mTrailerImage != null) {
                mTrailerImage.setVisibility(View.VISIBLE);
                if (mTrailerDivider != null) {
                    mTrailerDivider.setVisibility(View.VISIBLE);
                }
                ImageLoader.getInstance().displayImage(url, mTrailerImage);
            }

            mTrailerContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mItemDetails != null) {
                        openPlayer(mItemDetails.getTrailer(), null, mItemDetails.getTitle());
                    }
                }
            });
        }
    }

    /**
     * Requests the details for itemId; the service answers through updateContent with
     * EXTRA_ITEM_DETAILS.
     */
    private void downloadItemDetails(String itemId){
        // Does nothing once the fragment is detached, because the request needs the activity to
        // start the service.
        if (getActivity() == null || !isAdded()) { return; }

        Intent request = IntentBuilder.buildCommunicationServiceIntent(this, "TVIN_INCOMING_ACTION_ITEM_DETAILS", hierarchy);
        request.putExtra(ItemDetails.ID, itemId);

        getActivity().startService(request);
    }

    /**
     * Switches between the progress bar and the content container.
     * @param show true display ProgressBar
     */
    private void dataDownloading(boolean show) {
        if (show) {
            if (null != mContainerLayout) {
                mContainerLayout.setVisibility(View.GONE);
            }
            if (null != mProgressBar) {
                mProgressBar.setVisibility(View.VISIBLE);
            }
        } else {
            if (null != mContainerLayout) {
                mContainerLayout.setVisibility(View.VISIBLE);
            }
            if (null != mProgressBar) {
                mProgressBar.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Starts the player with the URL as intent data; a null or empty URL opens nothing.
     */
    private void openPlayer(String url, String refreshUrl, String itemTitle) {
        if (TextUtils.isEmpty(url)) {return;}

        Intent i = new Intent(getActivity(), DKinoExoPlayerActivity.class);
        i.setData(Uri.parse(url));
        i.putExtra("content_name", itemTitle);
        // The trailer path passes null here, so only play-content replies carry a refresh URL.
        i.putExtra("content_refresh_url", refreshUrl);

        startActivity(i);
    }

    /**
     * Asks the service for a playable stream for the item id; the reply arrives as
     * TVIN_RESULT_ACTION_DKINO_PLAY_CONTENT in updateContent.
     */
    private void proceedWithPlay() {
        if (mItemDetails == null) {
            Log.d(TAG, "mItemDetails is null");
            return;
        }

        if (getActivity() == null || !isAdded()) { return; }

        Intent request = IntentBuilder.buildCommunicationServiceIntent(this, "TVIN_INCOMING_ACTION_DKINO_PLAY_CONTENT", hierarchy);
        request.putExtra("extra_content_id", mItemDetails.getId());

        getActivity().startService(request);
    }

    /**
     * Sets the play label when an item is present; with no item, the button is left untouched.
     */
    private void setupButton() {

        if (mItemDetails == null) {
            return;
        }

        mButtonView.setText(R.string.search_details_play);
    }

    /**
     * Replaces the item's playback time with the value the data model returns for its id and
     * current time.
     */
    private void updateItemPlaybackTime() {
        if (mItemDetails != null) {
            int playbackTime = getDataModel().getRentedItemPlaybackTime(mItemDetails.getId(), mItemDetails.getPlaybackTime());
            mItemDetails.setPlaybackTime(playbackTime);
        }
    }
}
