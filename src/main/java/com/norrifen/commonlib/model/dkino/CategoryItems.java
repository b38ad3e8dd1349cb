/*
 * Mutable serializable page of one category, holding its Items, a hit count and the category name,
 * each with a getter and setter.
 */
package com.norrifen.commonlib.model.dkino;

import java.io.Serializable;
import java.util.List;

public class CategoryItems implements Serializable {
    private static final long serialVersionUID = 6013414127811369679L;
    public static final String ID = CategoryItems.class.getCanonicalName() + "_ID";

    private List<Items> items;
    /**
     * hits is stored apart from items, and nothing here ties it to the list's size.
     */
    private int hits;
    private String categoryName;

    public CategoryItems() {
    }

    public List<Items> getItems() {
        return items;
    }

    public void setItems(List<Items> items) {
        this.items = items;
    }

    public int getHits() {
        return hits;
    }

    public void setHits(int hits) {
        this.hits = hits;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }
}
