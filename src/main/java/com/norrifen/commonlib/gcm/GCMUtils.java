package com.norrifen.commonlib.gcm;

import android.app.Activity;
import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.norrifen.commonlib.TvinApp;
import com.norrifen.commonlib.model.preferences.GCMPreferences;
import com.norrifen.commonlib.util.ALog;
import com.norrifen.commonlib.util.AppUtils;

/**
 * Google Cloud Messaging utilities.
 */
public class GCMUtils {

    /**
     * Check if Google Play Services are available.
     * Finishes the activity if the device is not supported.
     *
     * @return true if Google Play Services are available false otherwise.
     */
    public static boolean checkPlayServices(Activity activity) {
        // A null activity is reported as unavailable, so nothing is checked or finished.
        if (activity == null) {
            return false;
        }
        int isPlayServicesAvailable = GooglePlayServicesUtil.isGooglePlayServicesAvailable(activity);
        if (ConnectionResult.SUCCESS != isPlayServicesAvailable) {
            // Only non-recoverable errors finish the activity; recoverable ones return false and
            // leave it running.
            if (!GooglePlayServicesUtil.isUserRecoverableError(isPlayServicesAvailable)) {
                ALog.i("This device is not supported.");
                activity.finish();
            }
            return false;
        }
        return true;
    }

    /**
     * Gets the current registration ID for application on GCM service, if there is one.
     *
     * @return registration ID, null if there is no existing registration ID,
     * or empty string if the app version has changed since registration.
     */
    public static String getRegistrationId(Context context) {
        GCMPreferences gcmPreferences = TvinApp.getUserPreferences().getGCMPreferences();
        if (gcmPreferences == null) {
            return null;
        }
        String registrationId = gcmPreferences.getmGCMTokenId();
        // A null or empty stored token returns null, which is distinct from the empty string
        // returned on a version change.
        if (TextUtils.isEmpty(registrationId)) {
            ALog.i("Registration not found.");
            return null;
        }
        // Check if app was updated; if so, it must clear the registration ID
        // since the existing regID is not guaranteed to work with the new
        // app version.
        int registeredVersion = gcmPreferences.getAppVersionCode();
        int currentVersion = AppUtils.getAppVersionCode(context);
        // A mismatch returns "" rather than null, so callers can tell an outdated token from a
        // missing one.
        if (registeredVersion != currentVersion) {
            ALog.i("App version changed.");
            return "";
        }
        return registrationId;
    }

    /**
     * Stores the registration ID and the app versionCode in the user preferences.
     *
     * @param context application's context.
     * @param regId   registration ID
     */
    public static void storeRegistrationId(Context context, String regId) {
        final int appVersion = AppUtils.getAppVersionCode(context);

        GCMPreferences tprefs = TvinApp.getUserPreferences().getGCMPreferences();
        if (tprefs == null) {
            tprefs = new GCMPreferences();
            //Need to initialize with deviceId and vodPush true on first save.
            String deviceId = Settings.Secure.getString(context.getContentResolver(),
                    Settings.Secure.ANDROID_ID);

            tprefs.setDeviceId(deviceId);
            tprefs.setVodPushEnabled(true);
        }

        // A new token starts unsynchronized, so isSynchronizedWithBackend reports false until the
        // backend flag is set again.
        tprefs.setGCMTokenId(regId);
        tprefs.setSynchronizedWithBackend(false);
        tprefs.setAppVersionCode(AppUtils.getAppVersionCode(context));

        TvinApp.getUserPreferences().setGCMPreferences(tprefs);
        ALog.d("Saving regId on app version %d", appVersion);
        // This persists the whole user model, not only the GCM preferences.
        TvinApp.getAppAbstraction().saveUserModel();
    }

    public static boolean isSynchronizedWithBackend(Context context) {
        GCMPreferences gcmPreferences = TvinApp.getUserPreferences().getGCMPreferences();
        if (gcmPreferences == null) {
            // The first call creates and persists default preferences with the device ID and VOD
            // push enabled.
            gcmPreferences = new GCMPreferences();
            //Need to initialize with deviceId and vodPush true on first save.
            String deviceId = Settings.Secure.getString(context.getContentResolver(),
                    Settings.Secure.ANDROID_ID);

            gcmPreferences.setDeviceId(deviceId);
            gcmPreferences.setVodPushEnabled(true);
            TvinApp.getUserPreferences().setGCMPreferences(gcmPreferences);
            TvinApp.getAppAbstraction().saveUserModel();
        }

        // With no token there is nothing to send, so this counts as synchronized.
        if (!TextUtils.isEmpty(gcmPreferences.getmGCMTokenId())) {
            return gcmPreferences.isSynchronizedWithBackend();
        }
        return true;
    }

}
