/*
 * Holds one image value, returned by getSmall; it is null when unset.
 */
package com.norrifen.tvlib.model;

public class VodImage {
    private String small;

    public String getSmall() {
        return small;
    }
}
