/*
 * Gson maps the JSON key eulaEnabled to the flag, which stays false when the key is absent.
 */
package com.norrifen.tvlib.model.response;

import com.google.gson.annotations.SerializedName;

public class EulaModel {

    @SerializedName("eulaEnabled")
    private boolean mEulaEnabled;

    public boolean isEulaEnabled() {
        return mEulaEnabled;
    }
}
