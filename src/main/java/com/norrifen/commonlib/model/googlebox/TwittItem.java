/*
 * Read-only serializable record of one entry, holding an id, a user and a text, all strings.
 */
package com.norrifen.commonlib.model.googlebox;

import java.io.Serializable;

public class TwittItem implements Serializable {
    private static final long serialVersionUID = -3164184095081491850L;

    private String id;
    private String user;
    private String text;

    public String getId() {
        return id;
    }

    public String getUser() {
        return user;
    }

    public String getText() {
        return text;
    }
}
