/*
 * Plays live TV channels and catch-up programmes full screen, either in a local VideoView or on a
 * cast device through ChromecastLogic. onCreate reads the channel and optional Epg from the intent
 * and binds views. Each onResume waits 200 ms, then rebuilds the on-screen controller and carousel
 * and starts playback. Starting a stream only sends a stream-key request to a service; the reply
 * comes back through onTvinIntent and is passed to feedPlayerWithStream. mState blocks a new
 * stream while one is preparing locally and queues the request instead. Play, pause and stop
 * actions are posted as sticky current and previous events on the event bus.
 */
package com.norrifen.tvlib.activity;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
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
import android.widget.VideoView;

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
import com.norrifen.commonlib.event.BaseEvent;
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

public class TvPlayerActivity extends TvinActivity implements MediaPlayer.OnErrorListener, MediaPlayer.OnPreparedListener,
		MediaPlayer.OnSeekCompleteListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnInfoListener,
		SimpleGestureListener, EpgShowPlayerFragment.OnEpgShowListener, OnTvinDialogListener, RelatedListener {

	/**
	 * Intent extra key. When it is true, getChannelList holds only favourite channels.
	 */
	public static final String ONLY_FAVORITE_MODE = "onlyfavoritemode";
	/**
	 * Matches the -1 that List.indexOf returns for a channel it cannot find. getChannelAtIndex
	 * turns this index into null.
	 */
	public static final int CHANNEL_INDEX_UNDEFINED = -1;
	/**
	 * Marks the inflated OSD view so that the next initPlayerControllerView can find and remove it
	 * before adding a new one.
	 */
	private static final String PLAYER_OSD_VEW_TAG = "player_osd_view_tag";
	/**
	 * The buffering check first runs after one second and then repeats every 300 ms.
	 */
	private static final long LOADER_CHECKING_INITIAL_DELAY = 1000L;
	private static final long LOADER_CHECKING_TIMER_PERIOD = 300L;

	/**
	 * May be null; every use below checks it first.
	 */
	@Inject
	AnalyticsUtils mAnalyticsUtils;
	@Inject
	private TVCollectorModule mCollectorModule;
	@Inject
	private EventBusWrapper mEventBusWrapper;
	@Inject
	private TvNetworkEngine mNetworkEngine;

	private VideoView mVideoView;
	/**
	 * Moves from NONE to PREPERING in feedPlayerWithStream and to PREPARED in onPrepared. It drops
	 * back to NONE on error, on a new request or when a stream cannot be started.
	 */
	private State mState = State.NONE;
	private Channel mCurrentPlayedChannel;
	/**
	 * Index into getChannelList of the live channel watched before the current one. It drives the
	 * previous-channel button and logo.
	 */
	private int mPrevChannelIndex;
	private List<Channel> mChannelList;
	/**
	 * Last stream URL resolved by the service. It is reused by replay and when casting stops.
	 */
	private String mCurrentPlayerStreamUrl;
	private Epg mCurrentPlayedEpg;
	/**
	 * Fraction of local playback, from 0 to 1, to apply on the cast device; -1 means none is
	 * pending. For example, 30 s into a 120 s video gives 0.25.
	 */
	private float mChromecastSeekPercentPosition = -1f;
	/**
	 * Position in milliseconds, taken from cast progress, that onPrepared seeks the local player
	 * to; -1 means none.
	 */
	private long mPlayerSeekPosition = -1;

	private SimpleGestureFilter mGestureDetector = null;
	/**
	 * Stream id queued while a local stream was preparing. onError starts it.
	 */
	private String mNextPlayId;
	private boolean mNextPlayingIsVod = false;
	private FrameLayout mMainPlayerControllerLayer;
	private PlayerViewController mPlayerController;

	/**
	 * Shared by all buffering-check tasks. It is cancelled and set to null in onDestroy, and
	 * handleLoaderCheckingTask creates a new one if it is null.
	 */
	private Timer mTimer = new Timer();
	/**
	 * Only the latest buffering-check task is kept; it is cancelled before a new one is scheduled.
	 */
	private TimerTask mLoaderCheckingTask;
	private View mProgress;
	/**
	 * Delayed setup posted in onResume. onPause removes it so setup never runs after the screen
	 * was paused.
	 */
	private Runnable mRunnable;
	private boolean isOnlyFavoriteMode = false;

	private CatchUpControllerImpl mCatchUpController;
	private RecommendationsControllerImpl mRecommendationsController;

	/**
	 * Now-playing Epg from the service. It is shown by program details when no catch-up Epg is
	 * playing.
	 */
	private Epg mCurrentShowInfo;

	/**
	 * Runs for 1.5 s and ignores its ticks. When it finishes, it shows the controls and moves the
	 * carousel back to the playing channel. setProperCarousePosition restarts it.
	 */
	private CountDownTimer CAROUSEL_TIMER = new CountDownTimer(1500L, 500 + 1L) {
		@Override
		public void onTick(long millisUntilFinished) {
		}

		@Override
		public void onFinish() {
			if (mPlayerController != null) {
				mPlayerController.showControllView();
				mPlayerController.getZoomedCarousel().setCurrentIndex(getCurrentPlayedIndex());
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_player);

		initData();
		initView();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// initData reads from getIntent, so the new intent must be stored first.
		setIntent(intent);

		// Only the data is reloaded here. Playback is started again by the delayed setup that
		// onResume posts, since Android always resumes an activity after delivering a new intent.
		initData();

		// Overlays opened for the previous content are closed.
		if (mRecommendationsController != null) {
			mRecommendationsController.removeRecommendationFragment();
			mRecommendationsController.removeRelatedFragment();
		}

		if (mCatchUpController != null) {
			mCatchUpController.removeFragment();
		}

		// Undoes the mute that showOverlayScreen applied while an overlay was open.
		toggleMute(false);
	}

	@Override
	protected void onDestroy() {
		// Clearing the sticky events means a later player session does not report this session's
		// last action as its previous event.
		mEventBusWrapper.removeStickyEvent(TVEvents.TVCurrentEvent.class);
		mEventBusWrapper.removeStickyEvent(TVEvents.TVPrevEvent.class);

		// After cancel, a Timer accepts no more tasks. That is why mTimer is set to null here:
		// handleLoaderCheckingTask then builds a fresh timer if it is called.
		mTimer.cancel();
		mTimer.purge();
		mTimer = null;

		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();

		// On 2G only a dialog is shown. The controller, carousel and playback are not set up at
		// all.
		if (NetworkUtils.is2GConnectionActive(getApplicationContext())) {
			DialogUtil.showDialog(this, DialogType.GPRS_CONNECTION, false);
		} else {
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
			// The setup runs 200 ms later on the UI thread. It builds a new controller,
			// recommendations controller and catch-up controller on every resume.
			mProgress.postDelayed(mRunnable, 200);
			hideSystemUI();

		}
	}

	private void hideSystemUI() {
		// Hides the navigation bar while the player is shown.
		View decorView = getWindow().getDecorView();
		if (decorView != null)
			decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);

	}

	@Override
	protected void onPause() {
		mChromecastLogic.stopChromecastDiscovery();
		mVideoView.pause();
		// Removing the pending setup stops a quick pause from starting playback in the background.
		if (mProgress != null && mRunnable != null) {
			mProgress.removeCallbacks(mRunnable);
			mRunnable = null;
		}
		super.onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
		// This is always recorded as a LIVE stop, even while a catch-up programme is playing.
		updateHistoryItems(BaseEvent.Type.LIVE, "stop");
	}

	@Override
	public void onBackPressed() {
		// All three checks run. One press can close several overlays, and the last one closed
		// names the screen in the analytics event. Closing the related screen alone does not
		// restore the controller or sound.
		String lastActive = null;
		if (mRecommendationsController != null && mRecommendationsController.removeRelatedFragment()) {
			lastActive = "Similar screen";
		}
		if (mRecommendationsController != null && mRecommendationsController.removeRecommendationFragment()) {
			lastActive = "Recommendation screen";
			hideOverlayScreen();
		}
		if (mCatchUpController != null && mCatchUpController.removeFragment()) {
			hideOverlayScreen();
			lastActive = "Catchup screen";
		}

		// Only when no overlay was closed does back stop casting and leave the player.
		if (lastActive != null) {
			if (mAnalyticsUtils != null) {
				mAnalyticsUtils.sendEvent(new AnalyticsEvent.AnalyticsEventBuilder()
						.setScreenName(lastActive)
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
	public void onTvinIntent(Intent data) {
		// Results are ignored until the delayed setup has created the controller.
		if (data == null || mPlayerController == null) {
			return;
		}
		if (TextUtils.equals(data.getAction(), "TVIN_RESULT_ACTION_STREAMING_KEY")) {
			processStreamingKeyIntent(data);
			return;
		}
		/** Proccess Data for now playing */
		if (TextUtils.equals(data.getAction(), "TVIN_RESULT_ACTION_NOW_PLAYING")) {
			// In VOD style the catch-up programme description stays on the OSD instead of the live
			// now-playing data.
			if (!mPlayerController.isVODStyle()) {
				processNowPlayingIntent(data);
			}
			return;
		}
		/** Proccess Data from request for update */
		if (TextUtils.equals(data.getAction(), "TVIN_RESULT_ACTION_NEW_DATA_EPGS")) {
			// The catch-up fragment gets the new EPG data if it exists; otherwise the EPG list
			// fragment gets it.
			Fragment fragment = getCatchUpFragment() != null ? getCatchUpFragment() : getEpgShowFragment();
			if (fragment != null) {
				((TvinFragment) fragment).updateContent(data);
			}
			return;
		}
		/** onNowPlaying server error */
		if (TextUtils.equals(data.getAction(), "TVIN_RESULT_ACTION_SERVER_ERROR")) {
			String senderAction = data.getStringExtra("sender_action");
			// A failed now-playing request goes through the same handler. With no Epg extra on the
			// intent, that handler clears the description and logo.
			if (TextUtils.equals(senderAction, "TVIN_INCOMING_ACTION_NOW_PLAYING")) {
				processNowPlayingIntent(data);
				return;
			}
			return;
		}
	}

	@Override
	public void onRelatedClicked(String channelId, String showName, boolean isAdult) {
		mRecommendationsController.addRelatedFragment(channelId, showName, isAdult);
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		// Reached only through VideoView's listener, after setVideoURI in feedPlayerWithStream.
		mState = State.PREPARED;

		int duration = mVideoView.getDuration();
		ALog.d("VOD DURATION: %d", duration);
		if (mPlayerController != null) {
			// The duration is in milliseconds, and the seek bar gets whole seconds.
			mPlayerController.getVODSeekbar().setVODTime(duration / 1000);
		}

		// Resumes at the position last reported by the cast device. It is reset to -1 so the seek
		// is applied only once.
		if (mPlayerSeekPosition > 0) {
			mVideoView.seekTo((int) mPlayerSeekPosition);
			mPlayerSeekPosition = -1;
		}

	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		// Only VOD playback shows the controls and the reload button at the end; a live stream
		// ending does nothing.
		if (mPlayerController != null && mPlayerController.isVODStyle()) {
			mPlayerController.showControllView();
			mPlayerController.resetOSDTimer();
			mPlayerController.setReloadVodVisibility(true);
		}
	}

	@Override
	public boolean onError(MediaPlayer mediaPlayer, int i, int i1) {
		if (mPlayerController != null) {
			mPlayerController.hideControllView();
		}
		if (mediaPlayer != null) {
			mediaPlayer.reset();
		}
		if (!TextUtils.isEmpty(mNextPlayId)) {
			// The queued id is cleared before the call so the same id is not kept queued.
			String nextPlayId = mNextPlayId;
			mNextPlayId = null;
			startPlaying(nextPlayId, mNextPlayingIsVod);
		} else {
			mState = State.NONE;
			showBufferingProgress(false);
		}
		return mChromecastLogic.isChromecastActive();
	}

	@Override
	public void onSeekComplete(MediaPlayer mp) {
	}

	@Override
	public boolean onInfo(MediaPlayer mp, int what, int extra) {
		// On the first rendered frame, playback is paused if an overlay is open, so video does not
		// run behind it.
		if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
			pauseOnOverlay();
			return true;
		}
		return false;
	}

	private void pauseOnOverlay() {
		// This assumes both controllers already exist, which is true once the delayed setup in
		// onResume has run.
		if (mRecommendationsController.isRecommendationShowing() || mRecommendationsController.isRelatedShowing()
				|| mCatchUpController.isShowing()) {
			pausePlayer(false);
		}
	}

	private void hideOverlayScreen() {
		// This pair with showOverlayScreen hides or shows the controller and mutes or unmutes
		// sound together.
		mPlayerController.show();
		toggleMute(false);
	}

	private void showOverlayScreen() {
		mPlayerController.hide();
		toggleMute(true);
	}

	private enum State {
		NONE, PREPERING, PREPARED, PLAYING, CLOSING
	}

	private void initData() {
		// updatePreviousChannel runs while mCurrentPlayedChannel and mCurrentPlayedEpg still
		// describe the outgoing content. That way the channel being left becomes the previous one
		// before the intent extras replace it. A new ChromecastLogic is created on each call.
		isOnlyFavoriteMode = getIntent().getBooleanExtra(ONLY_FAVORITE_MODE, false);

		updatePreviousChannel();
		mCurrentPlayedChannel = (Channel) getIntent().getSerializableExtra(Channel.BUNDLE);
		mCurrentPlayedEpg = (Epg) getIntent().getSerializableExtra(Epg.BUNDLE);
		mGestureDetector = new SimpleGestureFilter(this, this);

		mChromecastLogic = new ChromecastLogic();
		mChromecastLogic.init(getApplicationContext(), mChromecastCallback);
	}

	private void initView() {
		mVideoView = (VideoView) findViewById(R.id.lv_surface);
		mProgress = findViewById(R.id.view_player_progress);

		mChromecast = findViewById(R.id.view_chromecast);
		mBtnChromecastClose = (Button) findViewById(R.id.btn_close_chromecast);

		mBtnChromecastClose.setOnClickListener(mOnBtnChromecastCloseListener);

		mVideoView.setOnPreparedListener(this);
		mVideoView.setOnErrorListener(this);
		mVideoView.setOnCompletionListener(this);

		mMainPlayerControllerLayer = (FrameLayout) findViewById(R.id.frmLayoutAdvancedController);
		// Every touch on the controller layer goes to the gesture filter and is consumed.
		mMainPlayerControllerLayer.setOnTouchListener(mPlayerOnTouchListener);

		mVideoView.requestFocus();
	}

	private final View.OnClickListener mOnBtnChromecastCloseListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			mChromecastLogic.resetChromecast();
			mChromecastLogic.disconnect();
		}
	};

	private View.OnTouchListener mPlayerOnTouchListener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			mGestureDetector.onTouchEvent(event);
			return true;
		}
	};

	private void initPlayerControllerView() {
		// A new controller and OSD view are built on each resume. Any view with the same tag is
		// removed first, so views do not pile up. Discovery is started with this controller's
		// route button, which needs mChromecastLogic from initData.
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View playerControllerLayout = inflater.inflate(R.layout.view_player_osd_tv, null);
		playerControllerLayout.setTag(PLAYER_OSD_VEW_TAG);
		mPlayerController = new PlayerViewController(this,
				PlayerType.CHANNELS,
				playerControllerLayout,
				mPlayerActionListener,
				0, false);

		if (mMainPlayerControllerLayer != null) {
			View v = mMainPlayerControllerLayer.findViewWithTag(PLAYER_OSD_VEW_TAG);
			if (v != null) {
				mMainPlayerControllerLayer.removeView(v);
			}

			mMainPlayerControllerLayer.addView(playerControllerLayout);
		}

		mChromecastLogic.startChromecastDiscovery(mPlayerController.getMediaRouteButton());
	}

	private void initRecommendationsController() {
		mRecommendationsController = new RecommendationsControllerImpl(this);
	}

	private void initCatchUpController() {
		mCatchUpController = new CatchUpControllerImpl(this);
	}

	private void initCarousel() {
		// Needs mPlayerController, so it runs after initPlayerControllerView. For live playback
		// the previous index is set to the current channel, so previous-channel does nothing until
		// the user switches.
		mPlayerController.addAllChannelsIconToCarousel(getChannelList());

		if (isCurrentlyPlayedLive()) {
			mPrevChannelIndex = getIndexOfChannel(mCurrentPlayedChannel);
		}
		updatePrevChannelLogo();
		updateCatchupDuration();
		setProperCarousePosition();
	}

	private void setProperCarousePosition() {
		// Cancelling before start means repeated calls push the carousel reset 1.5 s past the
		// latest call.
		if (CAROUSEL_TIMER != null) {
			CAROUSEL_TIMER.cancel();
		}
		CAROUSEL_TIMER.start();
	}

	/**
	 * Returns list of channels: favourites first, followed by the other channels unless only favourites are shown.
	 *
	 * @return List<Channel>
	 */
	private List<Channel> getChannelList() {
		// The list is built on first use and cached. Every index used by the carousel, swipes and
		// previous-channel refers to this list, with favourites first.
		if (mChannelList == null) {
			mChannelList = new ArrayList<Channel>();
			mChannelList.addAll(getDataModel().getAllFavChannels(true));
			if (!isOnlyFavoriteMode) {
				mChannelList.addAll(getDataModel().getAllNonFavChannels(true));
			}
		}
		return mChannelList;
	}

	/**
	 * Returns channel which is currently playing on player.
	 *
	 * @return Channel
	 */
	private Channel getCurrentPlayedChannel() {
		return mCurrentPlayedChannel;
	}

	private int getCurrentPlayedIndex() {
		// Gives -1 when nothing is playing or the channel is not in the list; indexOf compares
		// channels with equals.
		return getCurrentPlayedChannel() == null ? CHANNEL_INDEX_UNDEFINED : getChannelList()
				.indexOf(getCurrentPlayedChannel());
	}

	private void updatePreviousChannel() {

		// if VOD is playing - not update index_prev
		if (!isCurrentlyPlayedLive()) {
			return;
		}
		// Before anything has played, the channel from the intent is used.
		Channel currentChannel = mCurrentPlayedChannel == null ? (Channel) getIntent().getSerializableExtra(Channel.BUNDLE) : mCurrentPlayedChannel;
		int newIndex = getIndexOfChannel(currentChannel);

		// new playing equal logical previous - not update index_prev
		if (mPrevChannelIndex == newIndex) {
			return;
		}
		mPrevChannelIndex = newIndex;
		updatePrevChannelLogo();
	}

	private boolean isCurrentlyPlayedLive() {
		// Playback counts as live exactly when no Epg is set.
		return mCurrentPlayedEpg == null;
	}

	private boolean startPlaying(String reloadValue, boolean isVod) {
		// Sends a stream-key request to the service; the reply comes back as
		// TVIN_RESULT_ACTION_STREAMING_KEY. It returns false when the request is only queued
		// because a local stream is still preparing.
		if (mPlayerController != null) {
			mPlayerController.setReloadVodVisibility(false);
		}

		// Only the latest queued request is kept; an earlier one is overwritten.
		if (mState == State.PREPERING && !mChromecastLogic.isChromecastActive()) {
			mNextPlayId = reloadValue;
			mNextPlayingIsVod = isVod;
			return false;
		}

		mState = State.NONE;

		// Local playback stops and the loader shows while the key is fetched.
		mVideoView.stopPlayback();
		showBufferingProgress(true);

		Intent service = IntentBuilder.buildCommunicationServiceIntent(this, "TVIN_INCOMING_ACTION_STREAMING_KEY");
		service.putExtra(StreamKeyLogic.EXTRA_PARAM_STREAM_ID, reloadValue);
		service.putExtra(StreamKeyLogic.EXTRA_PARAM_IS_VOD, isVod);
		startService(service);
		return true;
	}

	private void feedPlayerWithStream(String streamUrl) {
		// A new stream drops any pending cast seek fraction.
		mChromecastSeekPercentPosition = -1;
		mCurrentPlayerStreamUrl = streamUrl;
		// playeCurrentMedia is checked before and after the media info is built for this URL. The
		// second result decides whether the URL goes only to the cast device, with the local
		// player stopped, or into the VideoView.
		if (mChromecastLogic.playeCurrentMedia()) {
			showBufferingProgress(false);
		}
		mChromecastLogic.createMediaInfoForPlayer(streamUrl);
		if (mChromecastLogic.playeCurrentMedia()) {
			if (mVideoView.isPlaying()) {
				mVideoView.stopPlayback();
				showBufferingProgress(false);
				mChromecast.setVisibility(View.VISIBLE);
			}
			return;
		}
		try {
			// The VideoView gets the URL only when it is idle or prepared and the URL is not
			// empty; otherwise the state is set to NONE.
			if (!TextUtils.isEmpty(streamUrl) && (mState == State.PREPARED || mState == State.NONE)) {
				mState = State.PREPERING;
				mVideoView.setVideoURI(Uri.parse(streamUrl));
				mVideoView.requestFocus();
				mVideoView.start();
			} else {
				mState = State.NONE;
			}
		} catch (IllegalStateException e) {
			ALog.e("Illegal State Exception: %s", e.getMessage());
		} catch (RuntimeException ex) {
			ALog.e("RuntimeException Exception: %s", ex.getMessage());
		}
	}

	private boolean startPlaying(Channel channel) {
		// A live channel is requested by its bkdid with isVod false. A null channel gives false.
		boolean canStartPlaying = false;
		if (channel != null) {
			canStartPlaying = startPlaying(channel.getBkdid(), false);
		}
		return canStartPlaying;
	}

	private void updateVODSeekbar() {
		// Moves the seek bar to the local playback position. The percent is position ms / 10 /
		// mMaxTime; with mMaxTime in seconds this is a percentage. For example, 30000 ms with
		// mMaxTime 120 gives 3000 / 120 = 25.
		if (mPlayerController == null) {
			return;
		}

		// Nothing to show before playback has started
		if (mVideoView.getCurrentPosition() == 0) {
			return;
		}

		if (mPlayerController.getVODSeekbar().getTimeGraphLayout().mMaxTime > 0) {
			int percent = mVideoView.getCurrentPosition() / 10 / mPlayerController.getVODSeekbar().getTimeGraphLayout().mMaxTime;
			mPlayerController.getVODSeekbar().setVODSeekBarProgress(percent);
			mPlayerController.getVODSeekbar().getTimeGraphLayout()
					.updateBtnPositionByCurrentTime(mVideoView.getCurrentPosition() / 1000, percent);
		} else {
			// Until a total time is known, it is set from the duration in seconds instead.
			mPlayerController.getVODSeekbar().setVODTime(mVideoView.getDuration() / 1000);
		}
	}

	private void updateChromecastVODSeekbar(long position, long duration) {
		// Same calculation as updateVODSeekbar, using the position and duration in milliseconds
		// reported by the cast device.
		if (mPlayerController == null) {
			return;
		}

		if (mPlayerController.getVODSeekbar().getTimeGraphLayout().mMaxTime > 0) {
			int percent = (int) (position / 10 / mPlayerController.getVODSeekbar().getTimeGraphLayout().mMaxTime);
			mPlayerController.getVODSeekbar().setVODSeekBarProgress(percent);
			mPlayerController.getVODSeekbar().getTimeGraphLayout()
					.updateBtnPositionByCurrentTime((int) (position / 1000), percent);
		} else {
			mPlayerController.getVODSeekbar().setVODTime((int) (duration / 1000));
		}
	}

	private void pausePlayer(boolean forcePauseFromUser) {
		// While casting, playPause is sent to the device. Locally, a pause forced by the user is
		// ignored unless video is playing past position 0. The overlay pause passes false, so it
		// always pauses.
		if (mPlayerController != null) {
			mPlayerController.setReloadVodVisibility(false);
		}
		if (mChromecastLogic.isChromecastActive()) {
			mChromecastLogic.playPause();
		} else {
			if (forcePauseFromUser) {
				if (!(mVideoView.isPlaying() && mVideoView.getCurrentPosition() != 0)) {
					return;
				}
			}
			mPlayerController.setButtonPlayVisibity(true);
			mVideoView.pause();
		}
	}

	private void toggleMute(boolean state) {
		if (mPlayerController != null) {
			mPlayerController.toggleMute(state);
		}
	}

	private void resumePlayer() {
		// Acts only on the local VideoView.
		mPlayerController.setReloadVodVisibility(false);
		mPlayerController.setButtonPlayVisibity(false);
		mVideoView.start();
	}

	private Channel getChannelAtIndex(int index) {
		// An index out of range, including -1, gives null.
		if (getChannelList() == null) {
			return null;
		}
		try {
			return getChannelList().get(index);
		} catch (IndexOutOfBoundsException e) {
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

	private void processStreamingKeyIntent(Intent data) {
		// A successful key feeds the stream URL to the player. A geoip_block error shows a dialog
		// and stops playback. Every other failure only hides the loader.
		StreamingKeyResponse response = (StreamingKeyResponse) data.getSerializableExtra(StreamingKeyResponse.BUNDLE);
		// Only the geoip_block error code shows a dialog here.
		if (response != null && !response.hasError()) {
			feedPlayerWithStream(response.getmStreamUrl());
		} else if (response != null && response.getmErrorCode() != null &&
				response.getmErrorCode().equalsIgnoreCase("geoip_block")) {
			DialogUtil.showDialog(this, DialogType.GEOIP_ERROR);
			if (mVideoView != null) {
				mVideoView.stopPlayback();
			}
			showBufferingProgress(false);
		} else {
			showBufferingProgress(false);
		}
	}

	private void processNowPlayingIntent(Intent data) {
		// With an Epg extra, it shows the programme and the channel thumbnail. Without one, it
		// clears both.
		mCurrentShowInfo = (Epg) data.getSerializableExtra(Epg.BUNDLE);
		if (mCurrentShowInfo != null) {
			setEpgDescOnOSD(mCurrentShowInfo);
			Channel channel = (Channel) data.getSerializableExtra(Channel.BUNDLE);
			if (channel != null) {
				mPlayerController.setSmallImageLogo(channel.getThumbUrl());
			}
		} else {
			setEpgDescOnOSD(null);
			mPlayerController.setSmallImageLogo(null);
		}
	}

	/**
	 * Every show or hide cancels the running buffering check, and only a show schedules a new one.
	 */
	private void showBufferingProgress(boolean show) {
		if (mProgress != null) {
			mProgress.setVisibility(show ? View.VISIBLE : View.GONE);
		}

		handleLoaderCheckingTask(show);
	}

	private void handleLoaderCheckingTask(boolean showLoader) {
		if (mLoaderCheckingTask != null) {
			mLoaderCheckingTask.cancel();
		}

		if (showLoader) {
			// The position at the moment the loader appears is captured. The timer thread hides
			// the loader, through the UI thread, once playback has moved past it.
			final int oldVideoPosition = mVideoView.getCurrentPosition();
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

			// This runs again after onDestroy has set the timer to null.
			if (mTimer == null) {
				mTimer = new Timer();
			}
			// Scheduling on a cancelled Timer throws IllegalStateException; that case is only
			// logged.
			try {
				mTimer.schedule(mLoaderCheckingTask, LOADER_CHECKING_INITIAL_DELAY, LOADER_CHECKING_TIMER_PERIOD);
			} catch (IllegalStateException e) {
				Log.d(TvPlayerActivity.class.getSimpleName(), e.getMessage());
			}
		}
	}

	private boolean canHideLoader(int oldPosition) {
		// The loader may hide only while playing at a position above 0 that differs from the
		// captured one. For example, captured 0 and now 1200 ms hides it. A VideoView exception
		// counts as not playing.
		boolean isPlay = false;
		int newPosition = 0;

		try {
			isPlay = mVideoView.isPlaying();
			newPosition = mVideoView.getCurrentPosition();
		} catch (IllegalStateException e) {
			isPlay = false;
		}

		return isPlay && (newPosition != oldPosition) && (newPosition > 0);
	}

	// Gestures
	@Override
	public void onSwipe(int direction) {
		// Direction 3 asks the controller for the next channel and direction 4 for the previous
		// one; other values leave the index at -1. Swipes are ignored in VOD style and while a
		// stream is preparing.
		if (mPlayerController == null) {
			return;
		}
		// Do not process swipe on VOD
		if (mPlayerController.isVODStyle() || mState == State.PREPERING) {
			return;
		}

		int index = CHANNEL_INDEX_UNDEFINED;
		switch (direction) {
			case 3:
				index = mPlayerController.setNextChannel();
				break;
			case 4:
				index = mPlayerController.setPrevChannel();
				break;
		}

		// The analytics event is sent before access is checked, so a refused channel is still
		// logged.
		Channel probablyChannelForPlaying = getChannelAtIndex(index);
		if (probablyChannelForPlaying != null) {
			if (mAnalyticsUtils != null) {
				mAnalyticsUtils.sendEvent(new AnalyticsEvent.AnalyticsEventBuilder()
						.setScreenName("LiveTV Player")
						.setEventName("Channel gesture")
						.addParam(AnalyticEvents.Params.CHANNEL_NAME, probablyChannelForPlaying.getBkdid())
						.build());
			}
		}
		// canPlay may show a login, access or adult dialog instead of playing.
		if (canPlay(getChannelAtIndex(index))) {
			processChannelStart(index);

		}
		if (mPlayerController != null) {
			mPlayerController.showControllView();
		}
		if (index != CHANNEL_INDEX_UNDEFINED) {
			setProperCarousePosition();
		}
	}

	@Override
	public void onSingleTap(int x) {
		if (mPlayerController == null || !mPlayerController.isProperTouchArea(x)) {
			return;
		}

		if (mVideoView != null && mPlayerController.getVODSeekbar().getTimeGraphLayout().mMaxTime > 0) {
			int percent = mVideoView.getCurrentPosition() / 10 / mPlayerController
					.getVODSeekbar().getTimeGraphLayout().mMaxTime;
			Log.d("exoplayer", "tv player percent " + percent);
			Log.d("exoplayer", "tv player currentTime " + mVideoView.getCurrentPosition() / 1000);
			mPlayerController.getVODSeekbar().setVODSeekBarProgress(percent);
			mPlayerController.getVODSeekbar().getTimeGraphLayout()
					.updateBtnPositionByCurrentTime(mVideoView.getCurrentPosition() / 1000, percent);
		}

		mPlayerController.changeOSDVisibility();
	}

	@Override
	public void onDoubleTap() {
	}

	@Override
	public void onVolumeModifierChange(int yOffset) {
		if (mPlayerController != null) {
			mPlayerController.setAudioVolumeChange(-yOffset);
		}

		if (mAnalyticsUtils != null) {
			mAnalyticsUtils.sendEvent(new AnalyticsEvent.AnalyticsEventBuilder()
					.setScreenName("LiveTV Player")
					.setEventName("Volume gesture")
					.build());
		}
	}

	@Override
	public void onMenuOpenWithInterval(long differenceBetweenDown) {
	}

	@Override
	public void onMenuItemClick(int position) {
	}

	@Override
	protected boolean allowMenuSwipeGesture() {
		return false;
	}

	private ChromecastLogic mChromecastLogic;
	private View mChromecast;
	private Button mBtnChromecastClose;

	/**
	 * Receives cast route, progress and volume changes and links them to local playback.
	 */
	private ChromecastLogic.OnChromecastCallback mChromecastCallback = new ChromecastLogic.OnChromecastCallback() {
		@Override
		public void onRouteSelected(MediaRouter.RouteInfo info) {
			// On connect, the local position is kept as a fraction before local playback stops.
			// For example, 45 s of 180 s gives 0.25, which is applied once the device reports
			// progress.
			showBufferingProgress(false);
			mChromecast.setVisibility(View.VISIBLE);
			if (mVideoView.isPlaying()) {
				int duration = mVideoView.getDuration();
				if (duration > 0) {
					int position = mVideoView.getCurrentPosition();
					mChromecastSeekPercentPosition = position / (float) duration;
				}
				mVideoView.stopPlayback();
			}
		}

		@Override
		public void onRouteUnselected(MediaRouter.RouteInfo info) {
			// On disconnect, the last URL is reloaded locally. onPrepared then seeks to
			// mPlayerSeekPosition, taken from the last cast progress.
			mChromecast.setVisibility(View.GONE);
			showBufferingProgress(true);

			feedPlayerWithStream(mCurrentPlayerStreamUrl);
		}

		@Override
		public void onRouteAdded(MediaRouter.RouteInfo info) {
			// Added and removed routes both show the controller's route button while a cast
			// device is known.
			MediaRouteButton mMediaRouteButton = mPlayerController.getMediaRouteButton();
			mMediaRouteButton.setVisibility(mChromecastLogic.showChromecastIcon() ? View.VISIBLE : View.GONE);
		}

		@Override
		public void onRouteRemoved(MediaRouter.RouteInfo info) {
			MediaRouteButton mMediaRouteButton = mPlayerController.getMediaRouteButton();
			mMediaRouteButton.setVisibility(mChromecastLogic.showChromecastIcon() ? View.VISIBLE : View.GONE);
		}

		@Override
		public void updateVODProgress(long currentVODProgresss, long vodDurationMs) {
			// Progress is used only while casting. A pending fraction is applied once the device
			// is ready and past position 0, then cleared.
			if (mChromecastLogic.isChromecastActive()) {
				ALog.d("VOD: %s, %s,", String.valueOf(currentVODProgresss), String.valueOf(vodDurationMs));
				updateChromecastVODSeekbar(currentVODProgresss, vodDurationMs);

				if (mChromecastSeekPercentPosition > 0 && mChromecastLogic.isReaderForPlayback()) {
					if (currentVODProgresss > 0) {
						mChromecastLogic
								.seekToPercent(mChromecastSeekPercentPosition);
						mChromecastSeekPercentPosition = -1;
					}
				}

				// The position is kept for the local player unless playback reached the end. For
				// example, 600000 of 600000 gives -1, so the local player starts from the
				// beginning.
				mPlayerSeekPosition = (currentVODProgresss == vodDurationMs) ? -1 : currentVODProgresss;
			}
		}

		@Override
		public void updateVolumeProgress(double volume) {
			ALog.d("Volume: %s", String.valueOf(volume));
			// Cast volume changes are mirrored on the controller's volume bar.
			mPlayerController.setVolumeSeekBarProgress(volume);
		}
	};

	private Fragment getCatchUpFragment() {
		// Fragments are looked up by the canonical class name used as their tag.
		return getSupportFragmentManager().findFragmentByTag(CatchUpWeekFragment.class.getCanonicalName());
	}

	private Fragment getEpgShowFragment() {
		return getSupportFragmentManager().findFragmentByTag(EpgShowPlayerFragment.class.getCanonicalName());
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

	private void setEpgDescOnOSD(Epg epg) {
		// A null Epg clears the name and hours. The progress is (now - start) * 100 / length, all
		// in seconds. For example, 900 s into a 3600 s programme gives 25.
		if (mPlayerController == null || epg == null) {
			mPlayerController.setProgramName("");
			mPlayerController.setProgramHours(null, null);

			return;
		}

		mPlayerController.setProgramName(epg.getTitle());

		mPlayerController.setProgramHours(StringUtil.timestampIntoHHMM(epg.getmFromUTC() * 1000L),
				StringUtil.timestampIntoHHMM(epg.getmEndUTC() * 1000L));

		long currentTime = GregorianCalendar.getInstance().getTimeInMillis() / 1000;
		int progress = (int) ((currentTime - epg.getmFromUTC()) * 100 / (epg.getmEnd() - epg.getmFrom()));
		mPlayerController.setProgressBar(progress);
	}

	private void updatePrevChannelLogo() {
		// Shows the large logo of the channel at mPrevChannelIndex; an index outside the list
		// shows nothing.
		Channel channel = getChannelAtIndex(mPrevChannelIndex);
		if (mPlayerController != null && channel != null) {
			mPlayerController.setPrevChannelLogo(channel.getThumbLargeUrl());
		}
	}

	private void updateCatchupDuration() {
		if (mPlayerController != null && mCurrentPlayedChannel != null) {
			// The catch-up length offered is the smaller of the user's limit and the channel's.
			// For example, 7 and 3 give 3.
			int catchUp = Math.min(TvinApp.getUserData().getCatchupLength(), mCurrentPlayedChannel.getCatchupLength());
			mPlayerController.setCatchupDuration(catchUp);
		}
	}

	private boolean processChannelStart(int index) {
		// Does nothing for -1. Otherwise it records the outgoing channel as previous, switches to
		// live style, replaces the channel, and requests its stream and now-playing data. It
		// returns false when the stream request was only queued.
		boolean canPlaying = false;
		if (index != CHANNEL_INDEX_UNDEFINED) {
			// This must run before mCurrentPlayedChannel is replaced.
			updatePreviousChannel();

			mCurrentPlayedEpg = null;
			mPlayerController.updatePlayerStyle(false);

			mCurrentPlayedChannel = getChannelList().get(index);
			updateHistoryItems(BaseEvent.Type.LIVE, "play");

			if (mCurrentPlayedChannel != null) {
				mPlayerController.setButtonCatchUpVisibility(mCurrentPlayedChannel.isCatchupAvailable());
			}

			canPlaying = startPlaying(mCurrentPlayedChannel);

			startNowPlayingDesc(mCurrentPlayedChannel);
			updateCatchupDuration();

			if (mPlayerController.isPauseShown()) {
				mPlayerController.setButtonPlayVisibity(false);
			}
		}

		return canPlaying;
	}

	// EpgShowPlayerFragment.OnEpgShowListener implementation
	@Override
	public void onChannelClickListener(Channel channel, int index) {
		// Clicks are ignored while a stream is preparing.
		if (mState == State.PREPERING) {
			return;
		}

		if (mPlayerController != null && canPlay(channel)) {
			// The event is recorded before the switch, so it carries the channel and Epg that were
			// playing until now.
			updateHistoryItems(BaseEvent.Type.VOD, "play");
			mPlayerController.getFragmentContainer().setVisibility(View.GONE);
			mPlayerController.getZoomedCarousel().setCurrentIndex(index);
			processChannelStart(index);
		}
	}

	/**
	 * This part of code is implementation of controller listener
	 */
	private PlayerControllerActionListener mPlayerActionListener = new PlayerControllerActionListener() {
		@Override
		public void startChannelFromEPGList(int id) {
		}

		@Override
		public void inTVCarousselTouch() {
		}

		@Override
		public void onOSDVisibilityChange(boolean state) {

		}

		@Override
		public void onScrollStopped(int index) {
			startNowPlayingDesc(getChannelAtIndex(index));
		}

		@Override
		public boolean onTVStationPlay(int index) {
			if (mState == State.PREPERING) {
				return false;
			}

			// A cast-derived seek position must not apply to the newly chosen live channel.
			mPlayerSeekPosition = -1;

			Channel currentPlayingChannel = getChannelAtIndex(index);
			if (currentPlayingChannel != null) {
				if (mAnalyticsUtils != null) {
					mAnalyticsUtils.sendEvent(new AnalyticsEvent.AnalyticsEventBuilder()
							.setScreenName("LiveTV Player")
							.setEventName("Player - Change channel from Carousel")
							.addParam(AnalyticEvents.Params.CHANNEL_NAME, currentPlayingChannel.getBkdid())
							.build());
				}
			}
			if (canPlay(currentPlayingChannel)) {
				processChannelStart(index);
				return true;
			}

			return false;
		}

		@Override
		public void onSeekBarPositionUpdate(int position) {

		}

		@Override
		public int getCurrentPlayedIndex() {
			return 0;
		}

		@Override
		public void onButtonClick(int btnPressed) {
			switch (btnPressed) {
				case 3:
					if (mState == State.PREPERING) {
						return;
					}
					// Code 3 switches to mPrevChannelIndex when catch-up is playing or when the
					// previous channel differs from the current one. The analytics event then
					// names the channel just started.
					if (!isCurrentlyPlayedLive() || mPrevChannelIndex != getIndexOfChannel(mCurrentPlayedChannel)) {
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
					resumePlayer();
					updateHistoryItems(mPlayerController.isVODStyle() ? BaseEvent.Type.VOD
							: BaseEvent.Type.LIVE, "play");
					break;
				case 4:
					pausePlayer(true);
					updateHistoryItems(mPlayerController.isVODStyle() ? BaseEvent.Type.VOD
							: BaseEvent.Type.LIVE, "pause");
					break;
				case 2:
					// Code 2 during catch-up returns to live on the same channel; otherwise it
					// closes the player.
					if (mCurrentPlayedEpg != null && mPlayerController.isVODStyle()) {
						if (mState == State.PREPERING) {
							return;
						}
						updateHistoryItems(BaseEvent.Type.VOD, "stop");
						processChannelStart(getIndexOfCurrentChannel());
						startNowPlayingDesc(mCurrentPlayedChannel);
					} else {
						finish();
					}
					break;
				case 1:
					FrameLayout epgFragmentContainer = mPlayerController.getFragmentContainer();
					if (epgFragmentContainer == null) {
						break;
					}
					// The container hides only if it was shown with EPG content. If it held
					// catch-up content, it stays visible and is switched to the EPG list.
					boolean isEpgVisible = epgFragmentContainer.isShown();
					String fragmentKey = (String) epgFragmentContainer.getTag();
					epgFragmentContainer
							.setVisibility(isEpgVisible
									&& !TextUtils.equals(fragmentKey, CatchUpWeekFragment.class.getCanonicalName()) ? View.GONE
									: View.VISIBLE);
					if (!TextUtils.equals(fragmentKey, EpgShowPlayerFragment.class.getCanonicalName())) {
						epgFragmentContainer.setTag(EpgShowPlayerFragment.class.getCanonicalName());
						FragmentUtils.replaceFragment(TvPlayerActivity.this,
								EpgShowPlayerFragment.getInstance(getCurrentPlayedChannelIndex()),
								epgFragmentContainer.getId());
					}

					// A list that was hidden is refreshed as it opens.
					if (!isEpgVisible) {
						Fragment epgFragment = getEpgShowFragment();
						if (epgFragment != null && epgFragment instanceof EpgShowPlayerFragment) {
							((EpgShowPlayerFragment) epgFragment).updateEpgList();
						}
					}
					break;
				case 10:
					// Code 10 toggles the catch-up overlay; opening it also mutes and hides the
					// controller.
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
				case 12:
					// Code 12 restarts the programme: the cast device seeks to 0, or the local
					// player reloads the last URL. The replay event is recorded even outside VOD
					// style.
					if (mPlayerController.isVODStyle()) {
						mPlayerController.setReloadVodVisibility(false);
						mPlayerController.setButtonPlayVisibity(false);
						if (mChromecastLogic.isChromecastActive()) {
							mChromecastLogic.seekTo(0L);
						} else {
							mVideoView.stopPlayback();
							showBufferingProgress(true);
							feedPlayerWithStream(mCurrentPlayerStreamUrl);
						}
					}
					updateHistoryItems(BaseEvent.Type.VOD, "replay");
					break;
			}
		}

		@Override
		public void onVODSeekBarPositionUpdate(int percent) {
			if (mVideoView != null && mPlayerController != null) {
				if (mChromecastLogic.isChromecastActive()) {
					mChromecastLogic.seekToPercent(percent / 100f);
				} else {
					// The percent maps onto the duration. For example, 50 of a 600000 ms duration
					// seeks to 300000 ms.
					float value = mVideoView.getDuration() * ((float) percent / 100f);
					int positionInMillis = (int) value;
					mVideoView.seekTo(positionInMillis);
					mVideoView.start();
					showBufferingProgress(true);
				}
			}
			mPlayerController.resetOSDTimer();
			mPlayerController.showControllView();
			mPlayerController.setButtonPlayVisibity(false);
		}

		@Override
		public void onUpdateSeekBarVODTimer() {
			if (mPlayerController != null) {
				if (mChromecastLogic.isChromecastActive()) {
					long[] chromecastVODProgress = mChromecastLogic.getVodParams();
					updateChromecastVODSeekbar(chromecastVODProgress[0], chromecastVODProgress[1]);
				} else {
					updateVODSeekbar();
				}
			}
		}

		@Override
		public void onVolumeChange(long progress, long maximumValue) {
			// The slider is converted to a fraction. For example, 30 of 100 gives 0.3.
			mChromecastLogic.volumeChange((float) progress / (float) maximumValue);
		}

		@Override
		public void onProgramDetailsClick(int currentpositionOnCarousel) {
			// The catch-up Epg is preferred, then the now-playing info.
			showPoupInfo(mCurrentPlayedEpg != null ? mCurrentPlayedEpg : mCurrentShowInfo);
		}
	};

	private void initPlayer() {
		// An Epg in the intent means catch-up, requested by Epg id with isVod true. Otherwise the
		// live channel is requested by bkdid. Nothing happens without a channel.
		if (mPlayerController == null) {
			return;
		}
		if (mCurrentPlayedChannel != null) {
			mPlayerController.setButtonCatchUpVisibility(mCurrentPlayedChannel.isCatchupAvailable());

			if (mCurrentPlayedEpg != null) { // vod - epgid
				updateHistoryItems(BaseEvent.Type.VOD, "play");
				mPlayerController.updatePlayerStyle(true);

				setEpgDescOnOSD(mCurrentPlayedEpg);
				startPlaying(mCurrentPlayedEpg.getId(), true);
			} else { // live - bkdid
				updateHistoryItems(BaseEvent.Type.LIVE, "play");
				startPlaying(mCurrentPlayedChannel.getBkdid(), false);
				startNowPlayingDesc(mCurrentPlayedChannel);
			}
		}
	}

	private void startNowPlayingDesc(Channel currentChannel) {
		// In live style the old programme info is cleared at once. The reply arrives as
		// TVIN_RESULT_ACTION_NOW_PLAYING.
		if (mPlayerController != null && !mPlayerController.isVODStyle()) {
			mPlayerController.clearOSDprogramInfo();
		}
		if (currentChannel != null) {
			Intent service = IntentBuilder.buildCommunicationServiceIntent(this, "TVIN_INCOMING_ACTION_NOW_PLAYING", TvCommunicationService.class);
			service.putExtra(Channel.BUNDLE, currentChannel);
			startService(service);
		}
	}

	private void resetOSD() {
		// Hides and then shows the freshly built controls.
		if (mPlayerController != null) {
			mPlayerController.hideControllView();
			mPlayerController.showControllView();
		}
	}

	private void showPoupInfo(Epg infoShow) {
		// The dialog opens even for a null Epg; the analytics event is sent only when one exists.
		if (!isFinishing()) {
			new ShowInfoDialog(TvPlayerActivity.this, DialogType.SHOW_INFO, infoShow).show();
			if (infoShow != null) {
				if (mAnalyticsUtils != null) {
					mAnalyticsUtils.sendEvent(new AnalyticsEvent.AnalyticsEventBuilder()
							.setScreenName("LiveTV Player")
							.setEventName("Player - Show description")
							.addParam(AnalyticEvents.Params.SHOW_NAME, infoShow.getTitle())
							.addParam(AnalyticEvents.Params.ID, infoShow.getId())
							.build());
				}
			}
		}
	}

	private boolean canPlay(Channel channel) {
		// Each check that fails shows its own screen or dialog and returns false. Adult-protected
		// channels always stop here, and playback continues through
		// onPasswordConfirmPlayerRedirect. ADSL levels are a comma-separated list.
		if (channel == null) {
			return false;
		}
		if (!TvinApp.getUserData().isLogIn()) {
			addAuthenticationFragment(null, 0);
			return false;
		}
		if (!TvinApp.getUserData().hasADSLLevel(channel.getADSLLevels().split(","))) {
			DialogUtil.showDialog(this, DialogType.TV_ACCESS);
			return false;
		}
		if (channel.hasAdultProtection()) {
			DialogUtil.showAdultDialog(this, channel);
			return false;
		}

		return true;
	}

	// OnTvinDialogListener interface
	@Override
	public void onPasswordConfirmPlayerRedirect(Dialog dialog, Channel selectedChannel) {
		if (dialog != null) {
			dialog.dismiss();
		}

		// Starts the channel without canPlay. A channel not in the list gives -1, and
		// processChannelStart then does nothing.
		if (selectedChannel != null) {
			int index = getIndexOfChannel(selectedChannel);
			processChannelStart(index);

			// carousel is initialized only when player is started
			if (mPlayerController != null) {
				mPlayerController.getZoomedCarousel().setItemWithIndex(index);
			}
		}
	}

	@Override
	public void onGooglePlayOpen(String urlToRate) {
		if (TextUtils.isEmpty(urlToRate)) {
			return;
		}
		try {
			// Tries the store app first and falls back to the web store page.
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + urlToRate)));
		} catch (ActivityNotFoundException anfe) {
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id="
					+ urlToRate)));
		}
	}

	@Override
	public void onAppClose() {
		// no implementation
	}

	@Override
	public void onCloudRedirect() {
		// no implementation
	}

	@Override
	public void onPlayerClose() {
		finish();
	}

	@Override
	public void onReminderPlayerRedirect() {
		// no implementation
	}

	@Override
	public void onReminderEpgRedirect() {
		// no implementation
	}

	@Override
	public void onSettingsdRedirect(String requiredSettings) {
		// The given string is used as the intent action.
		startActivity(new Intent(requiredSettings));
	}

	/**
	 * Passes EULA acceptance to the recommendations controller
	 *
	 * @param isEulaAccepted - is eula accepted
	 */
	@Override
	public void onRecommendationEula(boolean isEulaAccepted) {
		mRecommendationsController.updateEula(isEulaAccepted);
	}

	@Override
	public boolean forceLandscape() {
		return true;
	}

	@Override
	public boolean isPlayerScreen() {
		return true;
	}

	private void updateHistoryItems(BaseEvent.Type eventType, String action) {
		// Live playback uses the data model's current Epg for the channel. The old sticky current
		// event is read before the new one is posted, then re-posted as the previous event. For
		// example, pause after play leaves pause current and play previous.
		Channel channel = mCurrentPlayedChannel;
		Epg epg = mCurrentPlayedEpg;

		if (epg == null && channel != null) {
			epg = getDataModel().getCurrentEpgByChannelId(channel.getId());
		}
		TVEvents.TVEventObject eventObject = new TVEvents.TVEventObject<>(channel, epg, eventType);

		TVEvents.TVCurrentEvent stickyEvent = mEventBusWrapper.getStickyEvent(TVEvents.TVCurrentEvent.class);
		TVEvents.TVCurrentEvent event = new TVEvents.TVCurrentEvent(eventObject, action,
				System.currentTimeMillis());
		mEventBusWrapper.postEvent(event, true);

		if (stickyEvent != null) {
			TVEvents.TVPrevEvent prevEvent = new TVEvents.TVPrevEvent(stickyEvent.getData(),
					stickyEvent.getAction(),
					stickyEvent.getTimestamp());
			mEventBusWrapper.postEvent(prevEvent, true);
		}

		mCollectorModule.sendCollectorEvent();
	}
}
