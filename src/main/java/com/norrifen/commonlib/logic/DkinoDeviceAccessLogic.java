/*
 * Sends a device switch request for the device named in the intent and broadcasts the returned
 * access status. The device id from an AccessDevice extra is wrapped in a DkinoDeviceSwitch,
 * POSTed as JSON to the device-access route, and the reply is parsed into AccessStatus. The
 * caller's "from" marker is copied onto the result under a different key so receivers know which
 * screen asked.
 */
package com.norrifen.commonlib.logic;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.google.gson.reflect.TypeToken;
import com.norrifen.commonlib.exception.HttpRequestServerResponseException;
import com.norrifen.commonlib.exception.HttpRequestUnauthorizedException;
import com.norrifen.commonlib.exception.JsonException;
import com.norrifen.commonlib.model.dkino.AccessDevice;
import com.norrifen.commonlib.model.dkino.AccessStatus;
import com.norrifen.commonlib.model.dkino.DkinoDeviceSwitch;
import com.norrifen.commonlib.network.GsonUtils;
import com.norrifen.commonlib.network.Routes;
import com.norrifen.commonlib.service.ServiceCallback;
import com.norrifen.commonlib.util.IntentBuilder;

import java.io.InputStream;
import java.lang.reflect.Type;

public class DkinoDeviceAccessLogic extends BaseLogic {
    /**
     * Key of the AccessStatus extra in the result broadcast.
     */
    public static final String ACCESS_STATUS = "access_status";
    public static final String EXTRA_PLAYER_EVENT_FROM = "EXTRA_PLAYER_EVENT_FROM";
    /**
     * Read from the incoming intent; its value is sent back under EXTRA_PLAYER_EVENT_FROM.
     */
    public static final String EXTRA_FROM = "extra_from";

    public DkinoDeviceAccessLogic(Context context, ServiceCallback serviceCallback) {
        super(context, serviceCallback, Routes.getDeviceAccessList());
    }

    @Override
    protected void handleIntentExceptionSafe(Intent intent) throws HttpRequestUnauthorizedException,
            HttpRequestServerResponseException, JsonException {

        // see whether we have a valid intent
        if (intent == null) {
            Log.e("logic", "Intent is null");
            return;
        }

        // see whether we have a device
        AccessDevice device = (AccessDevice)intent.getSerializableExtra(AccessDevice.BUNDLE);
        if (device == null) {
            Log.e("logic", "Device is null");
            return;
        }

        // May be null when the extra is absent; it is passed through unchanged.
        String from = intent.getStringExtra(EXTRA_FROM);

        // make the request
        AccessStatus response = performRequest(new DkinoDeviceSwitch(device.getDeviceId()));
        // A response whose getResponse() is null counts as a failure and goes to handleError, the
        // same as a null parse.
        if (response != null && response.getResponse() != null) {
            // build the reply intent
            Intent resultIntent = IntentBuilder.buildResultIntent(intent,
                    "TVIN_RESULT_ACTION_DKINO_ACCESS_LIST");
            resultIntent.putExtra(ACCESS_STATUS, response);
            resultIntent.putExtra(EXTRA_PLAYER_EVENT_FROM, from);
            sendBroadcast(resultIntent);
        } else {
            handleError(intent);
        }
    }

    private AccessStatus performRequest(DkinoDeviceSwitch dkinoDeviceSwitch) throws HttpRequestUnauthorizedException, HttpRequestServerResponseException, JsonException {
        // Only the device id is carried in the posted body, serialized against the declared
        // DkinoDeviceSwitch class.
        String switchData = GsonUtils.toJson(dkinoDeviceSwitch, DkinoDeviceSwitch.class);
        InputStream is = communication.performPostRequestWithData(switchData);
        Type type = new TypeToken<AccessStatus>() {
        }.getType();
        return GsonUtils.fromJson(is, type);
    }
}
