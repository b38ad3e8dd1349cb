/*
 * Adds to the shared collection response of Recommendation items the JSON field eulaEnabled, which
 * Gson leaves false when that field is absent.
 */
package com.norrifen.tvlib.model.response;

import com.google.gson.annotations.SerializedName;
import com.norrifen.commonlib.model.response.ResponseCollectionModel;
import com.norrifen.tvlib.model.Recommendation;

public class RecommendationCollectionResponse extends ResponseCollectionModel<Recommendation> {

    @SerializedName("eulaEnabled")
    private boolean mEulaEnabled;

    public boolean isEulaEnabled() {
        return mEulaEnabled;
    }
}
