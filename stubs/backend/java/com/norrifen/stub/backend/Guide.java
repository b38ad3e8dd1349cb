// Guide: the channels and the TV guide of the backend stand-in, computed from the weekly schedule of data.json for
// any date (times of day in the JVM's default zone). A show's id is numeric, as the app's links and models take it:
// its start in epoch seconds followed by its channel's position in data.json in two digits, so every id leads back
// to its show. One id per channel serves as epg_id, coreid, coreidext and bkdid.
package com.norrifen.stub.backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * Builds every show on demand instead of storing any. day takes a channel's schedule entries for
 * the date's weekday, repeats each entry with a positive every value until the next step would
 * pass midnight, sorts them by their start text, and ends each show at the next start or at
 * midnight. at, show(String) and aired all rebuild days through day. For example, a start of
 * 1700000000 seconds on the third channel gives the id 170000000003: its last two digits pick the
 * channel and the rest is the moment that is looked up again.
 */
final class Guide {

    static final String HOST = "https://backend.example";
    static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("dd.MM.yyyy");
    private final JsonObject data;
    final ZoneId zone = ZoneId.systemDefault();

    Guide(JsonObject data) {
        this.data = data;
    }

    List<JsonObject> channels(boolean withAdult) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : data.getAsJsonArray("channels")) {
            if (withAdult || !Api.bool(e.getAsJsonObject(), "adult")) {
                list.add(e.getAsJsonObject());
            }
        }
        return list;
    }

    /** The channels with a stream: all but the guide-only ones (epgOnly). */
    List<JsonObject> streamed(boolean withAdult) {
        List<JsonObject> list = channels(withAdult);
        list.removeIf(ch -> Api.bool(ch, "epgOnly"));
        return list;
    }

    JsonObject channel(String id) {
        for (JsonObject ch : channels(true)) {
            if (Api.str(ch, "id").equals(id)) {
                return ch;
            }
        }
        return null;
    }

    /** A channel as streamchans and the recommendations give it. */
    JsonObject channelJson(JsonObject ch) {
        String id = Api.str(ch, "id");
        int hours = Api.num(ch, "catchupHours");
        return thumbs(Api.o("epg_id", id, "coreid", id, "bkdid", id, "coreidext", id, "name", Api.str(ch, "name"),
                "adsllevel", Api.str(ch, "levels"), "genre", Api.str(ch, "genre"), "prot", Api.bool(ch, "adult") ? "adult" : "",
                "catchup_hours", hours, "catchup_available", hours > 0), id);
    }

    /** A channel with its show now on air and the next one (epg/screen); a guide-only channel has no stream (bkdid). */
    JsonObject nowNext(JsonObject ch, long now) {
        String id = Api.str(ch, "id");
        JsonObject current = at(ch, now);
        return thumbs(Api.o("epg_id", id, "bkdid", Api.bool(ch, "epgOnly") ? null : id, "coreidext", id, "name", Api.str(ch, "name"), "adsl_levels", Api.str(ch, "levels"),
                "catchup_available", Api.num(ch, "catchupHours") > 0, "genres", List.of(Api.str(ch, "genre")),
                "current_show", current, "next_show", current == null ? null : at(ch, current.get("end").getAsLong())), id);
    }

    private static JsonObject thumbs(JsonObject o, String id) {
        for (String size : new String[] {"", "medium_", "large_", "xlarge_"}) {
            o.addProperty("thumb_" + size + "http", HOST + "/img/" + id + (size.isEmpty() ? "" : "_" + size.replace("_", "")) + ".png");
        }
        return o;
    }

    /**
     * The shows of a channel on a date: the schedule entries of that weekday (one with "every" repeated every so many
     * minutes), each until the next one (the last until midnight).
     */
    List<JsonObject> day(JsonObject ch, LocalDate date) {
        List<JsonObject> entries = new ArrayList<>();
        String weekday = String.valueOf(date.getDayOfWeek().getValue());
        JsonElement schedule = data.getAsJsonObject("schedule").get(Api.str(ch, "id"));
        if (schedule != null) {
            for (JsonElement e : schedule.getAsJsonArray()) {
                String days = Api.str(e.getAsJsonObject(), "days");
                if (days.isEmpty() || days.contains(weekday)) {
                    entries.add(e.getAsJsonObject());
                }
            }
        }
        // an entry with "every" (minutes) repeats until midnight
        for (int i = 0, n = entries.size(); i < n; i++) {
            int every = Api.num(entries.get(i), "every");
            for (LocalTime t = LocalTime.parse(Api.str(entries.get(i), "at")); every > 0 && t.plusMinutes(every).isAfter(t); ) {
                t = t.plusMinutes(every);
                JsonObject copy = entries.get(i).deepCopy();
                copy.addProperty("at", t.toString());
                entries.add(copy);
            }
        }
        entries.sort(Comparator.comparing(e -> Api.str(e, "at")));
        List<JsonObject> shows = new ArrayList<>();
        for (int i = 0; i < entries.size(); i++) {
            long from = start(date, Api.str(entries.get(i), "at"));
            long end = i + 1 < entries.size() ? start(date, Api.str(entries.get(i + 1), "at")) : date.plusDays(1).atStartOfDay(zone).toEpochSecond();
            shows.add(show(ch, entries.get(i), date, from, end));
        }
        return shows;
    }

    private long start(LocalDate date, String at) {
        return date.atTime(LocalTime.parse(at)).atZone(zone).toEpochSecond();
    }

    private JsonObject show(JsonObject ch, JsonObject e, LocalDate date, long from, long end) {
        String chId = Api.str(ch, "id");
        String id = from + String.format("%02d", channels(true).indexOf(ch) + 1);
        String img = HOST + "/img/" + id + ".png";
        String genre = e.has("genre") ? Api.str(e, "genre") : Api.str(ch, "genre");
        return thumbs(Api.o("id", id, "epg_id", chId, "title", Api.str(e, "title"), "starting", Api.str(e, "at"), "from", from, "end", end,
                "from_utc", from, "end_utc", end, "desc", Api.str(e, "desc"), "eng", e.has("eng") ? Api.str(e, "eng") : Api.str(e, "desc"),
                "chan", Api.str(ch, "name"), "img_http", img, "img", img, "img_rel", "/img/" + id + ".png", "genere", genre,
                "appLink", "app://epg/" + chId + "/" + date.format(DATE) + "/" + id), chId);
    }

    LocalDate date(long epochSeconds) {
        return Instant.ofEpochSecond(epochSeconds).atZone(zone).toLocalDate();
    }

    /** The show of a channel on air at a time, or null. */
    JsonObject at(JsonObject ch, long t) {
        for (JsonObject s : day(ch, date(t))) {
            if (s.get("from").getAsLong() <= t && t < s.get("end").getAsLong()) {
                return s;
            }
        }
        return null;
    }

    /** The show with this id, or null. */
    JsonObject show(String id) {
        try {
            long n = Long.parseLong(id);
            List<JsonObject> all = channels(true);
            JsonObject s = n % 100 < 1 || n % 100 > all.size() ? null : at(all.get((int) (n % 100) - 1), n / 100);
            return s != null && Api.str(s, "id").equals(id) ? s : null;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /**
     * Shows of all channels but the adult and guide-only ones that started within their channel's catch-up window (the
     * app plays a recommended show as catch-up), the latest first.
     */
    List<JsonObject> aired(long now) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject ch : streamed(false)) {
            long hours = Api.num(ch, "catchupHours");
            for (int d = 0; d <= hours / 24 + 1; d++) {
                for (JsonObject s : day(ch, date(now).minusDays(d))) {
                    if (s.get("from").getAsLong() <= now && now - s.get("from").getAsLong() < hours * 3600) {
                        list.add(s);
                    }
                }
            }
        }
        list.sort(Comparator.comparingLong(s -> -s.get("from").getAsLong()));
        return list;
    }
}
