/*
 * Full-screen video player activity that plays the data URI of its launching intent with
 * ExoPlayer, over a touch layer hosting an inflated on-screen controller. The player is built and
 * released at lifecycle points chosen by SDK level; the window index and position saved at release
 * are replayed on the next prepare. Player state callbacks drive the progress spinner, error text
 * and duration label, and on STATE_READY start a repeating 5-second timer. While playback is
 * paused, that timer sends a refresh-key request to a communication service with the refresh URL.
 * The reply comes back through onTvinIntent, and any status other than "ok" closes the activity.
 */
package com.norrifen.dkino.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.DefaultRenderersFactory;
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
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory;
import com.google.android.exoplayer2.upstream.HttpDataSource;
import com.google.android.exoplayer2.util.Util;
import com.norrifen.commonlib.activity.TvinActivity;
import com.norrifen.commonlib.carousel.PlayerType;
import com.norrifen.commonlib.logic.DkinoRefreshKeyLogic;
import com.norrifen.commonlib.model.response.DkinoRefreshKeyResponse;
import com.norrifen.commonlib.player.PlayerControllerActionListener;
import com.norrifen.commonlib.player.PlayerViewController;
import com.norrifen.commonlib.util.IntentBuilder;
import com.norrifen.commonlib.util.StringUtil;
import com.norrifen.commonlib.widget.SimpleGestureFilter;
import com.norrifen.commonlib.widget.SimpleGestureListener;
import com.norrifen.dkino.R;

import java.io.Serializable;

public class DKinoExoPlayerActivity extends TvinActivity implements SimpleGestureListener, ExoPlayer.EventListener {

    private static final String TAG = DKinoExoPlayerActivity.class.getSimpleName();

    public static final String EXTRA_ITEM_DETAILS = "EXTRA_ITEM_DETAILS";
    public static final String EXTRA_IGNORE_PREROLL = "EXTRA_IGNORE_PREROLL";
    public static final String EXTRA_IS_TRAILER = "EXTRA_IS_TRAILER";

    private static final String PLAYER_OSD_VEW_TAG = "player_osd_view_tag";
    public static final String CONTENT_NAME = "content_name";
    public static final String CONTENT_REFRESH_URL = "content_refresh_url";

    private PlayerView exoPlayerView;
    private FrameLayout mainPlayerControllerLayer;
    private View progress;
    private TextView errorText;

    private PlayerViewController playerController;
    private Handler handler;

    private DataSource.Factory mediaDataSourceFactory;
    private SimpleExoPlayer exoPlayer;
    /**
     * Saved window index for the next prepare; C.INDEX_UNSET means there is no saved position and
     * playback starts from the default position.
     */
    private int resumeWindow = 0;
    /**
     * Saved position in milliseconds within resumeWindow, or C.TIME_UNSET when the window was not
     * seekable or nothing is saved.
     */
    private long resumePosition = 0;
    /**
     * True until a non-empty URI has been passed to prepareSource, and set again by onPlayerError,
     * so the next initializePlayer prepares the source again even when the player instance already
     * exists.
     */
    private boolean needRetrySource = true;
    private String userAgent = null;
    private CountDownTimer refreshKeyCountdownTimer;
    private String contentName;
    /**
     * Stays null or empty when the intent has no refresh URL; refreshKey then never sends a
     * request.
     */
    private String refreshKeyUrl = null;
    private SimpleGestureFilter gestureDetector = null;
    /**
     * Holds the delayed task that onResume posts on the progress view to build the controller
     * overlay.
     */
    private Runnable runnable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_player);

        Intent intent = getIntent();
        if (intent != null) {
            contentName = intent.getStringExtra(CONTENT_NAME);
            refreshKeyUrl = intent.getStringExtra(CONTENT_REFRESH_URL);
        }

        exoPlayerView = (PlayerView) findViewById(R.id.exo_player_view);
        mainPlayerControllerLayer = (FrameLayout)findViewById(R.id.frmLayoutAdvancedController);
        progress = findViewById(R.id.view_player_progress);
        errorText = (TextView) findViewById(R.id.error_text);

        // The touch listener returns true, so the layer consumes every touch and sends it to the
        // gesture filter. gestureDetector is created on the next statement, so a touch arriving
        // first is only swallowed.
        mainPlayerControllerLayer.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(gestureDetector != null) {
                    gestureDetector.onTouchEvent(event);
                }
                return true;
            }
        });

        gestureDetector = new SimpleGestureFilter(this, this);

        // userAgent has to be set before buildDataSourceFactory runs, because
        // buildHttpDataSourceFactory reads it.
        userAgent = Util.getUserAgent(this, "ExoPlayerDemo");

        exoPlayerView.setUseController(false);
        exoPlayerView.requestFocus();

        mediaDataSourceFactory = buildDataSourceFactory(true);

        handler = new Handler();

        // Starts with resumeWindow unset, so the first prepareSource resets to the stream's
        // default position.
        clearResumePosition();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // From SDK 24 on, onStart normally builds the player. This also covers an onResume with no
        // player, for example after onNewIntent released it and no onStart followed.
        if ((Util.SDK_INT <= 23 || exoPlayer == null)) {
            initializePlayer();
        }

        hideSystemUI();

        // A new controller view is built 200 ms after each resume; initPlayerControllerView
        // removes the previously tagged view, so repeated resumes do not stack overlays.
        runnable = new Runnable() {
            @Override
            public void run() {
                initPlayerControllerView();
            }
        };

        progress.postDelayed(runnable, 200);
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (Util.SDK_INT > 23) {
            initializePlayer();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The release point mirrors the creation point: onPause up to SDK 23, onStop from SDK 24.
        // Either way the resume position is saved first.
        if (Util.SDK_INT <= 23) {
            releasePlayer();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (Util.SDK_INT > 23) {
            releasePlayer();
        }
    }

    @Override
    protected void onDestroy() {
        Log.d(TAG, "onDestroy");
        // Stops the 5-second refresh loop; it would otherwise keep restarting itself after the
        // activity is gone.
        if(refreshKeyCountdownTimer != null) {
            refreshKeyCountdownTimer.cancel();
        }
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The old player is released and its position dropped, so the new intent's data URI starts
        // from its default position. setIntent makes initializePlayer read the new URI on the next
        // onStart/onResume; the name and refresh URL are the new content's.
        releasePlayer();
        clearResumePosition();
        setIntent(intent);
        contentName = intent.getStringExtra(CONTENT_NAME);
        refreshKeyUrl = intent.getStringExtra(CONTENT_REFRESH_URL);
    }

    @Override
    public boolean forceLandscape() {
        return true;
    }

    @Override
    protected boolean allowMenuSwipeGesture() {
        return false;
    }

    @Override
    public void onMenuOpenWithInterval(long menuLockTime) {
        // NOT implemented
    }

    @Override
    public void onTvinIntent(Intent intent) {
        if(intent == null) {
            return;
        }

        // Only the refresh-key result action is handled; other actions reach no branch.
        if (intent.getAction().equals("TVIN_RESULT_ACTION_DKINO_REFRESH_KEY")) {
            Log.d(TAG,"IntentActions.RESULT_ACTION_DKINO_REFRESH_KEY");
            Serializable extra = intent.getSerializableExtra(DkinoRefreshKeyResponse.BUNDLE);
            if(extra instanceof DkinoRefreshKeyResponse) {
                DkinoRefreshKeyResponse refreshKeyResponse = (DkinoRefreshKeyResponse) intent.getSerializableExtra(DkinoRefreshKeyResponse.BUNDLE);
                if(refreshKeyResponse != null) {
                    Log.d(TAG, "refreshKeyResponse.getStatus " + refreshKeyResponse.getStatus());
                    // A reply whose status is not "ok" (checked case-insensitively) cancels the
                    // refresh loop and closes the player; an "ok" reply changes nothing.
                    if(!refreshKeyResponse.getStatus().equalsIgnoreCase("ok") && !isFinishing()) {
                        if(refreshKeyCountdownTimer != null) {
                            refreshKeyCountdownTimer.cancel();
                        }

                        finish();
                    }
                }
            }
        }
    }

    private void initPlayerControllerView() {
        LayoutInflater inflater = (LayoutInflater) this.getSystemService(LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent and added to the layer by hand below, so the old overlay can
        // first be found by its tag and removed.
        View playerControllerView = inflater.inflate(R.layout.view_player_osd_dkino, null);

        playerControllerView.setTag(PLAYER_OSD_VEW_TAG);
        // A new controller replaces the previous one each time, so anything set on the old
        // controller has to be set again here.
        playerController = new PlayerViewController(this, PlayerType.DKINO, playerControllerView, playerActionListener, 0, false);

        if(mainPlayerControllerLayer != null) {
            View v = mainPlayerControllerLayer.findViewWithTag(PLAYER_OSD_VEW_TAG);
            if (v != null) {
                mainPlayerControllerLayer.removeView(v);
            }

            mainPlayerControllerLayer.addView(playerControllerView);
        }

        if(!TextUtils.isEmpty(contentName)) {
            playerController.setProgramName(contentName);
        }

        // Applies the DKINO layout after the optional program name is set.
        playerController.setDkinoView();
    }

    private PlayerControllerActionListener playerActionListener = new PlayerControllerActionListener() {
        @Override
        public void onButtonClick(int buttonId) {
            // Button id 5 resumes playback, 4 pauses it, 2 closes the activity; other ids are
            // ignored.
            switch (buttonId) {
                case 5:
                    togglePlayPause(true);
                    break;
                case 4:
                    togglePlayPause(false);
                    break;
                case 2:
                    DKinoExoPlayerActivity.this.finish();
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onVolumeChange(long x, long y) {

        }

        @Override
        public void onVODSeekBarPositionUpdate(int position) {
            if(exoPlayer == null || playerController == null) {
                return;
            }

            // The seek bar reports a percentage. For example, 25 on a 7,200,000 ms stream gives
            // 0.25 × 7,200,000 = 1,800,000 ms, and the seek goes there.
            int seek = (int)(position / 100F * exoPlayer.getDuration());
            exoPlayer.seekTo(seek);
            // After a seek the on-screen display is kept visible with its hide timer restarted,
            // and the play button is hidden.
            playerController.resetOSDTimer();
            playerController.showControllView();
            playerController.setButtonPlayVisibity(false);
        }

        @Override
        public void onSeekBarPositionUpdate(int position) {

        }

        @Override
        public void onScrollStopped(int position) {

        }

        @Override
        public void inTVCarousselTouch() {

        }

        @Override
        public void startChannelFromEPGList(int channelId) {

        }

        @Override
        public boolean onTVStationPlay(int channelId) {
            return false;
        }

        @Override
        public void onUpdateSeekBarVODTimer() {
            // The controller's periodic timer calls back here to move the seek bar to the player's
            // current position.
            updateVODSeekbar();
        }

        @Override
        public void onProgramDetailsClick(int channelId) {
        }

        @Override
        public void onOSDVisibilityChange(boolean isVisible) {

        }

        @Override
        public int getCurrentPlayedIndex() {
            return 0;
        }
    };

    private void hideSystemUI() {
        View decorView = getWindow().getDecorView();
        // Hides only the navigation bar; the flag is applied again on each resume.
        if(decorView != null) {
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        }
    }

    private void togglePlayPause(boolean play) {
        if(exoPlayer == null) {
            return;
        }

        if(play) {
            exoPlayer.setPlayWhenReady(true);
            // playerController is not null-checked here. A button press can only come from a built
            // controller, but a call before the delayed overlay exists would fail.
            playerController.setButtonPlayVisibity(false);
        } else {
            exoPlayer.setPlayWhenReady(false);
            playerController.setButtonPlayVisibity(true);
        }
    }

    private void updateVODSeekbar() {
        if(playerController == null || exoPlayer == null) {
            return;
        }

        // Position 0 is taken as playback not started yet, so the seek bar and time label keep
        // their current values.
        if(exoPlayer.getCurrentPosition() == 0) {
            return;
        }

        // A positive mMaxTime means the seek bar already knows the length. Otherwise the else
        // branch gives it the player's duration in seconds.
        if (playerController.getVODSeekbar().getTimeGraphLayout().mMaxTime > 0) {
            // Milliseconds divided by 10 and then by mMaxTime. When mMaxTime is in seconds this is
            // a percentage: 1,800,000 ms / 10 = 180,000, and 180,000 / 7200 s = 25.
            float seekbarProgress = exoPlayer.getCurrentPosition() / 10 / playerController.getVODSeekbar().getTimeGraphLayout().mMaxTime;
            int currTime = (int) exoPlayer.getCurrentPosition() / 1000;

            playerController.getVODSeekbar().setVODSeekBarProgress((int)seekbarProgress);
            playerController.getVODSeekbar().getTimeGraphLayout().updateBtnPositionByCurrentTime(currTime, (int)seekbarProgress);
            playerController.setVodTimeText(StringUtil.formatIntoHHMMSS(currTime));
        } else {
            int currTime = (int) exoPlayer.getCurrentPosition() / 1000;
            int maxTime = (int) exoPlayer.getDuration() / 1000;
            playerController.getVODSeekbar().setVODTime(maxTime);
            playerController.setVodTimeText(StringUtil.formatIntoHHMMSS(currTime));
        }
    }

    private void setDuration() {
        if(exoPlayer == null || playerController == null) {
            return;
        }

        // Milliseconds are reduced to whole seconds before formatting; for example, 5,430,000 ms
        // gives 5430 s.
        int duration = (int)exoPlayer.getDuration()/1000;
        playerController.setVodDurationText(StringUtil.formatIntoHHMMSS(duration));
    }

    private void startRefreshKeyTimer() {
        // Cancels any running countdown, so repeated STATE_READY events leave only one refresh
        // loop.
        if(refreshKeyCountdownTimer != null) {
            refreshKeyCountdownTimer.cancel();
        }

        // Total and interval are equal, so each countdown fires only onFinish. Restarting it there
        // makes the request repeat every 5 seconds until cancelled.
        refreshKeyCountdownTimer = new CountDownTimer(5000, 5000) {
            @Override
            public void onTick(long l) {

            }

            @Override
            public void onFinish() {
                Log.d(TAG, "Counting down refresh key finished. Refreshing...");
                refreshKey();
                refreshKeyCountdownTimer.start();
            }
        };

        refreshKeyCountdownTimer.start();
    }

    private void refreshKey() {
        // A request is sent only when a player exists, playback is paused (playWhenReady false)
        // and a refresh URL is known. While playing, each 5-second tick only logs.
        if(exoPlayer == null || exoPlayer.getPlayWhenReady() || TextUtils.isEmpty(refreshKeyUrl)) {
            Log.d(TAG, "refreshKey not sending");
            return;
        }

        // The request goes out as a service intent carrying the stream URL; the service's answer
        // arrives through onTvinIntent.
        Intent intent = IntentBuilder.buildCommunicationServiceIntent(this, "TVIN_INCOMING_ACTION_DKINO_REFRESH_KEY");
        intent.putExtra(DkinoRefreshKeyLogic.EXTRA_PARAM_STREAM_URL, refreshKeyUrl);
        startService(intent);
    }

    @Override
    public void onLoadingChanged(boolean isLoading) {

    }

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        switch (playbackState) {
            // Reaching the end of the stream closes the player screen.
            case ExoPlayer.STATE_ENDED:
                Log.d(TAG, "ExoPlayer.STATE_ENDED");
                DKinoExoPlayerActivity.this.finish();
                break;
            case ExoPlayer.STATE_READY:
                Log.d(TAG, "ExoPlayer.STATE_READY");
                // STATE_READY is the first point where the duration is used for the label, so it
                // is read here. The spinner and any earlier error text are then hidden.
                setDuration();
                progress.setVisibility(View.GONE);
                if(errorText != null && errorText.getVisibility() == View.VISIBLE) {
                    errorText.setVisibility(View.GONE);
                }
                startRefreshKeyTimer();
                break;
            case ExoPlayer.STATE_BUFFERING:
                // The spinner is shown for each rebuffer, not just the first load, and stays until
                // READY or an error.
                progress.setVisibility(View.VISIBLE);
                Log.d(TAG, "ExoPlayer.STATE_BUFFERING");
                break;
            case ExoPlayer.STATE_IDLE:
                Log.d(TAG, "ExoPlayer.STATE_IDLE");
                break;
            default:
                break;
        }
    }

    @Override
    public void onPositionDiscontinuity(int reason) {

    }

    @Override
    public void onTimelineChanged(Timeline timeline, int reason) {

    }

    @Override
    public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {

    }

    @Override
    public void onPlayerError(ExoPlaybackException e) {
        Log.d(TAG, "onPlayerError " + e.getMessage());

        if(progress != null) {
            // The spinner is hidden and the error text shown; nothing retries at once.
            progress.setVisibility(View.GONE);
        }

        if(errorText != null) {
            errorText.setVisibility(View.VISIBLE);
        }

        // Marks the source for re-preparation on the next initializePlayer call.
        needRetrySource = true;
    }

    private void prepareSource(String url) {
        if(exoPlayer == null) {
            Log.d(TAG, "exo player null");
            return;
        } else if(TextUtils.isEmpty(url)) {
            Log.d(TAG, "prepareSource URL is empty");
            return;
        }

        Uri uri = Uri.parse(url);

        // For a local file URI without read permission, ExoPlayer's utility starts a permission
        // request and returns true, and preparation stops here.
        if (Util.maybeRequestReadExternalStoragePermission(this, uri)) {
            Log.d(TAG, "no storage permission");
            return;
        }

        MediaSource mediaSource = buildMediaSource(uri, null);
        // A saved window means a released player is being rebuilt, so it seeks first and then
        // prepares without resetting position. With a saved position of C.TIME_UNSET the window
        // starts at its default position.
        boolean haveResumePosition = resumeWindow != C.INDEX_UNSET;
        if (haveResumePosition) {
            exoPlayer.seekTo(resumeWindow, resumePosition);
        }
        // The last argument keeps the player's state rather than resetting it.
        exoPlayer.prepare(mediaSource, !haveResumePosition, false);
    }

    private void initializePlayer() {
        Log.d(TAG, "initializePlayer");

        Intent intent = getIntent();
        // A new player is built only when none exists; an existing one is reused and may only need
        // its source prepared again.
        boolean needNewInstance = exoPlayer == null;
        if (needNewInstance) {
            ExoTrackSelection.Factory trackSelectionFactory = new AdaptiveTrackSelection.Factory();
            DefaultTrackSelector trackSelector = new DefaultTrackSelector(trackSelectionFactory);

            try {
                // Uses adaptive track selection, the default load control and a default bandwidth
                // meter.
                exoPlayer = new SimpleExoPlayer.Builder(this, new DefaultRenderersFactory(this).setExtensionRendererMode(1)).setTrackSelector(trackSelector).setLoadControl(new DefaultLoadControl()).setBandwidthMeter(new DefaultBandwidthMeter()).build();

                exoPlayer.addListener(this);
                exoPlayerView.setPlayer(exoPlayer);
                // Playback starts on its own once the source is ready; togglePlayPause later flips
                // this flag.
                exoPlayer.setPlayWhenReady(true);
            } catch (VerifyError e) {
                Log.e("Dkino", "VerifyError");
                finish();
            }
        }

        if (needNewInstance || needRetrySource) {
            // The media URI is read from the current intent each time, so after onNewIntent the
            // new URI is used.
            Uri uri = intent.getData();
            if(uri != null) {
                if (!TextUtils.isEmpty(uri.toString())) {
                    prepareSource(uri.toString());
                    // Cleared even when prepareSource returned early, for example for a missing
                    // storage permission, so no retry follows until an error sets it again.
                    needRetrySource = false;
                }
            }
        }
    }

    private void releasePlayer() {
        if (exoPlayer != null) {
            // The position has to be saved before release, because the player can no longer report
            // it afterwards.
            updateResumePosition();
            exoPlayer.release();
            exoPlayer = null;
        }
    }

    private void updateResumePosition() {
        if(exoPlayer == null) {
            return;
        }

        resumeWindow = exoPlayer.getCurrentWindowIndex();
        // For a non-seekable window only the index is kept; C.TIME_UNSET makes the next prepare
        // start that window at its default position.
        if (exoPlayer.isCurrentWindowSeekable()) {
            resumePosition = Math.max(0, exoPlayer.getCurrentPosition());
        } else {
            resumePosition = C.TIME_UNSET;
        }
    }

    private void clearResumePosition() {
        resumeWindow = C.INDEX_UNSET;
        resumePosition = C.TIME_UNSET;
    }

    private MediaSource buildMediaSource(Uri uri, String overrideExtension) {
        int type;
        if(TextUtils.isEmpty(overrideExtension)) {
            // overrideExtension is always null in this class, so the type is always inferred from
            // the URI, for example a .mpd, .m3u8 or .ism path. Anything else counts as progressive
            // media.
            type = Util.inferContentType(uri);
        } else {
            type = Util.inferContentType("." + overrideExtension);
        }

        switch (type) {
            case C.TYPE_DASH:
                // Chunks load through the bandwidth-metered factory; the manifest loads through a
                // second factory built without that meter.
                return new DashMediaSource.Factory(new DefaultDashChunkSource.Factory(mediaDataSourceFactory),
                        buildDataSourceFactory(false)).createMediaSource(MediaItem.fromUri(uri));
            case C.TYPE_SS:
                return new SsMediaSource.Factory(new DefaultSsChunkSource.Factory(mediaDataSourceFactory),
                        buildDataSourceFactory(false)).createMediaSource(MediaItem.fromUri(uri));
            case C.TYPE_HLS:
                return new HlsMediaSource.Factory(mediaDataSourceFactory).createMediaSource(MediaItem.fromUri(uri));
            case C.TYPE_OTHER:
                return new ProgressiveMediaSource.Factory(mediaDataSourceFactory, new DefaultExtractorsFactory())
                        .createMediaSource(MediaItem.fromUri(uri));
            default:
                // A type that none of the four cases covers fails fast with this exception rather
                // than preparing an unusable source.
                throw new IllegalStateException("Unsupported type: " + type);
        }
    }

    private DataSource.Factory buildDataSourceFactory(boolean useBandwidthMeter) {
        DefaultBandwidthMeter bandwidthMeter = useBandwidthMeter ? new DefaultBandwidthMeter() : null;
        // DefaultDataSourceFactory reads local file, asset and content URIs itself and hands
        // network URIs to the HTTP factory. The HTTP factory always gets its own new bandwidth
        // meter, whatever useBandwidthMeter says.
        return new DefaultDataSourceFactory(this, bandwidthMeter, buildHttpDataSourceFactory(new DefaultBandwidthMeter()));
    }

    private HttpDataSource.Factory buildHttpDataSourceFactory(DefaultBandwidthMeter bandwidthMeter) {
        return new DefaultHttpDataSourceFactory(userAgent, bandwidthMeter);
    }

    @Override
    public void onSwipe(int direction) {

    }

    @Override
    public void onDoubleTap() {

    }

    @Override
    public void onSingleTap(int tapAreaForCarousel) {
        Log.d(TAG, "onSingleTap");
        // The on-screen display is toggled only when the controller exists and accepts the tap
        // area.
        if(playerController != null && playerController.isProperTouchArea(tapAreaForCarousel)) {
            Log.d(TAG, "onSingleTap isProperTouchArea true");
            playerController.changeOSDVisibility();
        }
    }

    @Override
    public void onVolumeModifierChange(int ratioDx) {
        if(playerController != null) {
            // The controller receives the opposite sign of the gesture's ratio.
            playerController.setAudioVolumeChange(-ratioDx);
        }
    }

    @Override
    public boolean isPlayerScreen() {
        return true;
    }

    @Override
    public void onMenuItemClick(int menuId) {

    }
}
