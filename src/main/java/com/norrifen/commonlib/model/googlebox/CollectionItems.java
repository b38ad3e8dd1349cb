/*
 * Read-only serializable page of Items with a hit count. Items here is the class in this same
 * package, not the dkino one, and ID is a key made from the class name.
 */
package com.norrifen.commonlib.model.googlebox;

import java.io.Serializable;
import java.util.List;

public class CollectionItems implements Serializable {
    private static final long serialVersionUID = 5273269396956300073L;
    public static final String ID = CollectionItems.class.getCanonicalName() + "_ID";

    private List<Items> items;
    private int hits;

    public List<Items> getItems() {
        return items;
    }

    public int getHits() {
        return hits;
    }
}
