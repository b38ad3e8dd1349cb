/*
 * Adds an authentication header to outgoing Retrofit requests, but only while a signed-in user
 * holds a valid token.
 */
package com.norrifen.tvlib.service;

import android.content.Context;

import com.norrifen.commonlib.TvinApp;
import com.norrifen.commonlib.model.session.User;
import com.norrifen.tvlib.R;

import retrofit.RequestInterceptor;

/**
 * Add cookie authentification
 */
class CookieRequestInterceptor implements RequestInterceptor {

    private final String mKey;
    private final String mValue;

    CookieRequestInterceptor(Context context){
        mKey = context.getResources().getString(R.string.api_cookie_key);
        mValue = context.getResources().getString(R.string.api_cookie_value);
    }

    @Override
    public void intercept(RequestFacade request) {
        // The user is looked up on every request, so a login or logout takes effect on the next
        // call; with no user or no valid token the request goes out without the header.
        User userData = TvinApp.getAppAbstraction().getUserModel().getUserData();
        if (userData != null && userData.hasValidToken()) {
            request.addHeader(mKey, mValue + userData.getTvinsessId());
        }
    }
}
