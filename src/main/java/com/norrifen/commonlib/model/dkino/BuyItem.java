/*
 * Serializable wrapper around one Data value, readable through getData and with no setter.
 */
package com.norrifen.commonlib.model.dkino;

import java.io.Serializable;

public class BuyItem implements Serializable {
    private static final long serialVersionUID = -2993010679328444588L;

    private Data data;

    public Data getData() {
        return data;
    }
}
