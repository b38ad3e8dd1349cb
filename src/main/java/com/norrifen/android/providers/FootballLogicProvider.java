/*
 * Builds the football SportLogic for injection. It reads the API URL pieces and a cookie key/value
 * pair from string resources and wraps them in a SportNetworkEngine. That engine is paired with
 * the application's shared DataModel.
 */
package com.norrifen.android.providers;

import android.content.Context;
import android.content.res.Resources;
import android.util.Log;

import com.google.inject.Inject;
import com.google.inject.Provider;
import com.norrifen.android.R;
import com.norrifen.commonlib.TvinApp;
import com.norrifen.commonlib.database.DataModel;
import com.norrifen.commonlib.model.ucl.SportType;
import com.norrifen.commonlib.service.SportLogic;
import com.norrifen.commonlib.service.SportNetworkEngine;

public class FootballLogicProvider implements Provider<SportLogic> {
    @Inject private Context mContext;

    private final SportType sportType = SportType.FOOTBALL;

    @Override
    public SportLogic get() {
        Resources res = mContext.getResources();
        // The URL is the host-formatted api_address, then the v6 prefix, then the
        // football-specific ucl prefix, joined with no separators added.
        String apiUrl = buildApiUrl(res);
        String uclInContent = res.getString(R.string.api_cookie_key);
        String uclInValue = res.getString(R.string.api_cookie_value);

        Log.d("roboguice", "football url=" + apiUrl);

        // This engine uses the three-argument constructor, with no extra map.
        SportNetworkEngine networkEngine = new SportNetworkEngine(apiUrl, uclInContent, uclInValue);
        // The cast requires the application object to be a TvinApp; any other Application class
        // throws ClassCastException here.
        DataModel dataModel = ((TvinApp) mContext.getApplicationContext()).getDataModel();
        return new SportLogic(networkEngine, dataModel, sportType);
    }

    private String buildApiUrl(Resources res) {
        StringBuilder sb = new StringBuilder();
        sb.append(res.getString(R.string.api_address, "mobile-api.example"))
                .append(res.getString(R.string.api_v6_prefix))
                .append(res.getString(R.string.api_ucl_prefix));
        return sb.toString();
    }
}
