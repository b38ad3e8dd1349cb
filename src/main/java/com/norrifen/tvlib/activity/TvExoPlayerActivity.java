/*
 * Plays live TV channels and catch-up programmes full-screen with ExoPlayer, driven by an
 * on-screen controller, a channel carousel, swipe gestures, recommendation and catch-up overlays,
 * and Chromecast handoff. A play request sends an id to the communication service. The
 * streaming-key reply arrives in onTvinIntent and flows through feedPlayerWithStream to
 * prepareSource, unless a cast session takes the stream. mState guards preparation: NONE before a
 * request, PREPERING while loading, PREPARED on READY, and NONE again on error, which also replays
 * a request queued meanwhile. Play, pause, replay and stop actions are posted as sticky history
 * events for the collector.
 */
package com.norrifen.tvlib.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v7.app.MediaRouteButton;
import android.support.v7.media.MediaRouter;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.source.dash.DashMediaSource;
import com.google.android.exoplayer2.source.dash.DefaultDashChunkSource;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.source.smoothstreaming.DefaultSsChunkSource;
import com.google.android.exoplayer2.source.smoothstreaming.SsMediaSource;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.ExoTrackSelection;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.trackselection.TrackSelector;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory;
import com.google.android.exoplayer2.upstream.HttpDataSource;
import com.google.android.exoplayer2.util.Util;
import com.google.inject.Inject;
import com.norrifen.commonlib.TvinApp;
import com.norrifen.commonlib.activity.TvinActivity;
import com.norrifen.commonlib.analytics.AnalyticEvents;
import com.norrifen.commonlib.analytics.AnalyticsEvent;
import com.norrifen.commonlib.analytics.AnalyticsUtils;
import com.norrifen.commonlib.carousel.PlayerType;
import com.norrifen.commonlib.chromecast.ChromecastLogic;
import com.norrifen.commonlib.dialog.DialogType;
import com.norrifen.commonlib.dialog.DialogUtil;
import com.norrifen.commonlib.dialog.OnTvinDialogListener;
import com.norrifen.commonlib.event.BaseEvent.Type;
import com.norrifen.commonlib.event.EventBusWrapper;
import com.norrifen.commonlib.fragment.TvinFragment;
import com.norrifen.commonlib.logic.StreamKeyLogic;
import com.norrifen.commonlib.model.Channel;
import com.norrifen.commonlib.model.Epg;
import com.norrifen.commonlib.model.response.StreamingKeyResponse;
import com.norrifen.commonlib.player.PlayerControllerActionListener;
import com.norrifen.commonlib.player.PlayerViewController;
import com.norrifen.commonlib.util.ALog;
import com.norrifen.commonlib.util.FragmentUtils;
import com.norrifen.commonlib.util.IntentBuilder;
import com.norrifen.commonlib.util.NetworkUtils;
import com.norrifen.commonlib.util.StringUtil;
import com.norrifen.commonlib.widget.SimpleGestureFilter;
import com.norrifen.commonlib.widget.SimpleGestureListener;
import com.norrifen.tvlib.R;
import com.norrifen.tvlib.collector.TVCollectorModule;
import com.norrifen.tvlib.dialog.ShowInfoDialog;
import com.norrifen.tvlib.event.TVEvents;
import com.norrifen.tvlib.fragment.CatchUpWeekFragment;
import com.norrifen.tvlib.fragment.EpgShowPlayerFragment;
import com.norrifen.tvlib.fragment.RecommendationFragment;
import com.norrifen.tvlib.interfaces.RelatedListener;
import com.norrifen.tvlib.model.CatchUpControllerImpl;
import com.norrifen.tvlib.model.RecommendationsControllerImpl;
import com.norrifen.tvlib.service.TvCommunicationService;
import com.norrifen.tvlib.service.TvNetworkEngine;

import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class TvExoPlayerActivity extends TvinActivity implements ExoPlayer.EventListener, SimpleGestureListener, EpgShowPlayerFragment.OnEpgShowListener, OnTvinDialogListener, RelatedListener {
    private static final String TAG = "TvExoPlayerActivity";
    /*-*****************************************************************************************************************/
    private static final long LOADER_CHECKING_TIMER_PERIOD = 300L; // miliseconds;
    /**
     * The loader-hiding poll in handleLoaderCheckingTask starts after this delay, in ms, and
     * repeats every LOADER_CHECKING_TIMER_PERIOD. With 1000 and 300 the checks run 1.0 s, 1.3 s,
     * 1.6 s and so on after the loader appears.
     */
    private static final long LOADER_CHECKING_INITIAL_DELAY = 1000L; // miliseconds;
    /**
     * Tag set on the inflated OSD view, so that initPlayerControllerView can find and remove the
     * previous OSD before adding a new one on each resume.
     */
    private static final String PLAYER_OSD_VEW_TAG = "player_osd_view_tag";
    /**
     * Intent extra key. When true, getChannelList builds the channel list from favourite channels
     * only.
     */
    public static final String ONLY_FAVORITE_MODE = "onlyfavoritemode";
    /**
     * Returned by getIndexOfChannel for a null channel. processChannelStart ignores this index,
     * and onSwipe keeps it when no direction matched.
     */
    public static final int CHANNEL_INDEX_UNDEFINED = -1;

    /**
     * Id of a play request that arrived while a source was still preparing. onPlayerError reads it
     * back, clears it and starts it, with mNextPlayingIsVod telling whether it was a programme or
     * a channel.
     */
    private String mNextPlayId;
    private boolean mNextPlayingIsVod;
    private String userAgent = null;
    private PlayerView exoPlayerView;
    private SimpleExoPlayer exoPlayer;
    /**
     * Built in initExoPlayer after userAgent is set, and shared by buildMediaSource for every
     * stream type.
     */
    private DataSource.Factory mediaDataSourceFactory;
    private SimpleGestureFilter mGestureDetector = null;

    /**
     * Preparation state of the local player. startPlaying queues requests during PREPERING, and
     * the channel-switching handlers refuse to act in that state.
     */
    private enum State {
        NONE, PREPERING, PREPARED, PLAYING, CLOSING
    }

    private Handler handler;
    private State mState = State.NONE;
    private FrameLayout mMainPlayerControllerLayer;
    private View mProgress;
    private PlayerViewController mPlayerController;

    /**
     * Delayed setup posted in onResume. It is kept so that onPause can remove it if the screen
     * pauses within the 200 ms delay.
     */
    private Runnable mRunnable;

    private RecommendationsControllerImpl mRecommendationsController;
    private CatchUpControllerImpl mCatchUpController;

    private Button mBtnChromecastClose;
    private View mChromecast;
    private ChromecastLogic mChromecastLogic;
    /**
     * Current loader-checking task. handleLoaderCheckingTask cancels it on every show or hide
     * before scheduling a new one.
     */
    private TimerTask mLoaderCheckingTask;
    /**
     * Runs mLoaderCheckingTask off the UI thread. onDestroy cancels it and sets it to null, and
     * handleLoaderCheckingTask creates a new one if it is needed after that.
     */
    private Timer mTimer = new Timer();

    @Inject
    private TVCollectorModule mCollectorModule;
    @Inject
    private TvNetworkEngine mNetworkEngine;
    @Inject
    private EventBusWrapper mEventBusWrapper;
    @Inject
    AnalyticsUtils mAnalyticsUtils;

    /**
     * Window and position saved by updateResumePosition when the player is released. prepareSource
     * seeks to them once and clears them, and clearResumePosition marks them unset with
     * C.INDEX_UNSET and C.TIME_UNSET.
     */
    private int resumeWindow = 0;
    private long resumePosition = 0;
    /**
     * Built lazily by getChannelList. Carousel positions, swipe results and mPrevChannelIndex are
     * all indexes into this list.
     */
    private List<Channel> mChannelList;
    /**
     * Index in mChannelList of the channel that was live before the current one, used by the
     * previous-channel button. It is -1 when that channel was null or is not in the list.
     */
    private int mPrevChannelIndex;

    /**
     * Non-null while a programme is being played rather than a live stream; isCurrentlyPlayedLive
     * tests exactly this.
     */
    private Epg mCurrentPlayedEpg;
    /**
     * Now-playing programme of the live channel, as last reported by the communication service;
     * null when none was reported.
     */
    private Epg mCurrentShowInfo;
    private Channel mCurrentPlayedChannel;
    private boolean isOnlyFavoriteMode = false;
    /**
     * Last URL passed to feedPlayerWithStream. Replay and cast-route unselection feed it again to
     * restart local playback.
     */
    private String mCurrentPlayerStreamUrl;

    private DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
    private float mChromecastSeekPercentPosition = -1; // -1: undefined, also doesn't need to seek
    /**
     * Set from cast progress updates, applied once in onPlayerStateChanged when the local player
     * becomes READY, then reset to -1.
     */
    private long mPlayerSeekPosition = -1; // -1: undefined, also doesn't need to seek
    private boolean needRetrySource = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_exo_player);

        // Reads the channel, programme and favourite flag from the intent. Playback itself starts
        // later, from the delayed runnable in onResume.
        initData();
        initView();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Releasing stores the old stream's position, so clearResumePosition must follow or the
        // new content would seek there. With exoPlayer now null, onResume creates a fresh player.
        releasePlayer();
        clearResumePosition();

        // setIntent must come before initData, which reads everything from getIntent().
        this.setIntent(intent);
        initData();
        if (mRecommendationsController != null) {
            mRecommendationsController.removeRecommendationFragment();
            mRecommendationsController.removeRelatedFragment();
        }
        if (mCatchUpController != null) {
            mCatchUpController.removeFragment();
        }
        // The overlays were just removed, so the sound muted by showOverlayScreen is restored.
        toggleMute(false);
    }

    @Override
    protected void onDestroy() {
        // Removes the sticky history events so they do not outlive this screen. The timer is then
        // cancelled and nulled; handleLoaderCheckingTask would build a new one if asked.
        mEventBusWrapper.removeStickyEvent(TVEvents.TVCurrentEvent.class);
        mEventBusWrapper.removeStickyEvent(TVEvents.TVPrevEvent.class);
        mTimer.cancel();
        mTimer.purge();
        mTimer = null;
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // On a 2G connection only the warning dialog is shown. No player, OSD or playback is set
        // up in that case.
        if (NetworkUtils.is2GConnectionActive(getApplicationContext())) {
            DialogUtil.showDialog(this, DialogType.GPRS_CONNECTION, false);
        } else {
            // Up to API 23 the player lives between onResume and onPause. Above that it is created
            // in onStart, and here only if it was released, as onNewIntent does.
            if (Util.SDK_INT <= 23 || exoPlayer == null) {
                initializePlayer();
            }

            // The OSD, carousel and playback start run 200 ms after resume on mProgress's message
            // queue. initPlayerControllerView comes first because every later step uses
            // mPlayerController.
            mRunnable = new Runnable() {
                @Override
                public void run() {
                    initPlayerControllerView();
                    initCarousel();
                    resetOSD();
                    initPlayer();
                    initRecommendationsController();
                    initCatchUpController();
                }
            };

            mProgress.postDelayed(mRunnable, 200);
            hideSystemUI();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (Util.SDK_INT > 23) {
            initializePlayer();
        }
    }

    @SuppressLint("InlinedApi")
    private void hideSystemUI() {
        // Hides the navigation bar. The system clears this flag on user interaction, and onResume
        // sets it again.
        View rootView = getWindow().getDecorView();
        if (rootView != null) {
            rootView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        }
    }

    @Override
    protected void onPause() {
        // Stops the cast discovery that initPlayerControllerView started; the next resume starts
        // it again.
        mChromecastLogic.stopChromecastDiscovery();
        if (Util.SDK_INT <= 23) {
            releasePlayer();
        }
        // Cancels the delayed setup if it has not run yet, so a paused screen does not start
        // playback.
        if (mProgress != null && mRunnable != null) {
            mProgress.removeCallbacks(mRunnable);
            mRunnable = null;
        }
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (Util.SDK_INT > 23) {
            releasePlayer();
        }
        // Records a stop event of type LIVE for the current channel and programme, whatever was
        // playing.
        updateHistoryItems(Type.LIVE, "stop");
    }

    @Override
    public void onBackPressed() {
        // Each overlay removal is tried in turn: related, then recommendation, then catch-up. One
        // press can therefore close several overlays, and the label of the last one closed goes to
        // analytics. Only when no overlay was open does the press end the cast session and leave
        // the screen.
        String analyticsScreen = null;
        if (mRecommendationsController != null && mRecommendationsController.removeRelatedFragment()) {
            analyticsScreen = "Similar screen";
        }
        if (mRecommendationsController != null && mRecommendationsController.removeRecommendationFragment()) {
            analyticsScreen = "Recommendation screen";
            hideOverlayScreen();
        }
        if (mCatchUpController != null && mCatchUpController.removeFragment()) {
            analyticsScreen = "Catchup screen";
            hideOverlayScreen();
        }

        if (analyticsScreen != null) {
            if(mAnalyticsUtils != null) {
               mAnalyticsUtils.sendEvent(new AnalyticsEvent.AnalyticsEventBuilder()
                        .setScreenName(analyticsScreen)
                        .setEventName("Back button")
                        .build());
            }
        } else {
            mChromecastLogic.resetChromecast();
            mChromecastLogic.disconnect();
            super.onBackPressed();
        }
    }

    @Override
    public void onTvinIntent(Intent intent) {
        // Service results are ignored until the delayed setup in onResume has created
        // mPlayerController. Each result is dispatched by its action string.
        if (intent != null && mPlayerController != null) {
            if (TextUtils.equals(intent.getAction(), "TVIN_RESULT_ACTION_STREAMING_KEY")) {
                processStreamingKeyIntent(intent);
            } else if (TextUtils.equals(intent.getAction(), "TVIN_RESULT_ACTION_NOW_PLAYING")) {
                // Now-playing info is applied only in live style, so in VOD style the OSD keeps
                // the programme's own description.
                if (!mPlayerController.isVODStyle()) {
                    processNowPlayingIntent(intent);
                }
            } else if (TextUtils.equals(intent.getAction(), "TVIN_RESULT_ACTION_NEW_DATA_EPGS")) {
                // New EPG data goes to the catch-up fragment when it is attached, otherwise to the
                // EPG list fragment.
                Fragment catchUpFragment = getCatchUpFragment() != null
                    ? getCatchUpFragment()
                    : getEpgShowFragment();
                if (catchUpFragment != null) {
                    ((TvinFragment)catchUpFragment).updateContent(intent);
                }
            } else if (TextUtils.equals(intent.getAction(), "TVIN_RESULT_ACTION_DKINO_PLAY_CONTENT")) {
                // The store's answer to a VOD recommendation goes to the overlays; the one that asked takes it.
                for (Fragment fragment : getSupportFragmentManager().getFragments()) {
                    if (fragment instanceof RecommendationFragment) {
                        ((TvinFragment) fragment).updateContent(intent);
                    }
                }
            }  else if(TextUtils.equals(intent.getAction(), "TVIN_RESULT_ACTION_SERVER_ERROR")) {
                // A server error that answers a now-playing request carries no Epg.
                // processNowPlayingIntent therefore clears the programme name, hours and small
                // logo.
                if(TextUtils.equals(intent.getStringExtra("sender_action"), "TVIN_INCOMING_ACTION_NOW_PLAYING")) {
                    // empty now playing data
                    processNowPlayingIntent(intent);
                }
            }
        }
    }

    @Override
    public void onRelatedClicked(String id, String title, boolean isShow) {
        mRecommendationsController.addRelatedFragment(id, title, isShow);
    }

    private void pauseOnOverlay() {
        // recommendation or catch-up is showing
        if (mRecommendationsController.isRecommendationShowing() || mRecommendationsController.isRelatedShowing() || mCatchUpController.isShowing()) {
            pausePlayer(false);
        }
    }

    /**
     * Paired with showOverlayScreen: opening an overlay hides the OSD and mutes, and closing one
     * shows the OSD and unmutes.
     */
    private void hideOverlayScreen() {
        mPlayerController.show();
        toggleMute(false);
    }

    private void showOverlayScreen() {
        mPlayerController.hide();
        toggleMute(true);
    }

    /*-*****************************************************************************************************************/
    //INIT UI.
    private void initData() {
        isOnlyFavoriteMode = getIntent().getBooleanExtra(ONLY_FAVORITE_MODE, false);
        // updatePreviousChannel runs before mCurrentPlayedChannel is replaced, so on a new intent
        // it records the channel being left. On first create the field is null, and the intent's
        // channel is used instead.
        updatePreviousChannel();
        mCurrentPlayedChannel = (Channel) getIntent().getSerializableExtra(Channel.BUNDLE);
        mCurrentPlayedEpg = (Epg) getIntent().getSerializableExtra(Epg.BUNDLE);
        mGestureDetector = new SimpleGestureFilter(this, this);
        // Cast logic and the gesture filter are rebuilt for every intent, with mChromecastCallback
        // receiving cast events.
        mChromecastLogic = new ChromecastLogic();
        mChromecastLogic.init(getApplicationContext(), mChromecastCallback);
    }

    private void initView() {
        exoPlayerView = (PlayerView) findViewById(R.id.exo_player_view);
        initExoPlayer();
        mProgress = findViewById(R.id.view_player_progress);
        mChromecast = findViewById(R.id.view_chromecast);
        mBtnChromecastClose = (Button) findViewById(R.id.btn_close_chromecast);
        mBtnChromecastClose.setOnClickListener(mOnBtnChromecastCloseListener);
        mMainPlayerControllerLayer = (FrameLayout) findViewById(R.id.frmLayoutAdvancedController);
        // Touches on the controller layer go to the gesture filter, which reports to this activity
        // as its SimpleGestureListener.
        mMainPlayerControllerLayer.setOnTouchListener(mPlayerOnTouchListener);
    }

    private void initExoPlayer() {
        // userAgent must be set before buildDataSourceFactory runs, because its HTTP factory takes
        // the user agent.
        userAgent = Util.getUserAgent(this, "ExoPlayer");
        // ExoPlayer's built-in controls are turned off, and the custom OSD added in
        // initPlayerControllerView takes their place.
        exoPlayerView.setUseController(false);
        exoPlayerView.requestFocus();
        mediaDataSourceFactory = buildDataSourceFactory();

        handler = new Handler();
        // Starts with no resume position, so the first prepare plays from the default position.
        clearResumePosition();
    }

    private void initPlayerControllerView() {
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A fresh OSD view and controller are made on every resume. The older view, found by its
        // tag, is removed so that only one stays in the layer.
        View view = inflater.inflate(R.layout.view_player_osd_tv, null);
        view.setTag(PLAYER_OSD_VEW_TAG);
        mPlayerController = new PlayerViewController(this, PlayerType.CHANNELS, view, mPlayerActionListener, 0, false);

        if (mMainPlayerControllerLayer != null) {
            View oldOSDView = mMainPlayerControllerLayer.findViewWithTag(PLAYER_OSD_VEW_TAG);
            if (oldOSDView != null) {
                mMainPlayerControllerLayer.removeView(oldOSDView);
            }
            mMainPlayerControllerLayer.addView(view);
        }

        // Discovery shows routes through the controller's media-route button, so it starts only
        // once the controller exists.
        mChromecastLogic.startChromecastDiscovery(mPlayerController.getMediaRouteButton());
    }

    private void initRecommendationsController() {
        mRecommendationsController = new RecommendationsControllerImpl(this);
    }

    private void initCatchUpController() {
        mCatchUpController = new CatchUpControllerImpl(this);
    }

    private void initCarousel() {
        mPlayerController.addAllChannelsIconToCarousel(getChannelList());
        // At startup while live, the previous-channel index points at the current channel. The
        // previous button then does nothing until the channel changes.
        if (isCurrentlyPlayedLive()) {
            mPrevChannelIndex = getIndexOfChannel(mCurrentPlayedChannel);
        }
        updatePrevChannelLogo();
        updateCatchupDuration();
        setProperCarousePosition();
    }

    /**
     * Restarts the 1.5 s countdown. Repeated calls, as from quick swipes, push back the moment
     * onFinish recentres the carousel on the playing channel.
     */
    private void setProperCarousePosition() {
        if (CAROUSEL_TIMER != null) {
            CAROUSEL_TIMER.cancel();
        }
        CAROUSEL_TIMER.start();
    }

    /*-*****************************************************************************************************************/
    //GETTERS
    private List<Channel> getChannelList() {
        // Built once: favourite channels first, then the other channels unless only-favourite mode
        // is set. The list is kept for the activity's life, so a new favourite flag after
        // onNewIntent does not rebuild it.
        if (mChannelList == null) {
            mChannelList = new ArrayList<>();
            mChannelList.addAll(getDataModel().getAllFavChannels(true));
            if (!isOnlyFavoriteMode) {
                mChannelList.addAll(getDataModel().getAllNonFavChannels(true));
            }
        }
        return mChannelList;
    }

    private Channel getCurrentPlayedChannel() {
        return mCurrentPlayedChannel;
    }

    /**
     * Returns -1 with no channel; indexOf also gives -1 for a channel that is not in the list.
     */
    private int getCurrentPlayedIndex() {
        if (getCurrentPlayedChannel() == null) {
            return -1;
        }
        return getChannelList().indexOf(getCurrentPlayedChannel());
    }

    private void updatePreviousChannel() {
        // Records the current channel's index as the previous one only while live; during
        // programme playback the old previous index is kept. Must be called before the current
        // channel changes.
        if (isCurrentlyPlayedLive()) {
            Channel channel = mCurrentPlayedChannel != null ? mCurrentPlayedChannel : (Channel) getIntent().getSerializableExtra(Channel.BUNDLE);
            int prevChannelIndex = getIndexOfChannel(channel);
            if (mPrevChannelIndex != prevChannelIndex) {
                this.mPrevChannelIndex = prevChannelIndex;
                updatePrevChannelLogo();
            }
        }
    }

    private boolean isCurrentlyPlayedLive() {
        // An Epg taken from the intent means programme playback. processChannelStart sets the Epg
        // back to null for live.
        return mCurrentPlayedEpg == null;
    }

    /*-*****************************************************************************************************************/

    private boolean startPlaying(String id, boolean isVOD) {
        // Asks the communication service for the stream of a channel id or programme id. While a
        // local source is preparing, the request is only queued in mNextPlayId and false is
        // returned; an active cast session bypasses that queue. The reply is handled in
        // onTvinIntent under the streaming-key action.
        if (mPlayerController != null) {
            mPlayerController.setReloadVodVisibility(false);
        }
        if (mState == State.PREPERING && !mChromecastLogic.isChromecastActive()) {
            mNextPlayId = id;
            mNextPlayingIsVod = isVOD;

            return false;
        }
        // allow to start new play
        mState = State.NONE;
        // The state is reset so that feedPlayerWithStream accepts the reply's URL. The loader
        // stays up until playback advances.
        showBufferingProgress(true);
        Intent intent = IntentBuilder.buildCommunicationServiceIntent(this, "TVIN_INCOMING_ACTION_STREAMING_KEY");
        intent.putExtra(StreamKeyLogic.EXTRA_PARAM_STREAM_ID, id);
        intent.putExtra(StreamKeyLogic.EXTRA_PARAM_IS_VOD, isVOD);
        startService(intent);
        return true;
    }

    private void feedPlayerWithStream(String url) {
        // A new stream cancels any pending cast seek.
        mChromecastSeekPercentPosition = -1;
        mCurrentPlayerStreamUrl = url;
        // If the cast device already plays the current media, the loader is hidden. Either way,
        // cast media info is then built for the URL.
        if (mChromecastLogic.playeCurrentMedia()) {
            showBufferingProgress(false);
        }
        mChromecastLogic.createMediaInfoForPlayer(url);

        // When the cast device takes the stream, a playing local player is paused and the cast
        // overlay is shown. The local player is not prepared in that case.
        if (mChromecastLogic.playeCurrentMedia()) {
            if (exoPlayer != null && exoPlayer.getPlayWhenReady()) {
                exoPlayer.setPlayWhenReady(false);
                showBufferingProgress(false);
                mChromecast.setVisibility(View.VISIBLE);
            }

            return;
        }

        try {
            // A source is prepared only for a non-empty URL and only from NONE or PREPARED;
            // otherwise the state falls back to NONE. An IllegalStateException from
            // buildMediaSource for an unsupported stream type is caught and logged here.
            if (!TextUtils.isEmpty(url) && (mState == State.PREPARED || mState == State.NONE)) {
                mState = State.PREPERING;
                prepareSource(url);
            } else {
                mState = State.NONE;
            }
        } catch (IllegalStateException e) {
            ALog.e("Illegal State Exception: %s", e.getMessage());
        } catch (RuntimeException e) {
            ALog.e("RuntimeException Exception: %s", e.getMessage());
        }
    }

    /**
     * Requests the tv-in Communication Service to start work with Now Playing
     *
     * @param channel channel to start playing info about
     */
    private void startNowPlayingDesc(Channel channel) {

        // The old programme info is cleared at once, before the service answers for the new
        // channel. A null channel only clears it.
        if (mPlayerController != null && !mPlayerController.isVODStyle()) {
            mPlayerController.clearOSDprogramInfo();
        }

        if(channel != null) {
            Intent intent = IntentBuilder.buildCommunicationServiceIntent(this, "TVIN_INCOMING_ACTION_NOW_PLAYING", TvCommunicationService.class);
            intent.putExtra(Channel.BUNDLE, channel);
            startService(intent);
        }
    }

    /**
     * Plays a channel's live stream by getBkdid(). Returns false for a null channel or for a
     * request that was queued.
     */
    private boolean startPlaying(Channel channel) {
        boolean isPlayingStarted = false;
        if (channel != null) {
            isPlayingStarted = startPlaying(channel.getBkdid(), false);
        }
        return isPlayingStarted;
    }

    private void updateVODSeekbar() {
        if (mPlayerController == null) {
            return;
        }

        // Once the seekbar knows the length, progress is the position in ms / 10 / mMaxTime. For
        // example, 30000 ms with mMaxTime 120 gives 3000 / 120 = 25. Until then the duration in
        // seconds goes to setVODTime. At position 0 nothing is updated.
        if (exoPlayer != null && exoPlayer.getCurrentPosition() != 0) {
            if (mPlayerController.getVODSeekbar().getTimeGraphLayout().mMaxTime > 0) {
                int progress = (int) exoPlayer.getCurrentPosition() / 10 / mPlayerController.getVODSeekbar().getTimeGraphLayout().mMaxTime;
                mPlayerController.getVODSeekbar().setVODSeekBarProgress(progress);
                mPlayerController.getVODSeekbar().getTimeGraphLayout().updateBtnPositionByCurrentTime((int) exoPlayer.getCurrentPosition() / 1000, progress);
            } else {
                mPlayerController.getVODSeekbar().setVODTime((int) exoPlayer.getDuration() / 1000);
            }

        }
    }

    /**
     * Same computation for cast progress. For example, a position of 45000 with mMaxTime 180 gives
     * 4500 / 180 = 25, and the button is placed at 45000 / 1000 = 45.
     */
    private void updateChromecastVODSeekbar(long vod, long duration) {
        if (mPlayerController == null) {
            return;
        }

        if (mPlayerController.getVODSeekbar().getTimeGraphLayout().mMaxTime > 0) {
            int progress = (int) (vod / 10 / mPlayerController.getVODSeekbar().getTimeGraphLayout().mMaxTime);
            mPlayerController.getVODSeekbar().setVODSeekBarProgress(progress);
            mPlayerController.getVODSeekbar().getTimeGraphLayout().updateBtnPositionByCurrentTime((int) (vod / 1000), progress);
        } else {
            mPlayerController.getVODSeekbar().setVODTime((int) (duration / 1000));
        }
    }

    /*-*****************************************************************************************************************/
    //ONCLICK LISTENERS for AdvancedPlayerController
    /*-*************************************************************************************************************/
    private void pausePlayer(boolean isUserPause) {
        // With a cast session active, the cast device's play/pause is toggled instead. A user
        // pause acts only when the local player is playing past position 0. An automatic pause
        // shows the play button and pauses whenever a player exists.
        if(mPlayerController != null) {
            mPlayerController.setReloadVodVisibility(false);
        }
        if (mChromecastLogic.isChromecastActive()) {
            mChromecastLogic.playPause();
        } else {
            if (isUserPause) {
                if (exoPlayer != null && exoPlayer.getPlayWhenReady() && (exoPlayer.getCurrentPosition() != 0)) {
                    mPlayerController.setButtonPlayVisibity(true);
                    exoPlayer.setPlayWhenReady(false);
                }
            } else {
                mPlayerController.setButtonPlayVisibity(true);
                if (exoPlayer != null)
                    exoPlayer.setPlayWhenReady(false);
            }
        }
    }

    private void toggleMute(boolean isOverlayOpened) {
        if (mPlayerController != null) {
            mPlayerController.toggleMute(isOverlayOpened);
        }
    }

    private void resumePlayer() {
        // Expects mPlayerController to exist. Clears the replay and play buttons and lets the
        // player run.
        mPlayerController.setReloadVodVisibility(false);
        mPlayerController.setButtonPlayVisibity(false);
        if (exoPlayer != null) {
            exoPlayer.setPlayWhenReady(true);
        }
    }

    private Channel getChannelAtIndex(int index) {
        // Returns null for -1 or any index past the end, through the caught
        // IndexOutOfBoundsException.
        if (getChannelList() == null) {
            return null;
        }
        try {
            return getChannelList().get(index);
        } catch (IndexOutOfBoundsException exc) {
            // if index is out of bounds
            return null;
        }
    }

    private int getIndexOfChannel(Channel channel) {
        if (channel == null) {
            return CHANNEL_INDEX_UNDEFINED;
        }
        return getChannelList().indexOf(channel);
    }

    private int getIndexOfCurrentChannel() {
        return getIndexOfChannel(mCurrentPlayedChannel);
    }

    /**
     * Processing data that come from tv-in Communication service after request for streaming key
     *
     * @param intent result intent with data about streaming key
     */
    private void processStreamingKeyIntent(Intent intent) {
        StreamingKeyResponse response = (StreamingKeyResponse) intent.getSerializableExtra(StreamingKeyResponse.BUNDLE);
        // A response without an error feeds its URL to the player. On any failure the loader is
        // hidden; an error code of geoip_block, compared ignoring case, also shows the geo dialog
        // and stops the local player.
        if (response != null && !response.hasError())  {
            feedPlayerWithStream(response.getmStreamUrl());
        } else {
            boolean isGeoBlockError = response != null
                && response.getmErrorCode() != null
                && response.getmErrorCode().equalsIgnoreCase("geoip_block");
            if(isGeoBlockError) {
                DialogUtil.showDialog(this, DialogType.GEOIP_ERROR);
                if(exoPlayer != null) {
                    exoPlayer.stop();
                }
            }
            showBufferingProgress(false);
        }
    }

    private void processNowPlayingIntent(Intent intent) {
        // The Epg and channel come from the service's reply. Without an Epg, the OSD name, hours
        // and small logo are cleared.
        mCurrentShowInfo = (Epg) intent.getSerializableExtra(Epg.BUNDLE);
        if (mCurrentShowInfo != null) {
            setEpgDescOnOSD(mCurrentShowInfo);
            Channel channel = (Channel) intent.getSerializableExtra(Channel.BUNDLE);
            if (channel != null) {
                mPlayerController.setSmallImageLogo(channel.getThumbUrl());
            }
        } else {
            setEpgDescOnOSD(null);
            mPlayerController.setSmallImageLogo(null);
        }
    }

    /**
     * Timer to determine correct time when loader should be showed or hide.
     * @param showIt true if loader should be showed, false otherwise
     */
    private void handleLoaderCheckingTask(boolean showIt) {
        // Any earlier task is cancelled first, so at most one poll runs. When showing, the current
        // position is captured and the poll hides the loader on the UI thread once canHideLoader
        // sees progress. That hide goes through showBufferingProgress(false), which cancels the
        // task itself.
        if(mLoaderCheckingTask != null) {
            mLoaderCheckingTask.cancel();
        }

        if(showIt) {
            final int oldVideoPosition = exoPlayer != null? (int) exoPlayer.getCurrentPosition() : 0;
            mLoaderCheckingTask = new TimerTask() {

                @Override
                public void run() {
                    if (canHideLoader(oldVideoPosition)) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showBufferingProgress(false);
                            }
                        });
                    }
                }
            };


            // mTimer is null after onDestroy. A cancelled Timer makes schedule throw
            // IllegalStateException, which is logged.
            if(mTimer == null) {
                mTimer = new Timer();
            }
            try {mTimer.schedule(mLoaderCheckingTask, LOADER_CHECKING_INITIAL_DELAY, LOADER_CHECKING_TIMER_PERIOD);
            } catch (IllegalStateException exc) {
                Log.d("TvPlayerActivity", exc.getMessage());
            }
        }
    }

    /**
     *
     * Check if loader can be hide.
     * Loader can be hidden when all of the following conditions are met:
     *     - player is set to play when ready
     *     - player position is not the same as old position
     *     - player position is greater than 0
     *
     * @param oldVideoPosition old playing video position
     * @return true or false, true means the loader can be hidden
     */
    private boolean canHideLoader(int oldVideoPosition) {
        // Worked case: with 5000 captured and a poll reading 5300 while playWhenReady is set, the
        // loader is hidden. A paused player, or one still at 5000 or at 0, keeps the loader. A
        // player that throws counts as position 0.
        boolean shouldHideLoader = false;
        boolean playWhenReady = false;
        int newVideoPosition = 0;
        try {
            if (exoPlayer != null) {
                playWhenReady = exoPlayer.getPlayWhenReady();
                newVideoPosition = (int) exoPlayer.getCurrentPosition();
            }
        } catch (IllegalStateException exc) {
            Log.e(TAG, "IllegalStateException exception");
        }
        boolean isPlayerPositionChanged = newVideoPosition != oldVideoPosition;
        if (playWhenReady && isPlayerPositionChanged && newVideoPosition > 0) {
            shouldHideLoader = true;
        }

        return shouldHideLoader;
    }

    private void showBufferingProgress(boolean showIt) {
        if (mProgress != null) {
            mProgress.setVisibility(showIt ? View.VISIBLE : View.GONE);
        }
        // Every show restarts the polling task and every hide cancels it.
        handleLoaderCheckingTask(showIt);
    }

    /*-*****************************************************************************************************************/
    //PLAYER GESTURES.
    @Override
    public void onSwipe(int direction) {
        // Swipes switch channels only in live style and not while a source is preparing. Direction
        // 4 moves the carousel back and 3 moves it forward; other values leave the index at -1, so
        // nothing plays. The OSD is shown either way, and the snap-back timer restarts only after
        // a real move.
        if(mPlayerController == null) {
            return;
        }
        if (mPlayerController.isVODStyle()) {
            return;
        }
        if (mState == State.PREPERING)
            return;

        int channelIndex = CHANNEL_INDEX_UNDEFINED;
        switch (direction) {
            case 4:
                //Prev Channel.
                channelIndex = mPlayerController.setPrevChannel();
                break;
            case 3:
                //Next Channel.
                channelIndex = mPlayerController.setNextChannel();
                break;
            default:
                break;
        }
        Channel channel = getChannelAtIndex(channelIndex);
        if (channel != null && mAnalyticsUtils != null) {
            mAnalyticsUtils.sendEvent(new AnalyticsEvent.AnalyticsEventBuilder()
                    .setScreenName("LiveTV Player")
                    .setEventName("Channel gesture")
                    .addParam(AnalyticEvents.Params.CHANNEL_NAME, channel.getBkdid())
                    .build());
        }
        // canPlay may show the login, access or adult dialogs. It returns false in those cases and
        // for a null channel.
        if (canPlay(getChannelAtIndex(channelIndex))) {
            processChannelStart(channelIndex);
        }
        if (mPlayerController != null) {
            mPlayerController.showControllView();
        }

        if (channelIndex != CHANNEL_INDEX_UNDEFINED) {
            setProperCarousePosition();
        }
    }

    @Override
    public void onDoubleTap() {

    }

    @Override
    public void onSingleTap(int areaTag) {
        if (mPlayerController == null) {
            return;
        }
        if (mPlayerController.isProperTouchArea(areaTag)) {
            // The live progress is recomputed before the OSD toggles, so it is current when shown.
            if (mCurrentShowInfo != null) {
                updateLiveSeekbar(mCurrentShowInfo);
            }
            mPlayerController.changeOSDVisibility();
        }
    }

    @Override
    public void onVolumeModifierChange(int value) {
        if (mPlayerController != null) {
            // The gesture value is passed to the controller negated.
            mPlayerController.setAudioVolumeChange(-value);
        }

        if(mAnalyticsUtils != null) {
            mAnalyticsUtils.sendEvent(new AnalyticsEvent.AnalyticsEventBuilder()
                    .setScreenName("LiveTV Player")
                    .setEventName("Volume gesture")
                    .build());
        }
    }

    /*-*****************************************************************************************************************/
    //UTILS
    private Fragment getCatchUpFragment() {
        return getSupportFragmentManager().findFragmentByTag(CatchUpWeekFragment.class.getCanonicalName());
    }

    private Fragment getEpgShowFragment() {
        return getSupportFragmentManager().findFragmentByTag(EpgShowPlayerFragment.class.getCanonicalName());
    }

    private void setEpgDescOnOSD(Epg epg) {
        // Epg times are in seconds and are multiplied by 1000 for the HH:MM text. A null Epg
        // blanks the name and hours.
        if ((mPlayerController != null) && epg != null) {
            mPlayerController.setProgramName(epg.getTitle());
            mPlayerController.setProgramHours(StringUtil.timestampIntoHHMM(epg.getmFromUTC() * 1000L), StringUtil.timestampIntoHHMM(epg.getmEndUTC() * 1000L));
            updateLiveSeekbar(epg);
        } else {
            mPlayerController.setProgramName("");
            mPlayerController.setProgramHours(null, null);
        }
    }

    private void updateLiveSeekbar(Epg mCurrentShowInfo) {
        // Percent of the programme elapsed: seconds since its UTC start × 100 / its length. For
        // example, start 1000, now 1900 and length 3600 give 900 × 100 / 3600 = 25.
        long currTimeUTC = (GregorianCalendar.getInstance().getTimeInMillis() / 1000);
        int seekPos = (int) ((currTimeUTC - mCurrentShowInfo.getmFromUTC()) * 100L / (mCurrentShowInfo.getmEnd() - mCurrentShowInfo.getmFrom()));
        mPlayerController.setProgressBar(seekPos);
    }

    private void updatePrevChannelLogo() {
        // Shows the logo of the channel at mPrevChannelIndex on the previous-channel button.
        // Nothing is shown for -1 or an index outside the list.
        Channel channel = getChannelAtIndex(mPrevChannelIndex);
        if (mPlayerController != null && channel != null) {
            mPlayerController.setPrevChannelLogo(channel.getThumbLargeUrl());
        }
    }

    private void updateCatchupDuration() {
        if (mPlayerController != null && mCurrentPlayedChannel != null) {
            // The catch-up window shown is the smaller of the user's and the channel's allowance;
            // for example, 7 and 3 give 3.
            int minCatchup = Math.min(TvinApp.getUserData().getCatchupLength(), mCurrentPlayedChannel.getCatchupLength());
            mPlayerController.setCatchupDuration(minCatchup);
        }
    }

    /**
     * Switches to live playback of the channel at index. The previous index is recorded before
     * anything changes, and the programme is cleared so the state counts as live. Then the stream
     * and now-playing requests are sent, and a paused OSD is resumed. A -1 index does nothing and
     * returns false.
     */
    private boolean processChannelStart(int index) {
        boolean isPlaying = false;
        if (index != CHANNEL_INDEX_UNDEFINED) {
            updatePreviousChannel();
            mCurrentPlayedEpg = null;
            mPlayerController.updatePlayerStyle(false);
            mCurrentPlayedChannel = getChannelList().get(index);
            // The play event goes out before the stream request, carrying the new channel and its
            // current programme.
            updateHistoryItems(Type.LIVE, "play");
            if (mCurrentPlayedChannel != null) {
                mPlayerController.setButtonCatchUpVisibility(mCurrentPlayedChannel.isCatchupAvailable());
            }
            isPlaying = startPlaying(mCurrentPlayedChannel);
            startNowPlayingDesc(mCurrentPlayedChannel);
            updateCatchupDuration();
            if (mPlayerController.isPauseShown()) {
                resumePlayer();
            }
        }
        return isPlaying;
    }
    /*-*****************************************************************************************************************/
    // ONCHANNEL CLICK
    @Override
    public void onChannelClickListener(Channel channel, int index) {
        // Clicks are ignored while a source is preparing.
        if (mState == State.PREPERING)
            return;

        if (mPlayerController != null && canPlay(channel)) {
            // The side list's row may not be the channel's index in mChannelList.
            index = getIndexOfChannel(channel);
            updateHistoryItems(Type.VOD, "play");
            mPlayerController.getFragmentContainer().setVisibility(View.GONE);
            mPlayerController.getZoomedCarousel().setCurrentIndex(index);
            processChannelStart(index);
        }
    }

    @Override
    public int getCurrentPlayedChannelIndex() {
        return getCurrentPlayedIndex();
    }

    @Override
    public void onListScrolling() {
        if (mPlayerController != null) {
            mPlayerController.resetOSDTimer();
        }
    }

    /**
     * Starts what the intent asked for. With an Epg it uses VOD style, the programme's description
     * and its stream; without one, the channel's live stream and its now-playing info. Nothing
     * happens before mPlayerController exists or without a channel.
     */
    private void initPlayer() {
        if (mPlayerController == null) {
            return;
        }
        if (mCurrentPlayedChannel != null) {
            mPlayerController.setButtonCatchUpVisibility(mCurrentPlayedChannel.isCatchupAvailable());
            if (mCurrentPlayedEpg != null) {
                updateHistoryItems(Type.VOD, "play");
                mPlayerController.updatePlayerStyle(true);
                setEpgDescOnOSD(mCurrentPlayedEpg);
                startPlaying(mCurrentPlayedEpg.getId(), true);
            } else {
                updateHistoryItems(Type.LIVE, "play");
                startPlaying(mCurrentPlayedChannel.getBkdid(), false);
                startNowPlayingDesc(mCurrentPlayedChannel);
            }
        }
    }

    private void resetOSD() {
        if (mPlayerController != null) {
            // Hiding and then showing restarts the OSD from a visible state.
            mPlayerController.hideControllView();
            mPlayerController.showControllView();
        }
    }

    /*-*****************************************************************************************************************/
    private PlayerControllerActionListener mPlayerActionListener = new PlayerControllerActionListener() {
        /*-**************************************************/
        public int getCurrentPlayedIndex() {
            return 0;
        }

        @Override
        public void onSeekBarPositionUpdate(int percentageCompleted) {

        }

        @Override
        public void onVODSeekBarPositionUpdate(int percentageCompleted) {
            // Seeks by percent. A cast session gets a fraction, so 25 becomes 0.25. Locally the
            // target is duration × percent / 100: 600000 ms at 25 gives 150000 ms, and the loader
            // shows until playback moves again.
            if (exoPlayer != null && mPlayerController != null) {
                if (mChromecastLogic.isChromecastActive()) {
                    mChromecastLogic.seekToPercent((float) percentageCompleted / 100);
                } else {
                    if (exoPlayer != null) {
                        int shift = (int) (exoPlayer.getDuration() * ((float) percentageCompleted / (float)100));
                        exoPlayer.seekTo(shift);
                    }
                    showBufferingProgress(true);
                }
            }

            if (mPlayerController != null) {
                mPlayerController.resetOSDTimer();
                mPlayerController.showControllView();
                mPlayerController.setButtonPlayVisibity(false);
            }
        }

        @Override
        public void onProgramDetailsClick(int currentIndexInCarousel) {
            // A playing programme's own Epg takes precedence over the live now-playing info.
            showPoupInfo(mCurrentPlayedEpg != null ? mCurrentPlayedEpg : mCurrentShowInfo);
        }

        @Override
        public boolean onTVStationPlay(int channelIndex) {
            // Refused while preparing. Otherwise any cast position kept for a local resume is
            // dropped before the new channel starts.
            if (mState == State.PREPERING)
                return false;

            mPlayerSeekPosition = -1;
            Channel channel = getChannelAtIndex(channelIndex);
            if (channel != null && mAnalyticsUtils != null) {
                mAnalyticsUtils.sendEvent(new AnalyticsEvent.AnalyticsEventBuilder()
                        .setScreenName("LiveTV Player")
                        .setEventName("Player - Change channel from Carousel")
                        .addParam(AnalyticEvents.Params.CHANNEL_NAME, channel.getBkdid())
                        .build());
            }
            if (canPlay(channel)) {
                processChannelStart(channelIndex);
                return true;
            }
            return false;
        }

        @Override
        public void inTVCarousselTouch() {

        }

        @Override
        public void startChannelFromEPGList(int index) {
        }

        @Override
        public void onOSDVisibilityChange(boolean isVisible) {

        }

        @Override
        public void onButtonClick(int whichButton) {
            switch (whichButton) {
                case 1:
                    // show or hide the EPG list
                    FrameLayout fragmentContainer = mPlayerController.getFragmentContainer();
                    // The container hides when visible, unless it holds the catch-up view;
                    // otherwise it is shown. The EPG fragment is installed only if the container
                    // is not already tagged for it. The list is refreshed when the container was
                    // hidden before. For example, a visible container with the EPG tag is hidden
                    // and nothing is replaced.
                    if (fragmentContainer != null) {
                        boolean isLayoutVisible = fragmentContainer.isShown();
                        String tag = (String) fragmentContainer.getTag();
                        fragmentContainer.setVisibility(isLayoutVisible && !TextUtils.equals(tag, CatchUpWeekFragment.class.getCanonicalName()) ? View.GONE : View.VISIBLE);
                        if (!TextUtils.equals(tag, EpgShowPlayerFragment.class.getCanonicalName())) {
                            fragmentContainer.setTag(EpgShowPlayerFragment.class.getCanonicalName());
                            FragmentUtils.replaceFragment(TvExoPlayerActivity.this,
                                    EpgShowPlayerFragment.getInstance(getCurrentPlayedChannelIndex()),
                                    fragmentContainer.getId());
                        } // else do nothing
                        if (!isLayoutVisible) {
                            Fragment fragment = getEpgShowFragment();
                            if (fragment != null && fragment instanceof EpgShowPlayerFragment) {
                                ((EpgShowPlayerFragment) fragment).updateEpgList();
                            }
                        }
                    }
                    break;
                case 3:
                    // player prev
                    if (mState == State.PREPERING)
                        return;

                    // Acts when a programme is playing, where even the same channel goes back to
                    // live, or when the previous index differs from the current one.
                    boolean needsChannelChange = !isCurrentlyPlayedLive();
                    int currentIndex = getIndexOfCurrentChannel();
                    if (needsChannelChange || (mPrevChannelIndex != currentIndex)) {
                        mPlayerController.setButtonPlayVisibity(false);
                        mPlayerController.getZoomedCarousel().setCurrentIndex(mPrevChannelIndex);
                        processChannelStart(mPrevChannelIndex);
                        if (mAnalyticsUtils != null) {
                            mAnalyticsUtils.sendEvent(new AnalyticsEvent.AnalyticsEventBuilder()
                                    .setScreenName("LiveTV Player")
                                    .setEventName("Player - Watch previous channel")
                                    .addParam(AnalyticEvents.Params.CHANNEL_NAME, mCurrentPlayedChannel.getBkdid())
                                    .build());
                        }
                    }
                    break;
                case 5:
                    //  player play
                    resumePlayer();
                    updateHistoryItems(mPlayerController.isVODStyle() ? Type.VOD : Type.LIVE, "play");
                    break;
                case 4:
                    //  player pause
                    pausePlayer(true);
                    updateHistoryItems(mPlayerController.isVODStyle() ? Type.VOD : Type.LIVE, "pause");
                    break;
                case 10:
                    //  player catch up
                    if (mCatchUpController.isShowing()) {
                        mCatchUpController.removeFragment();
                    } else {
                        showOverlayScreen();
                        mCatchUpController.addFragment(mCurrentPlayedChannel, mCurrentPlayedEpg);
                    }
                    if (mAnalyticsUtils != null) {
                        mAnalyticsUtils.sendEvent(new AnalyticsEvent.AnalyticsEventBuilder()
                                .setScreenName("LiveTV Player")
                                .setEventName("Player - Catchup view")
                                .build());
                    }
                    break;
                case 13:
                    //  player recommendations
                    showOverlayScreen();
                    mRecommendationsController.addRecommendationFragment(mCurrentPlayedEpg != null ? mCurrentPlayedEpg : mCurrentShowInfo);
                    break;
                case 12:
                    //  player replay
                    if (mPlayerController.isVODStyle()) {
                        mPlayerController.setReloadVodVisibility(false);
                        mPlayerController.setButtonPlayVisibity(false);
                        if (mChromecastLogic.isChromecastActive()) {
                            mChromecastLogic.seekTo(0);
                        } else {
                            exoPlayer.stop();
                            showBufferingProgress(true);
                            feedPlayerWithStream(mCurrentPlayerStreamUrl);
                        }
                    }
                    updateHistoryItems(Type.VOD, "replay");
                    break;
                case 2:
                    //  player back
                    if (mCurrentPlayedEpg != null && mPlayerController.isVODStyle()) {
                        if (mState == State.PREPERING)
                            return;

                        updateHistoryItems(Type.VOD, "stop");
                        processChannelStart(getIndexOfCurrentChannel());
                        startNowPlayingDesc(mCurrentPlayedChannel);
                    } else {
                        finish();
                    }
                    break;

            }
        }

        /*-**************************************************/
        @Override
        public void onUpdateSeekBarVODTimer() {
            if (mPlayerController != null) {
                if (mChromecastLogic.isChromecastActive()) {
                    // Cast progress arrives as position at index 0 and duration at index 1.
                    long[] params = mChromecastLogic.getVodParams();
                    updateChromecastVODSeekbar(params[0], params[1]);
                } else {
                    updateVODSeekbar();
                }
            }
        }

        @Override
        public void onScrollStopped(int channelIndex) {
            // Stopping the carousel on a channel loads its now-playing info without switching to
            // it.
            startNowPlayingDesc(getChannelAtIndex(channelIndex));
        }

        @Override
        public void onVolumeChange(long value, long max) {
            // Controller volume becomes a fraction for the cast device; for example, 30 of 100
            // gives 0.3.
            float percent = (float) value / max;
            mChromecastLogic.volumeChange(percent);
        }
    };

    @Override
    public void onPasswordConfirmPlayerRedirect(Dialog popup, Channel channel) {
        // Dismisses the popup, starts the channel it returns and moves the carousel to that
        // channel.
        if (popup != null) {
            popup.dismiss();
        }

        if (channel != null) {
            int indexOfChannel = getIndexOfChannel(channel);
            processChannelStart(indexOfChannel);
            if (mPlayerController != null) {
                mPlayerController.getZoomedCarousel().setItemWithIndex(indexOfChannel);
            }
        }
    }

    @Override
    public void onGooglePlayOpen(String appName) {
        if (TextUtils.isEmpty(appName)) {
            return;
        }

        // Opens the app's store page, and falls back to the web store page when no activity
        // handles the market scheme.
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appName)));

        } catch (ActivityNotFoundException anfe) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + appName)));
        }
    }

    @Override
    public void onMenuItemClick(int id) {

    }

    @Override
    public void onReminderEpgRedirect() {

    }

    @Override
    public void onReminderPlayerRedirect() {

    }

    @Override
    public void onPlayerClose() {
        finish();
    }

    @Override
    public void onCloudRedirect() {

    }

    @Override
    public void onSettingsdRedirect(String action) {
        startActivity(new Intent(action));
    }

    @Override
    public void onAppClose() {

    }

    @Override
    public void onMenuOpenWithInterval(long interval) {

    }

    @Override
    public void onRecommendationEula(boolean isEula) {
        mRecommendationsController.updateEula(isEula);
    }

    private void updateHistoryItems(Type type, String action) {
        // For live play, the programme is the channel's current one from the data model. The last
        // sticky current event is read before the new one is posted, then re-posted as the
        // previous event, so after two calls the pair holds the last two actions. The collector is
        // told to send afterwards.
        Channel channel = mCurrentPlayedChannel;
        Epg epg = mCurrentPlayedEpg;
        if (mCurrentPlayedEpg == null && channel != null) {
            epg = getDataModel().getCurrentEpgByChannelId(channel.getId());
        }

        TVEvents.TVEventObject eventObject = new TVEvents.TVEventObject<>(channel, epg, type);
        TVEvents.TVCurrentEvent lastEvent = mEventBusWrapper.getStickyEvent(TVEvents.TVCurrentEvent.class);
        TVEvents.TVCurrentEvent currentEvent = new TVEvents.TVCurrentEvent(eventObject, action, System.currentTimeMillis());

        mEventBusWrapper.postEvent(currentEvent, true);

        if (lastEvent != null) {
            TVEvents.TVPrevEvent prevEvent = new TVEvents.TVPrevEvent(lastEvent.getData(), lastEvent.getAction(), lastEvent.getTimestamp());
            mEventBusWrapper.postEvent(prevEvent, true);
        }
        mCollectorModule.sendCollectorEvent();
    }

    /*-**************************************************/
    @Override
    public void onTimelineChanged(Timeline timeline, int reason) {
    }

    @Override
    public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
    }

    @Override
    public void onLoadingChanged(boolean isLoading) {
    }

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        // Buffering shows the loader, and an ended VOD brings back the OSD with the replay button.
        // READY marks PREPARED, gives the seekbar the duration in seconds, applies a pending cast
        // position once and hides the loader.
        switch (playbackState) {
            case ExoPlayer.STATE_BUFFERING:
                showBufferingProgress(true);
                Log.d(TAG, "ExoPlayer.STATE_BUFFERING");
                break;
            case ExoPlayer.STATE_ENDED:
                Log.d(TAG, "ExoPlayer.STATE_ENDED");
                if (mPlayerController != null && mPlayerController.isVODStyle()) {
                    mPlayerController.showControllView();
                    mPlayerController.resetOSDTimer();
                    mPlayerController.setReloadVodVisibility(true);
                }
                break;
            case ExoPlayer.STATE_IDLE:
                Log.d(TAG, "ExoPlayer.STATE_IDLE");
                break;
            case ExoPlayer.STATE_READY:
                Log.d(TAG, "ExoPlayer.STATE_READY");
                mState = State.PREPARED;
                // vod seekbar should know initial duration
                if (mPlayerController != null) {
                    mPlayerController.getVODSeekbar().setVODTime( (int) exoPlayer.getDuration() / 1000);
                }
                if (mPlayerSeekPosition > 0) {
                    exoPlayer.seekTo((int)mPlayerSeekPosition);
                    mPlayerSeekPosition = -1;
                }
                showBufferingProgress(false);
                break;
            default:
                break;
        }
    }

    @Override
    public void onPlayerError(ExoPlaybackException e) {
        if (e.getMessage() != null) {
            Log.d("onPlayerError %s", e.getMessage());
        }
        if (mPlayerController != null) {
            mPlayerController.hideControllView();
        }

        needRetrySource = true;
        // An error returns the state to NONE and frees the player for the request queued during
        // preparation, so the next start is accepted.
        mState = State.NONE;
        // The queued id is cleared before startPlaying runs, so the queued request starts once.
        // Without a queued id, the loader is hidden.
        if (!TextUtils.isEmpty(mNextPlayId)) {
            String nextPlayId = mNextPlayId;
            mNextPlayId = null;
            startPlaying(nextPlayId, mNextPlayingIsVod);
        } else {
            showBufferingProgress(false);
        }
    }

    @Override
    public void onPositionDiscontinuity(int reason) {
    }

    /**
     * Prepare player to play stream.
     *
     * @param url stream url for playing
     */
    private void prepareSource(String url) {
        if (exoPlayer == null) {
            Log.d(TAG, "exo player null");
            return;
        }

        if (TextUtils.isEmpty(url)) {
            Log.d(TAG, "prepareSource URL is empty");
            return;
        }

        Uri uri = Uri.parse(url);
        // If a local URI needs the storage permission, ExoPlayer's utility requests it and this
        // prepare is skipped.
        if (Util.maybeRequestReadExternalStoragePermission(this, uri)) {
            Log.d(TAG, "no storage permission");
            return;
        }

        MediaSource mediaSource = buildMediaSource(uri, null);
        // A resume window left by releasePlayer is applied once: seek, clear, then prepare without
        // resetting the position. Otherwise prepare resets to the default position. For example, a
        // player released at 42000 ms starts the next prepare at 42000.
        boolean haveResumePosition = resumeWindow != C.INDEX_UNSET;
        if (haveResumePosition) {
            exoPlayer.seekTo(resumeWindow, resumePosition);
            clearResumePosition();
        }
        exoPlayer.prepare(mediaSource, !haveResumePosition, false);

    }

    private void initializePlayer() {
        Log.d(TAG, "initializePlayer");
        boolean needNewPlayer = exoPlayer == null;
        // Creates the player only if none exists, using adaptive track selection and the bandwidth
        // meter the data sources share, and sets it to play as soon as it is ready. A VerifyError
        // during creation closes the screen.
        if (needNewPlayer) {
            ExoTrackSelection.Factory videoTrackSelectionFactory = new AdaptiveTrackSelection.Factory();
            TrackSelector trackSelector = new DefaultTrackSelector(videoTrackSelectionFactory);
            try {
                exoPlayer = new SimpleExoPlayer.Builder(this).setTrackSelector(trackSelector).setLoadControl(new DefaultLoadControl()).setBandwidthMeter(bandwidthMeter).build();
                exoPlayer.addListener(this);
                exoPlayerView.setPlayer(exoPlayer);
                exoPlayer.setPlayWhenReady(true);
            } catch(VerifyError e) {
                Log.e(TAG, "VerifyError");
                finish();
            }
        }
    }

    private void releasePlayer() {
        // Saves the resume point before release. exoPlayer is null afterwards, and onResume and
        // initializePlayer check for that.
        if (exoPlayer != null) {
            updateResumePosition();
            exoPlayer.release();
            exoPlayer = null;
        }
    }

    private void updateResumePosition() {
        if (exoPlayer != null) {
            // A non-seekable window keeps no position (TIME_UNSET); a seekable one keeps the
            // current position clamped to 0 or more.
            resumeWindow = exoPlayer.getCurrentWindowIndex();
            resumePosition = exoPlayer.isCurrentWindowSeekable() ? Math.max(0, exoPlayer.getCurrentPosition()) : C.TIME_UNSET;
        }
    }

    private void clearResumePosition() {
        resumeWindow = C.INDEX_UNSET;
        resumePosition = C.TIME_UNSET;
    }

    private MediaSource buildMediaSource(Uri uri, String overrideExtension) {
        // The type comes from the URI, or from an override extension, which prepareSource never
        // passes. SmoothStreaming and DASH read chunks through the shared factory and manifests
        // through a new one. HLS and progressive streams use the shared factory, and other types
        // throw IllegalStateException.
        int type = TextUtils.isEmpty(overrideExtension) ? Util.inferContentType(uri)
            : Util.inferContentType("." + overrideExtension);
        switch (type) {
            case C.TYPE_SS:
                return new SsMediaSource.Factory(new DefaultSsChunkSource.Factory(mediaDataSourceFactory),
                    buildDataSourceFactory()).createMediaSource(MediaItem.fromUri(uri));
            case C.TYPE_DASH:
                return new DashMediaSource.Factory(new DefaultDashChunkSource.Factory(mediaDataSourceFactory),
                    buildDataSourceFactory()).createMediaSource(MediaItem.fromUri(uri));
            case C.TYPE_HLS:
                return new HlsMediaSource.Factory(mediaDataSourceFactory).createMediaSource(MediaItem.fromUri(uri));
            case C.TYPE_OTHER:
                return new ProgressiveMediaSource.Factory(mediaDataSourceFactory, new DefaultExtractorsFactory())
                    .createMediaSource(MediaItem.fromUri(uri));
            default:
                throw new IllegalStateException("Unsupported type: " + type);
        }
    }

    private DataSource.Factory buildDataSourceFactory() {
        // DefaultDataSourceFactory wraps the HTTP factory, built with the user agent and bandwidth
        // meter, and also serves non-HTTP URIs.
        return new DefaultDataSourceFactory(this, bandwidthMeter, buildHttpDataSourceFactory(bandwidthMeter));
    }

    private HttpDataSource.Factory buildHttpDataSourceFactory(DefaultBandwidthMeter bandwidthMeter) {
        return new DefaultHttpDataSourceFactory(userAgent, bandwidthMeter);
    }

    /**
     * Hooks of TvinActivity: menu swipe is off, the screen counts as a player screen, and
     * landscape is forced.
     */
    @Override
    protected boolean allowMenuSwipeGesture() {
        return false;
    }

    @Override
    public boolean isPlayerScreen() {
        return true;
    }

    @Override
    public boolean forceLandscape() {
        return true;
    }

    /*-*****************************************************************************************************************/

    private ChromecastLogic.OnChromecastCallback mChromecastCallback = new ChromecastLogic.OnChromecastCallback() {
        @Override
        public void onRouteSelected(MediaRouter.RouteInfo routeInfo) {
            // A selected route hands playback to the cast device, so the local loader goes and the
            // cast overlay appears.
            showBufferingProgress(false);
            mChromecast.setVisibility(View.VISIBLE);
        }

        @Override
        public void onRouteUnselected(MediaRouter.RouteInfo routeInfo) {
            // When the route is unselected, local playback restarts from the saved stream URL,
            // with the loader up until it advances.
            mChromecast.setVisibility(View.GONE);
            showBufferingProgress(true);
            resumePlayer();
            feedPlayerWithStream(mCurrentPlayerStreamUrl);
        }

        @Override
        public void onRouteAdded(MediaRouter.RouteInfo routeInfo) {
            // Route additions and removals only toggle the visibility of the cast button.
            MediaRouteButton mMediaRouteButton = mPlayerController.getMediaRouteButton();
            mMediaRouteButton.setVisibility(mChromecastLogic.showChromecastIcon() ? View.VISIBLE : View.GONE);
        }

        @Override
        public void onRouteRemoved(MediaRouter.RouteInfo routeInfo) {
            MediaRouteButton mMediaRouteButton = mPlayerController.getMediaRouteButton();
            mMediaRouteButton.setVisibility(mChromecastLogic.showChromecastIcon() ? View.VISIBLE : View.GONE);
        }

        @Override
        public void updateVODProgress(long secondsVOD, long durationVOD) {
            // While casting, progress updates the seekbar. It also applies a pending percent seek
            // once the cast is ready and the position is past 0, and stores the position for a
            // later local resume, or -1 at the end position.
            if (mChromecastLogic.isChromecastActive()) {
                ALog.d("VOD: %s, %s,", String.valueOf(secondsVOD), String.valueOf(durationVOD));
                updateChromecastVODSeekbar(secondsVOD, durationVOD);
                if (mChromecastSeekPercentPosition > 0 && mChromecastLogic.isReaderForPlayback() && secondsVOD > 0) {
                    mChromecastLogic.seekToPercent(mChromecastSeekPercentPosition);
                    mChromecastSeekPercentPosition = -1;
                }
                mPlayerSeekPosition = secondsVOD == durationVOD ? -1 : secondsVOD;
            }
        }

        @Override
        public void updateVolumeProgress(double volume) {
            ALog.d("Volume: %s", String.valueOf(volume));
            mPlayerController.setVolumeSeekBarProgress(volume);
        }
    };

    private final View.OnClickListener mOnBtnChromecastCloseListener = new View.OnClickListener() {
        @Override
        public void onClick(View arg0) {
            // The close button resets and disconnects the cast session; onRouteUnselected is where
            // local playback resumes.
            mChromecastLogic.resetChromecast();
            mChromecastLogic.disconnect();
        }
    };


    private View.OnTouchListener mPlayerOnTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent event) {
            // Each touch goes to the gesture filter and is reported as consumed.
            mGestureDetector.onTouchEvent(event);
            return true;
        }
    };

    /**
     * Delay, in ms, before onFinish shows the OSD and recentres the carousel on the playing
     * channel.
     */
    private static final long CAROUSEL_TIME = 1500;

    private CountDownTimer CAROUSEL_TIMER = new CountDownTimer(CAROUSEL_TIME, 501) {

        public void onTick(long millisUntilFinished) {
        }

        public void onFinish() {
            if (mPlayerController != null) {
                mPlayerController.showControllView();
                mPlayerController.getZoomedCarousel().setCurrentIndex(getCurrentPlayedIndex());
            }
        }
    };
    /*-*****************************************************************************************************************/
    //INFO POPUP

    private void showPoupInfo(Epg epg) {
        // Skipped while the activity is finishing. Analytics are sent only for a non-null
        // programme.
        if (isFinishing()) {
            return;
        }

        new ShowInfoDialog(this, DialogType.SHOW_INFO, epg).show();
        if (epg != null && mAnalyticsUtils != null) {
            mAnalyticsUtils.sendEvent(new AnalyticsEvent.AnalyticsEventBuilder()
                    .setScreenName("LiveTV Player")
                    .setEventName("Player - Show description")
                    .addParam(AnalyticEvents.Params.SHOW_NAME, epg.getTitle())
                    .addParam(AnalyticEvents.Params.ID, epg.getId())
                    .build());
        }
    }

    //----------------------------------------------------------------------------------------------
    //PLAYER PIN CONTROLL CODE
    private boolean canPlay(Channel channel) {
        // A null channel gives false. A logged-out user gets the login fragment and false.
        // Otherwise the channel's access levels are split on commas; if hasADSLLevel accepts them
        // the channel may play, unless it is adult-protected, which shows the adult dialog and
        // gives false. Without access, the access dialog shows.
        boolean canPlay = false;
        if (channel == null) {
            return canPlay;
        }

        if (!TvinApp.getUserData().isLogIn()) {
            addAuthenticationFragment(null, 0);
            return canPlay;
        }

        if (TvinApp.getUserData().hasADSLLevel(channel.getADSLLevels().split(","))) {
            canPlay = true;
            if (channel.hasAdultProtection()) {
                DialogUtil.showAdultDialog(TvExoPlayerActivity.this, channel);
                canPlay = false;
            }
        } else {
            DialogUtil.showDialog(TvExoPlayerActivity.this, DialogType.TV_ACCESS);
        }
        return canPlay;
    }

}
