/*
 * Gson model for one video-on-demand title, filled by reflection and read through getters only;
 * nothing in the class changes it after parsing.
 */
package com.norrifen.tvlib.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Vod {
    /**
     * Stays 0 when the key is absent; object fields stay null.
     */
    private long id;
    /**
     * JSON "title_si" maps here, "title_en" maps to titleOriginal and "actors" maps to casting.
     * Every other field uses its own name as the key.
     */
    @SerializedName("title_si")
    private String title;
    @SerializedName("title_en")
    private String titleOriginal;
    private String genre;
    private String cover;
    private String trailer;
    private String hssLink;
    private String hlsLink;
    /**
     * Lists are null, not empty, when the key is missing.
     */
    @SerializedName("actors")
    private List<String> casting;
    private List<String> director;
    private VodImage image;
    private String description;
    /**
     * Year, length, price and the remaining values are kept as strings exactly as sent, with no
     * parsing here.
     */
    private String year;
    private String length;
    private String validTo;
    private String token;
    private String price;
    private String adslLevels;
    private String playbackTime;
    private String map;
    private String isFresh;

    public long getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getTitleOriginal() {
        return titleOriginal;
    }

    public String getGenre() {
        return genre;
    }

    public String getCover() {
        return cover;
    }

    public String getTrailer() {
        return trailer;
    }

    public String getHssLink() {
        return hssLink;
    }

    public String getHlsLink() {
        return hlsLink;
    }

    public List<String> getDirector() {
        return director;
    }

    public List<String> getCasting() {
        return casting;
    }

    public VodImage getImage() {
        return image;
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

    public String getValidTo() {
        return validTo;
    }

    public String getToken() {
        return token;
    }

    public String getPrice() {
        return price;
    }

    public String getAdslLevels() {
        return adslLevels;
    }

    public String getPlaybackTime() {
        return playbackTime;
    }

    public String getMap() {
        return map;
    }

    public String getIsFresh() {
        return isFresh;
    }
}
