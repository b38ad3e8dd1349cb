/*
 * Shows a horizontal list of recommended programmes and films, either for a category chosen in a
 * picker or as items related to one programme, and starts playback of a chosen item. The arguments
 * pick the mode: a similar-id argument makes onResume fetch related items, otherwise it fetches
 * the categories, loads the first one, then reloads on each picker choice. Each fetch runs on a
 * new thread, is observed on the main thread and is held in a subscription field that onDestroy
 * cancels. Playing may first wait on a rights dialog and an EulaEvent, while films go out as a
 * service request whose answer later reaches updateContent, matched by the pending title.
 */
package com.norrifen.tvlib.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.google.inject.Inject;
import com.norrifen.commonlib.dialog.DialogType;
import com.norrifen.commonlib.dialog.DialogUtil;
import com.norrifen.commonlib.event.EulaEvent;
import com.norrifen.commonlib.model.Channel;
import com.norrifen.commonlib.model.Epg;
import com.norrifen.commonlib.model.dkino.PlayContent;
import com.norrifen.commonlib.model.response.ResponseCollectionModel;
import com.norrifen.commonlib.model.response.ResponseObjectModel;
import com.norrifen.commonlib.util.ALog;
import com.norrifen.commonlib.util.IntentBuilder;
import com.norrifen.dkino.activity.DKinoExoPlayerActivity;
import com.norrifen.tvlib.R;
import com.norrifen.tvlib.activity.TvExoPlayerActivity;
import com.norrifen.tvlib.adapter.RecommendationsAdapter;
import com.norrifen.tvlib.interfaces.RelatedListener;
import com.norrifen.tvlib.model.Category;
import com.norrifen.tvlib.model.Recommendation;
import com.norrifen.tvlib.model.response.EulaModel;
import com.norrifen.tvlib.model.response.RecommendationCollectionResponse;
import com.norrifen.tvlib.service.TvNetworkEngine;
import com.norrifen.tvlib.widget.CategoryPicker;
import com.norrifen.tvlib.widget.RecommendationBaseViewHolder;

import de.greenrobot.event.EventBus;

import java.io.Serializable;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import rx.Subscriber;
import rx.Subscription;
import rx.android.app.AppObservable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class RecommendationFragment extends TvTvinFragment {

    /**
     * Prefixing the keys with the class name keeps them apart from other keys in the same bundle,
     * such as Epg.BUNDLE; the mere presence of BUNDLE_SIMILAR_ID selects related mode in both
     * onCreateContentView and onResume.
     */
    public static final String BUNDLE_SIMILAR_ID = RecommendationFragment.class.getName() + "similar_id";
    public static final String BUNDLE_SIMILAR_NAME = RecommendationFragment.class.getName() + "similar_name";
    /**
     * When this key is absent, onItemPlayed reads it as true, so the Epg factory leaves the rights
     * check on by default.
     */
    public static final String BUNDLE_EULA_CHECK = RecommendationFragment.class.getName() + "eula_check";

    /**
     * Source of every network call in this class; it is filled in by injection and never
     * constructed here.
     */
    @Inject
    private TvNetworkEngine mNetworkEngine;

    private CategoryPicker mCategoryPicker;
    private TextView mHeaderCategoryLabel;
    private LinearLayoutManager mLayoutManager;
    private RecyclerView mRecyclerView;
    private ImageButton mClose;
    private TextView mInfoText;

    /**
     * Each field keeps the latest call of its kind so onDestroy can cancel it; starting another
     * call of the same kind just replaces the reference.
     */
    private Subscription mCategoriesSubscription;
    private Subscription mSingleCategorySubscription;
    private Subscription mEulaSubscription;
    private Subscription mRelatedSubscription;

    /**
     * The item whose play was held back by the rights dialog; callEnableEula plays it once
     * enabling succeeds.
     */
    private Recommendation mCurrRecommendation;

    /** The title of the film whose play request awaits the store's answer. */
    private String mVodTitle;

    /**
     * Category mode: no similar id is stored, and the caller Epg lets playEpgRecommendation
     * recognise the programme already being watched.
     */
    public static RecommendationFragment getInstance(Epg epg) {
        Bundle args = new Bundle();
        args.putSerializable(Epg.BUNDLE, epg);

        RecommendationFragment fragment = new RecommendationFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Related mode; passing false for checkRights makes onItemPlayed skip the rights dialog and
     * play at once.
     */
    public static RecommendationFragment getInstance(String similarProgId, String similarName, boolean checkRights) {
        Bundle args = new Bundle();
        args.putString(BUNDLE_SIMILAR_ID, similarProgId);
        args.putString(BUNDLE_SIMILAR_NAME, similarName);
        args.putBoolean(BUNDLE_EULA_CHECK, checkRights);

        RecommendationFragment fragment = new RecommendationFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Delivered on the main thread once onViewCreated has registered this fragment; a refusal does
     * nothing, while acceptance hides the content until the enable call reports back.
     */
    @SuppressWarnings("unused")
    public void onEventMainThread(EulaEvent event) {
        if (event.isEulaAccepted()) {
            setContentShown(false);
            callEnableEula();
        }
    }

    /**
     * The store's answer to playVodRecommendation. Only the list that asked takes it.
     */
    @Override public void updateContent(Intent intent) {
        // A missing answer, or no pending request because mVodTitle is null, is ignored, so an
        // answer meant for another screen does not open a player here.
        PlayContent playContent = (PlayContent) intent.getSerializableExtra("dkino_response");
        if (mVodTitle == null || playContent == null) {
            return;
        }
        // The reason "geoip_failed" picks the geo dialog and any other error the general one; a
        // non-error answer with an empty URL shows nothing at all.
        if ("error".equalsIgnoreCase(playContent.getStatus())) {
            DialogUtil.showDialog(getActivity(), "geoip_failed".equalsIgnoreCase(playContent.getReason())
                    ? DialogType.GEOIP_ERROR : DialogType.GENERAL_ERROR);
        } else if (!TextUtils.isEmpty(playContent.getUrl())) {
            Intent player = new Intent(getActivity(), DKinoExoPlayerActivity.class);
            player.setData(Uri.parse(playContent.getUrl()));
            player.putExtra(DKinoExoPlayerActivity.CONTENT_NAME, mVodTitle);
            player.putExtra(DKinoExoPlayerActivity.CONTENT_REFRESH_URL, playContent.getRefresh_url());
            startActivity(player);
        }
        // Clearing the title ends the pending request, so a later answer is ignored until another
        // film is played.
        mVodTitle = null;
    }

    @Override public String updateHeaderTitle() {
        return null;
    }

    /**
     * Inflates one of two layouts by mode: related mode shows a fixed label with the source
     * programme's name, while category mode wires the picker. Both layouts must supply info_text,
     * recommendations_close and recycler_view.
     */
    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view;
        if (getArguments().containsKey(BUNDLE_SIMILAR_ID)) {
            view = inflater.inflate(R.layout.frag_related, container, false);

            mHeaderCategoryLabel = (TextView) view.findViewById(R.id.header_category_label);
            mHeaderCategoryLabel.setText(getArguments().getString(BUNDLE_SIMILAR_NAME));
        } else {
            view = inflater.inflate(R.layout.frag_recommendations, container, false);

            mCategoryPicker = (CategoryPicker) view.findViewById(R.id.header_category);
            mCategoryPicker.setOnCategorySelectedListener(new CategoryPicker.OnCategorySelectedListener() {
                @Override public void onCategorySelected(Category category) {
                    ALog.d("Category selected: ", category.getId() + " " + category.getName());
                    // Content stays hidden until callSingleCategory's subscriber shows it again on
                    // completion or error.
                    setContentShown(false);
                    callSingleCategory(category);
                }
            });

            mHeaderCategoryLabel = (TextView) view.findViewById(R.id.header_category_label);
        }

        mInfoText = (TextView) view.findViewById(R.id.info_text);
        mClose = (ImageButton) view.findViewById(R.id.recommendations_close);
        mClose.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                // Close behaves like the back key, leaving it to the activity to remove this
                // screen.
                getActivity().onBackPressed();
            }
        });

        mRecyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        // Horizontal and not reversed, so a view's left edge is its distance from the start of the
        // list, which onItemClicked relies on.
        mLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        mRecyclerView.setLayoutManager(mLayoutManager);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The check is needed because the view can be created again for the same fragment, and
        // EventBus rejects registering one subscriber twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        ALog.setLevel(ALog.Level.V);
        // Every resume fetches again, so returning from the player reloads the list from the
        // network.
        setContentShown(false);

        if (getArguments().containsKey(BUNDLE_SIMILAR_ID)) {
            callRelated(getArguments().getString(BUNDLE_SIMILAR_ID));
        } else {
            // The label and the picker are only made visible in category mode; in related mode
            // mCategoryPicker is never set.
            mHeaderCategoryLabel.setVisibility(View.VISIBLE);
            mCategoryPicker.setVisibility(View.VISIBLE);
            callCategories();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering mirrors onViewCreated, and each pending call is cancelled and dropped so
        // its subscriber no longer reaches the fragment's views.
        EventBus.getDefault().unregister(this);

        if (mCategoriesSubscription != null
                && !mCategoriesSubscription.isUnsubscribed()) {
            mCategoriesSubscription.unsubscribe();
            mCategoriesSubscription = null;
        }

        if (mSingleCategorySubscription != null
                && !mSingleCategorySubscription.isUnsubscribed()) {
            mSingleCategorySubscription.unsubscribe();
            mSingleCategorySubscription = null;
        }

        if (mEulaSubscription != null
                && !mEulaSubscription.isUnsubscribed()) {
            mEulaSubscription.unsubscribe();
            mEulaSubscription = null;
        }

        if (mRelatedSubscription != null
                && !mRelatedSubscription.isUnsubscribed()) {
            mRelatedSubscription.unsubscribe();
            mRelatedSubscription = null;
        }
    }

    /**
     * Shown beside the list when a fetch returns no items; the adapter is still replaced in that
     * case.
     */
    private void showContentEmptyText(String text) {
        mInfoText.setText(text);
        mInfoText.setVisibility(View.VISIBLE);
    }

    private void hideContentEmptyText() {
        mInfoText.setVisibility(View.GONE);
    }

    /**
     * Asks the server to enable rights, then plays mCurrRecommendation if the answer says they are
     * enabled, or shows the EULA error dialog. The binding to this fragment stops results once the
     * fragment is no longer attached.
     */
    private void callEnableEula() {
        mEulaSubscription = AppObservable.bindSupportFragment(this, mNetworkEngine.enable())
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ResponseObjectModel<EulaModel>>() {
                    @Override
                    public void onCompleted() {
                        setContentShown(true);
                    }

                    @Override
                    public void onError(Throwable e) {
                        ALog.w("Error: %s", e.getMessage());
                        setContentShown(true);
                    }

                    @Override
                    public void onNext(ResponseObjectModel<EulaModel> responseObjectModel) {
                        // All three checks must pass, no error flag, data present and the enabled
                        // flag set; failing any one counts as an EULA error.
                        if (!responseObjectModel.hasError()
                                && responseObjectModel.getData() != null
                                && responseObjectModel.getData().isEulaEnabled()) {
                            ALog.i("EULA success");
                            playRecommendation(mCurrRecommendation);
                        } else {
                            ALog.i("EULA error");
                            DialogUtil.showDialog(getActivity(), DialogType.EULA_ERROR);
                        }
                    }
                });
    }

    /**
     * Fetches the category list, fills the picker and loads the first category; a failed or empty
     * answer leaves the list as it was.
     */
    private void callCategories() {
        mCategoriesSubscription = AppObservable.bindSupportFragment(this, mNetworkEngine.getCategories())
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ResponseCollectionModel<Category>>() {
                    @Override public void onCompleted() { }

                    @Override
                    public void onError(Throwable e) {
                        ALog.w("Error: %s", e.getMessage());
                        setContentShown(true);
                    }

                    @Override
                    public void onNext(ResponseCollectionModel<Category> response) {
                        ALog.d("Response: %s - %s", response.getResponse(), response.getData());

                        // An error answer is only logged; the content is still shown below with
                        // nothing new loaded.
                        if (response.hasError()) {
                            ALog.w("Error: %s", response.getData());
                        } else {
                            List<Category> categoryData = response.getData();
                            if (categoryData != null && !categoryData.isEmpty()) {
                                // The first category in the server's order is the one loaded by
                                // default.
                                Category category = categoryData.get(0);

                                mCategoryPicker.setCategories(categoryData);
                                setContentShown(false);
                                callSingleCategory(category);
                            }
                        }
                        setContentShown(true);
                    }
                });
    }

    @SuppressWarnings("Convert2MethodRef")
    private void callSingleCategory(final Category category) {
        // Fetches one category's items; the map step runs on the worker thread before delivery, so
        // the items arrive already sorted and with logo flags set.
        mSingleCategorySubscription = AppObservable.bindSupportFragment(this,
                mNetworkEngine.getCategoriesDetails(category.getId())
                        .map(new Func1<RecommendationCollectionResponse, RecommendationCollectionResponse>() {
                            @Override public RecommendationCollectionResponse call(RecommendationCollectionResponse response) {
                                // Sorting works on the response's own list, so the response
                                // returned below carries the new order.
                                List<Recommendation> recommendations = response.getData();
                                sort(recommendations);

                                // Walks the sorted items, flagging the first of each run of one
                                // channel. Example: [film, A 18:00, A 20:00, B 19:00] puts logos
                                // on A 18:00 and B 19:00 only.
                                Recommendation prevReco = null;
                                for (Recommendation currReco : recommendations) {
                                    if (isFirstProgramOnChannelList(currReco, prevReco)) {
                                        currReco.setDisplayLogo(true);
                                    }

                                    prevReco = currReco;
                                }
                                return response;
                            }

                            // VOD entries first, then by channel id and programme start
                            private void sort(List<Recommendation> recommendations) {
                                // Films come first, and two films compare equal, so the stable
                                // Collections.sort keeps them in server order. Other items compare
                                // their channel ids as strings, so "10" sorts before "2", and then
                                // the start strings of their first Epg.
                                Collections.sort(recommendations, new Comparator<Recommendation>() {
                                    @Override public int compare(Recommendation lhs, Recommendation rhs) {
                                        if (lhs.getType() == Recommendation.Type.VOD) {
                                            return rhs.getType() == Recommendation.Type.VOD ? 0 : -1;
                                        }
                                        if (rhs.getType() == Recommendation.Type.VOD) return 1;

                                        int comparator = lhs.getChannel().getId().compareTo(rhs.getChannel().getId());
                                        if (comparator == 0) {
                                            // Only the first Epg counts, so each non-film item
                                            // needs a non-empty Epg list or get(0) throws.
                                            Epg lhsEpg = lhs.getChannel().getEpgList().get(0);
                                            Epg rhsEpg = rhs.getChannel().getEpgList().get(0);

                                            // Start times are compared as text, so the order is by
                                            // time only if the string format sorts that way.
                                            comparator = lhsEpg.getFromString().compareTo(rhsEpg.getFromString());
                                        }
                                        return comparator;
                                    }
                                });
                            }

                            // True for a non-film item that follows nothing, a film, or an item on
                            // another channel.
                            private boolean isFirstProgramOnChannelList(Recommendation currReco, Recommendation prevReco) {
                                if (currReco.getType() == Recommendation.Type.VOD) {
                                    return false;
                                }

                                if (prevReco == null
                                        || prevReco.getType() == Recommendation.Type.VOD) {
                                    return true;
                                }

                                // TextUtils.equals also treats two null ids as equal, so such
                                // items share one logo.
                                return !TextUtils.equals(currReco.getChannel().getId(), prevReco.getChannel().getId());
                            }
                        }))
                        .subscribeOn(Schedulers.newThread())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Subscriber<RecommendationCollectionResponse>() {
                            @Override public void onCompleted() {
                                setContentShown(true);
                            }

                            @Override public void onError(Throwable e) {
                                ALog.w("Error: %s", e.getMessage());
                                setContentShown(true);
                            }

                            @Override public void onNext(RecommendationCollectionResponse response) {
                                List<Recommendation> data = response.getData();
                                ALog.d("Response: %s - %s", response.getResponse(), data);

                                // An empty list shows a message naming the category, and the
                                // adapter is still replaced so the previous list goes away.
                                if (data.isEmpty()) {
                                    String info = getString(R.string.recommendation_empty_list,
                                            category.getName());
                                    showContentEmptyText(info);
                                } else {
                                    hideContentEmptyText();
                                }
                                // True shows the film header in category mode, where films are
                                // sorted to the front.
                                setRecommendationsAdapter(data, true);
                            }
                        });
    }

    /**
     * Related mode: every item gets its logo, since these items are not grouped by channel.
     */
    private void callRelated(String similarProgId) {
        mRelatedSubscription = AppObservable.bindSupportFragment(this, mNetworkEngine.getRelated(similarProgId)
                .map(new Func1<List<Recommendation>, List<Recommendation>>() {
                    @Override
                    public List<Recommendation> call(List<Recommendation> data) {
                        for (Recommendation reco : data) {
                            reco.setDisplayLogo(true);
                        }
                        return data;
                    }
                }))
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<List<Recommendation>>() {
                    @Override
                    public void onCompleted() {
                        setContentShown(true);
                    }

                    @Override
                    public void onError(Throwable e) {
                        ALog.w("Error: %s", e.getMessage());
                        setContentShown(true);
                    }

                    @Override
                    public void onNext(List<Recommendation> data) {
                        if (data.isEmpty()) {
                            // The message names the programme from the label text, which
                            // onCreateContentView set from BUNDLE_SIMILAR_NAME.
                            String info = getString(R.string.related_empty_list,
                                    mHeaderCategoryLabel.getText().toString());
                            showContentEmptyText(info);
                        } else {
                            hideContentEmptyText();
                        }
                        // Related lists are shown without the film header.
                        setRecommendationsAdapter(data, false);
                    }
                });
    }

    /**
     * A new adapter is made for each answer, and the listener holds that adapter, so positions
     * always refer to the current data; swapAdapter with true drops the old views instead of
     * reusing them.
     */
    private void setRecommendationsAdapter(List<Recommendation> data, boolean showVodHeader) {
        final RecommendationsAdapter adapter = new RecommendationsAdapter(data, getActivity(), showVodHeader);
        adapter.setItemActionListener(new RecommendationsAdapter.ItemActionListener() {
            @Override
            public void onItemClicked(int clickedPos) {
                // Scrolling by the view's left offset brings the tapped item to the list's left
                // edge: a view at left 480 scrolls 480 pixels. An item that is not laid out gives
                // null and nothing scrolls.
                View view = mLayoutManager.findViewByPosition(clickedPos);
                if (view != null) {
                    int distance = view.getLeft();
                    mRecyclerView.smoothScrollBy(distance, 0);
                }
            }

            @Override
            public void onItemRelatedClicked(int clickedPos) {
                // The related lookup needs both the item's Epg and a host activity that implements
                // RelatedListener; without either one the tap is ignored.
                Epg epg = adapter.getItem(clickedPos).getModel().getEpg();
                if (epg == null) {
                    return;
                }

                if (!(getActivity() instanceof RelatedListener)) {
                    return;
                }

                RelatedListener listener = (RelatedListener) getActivity();
                // Passing true keeps the rights check on in the related screen this opens.
                listener.onRelatedClicked(epg.getId(), epg.getTitle(), true);
            }

            @Override
            public void onItemPlayed(int clickedPos) {
                Recommendation reco = adapter.getItem(clickedPos).getModel();
                // A missing flag counts as true; the held item waits in mCurrRecommendation until
                // an EulaEvent brings acceptance.
                if (getArguments().getBoolean(BUNDLE_EULA_CHECK, true)
                        && !reco.isEulaEnabled()) {
                    mCurrRecommendation = adapter.getItem(clickedPos).getModel();
                    DialogUtil.showDialog(getActivity(), DialogType.INVALID_EULA, false);
                } else {
                    playRecommendation(reco);
                }
            }

            // At most one item is expanded at a time: opening another first collapses the previous
            // one without animation. The position lives in this listener, so each new adapter
            // starts with nothing expanded.
            private static final int UNDEFINED = -1;
            private int mLastPosition = UNDEFINED;

            @Override
            public void onItemExpand(int position) {
                if (mLastPosition != UNDEFINED) {
                    collapseItem(mLastPosition, false);
                }

                expandItem(position);
            }

            @Override
            public void onItemCollapse(int position) {
                collapseItem(position, true);
            }

            private void expandItem(int position) {
                RecommendationBaseViewHolder holder = findHolder(position);
                adapter.expand(holder, position);
                mLastPosition = position;
            }

            // Resets the tracked position whether or not a holder was found.
            private void collapseItem(int position, boolean withAnimation) {
                RecommendationBaseViewHolder holder = findHolder(position);
                adapter.collapse(holder, position, withAnimation);
                mLastPosition = UNDEFINED;
            }

            // Returns null for a position that is not laid out; the cast requires every holder in
            // this list to be a RecommendationHolderContainer.
            private RecommendationBaseViewHolder findHolder(int position) {
                RecommendationBaseViewHolder holder = null;

                RecommendationsAdapter.RecommendationHolderContainer viewHolder =
                        (RecommendationsAdapter.RecommendationHolderContainer) mRecyclerView.findViewHolderForAdapterPosition(position);
                if (viewHolder != null) {
                    holder = viewHolder.getHolder();
                }
                return holder;
            }
        });
        mRecyclerView.swapAdapter(adapter, true);
    }

    /**
     * Only the EPG type goes to the TV player; every other type is handled as a film.
     */
    private void playRecommendation(Recommendation reco) {
        if (reco.getType() == Recommendation.Type.EPG) {
            // Null in related mode, where only the similar-id factory filled the arguments.
            Epg caller = (Epg) getArguments().getSerializable(Epg.BUNDLE);
            playEpgRecommendation(reco, caller);
        } else {
            playVodRecommendation(reco);
        }
    }

    private void playEpgRecommendation(Recommendation reco, Epg callerEpg) {
        // Choosing the programme that opened this screen just goes back instead of starting a
        // second player; Epg.equals decides the match against the item's first Epg.
        if (callerEpg != null
                && callerEpg.equals(reco.getChannel().getEpgList().get(0))) {
            getActivity().onBackPressed();
        } else {
            Intent intent = new Intent(getActivity(), TvExoPlayerActivity.class);
            intent.putExtra(Channel.BUNDLE, reco.getChannel());
            // The cast selects the Serializable overload of putExtra; only the first Epg is
            // passed.
            intent.putExtra(Epg.BUNDLE, (Serializable) reco.getChannel().getEpgList().get(0));
            startActivity(intent);
        }
    }

    /**
     * Asks the store to play the film, as its own details screen does. The answer comes back through
     * the hosting player to updateContent, which opens the film or shows the store's error.
     */
    private void playVodRecommendation(Recommendation reco) {
        // The title is stored before the request goes out, so updateContent knows a request is
        // pending and can name the player; the id is sent as text.
        mVodTitle = reco.getVod().getTitle();
        Intent request = IntentBuilder.buildCommunicationServiceIntent(this, "TVIN_INCOMING_ACTION_DKINO_PLAY_CONTENT");
        request.putExtra("extra_content_id", String.valueOf(reco.getVod().getId()));
        getActivity().startService(request);
    }
}
