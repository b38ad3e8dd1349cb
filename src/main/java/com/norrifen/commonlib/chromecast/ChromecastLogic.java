/*
 * Casts one HLS stream URL to a Chromecast running the default media receiver and reports playback
 * back to the caller. Route discovery through MediaRouter fills the shared
 * TvinApp.sChromecastDevices list. Selecting a route builds and connects a GoogleApiClient, and
 * the connection launches the receiver app. A successful launch attaches a RemoteMediaPlayer,
 * starts a one-second polling loop that feeds position, state and volume to OnChromecastCallback,
 * and then loads the media. init must run first, and createMediaInfoForPlayer supplies the URL
 * that every load and retry reuses.
 */
package com.norrifen.commonlib.chromecast;

import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.v7.app.MediaRouteButton;
import android.support.v7.media.MediaRouteSelector;
import android.support.v7.media.MediaRouter;
import android.support.v7.media.MediaRouter.RouteInfo;
import android.text.TextUtils;
import android.view.View;

import com.google.android.gms.cast.ApplicationMetadata;
import com.google.android.gms.cast.Cast;
import com.google.android.gms.cast.Cast.ApplicationConnectionResult;
import com.google.android.gms.cast.CastDevice;
import com.google.android.gms.cast.CastMediaControlIntent;
import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaStatus;
import com.google.android.gms.cast.RemoteMediaPlayer;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.norrifen.commonlib.TvinApp;
import com.norrifen.commonlib.util.ALog;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

/**
 * Each instance drives one cast session at a time; mSelectedDevice, mApiClient and mMediaPlayer
 * are replaced or cleared as routes are selected and unselected.
 */
public class ChromecastLogic {
    /**
     * The same id filters discovered routes in startChromecastDiscovery and is launched in
     * lauchApp, so only devices able to run this receiver are offered.
     */
    public static final String APP_ID = CastMediaControlIntent.DEFAULT_MEDIA_RECEIVER_APPLICATION_ID;

    /**
     * Local mirror of MediaStatus player states, written only by updatePlayerState; playPause
     * reads it to choose between play and pause.
     */
    private static final int PLAYER_STATE_NONE = 0;
    private static final int PLAYER_STATE_PLAYING = 1;
    private static final int PLAYER_STATE_PAUSED = 2;
    private static final int PLAYER_STATE_BUFFERING = 3;

    /**
     * TimeUnit gives 1000 ms, narrowed to int for Handler.postDelayed.
     */
    private static final int REFRESH_INTERVAL_MS = (int) TimeUnit.SECONDS.toMillis(1);

    private Context mContext;
    private OnChromecastCallback mCallback;

    private MediaRouter mMediaRouter;
    private MediaRouteSelector mMediaRouteSelector;
    private MediaRouter.Callback mMediaRouterCallback;

    private CastDevice mSelectedDevice;
    private GoogleApiClient mApiClient;
    private CastListener mCastListener;
    private ConnectionCallbacks mConnectionCallbacks;
    private ConnectionFailedListener mConnectionFailedListener;
    private RemoteMediaPlayer mMediaPlayer;
    private ApplicationMetadata mAppMetadata;
    /**
     * Set only by polling, so it can lag the receiver by up to one refresh interval.
     */
    private int mPlayerState;

    /**
     * True from onRouteSelected until onRouteUnselected; resetChromecast only acts while it is
     * set.
     */
    private boolean mRouteSelected;
    private boolean mDiscoveryActive;

    private MediaInfo mSelectedMedia;
    private String mSelectedMediaUrl;
    /**
     * True only between a successful app launch and the next app disconnect, connection suspension
     * or connection failure.
     */
    private boolean mReadyForPlay;

    private Handler mHandler;

    private Runnable mRefreshRunnable;

    /**
     * Retry guard lasting 5000 ms, with ignored 100 ms ticks. If no MediaResultCallback cancels it
     * within 5 s, onFinish calls playeCurrentMedia, which restarts the timer and loads again.
     * Loads therefore repeat every 5 s until a result arrives or no device is selected.
     */
    private final CountDownTimer mChromecastStartTimer = new CountDownTimer(5000, 100) {
        public void onTick(long millisUntilFinished) {
        }

        public void onFinish() {
            playeCurrentMedia();
        }
    };

    public ChromecastLogic() {
    }

    /**
     * Chromecast init
     */

    public void init(Context context, OnChromecastCallback callback) {
        // Must run before any other method, because the handler, router and listeners created here
        // are dereferenced elsewhere without null checks.
        mContext = context;
        mCallback = callback;
        mHandler = new Handler();
        mReadyForPlay = false;

        mMediaRouter = MediaRouter.getInstance(context);
        mMediaRouterCallback = new MyMediaRouterCallback();
        mConnectionCallbacks = new ConnectionCallbacks();
        mConnectionFailedListener = new ConnectionFailedListener();
        mCastListener = new CastListener();
        mPlayerState = PLAYER_STATE_NONE;

        // The runnable reposts itself after every refresh, forming a one-second loop that only
        // cancelRefreshTimer ends.
        mRefreshRunnable = new Runnable() {
            @Override
            public void run() {
                onRefreshEvent();
                startRefreshTimer();
            }
        };
    }

    /**
     * True as soon as a route with a cast device is selected, even before the API client has
     * connected.
     */
    public boolean isChromecastActive() {
        return mSelectedDevice != null;
    }

    public void startChromecastDiscovery(MediaRouteButton routeButton) {
        // inicializar al chromecast
        mMediaRouteSelector = new MediaRouteSelector.Builder().addControlCategory
                (CastMediaControlIntent.categoryForCast(APP_ID)).build();
        // Setear el boton del chromecast con el selector
        if (routeButton != null) {
            routeButton.setRouteSelector(mMediaRouteSelector);
            // Visibility reflects the devices known at this moment; this class does not update the
            // button later when routes are added or removed.
            routeButton.setVisibility(showChromecastIcon() ? View.VISIBLE : View.GONE);
        }

        // publicar nuestro selector
        mMediaRouter.addCallback(mMediaRouteSelector, mMediaRouterCallback,
                MediaRouter.CALLBACK_FLAG_PERFORM_ACTIVE_SCAN);
        mDiscoveryActive = true;
    }

    public void stopChromecastDiscovery() {
        // Removing the callback ends the active scan. Cancelling the timer keeps a pending retry
        // from starting playback after discovery stops.
        mMediaRouter.removeCallback(mMediaRouterCallback);
        mMediaRouteSelector = null;
        mDiscoveryActive = false;
        mChromecastStartTimer.cancel();
    }

    public boolean showChromecastIcon() {
        // The list holds route ids and is maintained by MyMediaRouterCallback; the icon shows when
        // at least one id is present.
        return TvinApp.sChromecastDevices.size() > 0;
    }

    //create MediaInfo used for playing chromecast
    public void createMediaInfoForPlayer(String url) {

        ALog.d("URL: %s", String.valueOf(url));

        // A null or empty URL returns early and keeps the previous URL and MediaInfo.
        if (TextUtils.isEmpty(url)){
            return;
        }

        // The URL is kept so that playMedia can rebuild the MediaInfo if mSelectedMedia is still
        // null.
        mSelectedMediaUrl = url;

        // The URL doubles as the content id, declared as a buffered HLS playlist.
        mSelectedMedia = new MediaInfo.Builder(
                url)
                .setStreamType(MediaInfo.STREAM_TYPE_BUFFERED)
                .setContentType("application/vnd.apple.mpegurl")
                .build();
    }

    /**
     * The timer is restarted before loading so that a load whose result never arrives is retried
     * after 5 s. Returns true whenever a device is selected, even when playMedia only rebuilds the
     * info or launches the app instead of loading.
     */
    public boolean playeCurrentMedia() {
        if (mSelectedDevice != null) {
            ALog.d("mOperationName:Play");
            mChromecastStartTimer.cancel();
            mChromecastStartTimer.start();
            playMedia(mSelectedMedia);
            return true;
        }
        return false;
    }

    public void volumeChange(double value) {

        // Sets the device volume through the Cast API; failures are logged and dropped, and
        // nothing is sent while the client is disconnected.
        if (mApiClient != null && mApiClient.isConnected())
            try {
                Cast.CastApi.setVolume(mApiClient, value);
            } catch (IOException | IllegalStateException e) {
                ALog.w("Unable to change volume");
            }
    }

    public void seekTo(long milliseconds) {
        if (mMediaPlayer == null)
            return;

        // RESUME_STATE_UNCHANGED keeps the current play or pause state. The callback's base
        // onResult still cancels the start timer and logs failures.
        mMediaPlayer.seek(mApiClient, milliseconds, RemoteMediaPlayer.RESUME_STATE_UNCHANGED)
                .setResultCallback(new MediaResultCallback("seek") {
                    protected void onFinished() {
                    }
                });

    }

    public void seekToPercent(float progress) {

        if (mMediaPlayer == null)
            return;

        // Progress is a fraction of the duration, for example 0.25 × 3,600,000 ms = 900,000 ms. It
        // is passed on unchecked.
        long mesecconds = (long) (progress * mMediaPlayer.getStreamDuration());
        seekTo(mesecconds);
    }

    public boolean isReaderForPlayback() {
        // True once the API client connects, which can be before the receiver app has launched or
        // a player is attached.
        return mApiClient != null && mApiClient.isConnected();
    }

    /**
     * Pause playback
     */
    public void pause() {
        if (mMediaPlayer == null) {
            ALog.e("Trying to pause a video with no active media session");
        } else {
            mMediaPlayer.pause(mApiClient)
                    .setResultCallback(new MediaResultCallback("pause"));
        }
    }

    public void play() {
        if (mMediaPlayer == null)
            return;

        mMediaPlayer.play(mApiClient)
                .setResultCallback(new MediaResultCallback("play"));
    }

    public void playPause() {
        // Every state except PAUSED, including NONE and BUFFERING, sends pause, based on the last
        // polled state.
        if (mPlayerState == PLAYER_STATE_PAUSED) {
            play();
        } else {
            pause();
        }
    }

    public void disconnect() {
        if (mApiClient != null && mApiClient.isConnected()) {
            // Stops the receiver app. On success the metadata is cleared and the player detached,
            // while the API client stays connected until setSelectedDevice(null) disconnects it.
            Cast.CastApi.stopApplication(mApiClient).setResultCallback(
                    new ResultCallback<Status>() {
                        @Override
                        public void onResult(Status status) {
                            if (status.isSuccess()) {
                                mAppMetadata = null;
                                detachMediaPlayer();
                            }
                        }
                    });
        }
    }

    public void resetChromecast() {
        if (mRouteSelected && mMediaRouter != null) {
            // Selecting the default route makes MediaRouter report onRouteUnselected for the cast
            // route, and that handler performs the teardown.
            mMediaRouter.selectRoute(mMediaRouter.getDefaultRoute());
            mRouteSelected = false;

        }
    }

    /**
     * Implemented by the caller to receive progress, volume and route events; each call site here
     * checks mCallback for null first.
     */
    public interface OnChromecastCallback {

        void updateVolumeProgress(double value);

        void updateVODProgress(long currentPosition, long totalDuration);

        void onRouteSelected(MediaRouter.RouteInfo route);

        void onRouteUnselected(MediaRouter.RouteInfo route);

        void onRouteAdded(RouteInfo route);

        void onRouteRemoved(RouteInfo route);
    }

    /**
     * Returns [position, duration] in milliseconds, or [0, 0] when no player is attached.
     */
    public long[] getVodParams() {
        long[] params = new long[]{0, 0};
        if (mMediaPlayer != null) {
            params[0] = mMediaPlayer.getApproximateStreamPosition();
            params[1] = mMediaPlayer.getStreamDuration();
        }
        return params;
    }

    /**
     * Runs once per refresh tick; each step returns early or skips its work when no player is
     * attached.
     */
    private void onRefreshEvent() {
        updatePlaybackPosition();
        updatePlayerState();
        updateStreamVolume();
    }

    private void updatePlaybackPosition() {
        if (mCallback != null && mMediaPlayer != null) {
            mCallback.updateVODProgress(mMediaPlayer.getApproximateStreamPosition(),
                    mMediaPlayer.getStreamDuration());
        }

    }

    //Sends Update for sound progress
    private void updateStreamVolume() {
        if (mMediaPlayer == null) {
            return;
        }
        // Volume is reported only when the receiver has sent a status; otherwise this tick sends
        // nothing.
        MediaStatus mediaStatus = mMediaPlayer.getMediaStatus();
        if (mediaStatus != null) {
            if (mCallback != null) {
                mCallback.updateVolumeProgress(mediaStatus.getStreamVolume());
            }
        }
    }

    private void updatePlayerState() {
        boolean playerPrepared = mMediaPlayer != null;
        if (playerPrepared) {
            MediaStatus mediaStatus = mMediaPlayer.getMediaStatus();
            // A null status keeps the previously stored state, while a missing player resets it to
            // NONE.
            if (mediaStatus != null) {
                int state = mediaStatus.getPlayerState();
                switch (state) {
                    case MediaStatus.PLAYER_STATE_BUFFERING:
                        mPlayerState = PLAYER_STATE_BUFFERING;
                        break;
                    case MediaStatus.PLAYER_STATE_PAUSED:
                        mPlayerState = PLAYER_STATE_PAUSED;
                        break;
                    case MediaStatus.PLAYER_STATE_PLAYING:
                        mPlayerState = PLAYER_STATE_PLAYING;
                        break;
                    default:
                        mPlayerState = PLAYER_STATE_NONE;
                        break;
                }
            }
        } else {
            mPlayerState = PLAYER_STATE_NONE;
        }
    }

    private void playMedia(MediaInfo media) {
        ALog.d("playMedia: " + media);
        // With no MediaInfo yet, the info is rebuilt from the stored URL and this call returns
        // without loading. The next start-timer retry, 5 s later, then loads it.
        if (media == null) {
            createMediaInfoForPlayer(mSelectedMediaUrl);
            return;
        }

        if (mMediaPlayer != null) {

            // A player that exists while the client is disconnected sends nothing, and the
            // still-running start timer retries later.
            if (mApiClient.isConnected()) {
                mMediaPlayer
                        .load(mApiClient, media, true)
                        .setResultCallback(new MediaResultCallback("load"));
            }
        } else {
            ALog.d("mOperationName:Player is null");
            ALog.e("Trying to play a video with no active media session");
            // Without a player, launching the app leads to ApplicationConnectionResultCallback,
            // which attaches the player and schedules playback.
            lauchApp();
        }
    }

    /**
     * private methods
     */
    private void startRefreshTimer() {
        // One delayed post; mRefreshRunnable itself calls this again, which keeps the loop alive.
        mHandler.postDelayed(mRefreshRunnable, REFRESH_INTERVAL_MS);
    }

    protected final void cancelRefreshTimer() {
        mHandler.removeCallbacks(mRefreshRunnable);
    }

    private void setSelectedDevice(CastDevice device) {
        mSelectedDevice = device;

        // Clearing the device detaches the player and disconnects the client. A non-null device
        // gets a new client built in connectWithApp.
        if (mSelectedDevice == null) {
            detachMediaPlayer();
            if (mApiClient != null && mApiClient.isConnected()) {
                mApiClient.disconnect();
            }
        } else {
            connectWithApp();
        }
    }

    private void connectWithApp() {
        ALog.d("acquiring controller for " + mSelectedDevice);
        try {
            // The options bind the client to the selected device and route receiver-app events to
            // mCastListener, with verbose Cast logging turned on.
            Cast.CastOptions.Builder apiOptionsBuilder = Cast.CastOptions
                    .builder(mSelectedDevice, mCastListener);
            apiOptionsBuilder.setVerboseLoggingEnabled(true);
            mApiClient = new GoogleApiClient.Builder(mContext)
                    .addApi(Cast.API, apiOptionsBuilder.build())
                    .addConnectionCallbacks(mConnectionCallbacks)
                    .addOnConnectionFailedListener(mConnectionFailedListener)
                    .build();
            // The connection is asynchronous; its outcome arrives in
            // ConnectionCallbacks.onConnected or ConnectionFailedListener.onConnectionFailed.
            mApiClient.connect();
        } catch (IllegalStateException e) {
            ALog.w("error while creating a device controller", e);
        }
    }

    private void attachMediaPlayer() {
        // Idempotent: an existing player is kept, so repeated launches do not create a second one.
        if (mMediaPlayer != null) {
            return;
        }

        mMediaPlayer = new RemoteMediaPlayer();
        mMediaPlayer.setOnStatusUpdatedListener(
                new RemoteMediaPlayer.OnStatusUpdatedListener() {
                    @Override
                    public void onStatusUpdated() {
                        ALog.d("MediaControlChannel.onStatusUpdated");
                        MediaStatus mediaStatus = mMediaPlayer.getMediaStatus();
                        if (mediaStatus != null) {
                            mediaStatus.getPlayerState();
                        }
                    }
                });
        try {
            // Registers the player for its namespace so that receiver status messages reach it.
            // This needs a launched app, which is why it is only called from the launch result.
            Cast.CastApi.setMessageReceivedCallbacks(mApiClient,
                    mMediaPlayer.getNamespace(), mMediaPlayer);
        } catch (IOException e) {
            ALog.w("Exception while launching application", e);
        }
    }

    private void detachMediaPlayer() {
        if (mMediaPlayer != null && mApiClient != null) {
            try {
                // Unregisters before dropping the reference. The player is nulled even when
                // unregistering fails or no client exists.
                Cast.CastApi.removeMessageReceivedCallbacks(mApiClient, mMediaPlayer.getNamespace());
            } catch (IOException e) {
                ALog.w("Exception while detaching media player", e);
            }
        }
        mMediaPlayer = null;
    }

    private void lauchApp() {
        // no client yet, or it has not connected
        if (mApiClient == null || !mApiClient.isConnected())
            return;

        // A relaunchIfRunning value of false joins an already running instance of the receiver
        // instead of restarting it.
        Cast.CastApi.launchApplication(mApiClient, APP_ID, false)
                .setResultCallback(
                        new ApplicationConnectionResultCallback("LaunchApp"));
    }

    private class MyMediaRouterCallback extends MediaRouter.Callback {

        @Override
        public void onRouteSelected(MediaRouter router, RouteInfo route) {
            // Seleccion de Chromecast
            ALog.d("onRouteSelected: route=" + route);
            mRouteSelected = true;
            // The CastDevice is carried in the route's extras bundle.
            CastDevice device = CastDevice.getFromBundle(route.getExtras());
            setSelectedDevice(device);

            if (mCallback != null) mCallback.onRouteSelected(route);
        }

        @Override
        public void onRouteUnselected(MediaRouter router, RouteInfo route) {
            // cuando cambia de dispositivo
            ALog.d("onRouteUnselected: route=" + route);
            mRouteSelected = false;
            // Stop the receiver app first, then clear the device, which also disconnects the
            // client.
            disconnect();
            // The stop request from disconnect is asynchronous, so the client may be disconnected
            // before its result arrives.
            setSelectedDevice(null);
            if (mCallback != null) mCallback.onRouteUnselected(route);
        }

        @Override
        public void onRouteAdded(MediaRouter router, RouteInfo route) {
            super.onRouteAdded(router, route);
            ALog.d("onRouteAdded: route=" + route);

            // Duplicate ids are skipped, so the shared list behaves as a set.
            if (route != null && !TvinApp.sChromecastDevices.contains(route.getId()))
                TvinApp.sChromecastDevices.add(route.getId());

            if (mCallback != null) mCallback.onRouteAdded(route);
        }

        @Override
        public void onRouteRemoved(MediaRouter router, RouteInfo route) {
            super.onRouteRemoved(router, route);
            ALog.d("onRouteRemoved: route=" + route);

            // Only ids already present are removed; the caller is notified either way.
            if (route != null && TvinApp.sChromecastDevices.contains(route.getId()))
                TvinApp.sChromecastDevices.remove(route.getId());

            if (mCallback != null) mCallback.onRouteRemoved(route);
        }
    }

    private class CastListener extends Cast.Listener {

        @Override
        public void onApplicationStatusChanged() {
            try {
                ALog.d("onApplicationStatusChanged; status="
                        + Cast.CastApi.getApplicationStatus(mApiClient));
            } catch (IllegalStateException e) {
                ALog.e(e.getLocalizedMessage());
            }
        }

        @Override
        public void onVolumeChanged() {
        }

        @Override
        public void onApplicationDisconnected(int statusCode) {
            ALog.d("onApplicationDisconnected: statusCode=" + statusCode);

            // The receiver app has gone, but the API client stays connected; the next playMedia
            // call with no player relaunches the app.
            mReadyForPlay = false;
            mAppMetadata = null;
            detachMediaPlayer();
        }

    }


    private class ConnectionCallbacks implements GoogleApiClient.ConnectionCallbacks {

        @Override
        public void onConnectionSuspended(int cause) {
            ALog.d("ConnectionCallbacks.onConnectionSuspended");
            // Suspension stops polling and drops the player. A later onConnected launches the app
            // again, which attaches a fresh player.
            mReadyForPlay = false;
            cancelRefreshTimer();
            detachMediaPlayer();
        }

        @Override
        public void onConnected(Bundle connectionHint) {
            ALog.d("ConnectionCallbacks.onConnected");

            // Guards against the client having disconnected again before this callback ran.
            if (!mApiClient.isConnected())
                return;

            try {
                // Asks the receiver for its status; a failure is logged and the launch still
                // proceeds.
                Cast.CastApi.requestStatus(mApiClient);
            } catch (IOException e) {
                ALog.d("error requesting status", e);
            }

            ALog.d("ChromecastConection: Ready For launch App;");
            // Launches 100 ms later on a new main-thread Handler, and lauchApp rechecks the
            // connection at that time.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    lauchApp();
                }
            }, 100);
        }
    }

    private class ConnectionFailedListener implements GoogleApiClient.OnConnectionFailedListener {

        @Override
        public void onConnectionFailed(ConnectionResult result) {
            ALog.d("onConnectionFailed");

            // A failed connection stops polling; the player and device selection are left as they
            // are.
            cancelRefreshTimer();
            mReadyForPlay = false;
        }
    }

    private final class ApplicationConnectionResultCallback implements
            ResultCallback<ApplicationConnectionResult> {
        /**
         * The operation name is accepted but not stored; the log line uses a fixed prefix instead.
         */
        public ApplicationConnectionResultCallback(String mOperationName) {
        }

        @Override
        public void onResult(ApplicationConnectionResult result) {

            Status status = result.getStatus();

            ALog.d("ApplicationConnectionResultCallback.onResult: statusCode"
                    + status.getStatusCode());
            // On success the player is attached, the metadata is kept, polling starts, and
            // playback is attempted 1000 ms later through playeCurrentMedia.
            if (status.isSuccess()) {
                ApplicationMetadata applicationMetadata = result.getApplicationMetadata();
                String sessionId = result.getSessionId();
                String applicationStatus = result.getApplicationStatus();
                boolean wasLaunched = result.getWasLaunched();
                ALog.d("application name: " + applicationMetadata.getName()
                        + ", status: " + applicationStatus
                        + ", sessionId: " + sessionId
                        + ", wasLaunched: " + wasLaunched);

                attachMediaPlayer();

                mAppMetadata = applicationMetadata;
                mReadyForPlay = true;
                startRefreshTimer();

                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        playeCurrentMedia();
                    }
                }, 1000);
            }
        }

    }

    private class MediaResultCallback implements
            ResultCallback<RemoteMediaPlayer.MediaChannelResult> {

        private final String mOperationName;

        public MediaResultCallback(String operationName) {
            mOperationName = operationName;
        }

        @Override
        public void onResult(RemoteMediaPlayer.MediaChannelResult result) {

            ALog.d("mOperationName:Result");
            // Any result, successful or not, cancels the start timer, so retries fire only when no
            // result arrives at all.
            mChromecastStartTimer.cancel();

            Status status = result.getStatus();

            if (!status.isSuccess()) {
                ALog.w(mOperationName + " failed: " + status.getStatusCode());
                // A failed load tears the session down: the player is detached, the client
                // disconnected and a new client built for the same device. Its connection path
                // relaunches the app and tries playback again.
                if (TextUtils.equals(mOperationName, "load")) {
                    detachMediaPlayer();
                    if (mApiClient != null && mApiClient.isConnected()) {
                        mApiClient.disconnect();
                    }
                    connectWithApp();
                }
            }

            onFinished();
        }

        /**
         * Hook run after every result; seekTo overrides it with an empty body.
         */
        protected void onFinished() {
        }
    }

}
