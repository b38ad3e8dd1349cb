/*
 * Builds one Retrofit client for the recommendation endpoints when Guice constructs this
 * singleton, and returns its calls as RxJava Observables. The base URL and the auth header key and
 * value all come from string resources, and a custom Gson with a Recommendation deserializer
 * converts the responses. Calls that return recommendations pass through mEulaMapper, which copies
 * the response-level eulaEnabled flag onto each item. getRelated then also reduces the response to
 * its item list.
 */
package com.norrifen.tvlib.service;

import android.content.Context;
import android.content.res.Resources;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.inject.Inject;
import com.google.inject.Singleton;
import com.norrifen.commonlib.model.response.ResponseCollectionModel;
import com.norrifen.commonlib.model.response.ResponseObjectModel;
import com.norrifen.tvlib.R;
import com.norrifen.tvlib.josn.RecommendationDeserializer;
import com.norrifen.tvlib.model.Category;
import com.norrifen.tvlib.model.Recommendation;
import com.norrifen.tvlib.model.response.EulaModel;
import com.norrifen.tvlib.model.response.RecommendationCollectionResponse;

import java.util.Collections;
import java.util.List;

import retrofit.RestAdapter;
import retrofit.converter.GsonConverter;

import rx.Observable;
import rx.functions.Func1;

/**
 * Engine for network communication
 */
@Singleton
public class TvNetworkEngine {

    private RecommendationService mRecommendationService;

    @Inject
    public TvNetworkEngine(Context context) {

        Resources resources = context.getResources();
        //
        // create Rest interface for connecting to server
        //
        String serverAddress = resources.getString(R.string.api_address, "mobile-api.service.example");
        String portAddress = resources.getString(R.string.api_v6_prefix);
        // The base URL is the address, then the prefix, then a trailing slash; the endpoint paths
        // in RecommendationService are appended to it.
        String serverURL = serverAddress + portAddress + "/";

        // get cookie key and value
        String authCookieKey = resources.getString(R.string.api_cookie_key);
        String authCookieValue = resources.getString(R.string.api_cookie_value);

        // register deserializers
        Gson gson = new GsonBuilder()
                .serializeNulls()
                .registerTypeAdapter(Recommendation.class, new RecommendationDeserializer())
                .create();

        // The interceptor used here comes from commonlib and is built from the key and value read
        // above; BASIC logging records the request method and URL and the response status and
        // time.
        mRecommendationService = new RestAdapter.Builder()
                .setEndpoint(serverURL)
                .setRequestInterceptor(new com.norrifen.commonlib.service.CookieRequestInterceptor(authCookieKey, authCookieValue))
                .setLogLevel(RestAdapter.LogLevel.BASIC)
                .setConverter(new GsonConverter(gson))
                .build()
                .create(RecommendationService.class);
    }

    public Observable<ResponseCollectionModel<Category>> getCategories() {
        return mRecommendationService.getCategories();
    }

    public Observable<RecommendationCollectionResponse> getCategoriesDetails(String categoryId) {
        return mRecommendationService.getCategoriesDetails(categoryId).map(mEulaMapper);
    }

    public Observable<ResponseObjectModel<EulaModel>> enable() {
        return mRecommendationService.enable();
    }

    // mapper to final response of eula and enabled flag
    private final Func1<RecommendationCollectionResponse, RecommendationCollectionResponse> mEulaMapper = new Func1<RecommendationCollectionResponse, RecommendationCollectionResponse>() {
        @Override
        public RecommendationCollectionResponse call(RecommendationCollectionResponse recomendationCollectionResponse) {
            // The flag is read once from the response and written into every item, so the mapper
            // returns the same response instance, changed in place.
            boolean eulaEnabled = recomendationCollectionResponse.isEulaEnabled();

            // save eula enabled param in each recomendation
            List<Recommendation> data = recomendationCollectionResponse.getData();
            for (Recommendation recommendation : data) {
                recommendation.setEulaEnabled(eulaEnabled);
            }

            return recomendationCollectionResponse;
        }
    };

    public Observable<List<Recommendation>> getRelated(String id) {
        return mRecommendationService.getRelated(id)
                .map(mEulaMapper)
                .map(new Func1<RecommendationCollectionResponse, List<Recommendation>>() {
                    @Override
                    public List<Recommendation> call(RecommendationCollectionResponse recommendationCollectionResponse) {
                        // This runs after mEulaMapper, so the items are already flagged; an error
                        // response reaches subscribers as an empty list instead of as data.
                        if (recommendationCollectionResponse.hasError()) {
                            return Collections.emptyList();
                        } else {
                            return recommendationCollectionResponse.getData();
                        }
                    }
                });
    }
}
