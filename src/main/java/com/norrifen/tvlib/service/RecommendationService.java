/*
 * Declares the Retrofit recommendation endpoints, each returning an RxJava Observable;
 * TvNetworkEngine builds the implementation and wraps these calls.
 */
package com.norrifen.tvlib.service;

import com.norrifen.commonlib.model.response.ResponseCollectionModel;
import com.norrifen.commonlib.model.response.ResponseObjectModel;
import com.norrifen.tvlib.model.Category;
import com.norrifen.tvlib.model.response.EulaModel;
import com.norrifen.tvlib.model.response.RecommendationCollectionResponse;

import retrofit.http.GET;
import retrofit.http.Query;

import rx.Observable;

public interface RecommendationService {

    @GET("/epg/recommendation")
    Observable<ResponseCollectionModel<Category>> getCategories();

    /**
     * Same path as getCategories, but it sends a category query parameter and reads the response
     * into the type that carries the eulaEnabled flag.
     */
    @GET("/epg/recommendation")
    Observable<RecommendationCollectionResponse> getCategoriesDetails(@Query("category") String category);

    @GET("/epg/recommendation/enable")
    Observable<ResponseObjectModel<EulaModel>> enable();

    @GET("/epg/related")
    Observable<RecommendationCollectionResponse> getRelated(@Query("id") String id);
}
