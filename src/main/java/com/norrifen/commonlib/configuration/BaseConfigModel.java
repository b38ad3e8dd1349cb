/*
 * Top-level configuration model that Gson fills from JSON, nesting the backend object under the
 * "backend" key; if that key is absent, getBackendModel returns null.
 */
package com.norrifen.commonlib.configuration;

import com.google.gson.annotations.SerializedName;

/**
 * Common configuration Model needed to initialize the app
 *
 */
public class BaseConfigModel {

    @SerializedName("backend")
    private BackendModel mBackendModel;

    public BackendModel getBackendModel() {
        return mBackendModel;
    }

    public void setBackendModel(BackendModel model) {
        this.mBackendModel = model;
    }
}
