/*
 * Serializable pair of Category lists, category and genre, both starting empty. The getters return
 * the live lists, so a caller's additions change this instance.
 */
package com.norrifen.commonlib.model.dkino;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CategoryList implements Serializable {
    private static final long serialVersionUID = 6535825649292645249L;

    private List<Category> category = new ArrayList<Category>();
    private List<Category> genre = new ArrayList<Category>();

    public List<Category> getCategory() {
        return category;
    }

    public List<Category> getGenre() {
        return genre;
    }
}
