/*
 * Retrofit request interceptor. On each request it looks up the current user and adds a header
 * named by key, whose value is the fixed prefix followed by the user's session id.
 */
package com.norrifen.commonlib.service;

import com.norrifen.commonlib.TvinApp;
import com.norrifen.commonlib.model.session.User;

import retrofit.RequestInterceptor;

public class CookieRequestInterceptor implements RequestInterceptor {

    private final String mKey;
    private final String mValue;

    public CookieRequestInterceptor(String key, String value) {
        this.mKey = key;
        this.mValue = value;
    }

    @Override
    public void intercept(RequestFacade request) {
        User userData = TvinApp.getAppAbstraction().getUserModel().getUserData();
        // Without user data or a valid token, no header is added. With prefix "sid=" and id "42",
        // the header value is "sid=42".
        if (userData != null && userData.hasValidToken()) {
            request.addHeader(mKey, this.mValue + userData.getTvinsessId());
        }
    }
}
