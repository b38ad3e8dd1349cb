/*
 * Write-only request body: one private field set by the constructor, with no getter.
 */
package com.norrifen.commonlib.model.dkino;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Sent as JSON with the single key contentid, as in PlayerEventSetSerializer.
 */
public class PlayContentSerializer implements Serializable {
    private static final long serialVersionUID = 6287886192179784898L;

    /**
     * The annotation decides the key, not the Java name contentId.
     */
    @SerializedName("contentid")
    private String contentId;

    public PlayContentSerializer(String contentId) {
        this.contentId = contentId;
    }
}
