/*
 * Serializable id and name pair fixed at construction. ID is a key string derived from the
 * canonical class name: com.norrifen.commonlib.model.dkino.Category_ID.
 */
package com.norrifen.commonlib.model.dkino;

import java.io.Serializable;

public class Category implements Serializable {
    private static final long serialVersionUID = 2579572233220517183L;
    public static final String ID = Category.class.getCanonicalName() + "_ID";

    private String id;
    private String name;

    public Category(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
