/*
 * Wraps the network engine's sport requests in RxJava pipelines that mostly share one shape. A map
 * step stamps each returned item with the sport type given at construction. A flatMap step then
 * turns a response flagged as an error into an empty stream, and otherwise hands the data to the
 * data model for storage before emitting it. Because the stamp comes first, objects reach the data
 * model already tagged. A flagged error is never turned into onError, so callers get either one
 * emission or none. Stream state is passed through unstamped and unstored, and round details can
 * also be re-fetched on a fixed period.
 */
package com.norrifen.commonlib.service;

import com.norrifen.commonlib.database.DataModel;
import com.norrifen.commonlib.model.response.CurrentRoundResponse;
import com.norrifen.commonlib.model.response.ResponseCollectionModel;
import com.norrifen.commonlib.model.response.ResponseObjectModel;
import com.norrifen.commonlib.model.response.StandingsResponse;
import com.norrifen.commonlib.model.response.StreamStateResponse;
import com.norrifen.commonlib.model.ucl.Round;
import com.norrifen.commonlib.model.ucl.SportType;
import com.norrifen.commonlib.model.ucl.Standing;
import com.norrifen.commonlib.model.ucl.Team;
import com.norrifen.commonlib.model.ucl.Vod;

import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.functions.Func1;

public class SportLogic {

    private final SportNetworkEngine mNetworkEngine;
    private final DataModel mDataModel;
    /**
     * Stamped onto every item this class emits except stream state, and also handed to the data
     * model with standings.
     */
    private final SportType mSportType;

    public SportLogic(SportNetworkEngine networkEngine, DataModel dataModel, SportType sportType) {
        mNetworkEngine = networkEngine;
        mDataModel = dataModel;
        mSportType = sportType;
    }

    /**
     * Emits the team list once, after the data model has stored it; an error response just
     * completes, so a subscriber that only handles onNext sees nothing.
     */
    public Observable<List<Team>> getTeams() {
        return mNetworkEngine
                .getTeams()
                .map(new Func1<ResponseCollectionModel<Team>, ResponseCollectionModel<Team>>() {
                    @Override
                    public ResponseCollectionModel<Team> call(ResponseCollectionModel<Team> teamResponse) {
                        // Tagging is skipped for error responses because their data is never read
                        // further down.
                        if(!teamResponse.hasError()) {
                            for (Team team : teamResponse.getData()) {
                                team.setSportType(mSportType);
                            }
                        }
                        return teamResponse;
                    }
                })
                .flatMap(new Func1<ResponseCollectionModel<Team>, Observable<List<Team>>>() {
                    @Override
                    public Observable<List<Team>> call(ResponseCollectionModel<Team> teamResponse) {
                        if(teamResponse.hasError()) {
                            // An empty Observable completes at once with no value; every method
                            // here reports a flagged error this way.
                            return Observable.empty();
                        }

                        List<Team> teams = teamResponse.getData();
                        // Storage runs inside the stream, so nothing is saved until someone
                        // subscribes, and the save finishes before the subscriber receives the
                        // list.
                        mDataModel.addTeams(teams);
                        // Gathers the same items back into one list emission; an empty team list
                        // still yields one empty list.
                        return Observable.from(teams).toList();
                    }
                });
    }

    /**
     * Same flow as getTeams, with rounds stored through addRounds.
     */
    public Observable<List<Round>> getRounds() {
        return mNetworkEngine
                .getRounds()
                .map(new Func1<ResponseCollectionModel<Round>, ResponseCollectionModel<Round>>() {
                    @Override
                    public ResponseCollectionModel<Round> call(ResponseCollectionModel<Round> roundResponse) {
                        if(!roundResponse.hasError()) {
                            for (Round round : roundResponse.getData()) {
                                round.setSportType(mSportType);
                            }
                        }
                        return roundResponse;
                    }
                })
                .flatMap(new Func1<ResponseCollectionModel<Round>, Observable<List<Round>>>() {
                    @Override
                    public Observable<List<Round>> call(ResponseCollectionModel<Round> roundResponse) {
                        if(roundResponse.hasError()) {
                            return Observable.empty();
                        }

                        List<Round> rounds = roundResponse.getData();
                        mDataModel.addRounds(rounds);
                        return Observable.from(rounds).toList();
                    }
                });
    }

    /**
     * Unlike teams and rounds, the stamp goes one level down: each StandingsResponse holds a list
     * of Standing groups, and only those groups are tagged.
     */
    public Observable<List<StandingsResponse>> getStandings() {
        return mNetworkEngine
                .getStandings()
                .map(new Func1<ResponseCollectionModel<StandingsResponse>, ResponseCollectionModel<StandingsResponse>>() {
                    @Override
                    public ResponseCollectionModel<StandingsResponse> call(ResponseCollectionModel<StandingsResponse> standingsResponse) {
                        if(!standingsResponse.hasError()) {
                            for (StandingsResponse standing : standingsResponse.getData()) {
                                for(Standing group : standing.getStandigsList()) {
                                    group.setSportType(mSportType);
                                }
                            }
                        }
                        return standingsResponse;
                    }
                }).flatMap(new Func1<ResponseCollectionModel<StandingsResponse>, Observable<List<StandingsResponse>>>() {
                    @Override
                    public Observable<List<StandingsResponse>> call(ResponseCollectionModel<StandingsResponse> standingsResponse) {
                        if(standingsResponse.hasError()) {
                            return Observable.empty();
                        }

                        List<StandingsResponse> standingsResponseList = standingsResponse.getData();
                        // The sport type is passed here as well, since the stamp above reached
                        // only the nested groups and not the responses themselves.
                        mDataModel.addGroupStandigs(standingsResponseList, mSportType);
                        return Observable.from(standingsResponseList).toList();
                    }
                });
    }

    /**
     * Single-object version of the same flow: one CurrentRoundResponse is tagged, stored, and
     * emitted through just, or nothing on error.
     */
    public Observable<CurrentRoundResponse> getCurrentRound() {
        return mNetworkEngine
                .getCurrentRound()
                .map(new Func1<ResponseObjectModel<CurrentRoundResponse>, ResponseObjectModel<CurrentRoundResponse>>() {
                    @Override
                    public ResponseObjectModel<CurrentRoundResponse> call(ResponseObjectModel<CurrentRoundResponse> currentRoundResponse) {
                        if(!currentRoundResponse.hasError()) {
                            currentRoundResponse.getData().setSportType(mSportType);
                        }
                        return currentRoundResponse;
                    }
                })
                .flatMap(new Func1<ResponseObjectModel<CurrentRoundResponse>, Observable<CurrentRoundResponse>>() {
                    @Override
                    public Observable<CurrentRoundResponse> call(ResponseObjectModel<CurrentRoundResponse> currentRoundResponse) {
                        if(currentRoundResponse.hasError()) {
                            return Observable.empty();
                        }

                        CurrentRoundResponse response = currentRoundResponse.getData();
                        mDataModel.addCurrentRoundInfo(response);
                        return Observable.just(response);
                    }
                });
    }

    public Observable<Vod> getVodEvent() {
        return mNetworkEngine
                .getVodEvent()
                .map(new Func1<ResponseObjectModel<Vod>, ResponseObjectModel<Vod>>() {
                    @Override
                    public ResponseObjectModel<Vod> call(ResponseObjectModel<Vod> vodEventResponse) {
                        if(!vodEventResponse.hasError()) {
                            vodEventResponse.getData().setSportType(mSportType);
                        }
                        return vodEventResponse;
                    }
                })
                .flatMap(new Func1<ResponseObjectModel<Vod>, Observable<Vod>>() {
                    @Override
                    public Observable<Vod> call(ResponseObjectModel<Vod> vodEventResponse) {
                        if(vodEventResponse.hasError()) {
                            return Observable.empty();
                        }

                        Vod vod = vodEventResponse.getData();
                        // Uses the single-item addVod; the timestamp method below calls it with a
                        // whole list.
                        mDataModel.addVod(vod);
                        return Observable.just(vod);
                    }
                });
    }

    /**
     * The timestamp goes to the network engine unchanged and is sent as the from query parameter.
     */
    public Observable<List<Vod>> getVodEventsFromTimestamp(Long timestamp) {
        return mNetworkEngine
                .getVodEventsFromTimestamp(timestamp)
                .map(new Func1<ResponseCollectionModel<Vod>, ResponseCollectionModel<Vod>>() {
                    @Override
                    public ResponseCollectionModel<Vod> call(ResponseCollectionModel<Vod> vodEventsResponse) {
                        if(!vodEventsResponse.hasError()) {
                            for (Vod vodEvent : vodEventsResponse.getData()) {
                                vodEvent.setSportType(mSportType);
                            }
                        }
                        return vodEventsResponse;
                    }
                }).flatMap(new Func1<ResponseCollectionModel<Vod>, Observable<List<Vod>>>() {
                    @Override
                    public Observable<List<Vod>> call(ResponseCollectionModel<Vod> vodEventsResponse) {
                        if(vodEventsResponse.hasError()) {
                            return Observable.empty();
                        }

                        List<Vod> vodEvents = vodEventsResponse.getData();
                        mDataModel.addVod(vodEvents);
                        return Observable.from(vodEvents).toList();
                    }
                });
    }

    /**
     * One-shot fetch of a single round, stored through addRound rather than the list method used
     * by getRounds.
     */
    public Observable<Round> getRoundDetails(String roundId) {
        return mNetworkEngine
                .getRoundDetails(roundId)
                .map(new Func1<ResponseObjectModel<Round>, ResponseObjectModel<Round>>() {
                    @Override
                    public ResponseObjectModel<Round> call(ResponseObjectModel<Round> roundResponse) {
                        if(!roundResponse.hasError()) {
                            roundResponse.getData().setSportType(mSportType);
                        }

                        return roundResponse;
                    }
                })
                .flatMap(new Func1<ResponseObjectModel<Round>, Observable<Round>>() {
                    @Override
                    public Observable<Round> call(ResponseObjectModel<Round> roundResponse) {
                        if(roundResponse.hasError()) {
                            return Observable.empty();
                        }

                        Round round = roundResponse.getData();
                        mDataModel.addRound(round);
                        return Observable.just(round);
                    }
                });
    }

    /**
     * timer(0, polling) ticks at once and then every polling milliseconds, so with 5000 fetches
     * run at 0, 5 and 10 seconds and so on. flatMap starts each fetch as its tick arrives, so a
     * slow request can overlap the next and results may arrive out of order. An error response
     * only skips that tick. The stream never completes on its own and stops when unsubscribed.
     * Ticks run on RxJava's computation scheduler by default.
     */
    public Observable<Round> getRoundDetails(final String id, final long polling) {
        return Observable.timer(0, polling, TimeUnit.MILLISECONDS)
                .flatMap(new Func1<Long, Observable<Round>>() {
                    @Override
                    public Observable<Round> call(Long aLong) {
                        return getRoundDetails(id);
                    }
                });
    }

    public Observable<StreamStateResponse> getStreamState(String matchId) {
        return mNetworkEngine
                .getStreamState(matchId)
                .flatMap(new Func1<ResponseObjectModel<StreamStateResponse>, Observable<StreamStateResponse>>() {
                    @Override
                    public Observable<StreamStateResponse> call(ResponseObjectModel<StreamStateResponse> streamStateResponse) {
                        // No stamp and no storage here; the only step is dropping error responses.
                        return streamStateResponse.hasError() ? Observable.<StreamStateResponse>empty() : Observable.just(streamStateResponse.getData());
                    }
                });
    }

}
