/*
 * Callback for lists whose channel entries can be filtered by category.
 */
package com.norrifen.tvlib.interfaces;

public interface FilterableChannelsList {
    void applyCategoryFilter(String filter, boolean isVisible);
}
