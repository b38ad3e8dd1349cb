/*
 * Maps each search category to a label string and finds the label of the constant declared at a
 * given position.
 */
package com.norrifen.commonlib.model.search;

public enum SearchType {
    TITLE(""),
    MORE(""),
    TV_SPORED("epg"),
    CINEMA("dkino"),
    FULL(""),
    NONE(""),;

    private String mLabel;

    private SearchType(String label) {
        mLabel = label;
    }

    public String geLabel() {
        return mLabel;
    }

    /**
     * Scans constants by ordinal, so indexes 0 to 5 follow declaration order. Any other index,
     * such as -1 or 6, returns null.
     */
    public static String getLabelForIndex(int index) {
        for(SearchType type : SearchType.values()){
            if (type.ordinal() == index) {
                return type.mLabel;
            }
        }

        return null;
    }
}
