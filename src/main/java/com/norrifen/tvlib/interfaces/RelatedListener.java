/*
 * Receives the id, title and kids flag of a clicked related item.
 */
package com.norrifen.tvlib.interfaces;

public interface RelatedListener {
    void onRelatedClicked(String id, String title, boolean isForKids);
}
