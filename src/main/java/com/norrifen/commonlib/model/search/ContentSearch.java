/*
 * Generic serializable page of search results whose list starts empty and can be replaced, cleared
 * or appended to in place.
 */
package com.norrifen.commonlib.model.search;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One kind of search results: the server's count and the items of this page.
 */
public class ContentSearch<T> implements Serializable {

    private static final long serialVersionUID = 3772803801643936679L;

    /**
     * The JSON count lands here, and this class gives it no getter.
     */
    @SerializedName("count")
    private int mCount;

    @SerializedName("data")
    private List<T> mData = new ArrayList<T>();

    public ContentSearch() {
    }

    public List<T> getmData() {
        return mData;
    }

    public void setmData(List<T> data) {
        mData = data;
    }

    public void setmCount(int count) {
        mCount = count;
    }

    /**
     * The number of items held, not the server's count.
     */
    public int getCurrentCounter() {
        // With a count of 120 and 20 items loaded, this returns 20.
        return mData.size();
    }

    public void clear() {
        mData.clear();
    }

    public void addItem(T item) {
        mData.add(item);
    }
}
