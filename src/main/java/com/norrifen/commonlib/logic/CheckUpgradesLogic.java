/*
 * Asks the upgrades route whether an upgrade exists for this device, or asks it to apply one, and
 * reports the outcome as a broadcast. handleIntentExceptionSafe reads the activate flag from the
 * incoming intent, and performRequest sends a GET carrying the device's Android ID, plus a
 * do_upgrade parameter when activating. The body is parsed with Gson into a collection of Upgrade.
 * Only the check path broadcasts a result; the activate path returns right after the request.
 * Server and JSON failures become a server-error broadcast, and JSON failures also reset and save
 * the stored user data first.
 */
package com.norrifen.commonlib.logic;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

import com.google.gson.reflect.TypeToken;
import com.norrifen.commonlib.TvinApp;
import com.norrifen.commonlib.exception.HttpRequestServerResponseException;
import com.norrifen.commonlib.exception.HttpRequestUnauthorizedException;
import com.norrifen.commonlib.exception.JsonException;
import com.norrifen.commonlib.model.response.ResponseCollectionModel;
import com.norrifen.commonlib.model.session.Upgrade;
import com.norrifen.commonlib.network.GsonUtils;
import com.norrifen.commonlib.network.Routes;
import com.norrifen.commonlib.service.ServiceCallback;
import com.norrifen.commonlib.util.ALog;
import com.norrifen.commonlib.util.IntentBuilder;

import java.io.InputStream;
import java.lang.reflect.Type;
import java.util.List;

public class CheckUpgradesLogic extends BaseLogic {
    /**
     * Boolean extra on the incoming intent; when true the request asks the server to carry out the
     * upgrade instead of only checking for one.
     */
    public static final String EXTRA_PARAM_ACTIVATE_UPGRADE = "EXTRA_PARAM_ACTIVATE_UPGRADE";

    /**
     * The route is fixed, so the constructor only binds it to the base request machinery.
     */
    public CheckUpgradesLogic(Context context, ServiceCallback serviceCallback) {
        super(context, serviceCallback, Routes.getUpgrades());
    }

    @Override
    protected void handleIntentExceptionSafe(Intent intent) throws HttpRequestUnauthorizedException,
            HttpRequestServerResponseException, JsonException {
        // A null intent is only logged; nothing is broadcast, so a component waiting for a result
        // gets none.
        if (intent == null) {
            ALog.e("Session logic - NO Data in INTENT");
        } else {
            try {
                boolean shouldUpgrade = shoudActivate(intent);
                ResponseCollectionModel<Upgrade> response = performRequest(shouldUpgrade);
                // When activating, no result intent is built, whatever the response held.
                if (shouldUpgrade) {
                    return;
                }
                if (response != null) {
                    List<Upgrade> list = response.getData();
                    Upgrade upgrade;

                    // Only the first upgrade in the list is reported; an empty or missing list
                    // still sends the check result, with a null Upgrade extra that receivers must
                    // handle.
                    if (list != null && !list.isEmpty()) {
                        upgrade = list.get(0);
                    } else {
                        upgrade = null;
                    }
                    Intent resultIntent = IntentBuilder.buildResultIntent(intent,
                            "TVIN_RESULT_ACTION_CHECK_UPGRADES");
                    resultIntent.putExtra(Upgrade.BUNLDE, upgrade);
                    sendBroadcast(resultIntent);
                } else {
                    // A null parsed response is reported the same way as a server error.
                    Intent intentError = IntentBuilder.buildResultIntent(intent,
                            "TVIN_RESULT_ACTION_SERVER_ERROR");
                    sendBroadcast(intentError);
                }
            } catch (HttpRequestServerResponseException e) {
                Intent intentError = IntentBuilder.buildResultIntent(intent,
                        "TVIN_RESULT_ACTION_SERVER_ERROR");
                sendBroadcast(intentError);
            } catch (JsonException e) {
                // Clears the user data and persists the cleared model before reporting, so later
                // requests start from a reset session.
                TvinApp.getUserData().reset();
                TvinApp.getAppAbstraction().saveUserModel();
                Intent intentError = IntentBuilder.buildResultIntent(intent,
                        "TVIN_RESULT_ACTION_SERVER_ERROR");
                sendBroadcast(intentError);
            }
        }
    }

    private ResponseCollectionModel<Upgrade> performRequest(boolean shouldUpgrade) throws
            HttpRequestUnauthorizedException, HttpRequestServerResponseException, JsonException {
        ALog.i("GET Request  - Check Upgrades");
        // ANDROID_ID identifies the device to the server in both request forms.
        String deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        InputStream is;
        if (shouldUpgrade) {
            is = communication.performGetRequest("device_id", deviceId, "do_upgrade", true);
        } else {
            is = communication.performGetRequest("device_id", deviceId);
        }
        ALog.i("Check Upgrades logic - Response: %s", deviceId);
        Type type = new TypeToken<ResponseCollectionModel<Upgrade>>() {
        }.getType();
        return GsonUtils.fromJson(is, type);
    }

    /**
     * A missing extra yields false through the initial value, which is the same as
     * getBooleanExtra's default of false.
     */
    private boolean shoudActivate(Intent intent) {
        boolean activate = false;
        if (intent.hasExtra(EXTRA_PARAM_ACTIVATE_UPGRADE)) {
            activate = intent.getBooleanExtra(EXTRA_PARAM_ACTIVATE_UPGRADE, false);
        }
        return activate;
    }
}
