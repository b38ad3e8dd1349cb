/*
 * Declares the sport service's HTTP GET endpoints for Retrofit, which generates the
 * implementation. Paths resolve against the endpoint given to the network engine, and each
 * returned Observable sends its request when subscribed. Single-object endpoints answer with
 * ResponseObjectModel and list endpoints with ResponseCollectionModel.
 */
package com.norrifen.commonlib.service;

import com.norrifen.commonlib.model.response.CurrentRoundResponse;
import com.norrifen.commonlib.model.response.ResponseCollectionModel;
import com.norrifen.commonlib.model.response.ResponseObjectModel;
import com.norrifen.commonlib.model.response.StandingsResponse;
import com.norrifen.commonlib.model.response.StreamStateResponse;
import com.norrifen.commonlib.model.ucl.Round;
import com.norrifen.commonlib.model.ucl.Team;
import com.norrifen.commonlib.model.ucl.Vod;

import retrofit.http.GET;
import retrofit.http.Path;
import retrofit.http.Query;

import rx.Observable;

public interface SportService {

    @GET("/active/{matchId}")
    Observable<ResponseObjectModel<StreamStateResponse>> getStreamState(@Path("matchId") String matchId);

    @GET("/teams")
    Observable<ResponseCollectionModel<Team>> getTeams();

    @GET("/rounds")
    Observable<ResponseCollectionModel<Round>> getRounds();

    @GET("/standings")
    Observable<ResponseCollectionModel<StandingsResponse>> getStandings();

    /**
     * The id fills the path segment and type becomes a query parameter, so id "7" with type
     * roundvod requests /round/7?type=roundvod.
     */
    @GET("/round/{id}")
    Observable<ResponseObjectModel<Round>> getRoundDetails(@Path("id") String id, @Query("type") String type);

    @GET("/current_round")
    Observable<ResponseObjectModel<CurrentRoundResponse>> getCurrentRound();

    @GET("/pushEvent/get")
    Observable<ResponseObjectModel<Vod>> getVodEvent();

    /**
     * The from parameter carries the caller's timestamp as given.
     */
    @GET("/pushEvent/getAll")
    Observable<ResponseCollectionModel<Vod>> getVodEventsFromTimestamp(@Query("from") Long timestamp);

}
