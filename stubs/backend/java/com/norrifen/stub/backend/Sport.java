// Sport: the sport routes of the backend stand-in (https://mobile-api.example/api/v6/ucl|aba/...). Rounds, matches,
// match states, standings and the current round are computed from the teams and rounds of data.json, whose match
// days are day offsets from today and whose kick-offs are local times.
package com.norrifen.stub.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.LocalTime;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Dispatches on the second segment of the league path and rebuilds every round from the data on
 * each request, so dates, states and scores follow the clock. match derives a status from the
 * whole minutes since kick-off: minutes 0–44 show 1–45, minutes 45–59 show half-time, minutes
 * 60–104 show minute − 14 (46–90), and anything later shows full-time. The score stays 0:0 until
 * full-time, when the data's result appears. standings and active read these derived matches, so
 * only full-time matches are counted; a win is worth 3 points and a draw 1, and rows are sorted by
 * points and then by goal difference. An unknown segment gives an empty 404.
 */
final class Sport {

    private final JsonObject data;
    private final Guide guide;

    Sport(JsonObject data, Guide guide) {
        this.data = data;
        this.guide = guide;
    }

    BackendServer.Reply handle(BackendServer.Req q, String league, String path) {
        JsonObject d = data.getAsJsonObject("sport").getAsJsonObject(league);
        long now = System.currentTimeMillis() / 1000;
        String[] s = path.split("/");
        switch (s.length > 1 ? s[1] : "") {
            case "teams":
                return Api.ok(d.get("teams"));
            case "rounds":
            case "round": {
                JsonArray rounds = new JsonArray();
                for (JsonElement r : d.getAsJsonArray("rounds")) {
                    JsonObject round = round(r.getAsJsonObject(), now);
                    if (s.length == 2) {
                        rounds.add(round);
                    } else if (Api.str(round, "roundId").equals(s[2])) {
                        return Api.ok(round);
                    }
                }
                return s.length == 2 ? Api.ok(rounds) : Api.fail("no such round");
            }
            case "standings":
                return Api.ok(standings(d, now));
            case "current_round": {
                // the round of the latest match day up to today (of the first coming one when none has been)
                JsonObject current = null;
                int best = 0;
                for (JsonElement r : d.getAsJsonArray("rounds")) {
                    for (JsonElement day : r.getAsJsonObject().getAsJsonArray("days")) {
                        int off = Api.num(day.getAsJsonObject(), "offset");
                        if (current == null || (off <= 0 ? best > 0 || off > best : best > 0 && off < best)) {
                            current = r.getAsJsonObject();
                            best = off;
                        }
                    }
                }
                return Api.ok(Api.o("roundId", Api.str(current, "roundId"), "date",
                        LocalDate.now(guide.zone).plusDays(best).format(Guide.DATE), "playoff_type", ""));
            }
            case "pushEvent": {
                List<JsonObject> vods = new ArrayList<>();
                for (JsonElement v : d.getAsJsonArray("vods")) {
                    JsonObject vod = v.getAsJsonObject().deepCopy();
                    vod.addProperty("bkdid", league + Api.str(vod, "id"));
                    vod.addProperty("hls_link", Guide.HOST + "/stream/hls/" + league + Api.str(vod, "id") + "/vod.m3u8");
                    vods.add(vod);
                }
                if (s.length > 2 && s[2].equals("getAll")) {
                    return Api.ok(vods);
                }
                return vods.isEmpty() ? Api.fail("no event") : Api.ok(vods.get(vods.size() - 1));
            }
            case "active":
                for (JsonElement r : allDays(d, now)) {
                    for (JsonObject m : matches(r.getAsJsonObject())) {
                        if (s.length > 2 && Api.str(m, "match_id").equals(s[2])) {
                            long t = now - m.get("startTime").getAsLong();
                            return Api.ok(Api.o("matchStatus", Api.str(m, "matchStatus"), "active", t >= 0 && t < 105 * 60));
                        }
                    }
                }
                return Api.fail("no such match");
            default:
                return new BackendServer.Reply(404, "text/plain", new byte[0]);
        }
    }

    /** The days of all rounds of a league. */
    private JsonArray allDays(JsonObject league, long now) {
        JsonArray days = new JsonArray();
        for (JsonElement r : league.getAsJsonArray("rounds")) {
            days.addAll(round(r.getAsJsonObject(), now).getAsJsonArray("day"));
        }
        return days;
    }

    /** A round of the data as the app reads it: its days dated from today, its matches with kick-off, state and result. */
    private JsonObject round(JsonObject r, long now) {
        JsonArray days = new JsonArray();
        LocalDate today = LocalDate.now(guide.zone);
        for (JsonElement e : r.getAsJsonArray("days")) {
            LocalDate date = today.plusDays(Api.num(e.getAsJsonObject(), "offset"));
            JsonArray groups = new JsonArray();
            for (JsonElement g : e.getAsJsonObject().getAsJsonArray("groups")) {
                JsonArray matches = new JsonArray();
                for (JsonElement m : g.getAsJsonObject().getAsJsonArray("matches")) {
                    matches.add(match(m.getAsJsonObject(), date, now));
                }
                groups.add(Api.o("name", Api.str(g.getAsJsonObject(), "name"), "match", matches));
            }
            int cmp = date.compareTo(today);
            days.add(Api.o("date", date.format(Guide.DATE), "state", cmp < 0 ? "after" : cmp == 0 ? "during" : "before", "group", groups));
        }
        JsonArray vods = new JsonArray();
        int i = 0;
        for (JsonElement v : r.getAsJsonArray("vod")) {
            JsonObject vod = v.getAsJsonObject().deepCopy();
            vod.addProperty("hls_url", Guide.HOST + "/stream/hls/round" + Api.str(r, "roundId") + "v" + i++ + "/vod.m3u8");
            vods.add(vod);
        }
        return Api.o("roundId", Api.str(r, "roundId"), "roundName", Api.str(r, "roundName"), "day", days, "vod", vods);
    }

    private JsonObject match(JsonObject m, LocalDate date, long now) {
        long start = date.atTime(LocalTime.parse(Api.str(m, "at"))).atZone(guide.zone).toEpochSecond();
        long minute = (now - start) / 60;
        String status = minute < 0 ? "before" : minute < 45 ? String.valueOf(minute + 1) : minute < 60 ? "half-time"
                : minute < 105 ? String.valueOf(minute - 14) : "full-time";
        String id = Api.str(m, "match_id");
        JsonObject video = Api.o("hls_link", Guide.HOST + "/stream/hls/match" + id + "/live.m3u8", "tvin_stream", true, "sioltv_stream", false,
                "tv_stream", true, "tv_chan", "ch2", "free", false, "adsl_packages", List.of("tv_access"), "mss_link", "", "bkd_stream", "ch2", "rtsp", "");
        return Api.o("match_id", id, "hostTeam", Api.str(m, "host"), "guestTeam", Api.str(m, "guest"), "startTime", start, "matchStatus", status,
                "result", minute < 0 ? "" : status.equals("full-time") ? Api.str(m, "result") : "0:0", "moreContent", "", "moreContentTitle", "",
                "videoDetails", video, "matchInfo", Api.o("events", new JsonArray(), "players", new JsonObject()));
    }

    private static List<JsonObject> matches(JsonObject day) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement g : day.getAsJsonArray("group")) {
            for (JsonElement m : g.getAsJsonObject().getAsJsonArray("match")) {
                list.add(m.getAsJsonObject());
            }
        }
        return list;
    }

    /** One table per group, from the finished matches: played, won, draw, lost, goals, difference, points. */
    private JsonArray standings(JsonObject league, long now) {
        Map<String, String> names = new LinkedHashMap<>();
        for (JsonElement t : league.getAsJsonArray("teams")) {
            names.put(Api.str(t.getAsJsonObject(), "team_id"), Api.str(t.getAsJsonObject(), "name"));
        }
        Map<String, Map<String, int[]>> tables = new LinkedHashMap<>(); // group -> team -> played, won, draw, lost, for, against
        for (JsonElement d : allDays(league, now)) {
            for (JsonElement g : d.getAsJsonObject().getAsJsonArray("group")) {
                Map<String, int[]> table = tables.computeIfAbsent(Api.str(g.getAsJsonObject(), "name"), k -> new LinkedHashMap<>());
                for (JsonElement e : g.getAsJsonObject().getAsJsonArray("match")) {
                    JsonObject m = e.getAsJsonObject();
                    String[] pair = {Api.str(m, "hostTeam"), Api.str(m, "guestTeam")};
                    for (String team : pair) {
                        table.computeIfAbsent(team, k -> new int[6]);
                    }
                    if (!Api.str(m, "matchStatus").equals("full-time")) {
                        continue;
                    }
                    String[] goals = Api.str(m, "result").split(":");
                    for (int side = 0; side < 2; side++) {
                        int[] row = table.get(pair[side]);
                        int own = Integer.parseInt(goals[side].trim());
                        int other = Integer.parseInt(goals[1 - side].trim());
                        row[0]++;
                        row[own > other ? 1 : own == other ? 2 : 3]++;
                        row[4] += own;
                        row[5] += other;
                    }
                }
            }
        }
        JsonArray answer = new JsonArray();
        for (Map.Entry<String, Map<String, int[]>> table : tables.entrySet()) {
            List<JsonObject> rows = new ArrayList<>();
            for (Map.Entry<String, int[]> t : table.getValue().entrySet()) {
                int[] r = t.getValue();
                int diff = r[4] - r[5];
                rows.add(Api.o("team_id", t.getKey(), "name", names.get(t.getKey()), "played", r[0], "won", r[1], "draw", r[2], "lost", r[3],
                        "goals", r[4] + ":" + r[5], "diff", (diff > 0 ? "+" : "") + diff, "points", 3 * r[1] + r[2]));
            }
            rows.sort(Comparator.comparingInt((JsonObject o) -> -o.get("points").getAsInt())
                    .thenComparingInt(o -> -Integer.parseInt(Api.str(o, "diff").replace("+", ""))));
            answer.add(Api.o("tableName", table.getKey(), "tableData", rows));
        }
        return answer;
    }
}
