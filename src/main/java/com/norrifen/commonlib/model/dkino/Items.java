/*
 * Serializable summary of one catalogue entry used in category lists, read-only apart from its
 * category id.
 */
package com.norrifen.commonlib.model.dkino;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One catalogue entry of a category. The titles use the keys of ItemDetails.
 */
public class Items implements Serializable {
    private static final long serialVersionUID = 6541978739348157815L;

    private String id;
    @SerializedName("title_si")
    private String title;
    @SerializedName("title_en")
    private String titleOriginal;
    private String cover;
    /**
     * Fields without an annotation (id, cover and isFresh) are read from JSON keys of the same
     * name.
     */
    private boolean isFresh;
    /**
     * Set by the screens that group items; an int so it matches their Integer header keys.
     */
    private int categoryId;

    public Items() {
    }

    /**
     * Copies only the id; the titles and cover stay null, isFresh stays false and categoryId stays
     * 0.
     */
    public Items(RentedItem item) {
        this.id = item.getId();
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getTitleOriginal() {
        return titleOriginal;
    }

    public String getCover() {
        return cover;
    }

    public boolean getIsFresh() {
        return isFresh;
    }

    public int getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(long categoryId) {
        // The cast keeps the low 32 bits of the long, so 42L is stored as 42.
        this.categoryId = (int) categoryId;
    }
}
