/*
 * Splits CategoryMasterclass entries into two lists, one for categories and one for genres, and
 * the two constants name those content types. Both lists are null until set.
 */
package com.norrifen.commonlib.model.masterclass;

import java.io.Serializable;
import java.util.List;

public class CategoryListMasterclass implements Serializable {

    public static final String CONTENT_TYPE_CATEGORY = "category";
    public static final String CONTENT_TYPE_GENRE = "genre";

    private static final long serialVersionUID = 1817055126048535862L;

    private List<CategoryMasterclass> category;
    private List<CategoryMasterclass> genre;

    public List<CategoryMasterclass> getCategory() {
        return category;
    }

    public void setCategory(List<CategoryMasterclass> category) {
        this.category = category;
    }

    public List<CategoryMasterclass> getGenre() {
        return genre;
    }

    public void setGenre(List<CategoryMasterclass> genre) {
        this.genre = genre;
    }

}
