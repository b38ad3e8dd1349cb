/*
 * Read-only serializable details of one entry: id, collection, title, description and a premiere
 * flag read through isPremiere. ID is the canonical class name plus _ID, which differs from the
 * dkino ItemDetails key because the package differs.
 */
package com.norrifen.commonlib.model.googlebox;

import java.io.Serializable;

public class ItemDetails implements Serializable {
    private static final long serialVersionUID = 2737196300954590966L;
    public static final String ID = ItemDetails.class.getCanonicalName() + "_ID";

    private String id;
    private String collection;
    private String title;
    private String description;
    private boolean premiere;

    public String getId() {
        return id;
    }

    public String getCollection() {
        return collection;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public boolean isPremiere() {
        return premiere;
    }
}
