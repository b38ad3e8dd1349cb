/*
 * Holds one public, non-final static API key string, which code can reassign.
 */
package com.norrifen.commonlib.analytics;

public class AnalyticsConst {

    /**
     * Flurry api key
     */
    public static String FLURRY_API_KEY = "YOUR_FLURRY_API_KEY";
}
