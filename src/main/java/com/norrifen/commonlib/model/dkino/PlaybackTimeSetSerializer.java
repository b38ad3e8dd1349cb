/*
 * Pairs an item id with a playback time for one item, and has a BUNDLE key derived from the
 * class's canonical name.
 */
package com.norrifen.commonlib.model.dkino;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class PlaybackTimeSetSerializer implements Serializable {

    private static final long serialVersionUID = 8848957168904889593L;
    public static final String BUNDLE = PlaybackTimeSetSerializer.class.getCanonicalName() + "_BUNDLE";

    /**
     * Gson uses the key "itemID" here, while playbackTime has no annotation and keeps its field
     * name as the key.
     */
    @SerializedName("itemID")
    private int itemId;
    private int playbackTime;

    public PlaybackTimeSetSerializer() {
    }

    public PlaybackTimeSetSerializer(int itemId, int playbackTime) {
        this.itemId = itemId;
        this.playbackTime = playbackTime;
    }

    public int getItemId() {
        return itemId;
    }

    public void setItemId(int itemId) {
        this.itemId = itemId;
    }

    public int getPlaybackTime() {
        return playbackTime;
    }

    public void setPlaybackTime(int playbackTime) {
        this.playbackTime = playbackTime;
    }
}
