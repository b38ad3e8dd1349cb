/*
 * Callback told about list scrolling, with no arguments passed.
 */
package com.norrifen.tvlib.interfaces;

public interface OnPlayerListener {

    public void onListScrolling();
}
