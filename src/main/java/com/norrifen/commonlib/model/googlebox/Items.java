/*
 * Serializable record holding only a title, with a getter and no setter.
 */
package com.norrifen.commonlib.model.googlebox;

import java.io.Serializable;

public class Items implements Serializable {
    private static final long serialVersionUID = -1568024716957145702L;

    private String title;

    public String getTitle() {
        return title;
    }
}
