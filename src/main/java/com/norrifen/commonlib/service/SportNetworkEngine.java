/*
 * Builds one Retrofit client for the sport service at construction and forwards each call to it.
 * It returns the raw response wrappers untouched, so the caller decides how to treat error flags.
 * The client adds a cookie through a request interceptor on each request and logs requests and
 * responses in full. It parses JSON with Gson, registering MatchDeserializer for Match plus any
 * type adapters the caller supplies.
 */
package com.norrifen.commonlib.service;

import com.google.gson.GsonBuilder;
import com.norrifen.commonlib.json.MatchDeserializer;
import com.norrifen.commonlib.model.response.CurrentRoundResponse;
import com.norrifen.commonlib.model.response.ResponseCollectionModel;
import com.norrifen.commonlib.model.response.ResponseObjectModel;
import com.norrifen.commonlib.model.response.StandingsResponse;
import com.norrifen.commonlib.model.response.StreamStateResponse;
import com.norrifen.commonlib.model.ucl.Match;
import com.norrifen.commonlib.model.ucl.Round;
import com.norrifen.commonlib.model.ucl.Team;
import com.norrifen.commonlib.model.ucl.Vod;

import java.util.Map;

import retrofit.RestAdapter;
import retrofit.converter.GsonConverter;

import rx.Observable;

public class SportNetworkEngine {

    /**
     * Sent as the type query parameter of every round-details request made through this class.
     */
    public static String ROUND_TYPE = "roundvod";

    private final SportService mSportService;

    public SportNetworkEngine(String endpoint, String cookieKey, String cookieValue) {
        this(endpoint, cookieKey, cookieValue, null);
    }

    /**
     * customConverter maps a class to its Gson adapter; each value must be a kind
     * registerTypeAdapter accepts, or Gson throws while building. A null or empty map adds
     * nothing.
     */
    public SportNetworkEngine(String endpoint, String cookieKey, String cookieValue, Map<Class, Object> customConverter) {
        GsonBuilder gsonBuilder = new GsonBuilder()
                .enableComplexMapKeySerialization()
                .registerTypeAdapter(Match.class, new MatchDeserializer());

        if(customConverter != null && customConverter.size() > 0) {
            for(Map.Entry<Class, Object> entry : customConverter.entrySet()) {
                gsonBuilder.registerTypeAdapter(entry.getKey(), entry.getValue());
            }
        }

        // FULL log level prints headers and bodies of each request and response.
        mSportService = new RestAdapter.Builder()
                .setEndpoint(endpoint)
                .setRequestInterceptor(new CookieRequestInterceptor(cookieKey, cookieValue))
                .setLogLevel(RestAdapter.LogLevel.FULL)
                .setConverter(new GsonConverter(gsonBuilder.create()))
                .build()
                .create(SportService.class);
    }

    public Observable<ResponseCollectionModel<Team>> getTeams() {
        return mSportService.getTeams();
    }

    public Observable<ResponseCollectionModel<Round>> getRounds() {
        return mSportService.getRounds();
    }

    /**
     * The only forwarding method that adds an argument of its own, the round type.
     */
    public Observable<ResponseObjectModel<Round>> getRoundDetails(String id) {
        return mSportService.getRoundDetails(id, ROUND_TYPE);
    }

    public Observable<ResponseCollectionModel<StandingsResponse>> getStandings() {
        return mSportService.getStandings();
    }

    public Observable<ResponseObjectModel<CurrentRoundResponse>> getCurrentRound() {
        return mSportService.getCurrentRound();
    }

    public Observable<ResponseObjectModel<Vod>> getVodEvent() {
        return mSportService.getVodEvent();
    }

    public Observable<ResponseCollectionModel<Vod>> getVodEventsFromTimestamp(Long timestamp) {
        return mSportService.getVodEventsFromTimestamp(timestamp);
    }

    public Observable<ResponseObjectModel<StreamStateResponse>> getStreamState(String matchId) {
        return mSportService.getStreamState(matchId);
    }

}
