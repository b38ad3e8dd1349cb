// Store: what the backend stand-in (BackendServer) keeps in memory from the calls it got (sessions, favourites,
// reminders, recordings, rentals, playback positions, device access, player sessions, push settings, EULA flags,
// applied upgrades, poll votes, collector events). Tests read it through BackendServer.store().
package com.norrifen.stub.backend;

import com.google.gson.JsonObject;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public final class Store {

    /** A logged-in user: its key (username, or username/customerId for a sub-account) and its account data. */
    public static final class Session {
        public final String user;
        public final JsonObject account;

        Session(String user, JsonObject account) {
            this.user = user;
            this.account = account;
        }
    }

    /** token -> session */
    public final Map<String, Session> sessions = new ConcurrentHashMap<>();
    /** user -> channel ids */
    public final Map<String, Set<String>> favourites = new ConcurrentHashMap<>();
    /** user -> show id -> reminder as posted */
    public final Map<String, Map<String, JsonObject>> reminders = new ConcurrentHashMap<>();
    /** user -> recording id -> recording as answered */
    public final Map<String, Map<String, JsonObject>> recordings = new ConcurrentHashMap<>();
    /** user -> item id -> rental {itemId, token, validTo (ms), price, promoCode} */
    public final Map<String, Map<String, JsonObject>> rentals = new ConcurrentHashMap<>();
    /** user -> item id -> playback position as posted */
    public final Map<String, Map<String, Integer>> positions = new ConcurrentHashMap<>();
    /** user -> device id that may play video-club items */
    public final Map<String, String> deviceAccess = new ConcurrentHashMap<>();
    /** user -> device type -> content id now playing */
    public final Map<String, Map<String, String>> playing = new ConcurrentHashMap<>();
    /** device id -> push settings {deviceId, push_token, events_enabled} */
    public final Map<String, JsonObject> push = new ConcurrentHashMap<>();
    /** user -> EULA of the recommendations accepted */
    public final Map<String, Boolean> eula = new ConcurrentHashMap<>();
    /** user -> levels granted by applied upgrades */
    public final Map<String, Set<String>> upgrades = new ConcurrentHashMap<>();
    /** accounts whose purchases go through: none until a test's own call adds one (billing stays a stand-in) */
    public final Set<String> paying = ConcurrentHashMap.newKeySet();
    /** poll answers as posted */
    public final List<JsonObject> votes = new CopyOnWriteArrayList<>();
    /** collector events as posted */
    public final List<JsonObject> collectorEvents = new CopyOnWriteArrayList<>();

    /** Forgets everything stored. */
    public void clear() {
        for (Map<?, ?> m : List.of(sessions, favourites, reminders, recordings, rentals, positions, deviceAccess, playing, push,
                eula, upgrades)) {
            m.clear();
        }
        paying.clear();
        votes.clear();
        collectorEvents.clear();
    }

    static <K, V> Map<K, V> of(Map<String, Map<K, V>> map, String user) {
        return map.computeIfAbsent(user, u -> new ConcurrentHashMap<>());
    }
}
