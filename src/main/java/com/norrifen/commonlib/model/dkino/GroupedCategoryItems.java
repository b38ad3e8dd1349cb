/*
 * Mutable serializable list of CategoryItems pages with an overall hit count. CATEGORY_ID is a key
 * string made from the canonical class name plus _CATEGORY_ID.
 */
package com.norrifen.commonlib.model.dkino;

import java.io.Serializable;
import java.util.List;

public class GroupedCategoryItems implements Serializable {
    private static final long serialVersionUID = 9105327502181916418L;
    public static final String CATEGORY_ID = GroupedCategoryItems.class.getCanonicalName() + "_CATEGORY_ID";

    private List<CategoryItems> categories;
    /**
     * hits is stored apart from the categories, and nothing here ties it to their number.
     */
    private int hits;

    public GroupedCategoryItems() {
    }

    public List<CategoryItems> getCategories() {
        return categories;
    }

    public void setCategories(List<CategoryItems> categories) {
        this.categories = categories;
    }

    public int getHits() {
        return hits;
    }

    public void setHits(int hits) {
        this.hits = hits;
    }
}
