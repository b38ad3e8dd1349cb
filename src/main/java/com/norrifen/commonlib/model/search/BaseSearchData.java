/*
 * Serializable base for search entries holding one title string. The title is set by the
 * constructor or setmTitle and read by getmTitle; the empty constructor leaves it null.
 */
package com.norrifen.commonlib.model.search;

import java.io.Serializable;

/**
 * Base of every search entry. A plain instance is a header row that carries only a title; the
 * field is not read from the JSON "title" that subclasses map themselves.
 */
public class BaseSearchData implements Serializable {

    private static final long serialVersionUID = 582231374711715877L;

    private String mTitle;

    public BaseSearchData() {
    }

    public BaseSearchData(String title) {
        mTitle = title;
    }

    public String getmTitle() {
        return mTitle;
    }

    public void setmTitle(String title) {
        mTitle = title;
    }
}
