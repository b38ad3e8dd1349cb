/*
 * Describes one category entry: an id, two names, two cover images, a display type and an int
 * timestamp. The FIELD_ constants and AIR_DATE hold strings equal to the field names. The PARAM_
 * constants hold two more names that match no field here, and ID is a key built from the canonical
 * class name.
 */
package com.norrifen.commonlib.model.masterclass;

import java.io.Serializable;

public class CategoryMasterclass implements Serializable {

    /**
     * Appends "_ID" to the canonical class name, so the key differs from keys built the same way
     * from other classes.
     */
    public static final String ID = CategoryMasterclass.class.getCanonicalName() + "_ID";

    public static final String FIELD_ID = "id";
    public static final String FIELD_NAME = "name";
    public static final String FIELD_NAME_OTHER = "nameOther";
    public static final String FIELD_COVER_SMALL = "cover";
    public static final String FIELD_COVER_WIDE = "coverWide";
    public static final String FIELD_TYPE = "displayType";
    /**
     * Its value "timestamp" matches the timestamp field, not a field named after an air date.
     */
    public static final String AIR_DATE = "timestamp";
    public static final String PARAM_REALITY_SHOW_TYPE = "reality_show_type";
    public static final String PARAM_INCLUDE_PREMIERE = "include_premiere";

    private static final long serialVersionUID = -5077426766691198098L;

    private String id;
    private String name;
    private String nameOther;
    private String cover;
    private String coverWide;
    private String displayType;
    /**
     * Defaults to 0 when the no-argument constructor is used and no setter is called.
     */
    private int timestamp;

    public CategoryMasterclass() {}

    /**
     * nameOther is not a parameter and stays null until setNameOther is called.
     */
    public CategoryMasterclass(String id, String name, String cover, String coverWide, String displayType, int timestamp) {
        this.id = id;
        this.name = name;
        this.cover = cover;
        this.coverWide = coverWide;
        this.displayType = displayType;
        this.timestamp = timestamp;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNameOther() {
        return nameOther;
    }

    public void setNameOther(String nameOther) {
        this.nameOther = nameOther;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getCoverWide() {
        return coverWide;
    }

    public void setCoverWide(String coverWide) {
        this.coverWide = coverWide;
    }

    public String getDisplayType() {
        return displayType;
    }

    public void setDisplayType(String displayType) {
        this.displayType = displayType;
    }

    public int getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(int timestamp) {
        this.timestamp = timestamp;
    }
}
