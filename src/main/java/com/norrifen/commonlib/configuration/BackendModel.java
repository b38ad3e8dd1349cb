/*
 * Holds the backend section of the configuration JSON, where Gson maps the server_url and
 * api_version keys onto two string fields; BaseConfigModel holds it under the backend key.
 */
package com.norrifen.commonlib.configuration;

import com.google.gson.annotations.SerializedName;

/**
 * Configuration model for the backend part in the Json
 */
public class BackendModel {

    @SerializedName("server_url")
    private String mServerUrl;

    @SerializedName("api_version")
    private String mApiVersion;

    public String getApiVersion() {
        return mApiVersion;
    }

    public void setApiVersion(String apiVersion) {
        this.mApiVersion = apiVersion;
    }

    public String getServerUrl() {
        return mServerUrl;
    }

    public void setServerUrl(String serverUrl) {
        this.mServerUrl = serverUrl;
    }
}
