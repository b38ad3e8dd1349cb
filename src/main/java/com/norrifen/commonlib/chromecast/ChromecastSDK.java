package com.norrifen.commonlib.chromecast;

import android.content.Context;
import android.os.Bundle;

import com.google.android.gms.cast.ApplicationMetadata;
import com.google.android.gms.cast.Cast;
import com.google.android.gms.cast.CastDevice;
import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.RemoteMediaPlayer;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.norrifen.commonlib.util.ALog;

import java.io.IOException;

/**
 * Holds one cast session for the selected device. The flow is: setSelectedDevice connects,
 * onConnected requests status and launches APP_ID, a successful launch attaches the media player,
 * and the player loads mMediaInfo.
 */
public class ChromecastSDK {
    public static final String APP_ID = "CAST_APP_ID";

    private GoogleApiClient mApiClient;
    private CastDevice mSelectedDevice;
    private int mNumberOfDevices = 0;

    private ConnectionCallbacks mConnectionCallbacks;
    private ConnectionFailedListener mConnectionFailedListener;
    private CastListener mCastListener;
    private RemoteMediaPlayer mMediaPlayer;
    private MediaInfo mMediaInfo;
    private boolean isPlaying;

    public interface ChromecastListener {
    }

    public ChromecastSDK() {
    }

    /**
     * Must run before setSelectedDevice, because the listener and callbacks passed to the client
     * builder are created here and would otherwise be null.
     */
    public void onCreate() {
        mCastListener = new CastListener();
        mConnectionCallbacks = new ConnectionCallbacks();
        mConnectionFailedListener = new ConnectionFailedListener();
    }

    /**
     * Called when a receiver (the media route) has been selected and we can
     * start interacting with it (e.g. launch an application and start a media
     * player)
     */
    public void setSelectedDevice(Context context, CastDevice selectedDevice) {
        mSelectedDevice = selectedDevice;

        // A null device disconnects the current client but keeps the reference, so hasValidSession
        // turns false while mApiClient stays non-null.
        if (mSelectedDevice == null) {
            if (mApiClient != null && mApiClient.isConnected()) {
                mApiClient.disconnect();
            }
        } else {
            ALog.d("acquiring controller for " + mSelectedDevice);

            try {
                Cast.CastOptions.Builder apiOptionsBuilder = Cast.CastOptions.builder(mSelectedDevice, mCastListener);
                apiOptionsBuilder.setVerboseLoggingEnabled(true);

                // Each non-null selection replaces mApiClient with a new client bound to that
                // device.
                if (mApiClient != null) {
                    mApiClient.disconnect();
                }
                mApiClient = new GoogleApiClient.Builder(context)
                        .addApi(Cast.API, apiOptionsBuilder.build())
                        .addConnectionCallbacks(mConnectionCallbacks)
                        .addOnConnectionFailedListener(mConnectionFailedListener)
                        .build();

                mApiClient.connect();
            } catch (IllegalStateException e) {
                ALog.w("error while creating a device controller", e);
            }
        }
    }

    public boolean hasValidSession() {
        return mApiClient != null && mApiClient.isConnected();
    }

    /** Is there a selected Chromecast device and media to play ? */
    public boolean canPlayOnChromecast() {
        return mSelectedDevice != null && mMediaInfo != null;
    }

    public void lauchApp() {
        // Requires an earlier setSelectedDevice with a device, since mApiClient is used without a
        // null check.
        if (!mApiClient.isConnected()) {
            return;
        }

        // false means a receiver app that is already running is joined rather than relaunched.
        Cast.CastApi.launchApplication(mApiClient, APP_ID, false)
                .setResultCallback(new ApplicationConnectionResultCallback("LaunchApp"));
    }

    /**
     * Builds the media info for the given HLS stream url.
     */
    public void createMediaInfoForPlayer(String streamUrl) {
        // Only the description is built here. Nothing plays until playMedia, and
        // canPlayOnChromecast stays false until this has run.
        mMediaInfo = new MediaInfo.Builder(streamUrl)
                .setStreamType(MediaInfo.STREAM_TYPE_BUFFERED)
                .setContentType("application/vnd.apple.mpegurl")
                .build();
    }

    public synchronized int getDevicesNumber() {
        return mNumberOfDevices;
    }

    public synchronized void addNewDevice() {
        mNumberOfDevices++;
    }

    /**
     * Clamped so that extra removals leave the count at 0 instead of going negative. For example,
     * a count of 0 followed by a removal stays 0.
     */
    public synchronized void removeOldDevice() {
        mNumberOfDevices--;
        if (mNumberOfDevices <= 0) {
            mNumberOfDevices = 0;
        }
    }

    /**
     * Cleanup for when the route is changed. It clears the selected device.
     */
    public void removeRoute() {
        // Only the device is cleared and the client stays connected, so hasValidSession can still
        // return true.
        mSelectedDevice = null;
    }

    /**
     * A class to handle result callbacks sent by media player when media
     * operations are performed.
     */
    private class MediaResultCallback implements ResultCallback<RemoteMediaPlayer.MediaChannelResult> {
        private final String mOperationName;

        public MediaResultCallback(String name) {
            mOperationName = name;
        }

        /**
         * Logs a failure of the operation, then calls onFinished
         */
        @Override
        public void onResult(RemoteMediaPlayer.MediaChannelResult result) {
            Status status = result.getStatus();
            if (!status.isSuccess()) {
                ALog.w(mOperationName + " failed: " + status.getStatusCode());
            }
            // Runs after both success and failure, so subclasses must not assume the operation
            // worked.
            onFinished();
        }

        protected void onFinished() {
        }
    }

    /**
     * A callback to be attached on a GoogleApiClient instance for when
     * application is launched or joined.
     */
    private final class ApplicationConnectionResultCallback
            implements ResultCallback<Cast.ApplicationConnectionResult> {
        private final String mClassTag;

        public ApplicationConnectionResultCallback(String tag) {
            // For example "com.norrifen.commonlib.chromecast.ChromecastSDK_LaunchApp".
            mClassTag = ChromecastSDK.class.getCanonicalName() + "_" + tag;
        }

        @Override
        public void onResult(Cast.ApplicationConnectionResult result) {
            Status status = result.getStatus();
            ALog.d(mClassTag, "ApplicationConnectionResultCallback.onResult: statusCode"
                    + status.getStatusCode());
            if (status.isSuccess()) {
                ApplicationMetadata applicationMetadata = result.getApplicationMetadata();
                String sessionId = result.getSessionId();
                String applicationStatus = result.getApplicationStatus();
                boolean wasLaunched = result.getWasLaunched();
                ALog.d(mClassTag, "application name: " + applicationMetadata.getName()
                        + ", status: " + applicationStatus + ", sessionId: " + sessionId
                        + ", wasLaunched: " + wasLaunched);

                // Attach the media player
                attachMediaPlayer();
            }
        }
    }

    public void playMedia() {
        if (mMediaPlayer == null) {
            return;
        }
        try {
            ALog.d("playMedia: " + mMediaInfo);
            // Without media info nothing is loaded and isPlaying is left unchanged.
            if (mMediaInfo == null) return;
            if (mMediaPlayer != null) {
                // true starts playback as soon as the receiver has loaded the stream.
                mMediaPlayer.load(mApiClient, mMediaInfo, true).setResultCallback(
                        new MediaResultCallback("load"));
            } else {
                ALog.e("Trying to play a video with no active media session");
                return;
            }
            // Set once a load has been requested, and pauseMedia sends pause only after that.
            isPlaying = true;
        } catch (IllegalStateException e) {
            ALog.e(e.getMessage());
        }
    }

    /**
     * Pauses the media
     */
    public void pauseMedia() {
        if (mMediaPlayer == null) {
            return;
        }
        if (isPlaying) {
            mMediaPlayer.pause(mApiClient).setResultCallback(
                    new MediaResultCallback("pause"));
        }
    }

    /**
     * Stops the media
     */
    public void stopMedia() {
        if (mMediaPlayer == null) {
            return;
        }
        mMediaPlayer.stop(mApiClient).setResultCallback(
                new MediaResultCallback("stop"));
    }

    /**
     * Seeks media to given position in milliseconds
     */
    public void onSeekMedia(long millis) {
        if (mMediaPlayer == null) {
            return;
        }
        // Playback resumes after the seek whether or not it was paused before.
        mMediaPlayer.seek(mApiClient, millis, RemoteMediaPlayer.RESUME_STATE_PLAY)
                .setResultCallback(
                        new MediaResultCallback("seek") {
                            @Override
                            protected void onFinished() {
                            }
                        });
    }

    /**
     * Creates an instance of the {@link RemoteMediaPlayer} object if there is none, and registers
     * it on the API client; a player that already existed also plays the media.
     */
    private void attachMediaPlayer() {
        // A later launch or join result reuses the player, registers it on the current client and
        // requests a new load.
        if (mMediaPlayer != null) {
            registerMediaPlayer();
            playMedia();
            return;
        }
        mMediaPlayer = new RemoteMediaPlayer();
        // Receiver status updates call playMedia only until a load has been requested, so later
        // updates do not reload the stream.
        mMediaPlayer.setOnStatusUpdatedListener(new RemoteMediaPlayer.OnStatusUpdatedListener() {

            /**
             * Called when media status is updated on the receiver application
             */
            @Override
            public void onStatusUpdated() {
                ALog.d("MediaControlChannel.onStatusUpdated");
                mMediaPlayer.getMediaStatus();

                if (!isPlaying) {
                    playMedia();
                }
            }
        });

        registerMediaPlayer();
    }

    private void registerMediaPlayer() {
        try {
            // Registers the player on its namespace so that it receives receiver messages. This
            // needs the launched application, which is why it only runs from the launch callback.
            Cast.CastApi.setMessageReceivedCallbacks(
                    mApiClient,
                    mMediaPlayer.getNamespace(),
                    mMediaPlayer);
        } catch (IOException e) {
            ALog.w("Exception while launching application", e);
        }
    }

    /**
     * Callbacks for the API client connection
     */
    private class ConnectionCallbacks implements GoogleApiClient.ConnectionCallbacks {
        @Override
        public void onConnectionSuspended(int cause) {
            ALog.d("ConnectionCallbacks.onConnectionSuspended");
        }

        @Override
        public void onConnected(Bundle connectionHint) {
            ALog.d("ConnectionCallbacks.onConnected");
            try {
                // Status is requested before the launch. A failure here is only logged and the
                // launch still goes ahead.
                Cast.CastApi.requestStatus(mApiClient);
            } catch (IOException e) {
                ALog.d("error requesting status", e);
            }
            lauchApp();
        }

    }

    /**
     * Cast listener class
     */
    private class CastListener extends Cast.Listener {

        @Override
        public void onApplicationStatusChanged() {
            ALog.d("onApplicationStatusChanged; status=" +
                    Cast.CastApi.getApplicationStatus(mApiClient));
        }

        @Override
        public void onApplicationDisconnected(int statusCode) {
            ALog.d("onApplicationDisconnected: statusCode=" + statusCode);
        }

        @Override
        public void onVolumeChanged() {
        }

    }

    /**
     * Failed listener class
     */
    private class ConnectionFailedListener implements GoogleApiClient.OnConnectionFailedListener {
        @Override
        public void onConnectionFailed(ConnectionResult result) {
            ALog.d("onConnectionFailed");
        }
    }
}
