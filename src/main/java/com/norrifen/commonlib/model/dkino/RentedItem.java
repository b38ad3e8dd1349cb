/*
 * ORMLite row and serializable record that pairs a catalogue id with a playback position, copied
 * from ItemDetails.
 */
package com.norrifen.commonlib.model.dkino;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * A rented catalogue entry, kept in the "rented" table with its playback position.
 */
@DatabaseTable(tableName = "rented")
public class RentedItem implements Serializable {
    private static final long serialVersionUID = -8672186190544791173L;

    /**
     * ORMLite assigns this key when the row is created, so it is null on an object that was never
     * stored.
     */
    @DatabaseField(generatedId = true)
    private Integer rowId;

    /**
     * The catalogue id has its own column, separate from the generated key and not marked unique,
     * so one id may appear in several rows.
     */
    @DatabaseField(columnName = "id")
    private String id;

    @DatabaseField(columnName = "playbackTime")
    private int playbackTime;

    /**
     * ORMLite and Gson build rows through this constructor.
     */
    public RentedItem() {
    }

    public RentedItem(ItemDetails itemDetails) {
        this.id = itemDetails.getId();
        this.playbackTime = itemDetails.getPlaybackTime();
    }

    public String getId() {
        return id;
    }

    public int getPlaybackTime() {
        return playbackTime;
    }
}
