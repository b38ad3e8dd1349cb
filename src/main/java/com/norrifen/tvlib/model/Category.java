/*
 * Read-only holder of a category's id and name; nothing here sets them.
 */
package com.norrifen.tvlib.model;

/**
 * A recommendation category.
 */
public class Category {
    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
