/*
 * Read-only serializable holder of four strings: status, reason, url and refresh_url. With no
 * setter or constructor, its fields are filled only by deserialization.
 */
package com.norrifen.commonlib.model.dkino;

import java.io.Serializable;

public class PlayContent implements Serializable {
    private static final long serialVersionUID = 9135645551983535774L;

    private String status;
    private String reason;
    private String url;
    private String refresh_url;

    public String getStatus() {
        return status;
    }

    public String getReason() {
        return reason;
    }

    public String getUrl() {
        return url;
    }

    public String getRefresh_url() {
        return refresh_url;
    }
}
