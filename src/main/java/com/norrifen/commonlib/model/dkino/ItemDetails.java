/*
 * Serializable description of one catalogue entry: titles, genres, people, images, trailer, text,
 * year, length, price and freshness, mostly read-only. Token, playback time and category name can
 * be set after loading. RentedItem copies the id and playback time from it.
 */
package com.norrifen.commonlib.model.dkino;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * Details of one catalogue entry, with the keys of tvlib.model.Vod.
 */
public class ItemDetails implements Serializable {
    private static final long serialVersionUID = -5560610424166642237L;
    public static final String ID = ItemDetails.class.getCanonicalName() + "_ID";

    private String id;
    @SerializedName("title_si")
    private String title;
    @SerializedName("title_en")
    private String titleOriginal;
    private List<String> genre;
    private String cover;
    private String coverBackdrop;
    private String trailer;
    /**
     * The JSON list under actors lands in casting.
     */
    @SerializedName("actors")
    private List<String> casting;
    private List<String> director;
    private String description;
    private String year;
    private String length;
    private String token;
    /**
     * The price is a float here, unlike the String price of PromoCode.
     */
    private float price;
    private int playbackTime;
    private boolean isFresh;
    private String categoryName;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getTitleOriginal() {
        return titleOriginal;
    }

    public List<String> getGenre() {
        return genre;
    }

    public String getCover() {
        return cover;
    }

    public String getCoverBackdrop() {
        return coverBackdrop;
    }

    public String getTrailer() {
        return trailer;
    }

    public List<String> getCasting() {
        return casting;
    }

    public List<String> getDirector() {
        return director;
    }

    public String getDescription() {
        return description;
    }

    public String getYear() {
        return year;
    }

    public String getLength() {
        return length;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public float getPrice() {
        return price;
    }

    public int getPlaybackTime() {
        return playbackTime;
    }

    /**
     * Updating this before building a RentedItem is what carries the position into the rented
     * table.
     */
    public void setPlaybackTime(int playbackTime) {
        this.playbackTime = playbackTime;
    }

    public boolean getIsFresh() {
        return isFresh;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }
}
