/*
 * Routes each intent by its exact action string to one logic object: login, session check, logout,
 * app version or upgrade check. Each branch builds a fresh logic object from the application
 * context, with this service as its callback, and hands it the whole intent. IntentService runs
 * onHandleIntent on a worker thread, one intent at a time.
 */
package com.norrifen.commonlib.service;

import android.content.Intent;
import android.text.TextUtils;

import com.norrifen.commonlib.logic.AppVersionLogic;
import com.norrifen.commonlib.logic.CheckUpgradesLogic;
import com.norrifen.commonlib.logic.LogoutLogic;
import com.norrifen.commonlib.logic.PermissionLogic;
import com.norrifen.commonlib.logic.SessionLogic;
import com.norrifen.commonlib.util.ALog;

public class AuthenticationService extends BaseService implements ServiceCallback {

    public AuthenticationService() {
        super("AuthenticationService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        String action = intent.getAction();
        // An intent with a missing or empty action is logged and dropped, and no logic runs for
        // it.
        if (TextUtils.isEmpty(action)) {
            ALog.d("Error duroing startring AuthenticationService - no action is defined");

            return;
        }

        // Each matched branch returns at once, so one intent drives at most one logic object. An
        // action matching none of the five strings falls through and is ignored without a log.
        if (action.equals("TVIN_INCOMING_ACTION_LOGIN")) {
            new SessionLogic(getApplicationContext(), this).handleIntent(intent);
            return;
        }

        if (action.equals("TVIN_INCOMING_ACTION_SESSION_CHEK")) {
            new PermissionLogic(getApplicationContext(), this).handleIntent(intent);
            return;
        }

        if (action.equals("TVIN_INCOMING_ACTION_LOGOUT")) {
            new LogoutLogic(getApplicationContext(), this).handleIntent(intent);
            return;
        }

        if (action.equals("TVIN_INCOMING_ACTION_APP_VERSION")) {
            new AppVersionLogic(getApplicationContext(), this).handleIntent(intent);
            return;
        }

        if (action.equals("TVIN_INCOMING_ACTION_CHECK_UPGRADES")) {
            new CheckUpgradesLogic(getApplicationContext(), this).handleIntent(intent);
        }
    }
}
