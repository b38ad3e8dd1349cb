// Api: the routes of the backend stand-in (BackendServer). Each answer is computed from data.json (accounts, channels
// and schedule through Guide, video club, shows, covers, apps, upgrades, sport through Sport) and from what earlier
// calls stored (Store). Routes that need a user answer 401 without a valid "Cookie: _tvinsessid=<token>".
package com.norrifen.stub.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.norrifen.stub.backend.BackendServer.Reply;
import com.norrifen.stub.backend.BackendServer.Req;
import com.norrifen.stub.backend.Store.Session;

import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.atomic.AtomicInteger;

final class Api {

    private static final String B = "/script/mobile/v7";
    private static final String HOST = Guide.HOST;
    private final JsonObject data;
    private final Store st;
    private final Guide guide;
    private final Sport sport;
    private final AtomicInteger ids = new AtomicInteger();

    Api(JsonObject data, Store st) {
        this.data = data;
        this.st = st;
        this.guide = new Guide(data);
        this.sport = new Sport(data, guide);
    }

    Reply handle(Req q) {
        String p = q.path;
        long now = System.currentTimeMillis() / 1000;
        if (p.startsWith(B + "/")) {
            return mobile(q, p.substring(B.length()), now);
        } else if (p.startsWith("/stream/mobile/live/hls/")) {
            return liveKey(q, p.substring("/stream/mobile/live/hls/".length()));
        } else if (p.startsWith("/stream/mobile/vod/hls/catchup/")) {
            return catchupKey(q, p.substring("/stream/mobile/vod/hls/catchup/".length()), now);
        } else if (p.equals("/stream/mobile/collector")) {
            st.collectorEvents.add(q.json());
            return Reply.json(q.json());
        } else if (p.startsWith("/stream/hls/")) {
            return media(p);
        } else if (p.startsWith("/api/v6/ucl/") || p.startsWith("/api/v6/aba/")) {
            return sport.handle(q, p.substring(8, 11), p.substring(11));
        } else if (p.startsWith("/api/v6/epg/")) {
            return recommendation(q, p.substring("/api/v6/epg".length()), now);
        }
        return notFound();
    }

    private Reply mobile(Req q, String r, long now) {
        String[] s = r.split("/");
        switch (r) {
            case "/user/login":
                return login(q.json());
            case "/user/session": {
                Session se = session(q);
                return Reply.json(se == null ? o("status", "Error") : loginJson(q.token, se));
            }
            case "/user/logout":
                if (q.token != null) {
                    st.sessions.remove(q.token);
                }
                return ok(new JsonArray());
            case "/user/info": {
                JsonObject a = need(q).account;
                return ok(o("mobile", a.get("mobile"), "email", str(a, "email"), "boxes", a.get("boxes")));
            }
            case "/user/favorites":
                return ok(favourites(need(q)));
            case "/user/add_favorite":
            case "/user/remove_favorite": {
                Set<String> fav = favourites(need(q));
                if (guide.channel(q.q("id")) == null) {
                    return fail("no such channel");
                }
                if (r.endsWith("add_favorite")) {
                    fav.add(q.q("id"));
                } else {
                    fav.remove(q.q("id"));
                }
                return ok(fav);
            }
            case "/version_check":
                return ok(parse(q.q("version"), 0) < num(data, "minVersion") ? "outdated" : "ok");
            case "/check_upgrades": {
                Session se = session(q);
                List<JsonObject> offers = new ArrayList<>();
                for (JsonObject u : list(data.get("upgrades"))) {
                    if (se != null && !levels(se).contains(str(u, "grants"))) {
                        offers.add(u);
                    }
                }
                // an upgrade is applied only for an account a test put in paying (billing stays a stand-in)
                if ("true".equals(q.q("do_upgrade")) && !offers.isEmpty() && st.paying.contains(str(se.account, "username"))) {
                    st.upgrades.computeIfAbsent(se.user, k -> new CopyOnWriteArraySet<>()).add(str(offers.get(0), "grants"));
                }
                return ok(offers);
            }
            case "/streamchans": {
                List<JsonObject> list = new ArrayList<>();
                for (JsonObject ch : guide.streamed("adult".equals(q.q("include")))) {
                    list.add(guide.channelJson(ch));
                }
                return ok(list);
            }
            case "/epg/screen": {
                List<JsonObject> list = new ArrayList<>();
                for (JsonObject ch : guide.channels("adult".equals(q.q("include")))) {
                    list.add(guide.nowNext(ch, now));
                }
                return ok(list);
            }
            case "/program_epg": {
                JsonObject ch = guide.channel(q.q("prog"));
                try {
                    return ch == null ? fail("no such channel") : ok(o("prog", guide.day(ch, LocalDate.parse(q.q("date"), Guide.DATE))));
                } catch (RuntimeException e) {
                    return fail("bad date");
                }
            }
            case "/epg/nowplaying": {
                JsonObject ch = guide.channel(q.q("chan"));
                JsonObject show = ch == null ? null : guide.at(ch, now);
                return show == null ? fail("nothing on air") : ok(show);
            }
            case "/reminder/add": {
                Session se = need(q);
                JsonObject b = q.json();
                if (guide.show(str(b, "epg_id")) == null) {
                    return fail("no such show");
                }
                Store.of(st.reminders, se.user).put(str(b, "epg_id"), b);
                return ok(str(b, "epg_id"));
            }
            case "/reminders/get": {
                List<JsonObject> list = new ArrayList<>();
                for (JsonObject rem : Store.of(st.reminders, need(q).user).values()) {
                    JsonObject show = guide.show(str(rem, "epg_id"));
                    JsonObject ch = guide.channel(str(show, "epg_id"));
                    JsonObject a = rem.deepCopy();
                    a.add("content", show);
                    a.addProperty("title", str(show, "title"));
                    a.addProperty("channelName", str(ch, "name"));
                    a.addProperty("coreIdExt", str(ch, "id"));
                    a.addProperty("bkdid", str(ch, "id"));
                    a.addProperty("thumbURL", str(show, "thumb_http"));
                    list.add(a);
                }
                list.sort(Comparator.comparingLong(a -> a.getAsJsonObject("content").get("from").getAsLong()));
                return ok(list);
            }
            case "/reminder/remove":
                return Store.of(st.reminders, need(q).user).remove(String.valueOf(q.q("id"))) == null ? fail("no such reminder") : ok(q.q("id"));
            case "/recording/set": {
                Session se = need(q);
                JsonObject b = q.json();
                JsonObject show = guide.show(str(b, "show_id"));
                if (show == null) {
                    return fail("no such show");
                }
                String id = "r" + ids.incrementAndGet();
                Store.of(st.recordings, se.user).put(id, o("_id", id, "recording_id", id, "epg_id", str(b, "epg_id"), "show_id", str(show, "id"),
                        "from", b.get("recording_from"), "end", b.get("recording_end"), "name", str(show, "title"), "box_ids", b.get("box_ids"),
                        "content", show));
                return ok(id);
            }
            case "/recording/get": {
                List<JsonObject> list = new ArrayList<>(Store.of(st.recordings, need(q).user).values());
                list.sort(Comparator.comparing(a -> str(a, "_id")));
                return ok(list);
            }
            case "/recording/remove":
                return Store.of(st.recordings, need(q).user).remove(String.valueOf(q.q("id"))) == null ? fail("no such recording") : ok(q.q("id"));
            case "/recording/count": {
                Session se = need(q);
                return ok(o("reminders", Store.of(st.reminders, se.user).size(), "recordings", Store.of(st.recordings, se.user).size()));
            }
            case "/apps/android": {
                List<JsonObject> list = new ArrayList<>();
                for (JsonObject app : list(data.get("relatedApps"))) {
                    JsonObject a = app.deepCopy();
                    a.addProperty("img_url", HOST + "/img/app" + str(app, "id") + ".png");
                    a.addProperty("img_large_url", HOST + "/img/app" + str(app, "id") + "_large.png");
                    list.add(a);
                }
                return ok(list);
            }
            case "/push/get": {
                String device = q.q("deviceid");
                return ok(st.push.getOrDefault(String.valueOf(device), o("deviceId", device, "push_token", null, "events_enabled", true)));
            }
            case "/push/set": {
                JsonObject b = q.json();
                st.push.put(str(b, "deviceId"), b);
                return ok(b);
            }
            case "/quicksearch/dkino": {
                String query = String.valueOf(q.q("query")).toLowerCase(Locale.ROOT);
                List<JsonObject> hits = new ArrayList<>();
                for (JsonObject it : list(kino().get("items"))) {
                    if ((str(it, "title") + "\n" + str(it, "titleOriginal")).toLowerCase(Locale.ROOT).contains(query)) {
                        String id = str(it, "id");
                        hits.add(o("id", id, "_id", id, "title_si", str(it, "title"), "title_en", str(it, "titleOriginal"), "site_url", "",
                                "image", o("small", cover(it)), "appLink", "app://kino/" + firstCategory(it) + "/" + id));
                    }
                }
                return ok(o("dkino", o("count", hits.size(), "data", page(hits, q.q("offset"), q.q("count")))));
            }
            case "/kino/rentedItems": {
                Session se = need(q);
                List<JsonObject> list = new ArrayList<>();
                for (String id : Store.of(st.rentals, se.user).keySet()) {
                    if (rental(se, id) != null) {
                        list.add(details(item(id), se));
                    }
                }
                return Reply.json(o("items", list));
            }
            case "/kino/buy": {
                Session se = need(q);
                JsonObject b = q.json();
                JsonObject it = item(str(b, "itemId"));
                // an account a test did not put in paying is refused (billing stays a stand-in): nothing is recorded
                if (it == null || !st.paying.contains(str(se.account, "username"))) {
                    return Reply.json(o("data", o("purchased", false, "token", null, "validTo", null)));
                }
                JsonObject promo = promo(str(it, "id"), str(b, "promoCode"));
                long validTo = System.currentTimeMillis() + num(data, "rentHours") * 3600_000L;
                String token = UUID.randomUUID().toString().replace("-", "");
                Store.of(st.rentals, se.user).put(str(it, "id"), o("itemId", str(it, "id"), "token", token, "validTo", validTo,
                        "price", (promo != null ? promo : it).get("price"), "promoCode", b.get("promoCode")));
                return Reply.json(o("data", o("purchased", true, "token", token, "validTo", Instant.ofEpochMilli(validTo).toString())));
            }
            case "/kino/play": {
                Session se = need(q);
                String id = str(q.json(), "contentid");
                JsonObject rent = rental(se, id);
                return Reply.json(rent == null ? o("status", "error", "reason", "not_rented", "url", null, "refresh_url", null)
                        : o("status", "ok", "reason", "", "url", HOST + "/stream/hls/kino" + id + "/movie.m3u8",
                        "refresh_url", HOST + B + "/kino/refreshKey/" + str(rent, "token")));
            }
            case "/kino/playbackTime": {
                JsonObject b = q.json();
                Store.of(st.positions, need(q).user).put(str(b, "itemID"), num(b, "playbackTime"));
                return ok("ok");
            }
            case "/dkino/session/event":
                return playerEvent(need(q), q.json());
            case "/script/access/update/access": {
                Session se = need(q);
                String id = str(q.json(), "device_id_switch");
                for (JsonObject device : list(se.account.get("devices"))) {
                    if (str(device, "deviceId").equals(id)) {
                        st.deviceAccess.put(se.user, id);
                        return Reply.json(o("response", "ok", "message", "", "code", 0));
                    }
                }
                return Reply.json(o("response", "error", "message", "unknown device", "code", 1));
            }
            case "/gbx/categories":
            case "/mclass/categories":
            case "/storija/categories": {
                JsonObject show = data.getAsJsonObject("shows").getAsJsonObject(s[1]);
                return Reply.json(o("category", show.get("category"), "genre", show.get("genre")));
            }
            case "/gbx/poll":
            case "/mclasspoll":
                st.votes.add(q.json());
                return Reply.text("application/json; charset=utf-8", "{\"result\":\"ok\"}");
            default:
                break;
        }
        if (s.length == 3 && s[1].equals("cover")) {
            List<JsonObject> list = new ArrayList<>();
            int i = 0;
            for (JsonObject c : list(data.get("covers"))) {
                i++;
                if (!c.has("lang") || str(c, "lang").equals(s[2])) {
                    JsonObject a = c.deepCopy();
                    a.addProperty("id", i);
                    for (String size : new String[] {"", "Small", "Large", "XLarge"}) {
                        a.addProperty("cover" + size + "ImageURL", HOST + "/img/cover" + i + size + "_" + q.q("orient") + ".png");
                    }
                    list.add(a);
                }
            }
            return ok(list);
        } else if (s.length >= 4 && s[1].equals("kino")) {
            return kino(q, s);
        } else if (s.length == 4 && (s[1].equals("gbx") || s[1].equals("storija"))) {
            JsonObject show = data.getAsJsonObject("shows").getAsJsonObject(s[1]);
            List<JsonObject> items = new ArrayList<>();
            for (JsonObject it : list(show.get("items"))) {
                if (s[2].equals("itemDetails") && str(it, "id").equals(s[3])) {
                    return Reply.json(it);
                } else if (s[2].equals("collectionItems") && str(it, "collection").equals(s[3])
                        && (!bool(it, "premiere") || "true".equals(q.q("include_premiere")))) {
                    items.add(it);
                }
            }
            return s[2].equals("collectionItems") ? Reply.json(o("items", page(items, q.q("offset"), q.q("limit")), "hits", items.size())) : notFound();
        } else if (s.length >= 2 && s[1].equals("twitter")) {
            List<JsonObject> feed = new ArrayList<>();
            for (JsonObject t : list(data.get("twitter"))) {
                if (s.length > 2 && str(t, "user").equals(s[2])) {
                    feed.add(t);
                }
            }
            return Reply.json(feed);
        }
        return notFound();
    }

    private Reply login(JsonObject b) {
        JsonObject acc = null;
        for (JsonObject a : list(data.get("accounts"))) {
            if (str(a, "username").equals(str(b, "username"))) {
                acc = a;
            }
        }
        if (acc == null || !str(acc, "password").equals(str(b, "password"))) {
            return Reply.json(o("status", "Error"));
        }
        String user = str(acc, "username");
        JsonArray mappings = null;
        if (acc.has("subAccounts")) {
            mappings = new JsonArray();
            JsonObject sub = null;
            for (JsonObject a : list(acc.get("subAccounts"))) {
                mappings.add(o("customerId", str(a, "customerId"), "portal", str(a, "portal")));
                if (str(a, "customerId").equals(str(b, "cid"))) {
                    sub = a;
                }
            }
            if (str(b, "cid").isEmpty()) {
                return Reply.json(o("status", "Select", "response", o("mappings", mappings)));
            } else if (sub == null) {
                return Reply.json(o("status", "Error"));
            }
            JsonObject merged = acc.deepCopy();
            sub.entrySet().forEach(e -> merged.add(e.getKey(), e.getValue()));
            acc = merged;
            user += "/" + str(sub, "customerId");
        } else {
            // an account without sub-accounts is its own one mapping (the app logs such a user out from the menu)
            mappings = new JsonArray();
            mappings.add(o("customerId", user, "portal", "tvin"));
        }
        String token = UUID.randomUUID().toString().replace("-", "");
        Session se = new Session(user, acc);
        st.sessions.put(token, se);
        JsonObject answer = loginJson(token, se);
        if (mappings != null) {
            answer.add("response", o("mappings", mappings));
        }
        return Reply.json(answer);
    }

    private JsonObject loginJson(String token, Session se) {
        return o("status", "Success", "_tvinsessid", token, "adsl_levels", String.join(",", levels(se)),
                "max_catchup_hours", num(se.account, "catchupHours"));
    }

    private Set<String> levels(Session se) {
        Set<String> levels = new LinkedHashSet<>();
        for (String l : str(se.account, "levels").split(",")) {
            if (!l.isBlank()) {
                levels.add(l.trim());
            }
        }
        levels.addAll(st.upgrades.getOrDefault(se.user, Set.of()));
        return levels;
    }

    private boolean mayWatch(Session se, JsonObject ch) {
        Set<String> levels = levels(se);
        for (String l : str(ch, "levels").split(",")) {
            if (l.isBlank() || levels.contains(l.trim())) {
                return true;
            }
        }
        return false;
    }

    private Set<String> favourites(Session se) {
        return st.favourites.computeIfAbsent(se.user, k -> new CopyOnWriteArraySet<>());
    }

    private Session session(Req q) {
        return q.token == null ? null : st.sessions.get(q.token);
    }

    private Session need(Req q) {
        Session se = session(q);
        if (se == null) {
            throw new BackendServer.Unauthorized();
        }
        return se;
    }

    // ---- streams

    private Reply liveKey(Req q, String id) {
        Session se = need(q);
        JsonObject ch = guide.channel(id);
        String error = ch == null ? "no_channel" : bool(ch, "geoBlocked") ? "geoip_block" : !mayWatch(se, ch) ? "no_access" : null;
        return streamKey(error, HOST + "/stream/hls/" + id + "/live.m3u8");
    }

    private Reply catchupKey(Req q, String showId, long now) {
        Session se = need(q);
        JsonObject show = guide.show(showId);
        JsonObject ch = show == null ? null : guide.channel(str(show, "epg_id"));
        long hours = ch == null ? 0 : Math.min(num(ch, "catchupHours"), num(se.account, "catchupHours"));
        String error = ch == null ? "no_show" : bool(ch, "geoBlocked") ? "geoip_block" : !mayWatch(se, ch) ? "no_access"
                : show.get("from").getAsLong() > now || now - show.get("from").getAsLong() > hours * 3600 ? "catchup_unavailable" : null;
        return streamKey(error, ch == null ? null : HOST + "/stream/hls/" + str(ch, "id") + "/" + showId + ".m3u8");
    }

    private static Reply streamKey(String error, String url) {
        return Reply.json(error != null ? o("status", "error", "error_code", error, "stream_url", null)
                : o("status", "ok", "stream_type", "hls", "stream_proto", "https", "stream_url", url, "error_code", null));
    }

    /**
     * A small HLS playlist (a live one has no end) and its segments: MPEG-TS null packets, no real video. Each segment
     * starts with an empty program (PAT and PMT without streams), which lets a player get ready.
     */
    private static Reply media(String p) {
        if (p.endsWith(".ts")) {
            byte[] ts = new byte[188 * 7];
            for (int i = 0; i < ts.length; i += 188) {
                java.util.Arrays.fill(ts, i, i + 188, (byte) 0xFF);
                ts[i] = 0x47;
                ts[i + 1] = 0x1F;
                ts[i + 3] = 0x10;
            }
            section(ts, 0, 0x0000, new int[] {0x00, 0xB0, 0x0D, 0x00, 0x01, 0xC1, 0x00, 0x00, 0x00, 0x01, 0xF0, 0x00});
            section(ts, 188, 0x1000, new int[] {0x02, 0xB0, 0x0D, 0x00, 0x01, 0xC1, 0x00, 0x00, 0xE1, 0x00, 0xF0, 0x00});
            return new Reply(200, "video/mp2t", ts);
        }
        StringBuilder m3u8 = new StringBuilder("#EXTM3U\n#EXT-X-VERSION:3\n#EXT-X-TARGETDURATION:10\n#EXT-X-MEDIA-SEQUENCE:0\n");
        for (int i = 0; i < 3; i++) {
            m3u8.append("#EXTINF:10.0,\nseg").append(i).append(".ts\n");
        }
        if (!p.endsWith("/live.m3u8")) {
            m3u8.append("#EXT-X-ENDLIST\n");
        }
        return Reply.text("application/vnd.apple.mpegurl", m3u8.toString());
    }

    /** Writes one PSI section (with its MPEG-2 CRC) as the payload of the TS packet at offset. */
    private static void section(byte[] ts, int at, int pid, int[] section) {
        ts[at + 1] = (byte) (0x40 | pid >> 8);
        ts[at + 2] = (byte) pid;
        ts[at + 4] = 0;
        int crc = 0xFFFFFFFF;
        for (int i = 0; i < section.length; i++) {
            ts[at + 5 + i] = (byte) section[i];
            crc ^= section[i] << 24;
            for (int b = 0; b < 8; b++) {
                crc = crc < 0 ? crc << 1 ^ 0x04C11DB7 : crc << 1;
            }
        }
        for (int i = 0; i < 4; i++) {
            ts[at + 5 + section.length + i] = (byte) (crc >>> 24 - 8 * i);
        }
    }

    // ---- video club

    private JsonObject kino() {
        return data.getAsJsonObject("kino");
    }

    private JsonObject item(String id) {
        for (JsonObject it : list(kino().get("items"))) {
            if (str(it, "id").equals(id)) {
                return it;
            }
        }
        return null;
    }

    private static String cover(JsonObject it) {
        return HOST + "/img/kino" + str(it, "id") + ".png";
    }

    private static String firstCategory(JsonObject it) {
        return it.getAsJsonArray("categories").isEmpty() ? "" : it.getAsJsonArray("categories").get(0).getAsString();
    }

    private String name(String listName, String id) {
        for (JsonObject c : list(kino().get(listName))) {
            if (str(c, "id").equals(id)) {
                return str(c, "name");
            }
        }
        return "";
    }

    private JsonObject promo(String itemId, String code) {
        for (JsonObject p : list(kino().get("promoCodes"))) {
            if (str(p, "code").equalsIgnoreCase(code) && (!p.has("items") || has(p.get("items"), itemId))) {
                return p;
            }
        }
        return null;
    }

    /** The user's rental of an item while it is valid, or null. */
    private JsonObject rental(Session se, String itemId) {
        JsonObject r = Store.of(st.rentals, se.user).get(itemId);
        return r != null && r.get("validTo").getAsLong() > System.currentTimeMillis() ? r : null;
    }

    private static JsonObject items(JsonObject it, String categoryId) {
        return o("id", str(it, "id"), "title_si", str(it, "title"), "title_en", str(it, "titleOriginal"), "cover", cover(it),
                "isFresh", bool(it, "isFresh"), "categoryId", parse(categoryId, 0));
    }

    private JsonObject details(JsonObject it, Session se) {
        List<String> genres = new ArrayList<>();
        for (JsonElement g : it.getAsJsonArray("genres")) {
            genres.add(name("genres", g.getAsString()));
        }
        JsonObject rent = se == null ? null : rental(se, str(it, "id"));
        Integer position = se == null ? null : Store.of(st.positions, se.user).get(str(it, "id"));
        return o("id", str(it, "id"), "title_si", str(it, "title"), "title_en", str(it, "titleOriginal"), "genre", genres, "cover", cover(it),
                "coverBackdrop", HOST + "/img/kino" + str(it, "id") + "_backdrop.png", "trailer", it.get("trailer"), "actors", it.get("casting"),
                "director", it.get("director"), "description", str(it, "description"), "year", str(it, "year"), "length", str(it, "length"),
                "token", rent == null ? null : str(rent, "token"), "price", it.get("price"), "playbackTime", position == null ? 0 : position,
                "isFresh", bool(it, "isFresh"), "categoryName", name("categories", firstCategory(it)));
    }

    private Reply kino(Req q, String[] s) {
        String id = s[3];
        switch (s[2]) {
            case "categories":
                return Reply.json(o("category", kino().get("categories"), "genre", kino().get("genres")));
            case "categoryItems": {
                List<JsonObject> items = new ArrayList<>();
                for (JsonObject it : list(kino().get("items"))) {
                    if (has(it.get("categories"), id)) {
                        items.add(items(it, id));
                    }
                }
                return Reply.json(o("items", page(items, q.q("offset"), q.q("limit")), "hits", items.size(), "categoryName", name("categories", id)));
            }
            case "groupedCategoryItems": {
                List<JsonObject> groups = new ArrayList<>();
                int hits = 0;
                for (JsonObject c : list(kino().get("categories"))) {
                    List<JsonObject> items = new ArrayList<>();
                    for (JsonObject it : list(kino().get("items"))) {
                        if (has(it.get("genres"), id) && has(it.get("categories"), str(c, "id"))) {
                            items.add(items(it, str(c, "id")));
                        }
                    }
                    if (!items.isEmpty()) {
                        groups.add(o("items", items, "hits", items.size(), "categoryName", str(c, "name")));
                        hits += items.size();
                    }
                }
                return Reply.json(o("categories", groups, "hits", hits));
            }
            case "details": {
                JsonObject it = item(id);
                return it == null ? notFound() : Reply.json(details(it, session(q)));
            }
            case "checkPromo": {
                JsonObject promo = s.length > 4 && item(id) != null ? promo(id, s[4]) : null;
                return Reply.json(o("isValid", promo != null, "price",
                        promo == null ? null : String.format(Locale.ROOT, "%.2f", promo.get("price").getAsDouble())));
            }
            case "refreshKey":
                for (Map<String, JsonObject> rentals : st.rentals.values()) {
                    for (JsonObject r : rentals.values()) {
                        if (str(r, "token").equals(id) && r.get("validTo").getAsLong() > System.currentTimeMillis()) {
                            return Reply.json(o("status", "ok"));
                        }
                    }
                }
                return Reply.json(o("status", "expired"));
            default:
                return notFound();
        }
    }

    /** One device type plays at a time per user: another one is blocked unless it forces a new session; stop/end frees it. */
    private Reply playerEvent(Session se, JsonObject b) {
        Map<String, String> playing = Store.of(st.playing, se.user);
        String type = str(b, "devicetype");
        if (str(b, "event").equals("stop") || str(b, "event").equals("end")) {
            playing.remove(type);
            return Reply.json(o("status", "ok", "blockList", new JsonArray()));
        }
        List<JsonObject> blockList = new ArrayList<>();
        for (String other : playing.keySet()) {
            if (!other.equals(type)) {
                String name = other;
                for (JsonObject device : list(se.account.get("devices"))) {
                    if (str(device, "type").equals(other)) {
                        name = str(device, "name");
                    }
                }
                blockList.add(o("deviceName", name));
            }
        }
        if (!blockList.isEmpty() && !bool(b, "force_new_session")) {
            return Reply.json(o("status", "blocked", "blockList", blockList));
        }
        playing.clear();
        playing.put(type, str(b, "contentid"));
        return Reply.json(o("status", "ok", "blockList", new JsonArray()));
    }

    // ---- recommendations (https://mobile-api.service.example/api/v6/epg/...)

    private Reply recommendation(Req q, String r, long now) {
        Session se = session(q);
        boolean eula = se != null && st.eula.getOrDefault(se.user, false);
        String category = q.q("category");
        List<JsonObject> list = new ArrayList<>();
        if (r.equals("/recommendation/enable")) {
            st.eula.put(need(q).user, true);
            return ok(o("eulaEnabled", true));
        } else if (r.equals("/recommendation") && category == null) {
            Set<String> genres = new LinkedHashSet<>();
            for (JsonObject show : guide.aired(now)) {
                genres.add(str(show, "genere"));
            }
            for (String g : genres) {
                list.add(o("id", g, "name", g));
            }
            list.add(o("id", "vod", "name", "Video klub"));
            return ok(list);
        } else if (r.equals("/recommendation") && category.equals("vod")) {
            for (JsonObject it : list(kino().get("items"))) {
                List<String> genres = new ArrayList<>();
                for (JsonElement g : it.getAsJsonArray("genres")) {
                    genres.add(name("genres", g.getAsString()));
                }
                list.add(o("type", "vod", "vod", o("id", it.get("id").getAsLong(), "title_si", str(it, "title"), "title_en", str(it, "titleOriginal"),
                        "genre", String.join(", ", genres), "cover", cover(it), "trailer", it.get("trailer"), "actors", it.get("casting"),
                        "director", it.get("director"), "image", o("small", cover(it)), "description", str(it, "description"),
                        "year", str(it, "year"), "length", str(it, "length"), "price", String.format(Locale.ROOT, "%.2f", it.get("price").getAsDouble()),
                        "isFresh", String.valueOf(bool(it, "isFresh")))));
            }
        } else if (r.equals("/recommendation") || r.equals("/related")) {
            JsonObject like = null;
            if (r.equals("/related")) {
                like = guide.show(q.q("id"));
                JsonObject ch = like == null ? guide.channel(q.q("id")) : null;
                like = ch != null ? guide.at(ch, now) : like;
                if (like == null) {
                    return Reply.json(o("response", "error", "message", "no such show", "code", 1, "eulaEnabled", eula, "data", new JsonArray()));
                }
            }
            for (JsonObject show : guide.aired(now)) {
                boolean match = like == null ? str(show, "genere").equals(category)
                        : !str(show, "id").equals(str(like, "id")) && (str(show, "title").equals(str(like, "title")) || str(show, "genere").equals(str(like, "genere")));
                if (match && list.size() < 20) {
                    JsonObject ch = guide.channelJson(guide.channel(str(show, "epg_id")));
                    ch.add("show", show);
                    list.add(o("type", "epg", "epg", ch));
                }
            }
        } else {
            return notFound();
        }
        return Reply.json(o("response", "ok", "message", "", "code", 0, "eulaEnabled", eula, "data", list));
    }

    // ---- helpers

    static JsonObject o(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            Object v = kv[i + 1];
            o.add((String) kv[i], v == null ? JsonNull.INSTANCE : v instanceof JsonElement ? (JsonElement) v : BackendServer.GSON.toJsonTree(v));
        }
        return o;
    }

    static String str(JsonObject o, String key) {
        return o == null || !o.has(key) || o.get(key).isJsonNull() ? "" : o.get(key).getAsString();
    }

    static int num(JsonObject o, String key) {
        return o == null || !o.has(key) || o.get(key).isJsonNull() ? 0 : o.get(key).getAsInt();
    }

    static boolean bool(JsonObject o, String key) {
        return o != null && o.has(key) && !o.get(key).isJsonNull() && o.get(key).getAsBoolean();
    }

    private static int parse(String s, int otherwise) {
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return otherwise;
        }
    }

    private static List<JsonObject> list(JsonElement array) {
        List<JsonObject> list = new ArrayList<>();
        if (array != null && array.isJsonArray()) {
            for (JsonElement e : array.getAsJsonArray()) {
                list.add(e.getAsJsonObject());
            }
        }
        return list;
    }

    private static boolean has(JsonElement array, String value) {
        for (JsonElement e : array.getAsJsonArray()) {
            if (e.getAsString().equals(value)) {
                return true;
            }
        }
        return false;
    }

    private static List<JsonObject> page(List<JsonObject> all, String offset, String limit) {
        int from = Math.min(Math.max(parse(offset, 0), 0), all.size());
        return all.subList(from, Math.min(all.size(), from + Math.max(parse(limit, all.size()), 0)));
    }

    static Reply ok(Object data) {
        return Reply.json(o("response", "ok", "message", "", "code", 0, "data", data));
    }

    static Reply fail(String message) {
        return Reply.json(o("response", "error", "message", message, "code", 1, "data", null));
    }

    static Reply notFound() {
        return new Reply(404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
    }
}
