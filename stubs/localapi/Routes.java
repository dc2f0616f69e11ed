package localapi;

/*
 * The endpoints of the local stand-in for the app's API server (see LocalApi): each answer is computed from the
 * data set (data.json) and from what clients stored here. One method per endpoint family.
 */

import static localapi.LocalApi.fail;
import static localapi.LocalApi.json;
import static localapi.LocalApi.obj;
import static localapi.LocalApi.ok;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.TimeZone;
import java.util.function.Function;

final class Routes {

    static final TimeZone ZONE = TimeZone.getTimeZone("Asia/Shanghai");
    /** A 1x1 grey PNG: the picture behind every thumb and icon URL. */
    private static final String PNG = "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAAAAAA6fptVAAAACklEQVR4nGNoaAAAAoIBgU4pVSwAAAAASUVORK5CYII=";

    final JsonObject data;
    final String secretKey;
    final Map<String, String> smsCodes = new HashMap<>();
    private final Map<String, Function<LocalApi.Req, Object>> routes = new HashMap<>();
    private final Map<String, JsonObject> usersByMobile = new LinkedHashMap<>();
    private final Map<String, JsonObject> usersByToken = new HashMap<>();
    private final List<JsonObject> comments = new ArrayList<>();
    private final List<JsonObject> feedback = new ArrayList<>();
    private final Map<String, Set<String>> diggs = new HashMap<>();
    private final Map<String, Integer> likeCounts = new HashMap<>();
    private final Map<String, Integer> searchViews = new HashMap<>();
    private final Map<Long, JsonObject> orders = new LinkedHashMap<>();
    private final List<JsonObject> transactions = new ArrayList<>();
    private final List<JsonObject> taskDone = new ArrayList<>();
    private final List<byte[]> uploads = new ArrayList<>();
    private final List<JsonObject> reports = new ArrayList<>();
    private final Map<String, JsonObject> reservations = new LinkedHashMap<>();
    private final Random random = new Random();
    private int nextId = 1000;
    int playReports;
    int deviceReports;
    int adReports;
    // the older version's account: points, cash and sign-in, one per userId header
    private final Map<String, JsonObject> oldAccounts = new HashMap<>();

    Routes(JsonObject data) {
        this.data = data;
        this.secretKey = data.get("app_secret_key").getAsString();
        cms();
        ims();
        old();
    }

    Object answer(LocalApi.Req req) {
        String path = req.path.endsWith("/") && req.path.length() > 1 ? req.path.substring(0, req.path.length() - 1) : req.path;
        if (path.startsWith("/static/upload/")) {
            int n = (int) parseLong(path.substring(15, path.lastIndexOf('.')));
            return n >= 1 && n <= uploads.size() ? uploads.get(n - 1) : null;
        }
        if (path.startsWith("/static/")) return java.util.Base64.getDecoder().decode(PNG);
        if (path.endsWith(".html")) return html(req, path);
        Function<LocalApi.Req, Object> route = routes.get(path);
        return route == null ? null : route.apply(req);
    }

    /** The web pages the app opens (privacy, agreement, help, share pages), as plain HTML. */
    private String html(LocalApi.Req r, String path) {
        String name = path.substring(path.lastIndexOf('/') + 1, path.length() - 5);
        JsonObject pages = data.getAsJsonObject("html");
        String title;
        String text;
        if (pages.has(name)) {
            title = pages.getAsJsonArray(name).get(0).getAsString();
            text = pages.getAsJsonArray(name).get(1).getAsString();
        } else {
            JsonObject item = path.contains("/stream/") ? find("streams", parseLong(name))
                    : name.equals("video") ? find("videos", r.num("id", 0)) : null;
            JsonObject page = path.contains("/page/") ? page(-1, name) : null;
            if (item == null && page == null) return null;
            title = item != null ? item.get("title").getAsString() : page.get("name").getAsString();
            text = item != null && item.has("description") ? item.get("description").getAsString() : title;
        }
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>" + title
                + "</h1><p>" + text + "</p></body></html>";
    }

    private static long parseLong(String s) {
        try {
            return Long.parseLong(s);
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    private void on(String path, Function<LocalApi.Req, Object> handler) {
        routes.put(path, handler);
    }

    // ---------------------------------------------------------------- content (/cms)

    private void cms() {
        on("/cms/v1.2/config", r -> ok(obj(
                "api", obj("base", r.base, "version", "v1.2", "interface", obj(
                        "menu", "/cms/v1.2/page", "config", "/cms/v1.2/config", "stream", "/cms/v1.2/stream",
                        "epg", "/cms/v1.2/epg/list", "content_search", "/cms/v1.2/content/search",
                        "content_recommend", "/cms/v1.0/content/recommend", "cp_stream", "/cms/v1.0/cp/stream",
                        "cp_list", "/cms/v1.0/cp/list", "video", "/cms/v1.2/video", "filter_result", "/cms/v1.2/filter/result",
                        "filter_param", "/cms/v1.0/filter/param", "topsearch_list", "/cms/v1.2/topsearch/list")),
                "upgrade", upgrade(r),
                "general", obj("installation_id", r.num("installation_id", 0) > 0 ? r.num("installation_id", 0) : ++nextId),
                "pages", pageList(r),
                "setting", obj("app_scret_key", secretKey, "review_video_free_times", 5, "playstart", 60),
                "hide_pages", new JsonArray())));
        on("/cms/v1.0/ipinfo", r -> {
            JsonObject loc = data.getAsJsonObject("location").deepCopy();
            loc.addProperty("ip", "127.0.0.1");
            loc.addProperty("unix_time", System.currentTimeMillis() / 1000);
            return ok(loc);
        });
        Function<LocalApi.Req, Object> pages = r -> {
            JsonArray out = new JsonArray();
            for (JsonElement id : r.list("id")) {
                JsonObject page = page(id.getAsInt(), r.str("page_alias", ""));
                if (page != null) out.add(pageDetail(r, page, (int) r.num("soffset", 0), (int) r.num("slimit", 100)));
            }
            if (out.size() == 0 && !r.str("page_alias", "").isEmpty()) {
                JsonObject page = page(-1, r.str("page_alias", ""));
                if (page != null) out.add(pageDetail(r, page, 0, 100));
            }
            return ok(out);
        };
        on("/cms/v1.2/page", pages);
        on("/cms/v1.2/page/detail", pages);
        on("/cms/v1.2/stream/list", r -> {
            Map<String, JsonArray> byCategory = new LinkedHashMap<>();
            Set<String> wanted = strings(r.list("category"));
            for (JsonElement e : data.getAsJsonArray("streams")) {
                String cat = e.getAsJsonObject().get("category").getAsString();
                if (!wanted.isEmpty() && !wanted.contains(cat)) continue;
                byCategory.computeIfAbsent(cat, k -> new JsonArray()).add(streamItem(r, e.getAsJsonObject(), true));
            }
            JsonArray out = new JsonArray();
            for (Map.Entry<String, JsonArray> e : byCategory.entrySet()) out.add(obj("category", e.getKey(), "streams", e.getValue()));
            return ok(out);
        });
        on("/cms/v1.2/stream/randlist", r -> {
            List<JsonObject> list = new ArrayList<>();
            for (JsonElement e : data.getAsJsonArray("streams")) list.add(streamItem(r, e.getAsJsonObject(), false));
            Collections.shuffle(list, random);
            return ok(json(list));
        });
        on("/cms/v1.2/epg/list", r -> {
            JsonObject stream = find("streams", r.num("stream_id", 0));
            if (stream == null) return fail(404, "no such stream");
            JsonArray out = new JsonArray();
            for (JsonElement d : r.list("date")) out.add(obj("date", d.getAsString(), "epg", epgs(stream, d.getAsString())));
            return ok(out);
        });
        on("/cms/v1.2/stream", r -> {
            JsonObject s = find("streams", r.num("id", 0));
            return s == null ? fail(404, "no such stream") : ok(streamDetail(r, s));
        });
        on("/cms/v1.2/videopackage/detail", r -> {
            JsonArray out = new JsonArray();
            for (JsonElement id : r.list("id")) {
                JsonObject p = find("video_packages", id.getAsLong());
                if (p == null) continue;
                JsonArray videos = new JsonArray();
                for (JsonElement v : p.getAsJsonArray("videos")) {
                    JsonObject video = find("videos", v.getAsLong());
                    videos.add(obj("id", video.get("id"), "title", video.get("title"), "description", video.get("description"),
                            "thumb_x", thumb(r, "video", video)));
                }
                out.add(obj("id", p.get("id"), "name", p.get("name"), "cash_price", p.get("cash_price"), "videos", videos));
            }
            return out.size() == 0 ? fail(404, "no such package") : ok(out);
        });
        Function<LocalApi.Req, Object> video = r -> {
            JsonObject v = find("videos", r.num("content_id", r.num("id", 0)));
            return v == null ? fail(404, "no such video") : ok(videoDetail(r, v));
        };
        on("/cms/v1.2/episode", video);
        on("/cms/v1.2/video", video);
        Function<LocalApi.Req, Object> report = r -> {
            playReports++;
            return obj("err_code", 0);
        };
        on("/cms/v1.0/play/report", report);
        on("/cms/v1.2/play/report", report);
        on("/cms/v1.0/stream_review", r -> {
            JsonObject s = find("streams", r.num("id", 0));
            if (s == null) return fail(404, "no such review");
            JsonObject d = streamDetail(r, s);
            d.addProperty("status", 1);
            d.addProperty("thumb_x", thumb(r, "stream", s));
            return ok(d);
        });
        on("/cms/v1.0/stream_review/recomment", r -> {
            JsonArray out = new JsonArray();
            for (JsonElement e : data.getAsJsonArray("streams")) {
                JsonObject s = e.getAsJsonObject();
                if (s.get("id").getAsLong() != r.num("id", 0)) out.add(feed(r, s, 4));
            }
            return ok(out);
        });
        on("/cms/v1.0/h5entrance/list", r -> {
            JsonArray out = new JsonArray();
            for (JsonElement e : data.getAsJsonArray("h5entrance")) {
                JsonObject h = e.getAsJsonObject().deepCopy();
                h.addProperty("url", r.base + h.get("url").getAsString());
                h.addProperty("icon", r.base + "/static/h5/" + h.get("id") + ".png");
                h.addProperty("status", 1);
                out.add(h);
            }
            return ok(out);
        });
        on("/cms/v1.2/content/search", r -> search(r, r.str("title", ""), true));
        on("/cms/v1.2/content/search_suggest", r -> search(r, r.str("title", ""), false));
        Function<LocalApi.Req, Object> recommend = r -> {
            JsonArray out = new JsonArray();
            long id = r.num("content_id", 0);
            int limit = (int) r.num("limit", 20);
            for (JsonElement e : data.getAsJsonArray("videos")) {
                JsonObject v = e.getAsJsonObject();
                if (v.get("id").getAsLong() != id && out.size() < limit) out.add(feed(r, v, v.get("content_type").getAsInt()));
            }
            return ok(out);
        };
        on("/cms/v1.0/content/recommend", recommend);
        on("/cms/v1.0/filter/recommend", recommend);
        on("/cms/v1.0/filter/param", r -> {
            JsonArray props = new JsonArray();
            int sort = 0;
            for (JsonElement e : data.getAsJsonArray("filter_properties")) {
                JsonObject p = e.getAsJsonObject().deepCopy();
                p.addProperty("sort", ++sort);
                for (JsonElement t : p.getAsJsonArray("tags")) t.getAsJsonObject().add("parent_id", p.get("id"));
                props.add(p);
            }
            return ok(obj("category_id", r.num("category_id", 0), "properties", props,
                    "style", obj("num_per_row", 3, "display_title", true, "display_score", true, "filter_method", 0)));
        });
        on("/cms/v1.2/filter/result", r -> {
            Set<String> tags = strings(r.list("tag_id"));
            List<JsonObject> hits = new ArrayList<>();
            for (JsonElement e : data.getAsJsonArray("videos")) {
                JsonObject v = e.getAsJsonObject();
                long type = r.num("content_type", 0);
                if ((type <= 0 || type == v.get("content_type").getAsLong()) && strings(v.getAsJsonArray("tags")).containsAll(tags)) {
                    hits.add(feed(r, v, v.get("content_type").getAsInt()));
                }
            }
            JsonObject res = ok(json(page(hits, (int) r.num("offset", 0), (int) r.num("limit", 20))));
            res.addProperty("total", hits.size());
            return res;
        });
        on("/cms/v1.0/hotsearch/list", r -> ok(hotList(r)));
        on("/cms/v1.0/hotsearch/category", r -> obj("err_code", 0, "category", data.get("hot_search_categories")));
        on("/cms/v1.2/topsearch/list", r -> ok(hotList(r)));
        Function<LocalApi.Req, Object> view = r -> {
            searchViews.merge(r.num("content_type", 0) + ":" + r.num("content_id", 0), 1, Integer::sum);
            return obj("err_code", 0);
        };
        on("/cms/v1.0/hotsearch/view", view);
        on("/cms/v1.2/hotsearch/view", view);
        on("/cms/v1.0/overlay/list", r -> ok(new JsonArray()));
        on("/cms/v1.0/like", r -> {
            String key = r.num("content_type", 0) + ":" + r.num("content_id", 0);
            int n = likeCounts.merge(key, r.num("like", 1) > 0 ? 1 : -1, Integer::sum);
            return obj("err_code", 0, "data", Math.max(n, 0));
        });
        on("/cms/v1.0/cp/list", r -> {
            JsonArray out = new JsonArray();
            for (JsonElement e : data.getAsJsonArray("cps")) {
                JsonObject cp = e.getAsJsonObject().deepCopy();
                cp.addProperty("icon", r.base + "/static/cp/" + cp.get("id") + ".png");
                out.add(cp);
            }
            return ok(out);
        });
        on("/cms/v1.0/cp/stream", r -> {
            JsonArray out = new JsonArray();
            for (JsonElement e : data.getAsJsonArray("streams")) {
                JsonObject s = e.getAsJsonObject();
                if (s.get("cp").getAsLong() == r.num("cp_id", r.num("id", 0))) out.add(streamItem(r, s, true));
            }
            return ok(out);
        });
        on("/cms/v1.1/ad/iva/config", r -> {
            // one interactive overlay a minute into the content asked for
            JsonArray out = new JsonArray();
            if (r.num("content_id", 0) > 0) {
                out.add(obj("iva_id", r.num("content_id", 0) * 10 + r.num("content_type", 0),
                        "content_id", r.num("content_id", 0), "content_type", r.num("content_type", 0), "start_time", 60, "duration", 15));
            }
            return ok(out);
        });
        // the ad server (AdEnvironment's config server): every ad place with its units, and the player's places
        on("/cms/v1.0/ad/config", r -> ok(obj("providers", data.get("ad_providers"), "configs", adConfigs(null))));
        on("/cms/v1.0/ad/play/config", r -> ok(obj("iva_enabled", r.num("content_id", 0) > 0, "ad_config", adConfigs("player"))));
        // module_reportor's queued ad records
        on("/cms/v1.0/ad/report", r -> {
            if (!r.params.containsKey("reports") || !r.params.get("reports").isJsonArray()) return fail(400, "no reports");
            adReports += r.params.get("reports").getAsJsonArray().size();
            return obj("err_code", 0);
        });
        // calls of SCApiService that AppRequest does not have
        on("/cms/v1.2/page/feeds", r -> {
            JsonObject page = page(r.num("page_id", 0), "");
            if (page == null) return fail(404, "no such page");
            for (JsonElement s : pageDetail(r, page, 0, 100).getAsJsonArray("sections")) {
                if (s.getAsJsonObject().get("id").getAsLong() == r.num("section_id", 0)) {
                    s.getAsJsonObject().addProperty("lazy_loading_done", true);
                    return ok(s);
                }
            }
            return fail(404, "no such section");
        });
        on("/cms/v1.2/content/recommend_feeds", r -> {
            JsonArray feeds = new JsonArray();
            for (JsonElement e : data.getAsJsonArray("videos")) {
                JsonObject v = e.getAsJsonObject();
                if (v.get("id").getAsLong() != r.num("content_id", 0)) feeds.add(feed(r, v, v.get("content_type").getAsInt()));
            }
            return ok(obj("flag", r.str("flag", ""), "feeds", feeds));
        });
        on("/cms/v1.0/substation/list", r -> {
            JsonArray all = pageList(r);
            return ok(obj("current_page", all.get(0), "all_pages", all));
        });
        on("/ims/v1.0/report/create", r -> {
            if (r.str("content", "").isEmpty()) return fail(1013, "内容不能为空");
            reports.add(obj("content", r.str("content", ""), "type", r.str("type", ""), "desc", r.str("desc", ""),
                    "contact", r.str("contact", ""), "created_at", rfc(new Date())));
            return ok(true);
        });
        on("/ims/v1.2/content/subscribe", r -> {
            String key = who(r) + "|" + r.num("content_type", 0) + ":" + r.num("content_id", 0) + "@" + r.num("epg_start_time", 0);
            if (r.num("content_subscribe_status", 1) == 2) return ok(reservations.remove(key) != null);
            reservations.put(key, obj("content_id", r.num("content_id", 0), "content_type", r.num("content_type", 0),
                    "epg_start_time", r.num("epg_start_time", 0), "epg_end_time", r.num("epg_end_time", 0)));
            return ok(true);
        });
        // the older version's live SDK calls
        on("/cms/sdk/v1.0/stream/list", r -> {
            JsonArray out = new JsonArray();
            for (JsonElement e : data.getAsJsonArray("streams")) out.add(streamItem(r, e.getAsJsonObject(), true));
            return ok(out);
        });
        on("/cms/sdk/v1.0/epg/list", r -> {
            JsonObject s = find("streams", r.num("stream_id", 0));
            return s == null ? fail(404, "no such stream") : ok(epgs(s, r.str("date", day(new Date()))));
        });
        on("/cms/sdk/v1.0/epg/current", r -> {
            JsonObject s = find("streams", r.num("stream_id", 0));
            return s == null ? fail(404, "no such stream") : ok(current(s));
        });
    }

    /**
     * The update offer, from the latest version in the data set against the version the client sends: one below
     * the latest is offered it, one below the lowest supported version must update. No package of it is served here.
     */
    private JsonObject upgrade(LocalApi.Req r) {
        JsonObject u = data.getAsJsonObject("upgrade");
        String version = r.str("app_version", "");
        String latest = u.get("latest_version").getAsString();
        return obj("target_version", latest, "upgrade_version", latest, "upgrade_tip", u.get("tip"),
                "upgrade_url", r.base + "/download/livetv-" + latest + ".apk",
                "show_upgrade", older(version, latest), "force_upgrade", older(version, u.get("min_version").getAsString()));
    }

    /** Whether a dotted version (1.2.10) is below another; a client that sends none is offered nothing. */
    private static boolean older(String version, String than) {
        if (version.isEmpty()) return false;
        String[] a = version.split("\\.");
        String[] b = than.split("\\.");
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            long x = i < a.length ? parseLong(a[i]) : 0;
            long y = i < b.length ? parseLong(b[i]) : 0;
            if (x != y) return x < y;
        }
        return false;
    }

    private JsonArray adConfigs(String page) {
        JsonArray out = new JsonArray();
        int id = 0;
        for (JsonElement e : data.getAsJsonArray("ad_configs")) {
            JsonObject c = e.getAsJsonObject();
            id++;
            if (page != null && !page.equals(c.get("page").getAsString())) continue;
            String name = c.get("page").getAsString() + "_" + c.get("type").getAsString();
            JsonObject unit = obj("id", id, "name", name, "type", 1, "provider_id", c.get("provider_id"),
                    "placement_id", c.get("placement_id"), "placement_type", 0, "content_type", 0,
                    "render_type", c.get("render_type"), "request_timeout", 3000, "checked", true);
            out.add(obj("page", c.get("page"), "type", c.get("type"),
                    "ad", obj("id", id, "name", name, "refresh_interval", 30, "units", json(Collections.singletonList(unit)))));
        }
        return out;
    }

    /** The ad id that adConfigs gives the place (page, type). */
    private long adId(String page, String type) {
        JsonArray configs = data.getAsJsonArray("ad_configs");
        for (int i = 0; i < configs.size(); i++) {
            JsonObject c = configs.get(i).getAsJsonObject();
            if (c.get("page").getAsString().equals(page) && c.get("type").getAsString().equals(type)) return i + 1;
        }
        return 0;
    }

    /** The config's pages: the bottom tabs, each with the tabs nested in it. */
    private JsonArray pageList(LocalApi.Req r) {
        return pageList(r, data.getAsJsonArray("pages"));
    }

    private JsonArray pageList(LocalApi.Req r, JsonArray from) {
        JsonArray pages = new JsonArray();
        int sort = 0;
        for (JsonElement e : from) {
            JsonObject p = e.getAsJsonObject();
            String icon = r.base + "/static/page/" + p.get("id") + ".png";
            pages.add(obj("id", p.get("id"), "type", p.get("type"), "alias", p.get("alias"), "name", p.get("name"),
                    "icon", icon, "icon_selected", r.base + "/static/page/" + p.get("id") + "_selected.png", "sort", ++sort,
                    "share_url", r.base + "/cms/static/page/" + p.get("alias").getAsString() + ".html",
                    "has_data", p.has("sections"), "pagination", false, "area_code", p.has("area_code") ? p.get("area_code") : null,
                    "pages", p.has("pages") ? pageList(r, p.getAsJsonArray("pages")) : new JsonArray()));
        }
        return pages;
    }

    /** A page with sections, by id, or by alias when id is negative; nested pages are searched too. */
    private JsonObject page(long id, String alias) {
        return page(data.getAsJsonArray("pages"), id, alias);
    }

    private JsonObject page(JsonArray from, long id, String alias) {
        for (JsonElement e : from) {
            JsonObject p = e.getAsJsonObject();
            if (p.has("sections") && (p.get("id").getAsLong() == id || (id < 0 && p.get("alias").getAsString().equals(alias)))) return p;
            JsonObject inner = p.has("pages") ? page(p.getAsJsonArray("pages"), id, alias) : null;
            if (inner != null) return inner;
        }
        return null;
    }

    private JsonObject pageDetail(LocalApi.Req r, JsonObject page, int offset, int limit) {
        JsonArray sections = new JsonArray();
        List<JsonElement> all = new ArrayList<>();
        for (JsonElement e : page.getAsJsonArray("sections")) all.add(e);
        int sort = offset;
        for (JsonElement e : page(all, offset, limit)) {
            JsonObject s = e.getAsJsonObject();
            JsonArray feeds = new JsonArray();
            int n = 0;
            for (JsonElement item : s.getAsJsonArray("items")) {
                int type = item.getAsJsonArray().get(0).getAsInt();
                JsonObject target = find(type == 4 ? "streams" : "videos", item.getAsJsonArray().get(1).getAsLong());
                JsonObject f = feed(r, target, type);
                f.add("section_id", s.get("id"));
                f.add("menu_id", page.get("id"));
                f.addProperty("sort", ++n);
                feeds.add(f);
            }
            // an ad feed (content type 10) names the app's ad place of its type by that place's ad id
            JsonArray ads = new JsonArray();
            for (JsonElement type : s.has("ad_feeds") ? s.getAsJsonArray("ad_feeds") : new JsonArray()) {
                long adId = adId("app", type.getAsString());
                ads.add(obj("id", adId, "content_type", 10, "content_id", adId, "title", "", "section_id", s.get("id"),
                        "menu_id", page.get("id"), "sort", ads.size() + 1));
            }
            sections.add(obj("id", s.get("id"), "menu_id", page.get("id"), "name", s.get("name"), "sort", ++sort,
                    "disabled", false, "pagination", false,
                    "style", obj("layout", s.get("layout"), "num_per_row", s.has("num_per_row") ? s.get("num_per_row") : json(Math.min(3, feeds.size())),
                            "max_rows", 2, "display_score", true),
                    "feeds", feeds, "content_feeds", feeds, "ad_feeds", ads, "jumps", new JsonArray()));
        }
        return obj("id", page.get("id"), "name", page.get("name"), "sort", 1, "disabled", false, "pagination", false,
                "icon", r.base + "/static/page/" + page.get("id") + ".png", "sections", sections);
    }

    /** A title or channel as page feeds, search results and recommendations show it. */
    private JsonObject feed(LocalApi.Req r, JsonObject item, int contentType) {
        boolean live = contentType == 4;
        JsonObject f = obj("id", item.get("id"), "content_type", contentType, "content_id", item.get("id"),
                "title", item.get("title"), "content_title", item.get("title"), "vip_only", item.get("vip_only"), "limited_free", false,
                "thumb_x", thumb(r, live ? "stream" : "video", item), "thumb_y", thumb(r, live ? "stream" : "video", item),
                "provider_id", 0, "commentable", true, "sort", 0, "recommend", item.has("description") ? item.get("description") : item.get("category"));
        if (live) {
            f.add("epgs", json(Collections.singletonList(current(item))));
            f.addProperty("url", playUrl(r, "live", item.get("id").getAsLong()));
        } else {
            f.add("score", item.get("score"));
            f.add("category", item.get("category"));
            f.add("released_at", item.get("released_at"));
        }
        return f;
    }

    private String thumb(LocalApi.Req r, String kind, JsonObject item) {
        return r.base + "/static/" + kind + "/" + item.get("id") + ".png";
    }

    private String playUrl(LocalApi.Req r, String kind, long id) {
        return r.base + "/media/" + kind + "/" + id + ".m3u8";
    }

    private JsonObject streamItem(LocalApi.Req r, JsonObject s, boolean withEpg) {
        JsonObject o = obj("id", s.get("id"), "title", s.get("title"), "description", s.get("title"), "category", s.get("category"),
                "cp", s.get("cp"), "sort", s.get("id"), "vip_only", s.get("vip_only"), "limited_free", false, "blocked", false,
                "commentable", true, "no_ad", false, "online", true, "icon", thumb(r, "stream", s), "thumb", thumb(r, "stream", s),
                "thumb_ott", thumb(r, "stream", s), "bind_id", s.get("id"),
                "play_urls", json(Collections.singletonList(playUrls(r, s.get("id").getAsLong()))));
        if (withEpg) {
            JsonObject now = current(s);
            o.add("epgs", json(Collections.singletonList(obj("epg_id", now.get("id"), "title", now.get("title"),
                    "stream_id", s.get("id"), "blocked", false))));
        }
        return o;
    }

    private JsonObject playUrls(LocalApi.Req r, long id) {
        String url = playUrl(r, "live", id);
        return obj("id", id, "title", "高清", "quality", 2, "sharable", true, "p2p_url", "", "new_p2p_url3", "",
                "urls", json(Collections.singletonList(url)));
    }

    private JsonObject streamDetail(LocalApi.Req r, JsonObject s) {
        long id = s.get("id").getAsLong();
        // a channel marked p2p is handed out as its P2P address, the form the page's live row plays
        boolean p2p = s.has("p2p") && s.get("p2p").getAsBoolean();
        String url = p2p ? "p2p://live" + id : playUrl(r, "live", id);
        return obj("id", id, "title", s.get("title"), "description", s.get("title"), "category", s.get("category"),
                "cp", s.get("cp"), "icon", thumb(r, "stream", s), "thumb", thumb(r, "stream", s), "thumb_ott", thumb(r, "stream", s),
                "blocked", false, "vip_only", s.get("vip_only"), "limited_free", false, "no_ad", false, "commentable", true,
                "share_url", r.base + "/cms/static/stream/" + id + ".html", "sort", id,
                "area_code", data.getAsJsonObject("location").get("area_code"), "stream_tabs", streamTabs(s),
                "play_urls", json(Collections.singletonList(playUrls(r, id))),
                "provider_play_urls", json(java.util.Arrays.asList(definition(id, 2, "高清", url, p2p, s.get("vip_only").getAsBoolean()),
                        definition(id, 4, "蓝光", url.replace(".m3u8", "") + "_4" + (p2p ? "" : ".m3u8"), p2p, true)))
        );
    }

    /**
     * The tabs under a live channel, as LiveFragment reads them by content_id: the programme list (10006) of a
     * channel with a schedule, and the channel switch (10007) when there are other channels to switch to.
     */
    private JsonArray streamTabs(JsonObject s) {
        long id = s.get("id").getAsLong();
        JsonArray tabs = new JsonArray();
        if (s.getAsJsonArray("schedule").size() > 0) {
            tabs.add(obj("id", id * 100 + 6, "name", "节目单", "content_id", 10006, "stream_id", id, "sort", 1, "online", true));
        }
        if (data.getAsJsonArray("streams").size() > 1) {
            tabs.add(obj("id", id * 100 + 7, "name", "换台", "content_id", 10007, "stream_id", id, "sort", tabs.size() + 1, "online", true));
        }
        return tabs;
    }

    /** One definition (quality) of a channel with its address; the one above 高清 is for VIP users only. */
    private JsonObject definition(long id, int quality, String title, String url, boolean p2p, boolean vipOnly) {
        long urlId = quality == 2 ? id : id * 10 + quality;
        return obj("id", urlId, "title", title, "stream_id", id, "quality", quality, "bitrate", quality * 1000, "sharable", true,
                "urls", json(Collections.singletonList(obj("id", urlId, "url", url, "sort", 1, "name", title,
                        "sharable", true, "url_proto", p2p ? 2 : 1, "vip_only", vipOnly))));
    }

    /** The day's programmes of a channel, from its daily schedule: each runs until the next one starts. */
    JsonArray epgs(JsonObject stream, String date) {
        JsonArray out = new JsonArray();
        JsonArray schedule = stream.getAsJsonArray("schedule");
        long sid = stream.get("id").getAsLong();
        for (int i = 0; i < schedule.size(); i++) {
            JsonArray slot = schedule.get(i).getAsJsonArray();
            String end = i + 1 < schedule.size() ? date + " " + schedule.get(i + 1).getAsJsonArray().get(0).getAsString() : null;
            Date startDate = parse(date + " " + slot.get(0).getAsString());
            if (startDate == null) return out;
            Date endDate = end != null ? parse(end) : new Date(parse(date + " 00:00").getTime() + 24L * 3600_000);
            long id = sid * 100_000_000L + Long.parseLong(date.replace("-", "").substring(2)) * 100 + i;
            out.add(obj("id", id, "stream_id", sid, "title", slot.get(1), "tag", stream.get("category"),
                    "start", rfc(startDate), "end", rfc(endDate), "blocked", false));
        }
        return out;
    }

    private JsonObject current(JsonObject stream) {
        Date now = new Date();
        for (JsonElement e : epgs(stream, day(now))) {
            JsonObject epg = e.getAsJsonObject();
            Date end = parseRfc(epg.get("end").getAsString());
            if (end != null && end.after(now)) return epg;
        }
        return obj("id", 0, "stream_id", stream.get("id"), "title", stream.get("title"));
    }

    private JsonObject videoDetail(LocalApi.Req r, JsonObject v) {
        JsonArray episodes = new JsonArray();
        JsonArray names = v.getAsJsonArray("episodes");
        long id = v.get("id").getAsLong();
        for (int i = 0; i < names.size(); i++) {
            long eid = id * 100 + i + 1;
            episodes.add(obj("id", eid, "title", names.get(i), "number", i + 1, "sort", i + 1, "duration", 2700,
                    "score", v.get("score"), "online", true, "vip_only", v.get("vip_only"), "commentable", true,
                    "downloadable", false, "sharable", true, "released_at", v.get("released_at"),
                    "thumb_x", thumb(r, "video", v), "thumb_y", thumb(r, "video", v),
                    "like_num", likeCounts.getOrDefault(v.get("content_type") + ":" + id, 0),
                    "play_urls", json(Collections.singletonList(obj("id", eid, "title", "高清", "quality", 2, "online", true,
                            "vip_only", v.get("vip_only"), "urls", json(Collections.singletonList(playUrl(r, "vod", eid)))))),
                    "properties", new JsonArray()));
        }
        JsonArray props = new JsonArray();
        Set<String> tags = strings(v.getAsJsonArray("tags"));
        for (JsonElement e : data.getAsJsonArray("filter_properties")) {
            JsonArray hit = new JsonArray();
            for (JsonElement t : e.getAsJsonObject().getAsJsonArray("tags")) {
                if (tags.contains(t.getAsJsonObject().get("id").getAsString())) hit.add(t);
            }
            props.add(obj("id", e.getAsJsonObject().get("id"), "name", e.getAsJsonObject().get("name"), "tags", hit));
        }
        return obj("id", id, "title", v.get("title"), "category", v.get("category"), "score", v.get("score"),
                "description", v.get("description"), "thumb_x", thumb(r, "video", v), "thumb_y", thumb(r, "video", v),
                "commentable", true, "downloadable", false, "blocked", false, "total_episode", names.size(),
                "current_episode", names.size(), "vip_only", v.get("vip_only"), "limited_free", false, "no_ad", false,
                "purchase_status", false, "online", true, "released_at", v.get("released_at"), "updated_at", v.get("released_at"),
                "share_url", r.base + "/cms/static/video/video.html?id=" + id, "properties", props, "episodes", episodes);
    }

    private JsonObject search(LocalApi.Req r, String keyword, boolean full) {
        String k = keyword.trim().toLowerCase(Locale.ROOT);
        JsonArray result = new JsonArray();
        JsonArray recommend = new JsonArray();
        for (String kind : new String[]{"videos", "streams"}) {
            for (JsonElement e : data.getAsJsonArray(kind)) {
                JsonObject item = e.getAsJsonObject();
                int type = kind.equals("streams") ? 4 : item.get("content_type").getAsInt();
                boolean hit = !k.isEmpty() && item.get("title").getAsString().toLowerCase(Locale.ROOT).contains(k);
                boolean epgHit = false;
                if (!hit && full && type == 4 && !k.isEmpty()) {
                    for (JsonElement slot : item.getAsJsonArray("schedule")) {
                        epgHit |= slot.getAsJsonArray().get(1).getAsString().toLowerCase(Locale.ROOT).contains(k);
                    }
                }
                JsonObject f = feed(r, item, type);
                if (hit || epgHit) {
                    f.addProperty("sort", result.size() + 1);
                    f.addProperty("bind_id", item.get("id").getAsLong());
                    result.add(f);
                } else if (type != 4 && recommend.size() < 4) {
                    recommend.add(f);
                }
            }
        }
        return ok(obj("sort", 1, "result", result, "recommend", full ? recommend : new JsonArray()));
    }

    private JsonArray hotList(LocalApi.Req r) {
        List<JsonObject> items = new ArrayList<>();
        for (String kind : new String[]{"videos", "streams"}) {
            for (JsonElement e : data.getAsJsonArray(kind)) {
                JsonObject item = e.getAsJsonObject();
                int type = kind.equals("streams") ? 4 : item.get("content_type").getAsInt();
                items.add(obj("content_type", type, "content_id", item.get("id"), "title", item.get("title"),
                        "content_title", item.get("title"), "views", searchViews.getOrDefault(type + ":" + item.get("id"), 0)));
            }
        }
        String category = r.str("category", "");
        items.removeIf(o -> ("直播".equals(category) && o.get("content_type").getAsInt() != 4)
                || ("点播".equals(category) && o.get("content_type").getAsInt() == 4));
        items.sort((a, b) -> b.get("views").getAsInt() - a.get("views").getAsInt());
        return json(page(items, 0, (int) r.num("limit", 10))).getAsJsonArray();
    }

    // ---------------------------------------------------------------- users (/ims)

    private void ims() {
        on("/ims/v1.0/user/smscode", r -> {
            String mobile = r.str("mobile", "");
            if (!mobile.matches("1\\d{10}")) return fail(1002, "手机号格式错误");
            String code = String.format(Locale.ROOT, "%06d", random.nextInt(1_000_000));
            smsCodes.put(mobile, code);
            System.out.println("localapi: SMS code for " + mobile + ": " + code);
            return obj("err_code", 0, "data", obj("mobile", mobile));
        });
        on("/ims/v1.0/user/login", r -> {
            if (r.num("provider", 1) != 1) return fail(1004, "第三方登录暂不可用");
            String mobile = r.str("open_id", "");
            String code = smsCodes.get(mobile);
            if (code == null || !code.equals(r.str("access_token", ""))) return fail(1003, "验证码错误");
            smsCodes.remove(mobile);
            JsonObject user = usersByMobile.get(mobile);
            if (user == null) {
                user = obj("id", ++nextId, "phone", mobile, "username", "用户" + mobile.substring(7), "avatar", "",
                        "gender", 0, "birthday", "", "city", "", "address", "", "country", "中国", "gold", 0,
                        "vip_status", 0, "vip_expired", "", "vip_package", new JsonArray(), "no_ad", false,
                        "checkin_days", 0, "last_checkin", "", "checkin_record", obj("days", 0, "last", "", "record", new JsonArray()),
                        "auths", json(Collections.singletonList(obj("provider", 1, "nickname", mobile))));
                usersByMobile.put(mobile, user);
            }
            String token = Long.toHexString(random.nextLong()) + Long.toHexString(System.nanoTime());
            user.addProperty("token", token);
            usersByToken.put(token, user);
            return ok(user);
        });
        on("/ims/v1.0/user/info", r -> withUser(r, u -> ok(u)));
        on("/ims/v1.0/user/logout", r -> withUser(r, u -> {
            usersByToken.remove(r.token);
            return obj("err_code", 0);
        }));
        on("/ims/v1.0/user/unregist", r -> withUser(r, u -> {
            usersByToken.values().removeIf(x -> x == u);
            usersByMobile.values().removeIf(x -> x == u);
            return obj("err_code", 0);
        }));
        on("/ims/v1.0/user/update", r -> withUser(r, u -> {
            for (String k : new String[]{"avatar", "gender", "birthday", "city", "address"}) {
                if (r.params.containsKey(k)) u.add(k, r.params.get(k));
            }
            if (r.params.containsKey("nickname")) u.add("username", r.params.get("nickname"));
            return ok(obj("UserInfo", u));
        }));
        on("/ims/v1.0/user/bind", r -> withUser(r, u -> {
            if (r.num("provider", 1) != 1) return fail(1004, "第三方登录暂不可用");
            String mobile = r.str("open_id", "");
            String code = smsCodes.get(mobile);
            if (code == null || !code.equals(r.str("access_token", ""))) return fail(1003, "验证码错误");
            if (usersByMobile.containsKey(mobile) && usersByMobile.get(mobile) != u) return fail(1005, "该手机号已绑定其他账号");
            smsCodes.remove(mobile);
            usersByMobile.values().removeIf(x -> x == u);
            usersByMobile.put(mobile, u);
            u.addProperty("phone", mobile);
            JsonArray auths = new JsonArray();
            for (JsonElement a : u.getAsJsonArray("auths")) if (a.getAsJsonObject().get("provider").getAsLong() != 1) auths.add(a);
            auths.add(obj("provider", 1, "nickname", mobile));
            u.add("auths", auths);
            return ok(u);
        }));
        on("/ims/v1.0/user/unbind", r -> withUser(r, u -> {
            JsonArray auths = new JsonArray();
            long provider = r.num("provider", 1);
            for (JsonElement a : u.getAsJsonArray("auths")) {
                if (a.getAsJsonObject().get("provider").getAsLong() != provider) auths.add(a);
            }
            if (auths.size() == 0) return fail(1006, "至少保留一种登录方式");
            u.add("auths", auths);
            if (provider == 1) u.addProperty("phone", "");
            return ok(u);
        }));
        on("/ims/v1.0/user/checkin", r -> withUser(r, u -> {
            String today = day(new Date());
            JsonArray gold = data.getAsJsonArray("checkin_gold");
            JsonObject record = u.getAsJsonObject("checkin_record");
            boolean already = today.equals(u.get("last_checkin").getAsString());
            if (!already) {
                Calendar c = Calendar.getInstance(ZONE);
                c.add(Calendar.DATE, -1);
                int days = day(c.getTime()).equals(u.get("last_checkin").getAsString()) ? u.get("checkin_days").getAsInt() + 1 : 1;
                u.addProperty("checkin_days", days);
                u.addProperty("last_checkin", today);
                JsonArray history = days == 1 ? new JsonArray() : record.getAsJsonArray("record");
                history.add(gold.get((days - 1) % gold.size()).getAsInt());
                u.add("checkin_record", obj("days", days, "last", today, "record", history));
                earn(u, gold.get((days - 1) % gold.size()).getAsInt(), "签到");
            }
            int days = u.get("checkin_days").getAsInt();
            return ok(obj("already_checkin", already, "last_checkin", today, "checkin_days", days, "gold", u.get("gold"),
                    "today_gold", gold.get((days - 1) % gold.size()).getAsInt(), "tomorrow_gold", gold.get(days % gold.size()).getAsInt(),
                    "sevenday_gold", gold));
        }));
        on("/ims/v1.0/user/task/list", r -> withUser(r, u -> ok(taskList(u))));
        on("/ims/v1.0/user/task", r -> withUser(r, u -> {
            JsonObject task = null;
            for (JsonElement t : data.getAsJsonArray("tasks")) {
                if (t.getAsJsonObject().get("type").getAsLong() == r.num("type", 0)) task = t.getAsJsonObject();
            }
            if (task == null) return fail(1007, "没有这个任务");
            if (done(u, task.get("type").getAsInt()) >= task.get("number_of_completions").getAsInt()) return fail(1008, "今日任务已完成");
            JsonObject rec = obj("id", ++nextId, "user_id", u.get("id"), "type", task.get("type"), "content_id", r.num("content_id", 0),
                    "content_type", r.num("content_type", 0), "completed_date", Integer.parseInt(day(new Date()).replace("-", "")),
                    "created_at", rfc(new Date()), "updated_at", rfc(new Date()), "coin_num", task.get("coin_num"));
            taskDone.add(rec);
            earn(u, task.get("coin_num").getAsInt(), task.get("name").getAsString());
            JsonObject list = taskList(u);
            return ok(obj("coin_num", task.get("coin_num"), "count", list.get("count"), "task", list.get("task")));
        }));
        on("/ims/v1.0/user/thirdtask", r -> obj("err_code", 0));
        on("/ims/v1.0/user/transaction/list", r -> withUser(r, u -> {
            List<JsonObject> mine = new ArrayList<>();
            for (JsonObject t : transactions) if (t.get("user_id").equals(u.get("id"))) mine.add(t);
            JsonObject res = ok(json(page(mine, (int) r.num("offset", 0), (int) r.num("limit", 20))));
            res.addProperty("total", mine.size());
            return res;
        }));
        // VIP is a purchase, and no seller issued a code here: every code is refused
        on("/ims/v1.0/redeemcode/redeem", r -> withUser(r, u -> r.str("code", "").trim().isEmpty()
                ? fail(1009, "请输入兑换码") : fail(1009, "兑换码无效")));
        on("/ims/v1.0/package/list", r -> {
            JsonArray out = new JsonArray();
            if (r.params.containsKey("video_id")) {
                // the packages that hold one title
                for (JsonElement e : data.getAsJsonArray("video_packages")) {
                    JsonObject p = e.getAsJsonObject();
                    if (strings(p.getAsJsonArray("videos")).contains(r.str("video_id", ""))) out.add(obj("id", p.get("id"), "name", p.get("name")));
                }
                return ok(out);
            }
            JsonArray content = new JsonArray();
            for (JsonElement e : data.getAsJsonArray("vip_privileges")) {
                JsonObject product = e.getAsJsonObject().deepCopy();
                product.addProperty("icon", r.base + "/static/privilege/" + product.get("content_id") + ".png");
                content.add(obj("product", product));
            }
            for (JsonElement e : data.getAsJsonArray("vip_packages")) {
                JsonObject p = e.getAsJsonObject().deepCopy();
                p.add("content", content);
                out.add(p);
            }
            return ok(out);
        });
        on("/ims/v1.0/user/order/create", r -> withUser(r, u -> {
            long source = r.num("source_id", 0);
            JsonObject product = find("vip_packages", source) != null ? find("vip_packages", source) : find("video_packages", source);
            if (product == null) return fail(1011, "商品不存在");
            long id = ++nextId;
            String now = rfc(new Date());
            JsonObject order = obj("id", id, "user_id", u.get("id"), "source_id", source, "source_type", r.num("source_type", 1),
                    "pay_method", r.num("pay_method", 0), "description", product.get("name"), "cash_price", product.get("cash_price"),
                    "pay_cash", product.has("discount_cash") ? product.get("discount_cash") : product.get("cash_price"), "gold_price", 0, "pay_gold", 0,
                    "order_code", "LTV" + id, "pay_order_id", "", "status", 0, "created_at", now, "updated_at", now, "paid_at", "");
            orders.put(id, order);
            // what the pay SDK is handed: Alipay takes an order string, WeChat a parameter set; nothing is ever paid
            JsonObject res = ok(order);
            if (r.num("pay_method", 0) == 3) {
                res.add("pay_parameters", obj("appid", "wx0000000000000000", "partnerid", "1000000000", "prepayid", "LTV" + id,
                        "package", "Sign=WXPay", "noncestr", Long.toHexString(random.nextLong()),
                        "timestamp", String.valueOf(System.currentTimeMillis() / 1000), "sign", ""));
            } else if (r.num("pay_method", 0) == 2) {
                res.addProperty("pay_parameters", "out_trade_no=LTV" + id + "&total_amount=" + order.get("pay_cash").getAsString()
                        + "&subject=" + order.get("description").getAsString());
            }
            return res;
        }));
        on("/ims/v1.0/user/order/status", r -> {
            JsonObject order = orders.get(r.num("order_id", 0));
            return order == null ? fail(1012, "订单不存在") : ok(obj("status", order.get("status")));
        });
        Function<LocalApi.Req, Object> device = r -> {
            deviceReports++;
            return ok(obj("id", deviceReports, "device_id", r.str("device_id", ""), "created_at", rfc(new Date())));
        };
        on("/ims/v1.2/device_info", device);
        on("/ims/v1.0/device_info", device);
        on("/ims/v1.2/rconfig", r -> ok(obj("device_id", r.str("device_id", ""), "installation_id", r.num("installation_id", 0),
                "imei", r.str("imei", ""), "mac", r.str("mac_address", ""), "bssid", r.str("bssid", ""), "ip", "127.0.0.1",
                "content_type", r.num("content_type", 0), "content_id", r.num("content_id", 0), "event", r.str("event", ""),
                "request_id", String.valueOf(++nextId))));
        on("/ims/v1.0/content/stat", r -> {
            String key = r.num("content_type", 0) + ":" + r.num("content_id", 0);
            return obj("err_code", 0, "id", r.num("content_id", 0), "content_type", r.num("content_type", 0),
                    "content_id", r.num("content_id", 0), "diggs", diggs.getOrDefault(key, Collections.emptySet()).size(),
                    "steps", 0, "shares", 0);
        });
        on("/ims/v1.0/user/faq/list", r -> ok(data.get("faq")));
        on("/ims/v1.0/user/feedback/create", r -> {
            JsonObject u = user(r);
            String content = r.str("content", "").trim();
            if (content.isEmpty()) return fail(1013, "内容不能为空");
            String now = rfc(new Date());
            feedback.add(obj("id", ++nextId, "user_id", u != null ? u.get("id").getAsLong() : r.num("user_id", 0),
                    "nickname", u != null ? u.get("username") : "", "content", content, "app_version", r.str("app_version", ""),
                    "os_type", r.num("os_type", 1), "os_version", r.str("os_version", ""), "is_read", false, "is_replied", false,
                    "created_at", now, "updated_at", now));
            return obj("err_code", 0);
        });
        on("/ims/v1.0/user/feedback/list", r -> {
            JsonArray out = new JsonArray();
            for (JsonObject f : feedback) if (f.get("user_id").getAsLong() == r.num("user_id", -1)) out.add(f);
            return ok(out);
        });
        on("/ims/v1.0/comment/list", r -> {
            List<JsonObject> hits = new ArrayList<>();
            for (JsonObject c : comments) {
                if (c.get("content_id").getAsLong() == r.num("content_id", 0) && c.get("content_type").getAsLong() == r.num("content_type", 0)) hits.add(c);
            }
            Collections.reverse(hits);
            JsonObject res = ok(json(hits));
            res.addProperty("has_more", false);
            res.addProperty("first_timestamp", System.currentTimeMillis() / 1000);
            return res;
        });
        on("/ims/v1.0/comment/create", r -> withUser(r, u -> {
            String content = r.str("content", "").trim();
            if (content.isEmpty()) return fail(1013, "内容不能为空");
            comments.add(obj("id", ++nextId, "content_type", r.num("content_type", 0), "content_id", r.num("content_id", 0),
                    "title", r.str("title", ""), "content_title", r.str("content_title", ""), "user_id", u.get("id"),
                    "nickname", u.get("username"), "avatar", u.get("avatar"), "reply_id", r.num("reply_id", 0), "content", content,
                    "location", r.str("location", ""), "color", r.str("color", ""), "gravity", r.num("gravity", 0),
                    "play_position", r.num("play_position", 0), "posted_at", r.num("posted_at", System.currentTimeMillis() / 1000)));
            return obj("err_code", 0, "err_msg", "");
        }));
        on("/ims/v1.0/digg/list", r -> {
            String who = who(r);
            JsonArray out = new JsonArray();
            for (Map.Entry<String, Set<String>> e : diggs.entrySet()) {
                if (!e.getValue().contains(who)) continue;
                String[] key = e.getKey().split(":");
                JsonObject item = find(key[0].equals("4") ? "streams" : "videos", Long.parseLong(key[1]));
                if (item != null) out.add(feed(r, item, Integer.parseInt(key[0])));
            }
            return ok(out);
        });
        on("/ims/v1.0/digg/create", r -> digg(r, true));
        on("/ims/v1.0/digg/delete", r -> digg(r, false));
        on("/ims/v1.0/upload", r -> withUser(r, u -> {
            uploads.add(filePart(r.raw));
            return obj("err_code", 0, "data", r.base + "/static/upload/" + uploads.size() + ".png");
        }));
    }

    /** The file in a multipart body: the bytes between the first part's headers and the next boundary. */
    private static byte[] filePart(byte[] body) {
        String text = new String(body, java.nio.charset.StandardCharsets.ISO_8859_1);
        int lineEnd = text.indexOf("\r\n");
        int start = text.indexOf("\r\n\r\n");
        if (lineEnd < 0 || start < 0) return body;
        int end = text.indexOf("\r\n" + text.substring(0, lineEnd), start + 4);
        return java.util.Arrays.copyOfRange(body, start + 4, end < 0 ? body.length : end);
    }

    private JsonObject digg(LocalApi.Req r, boolean add) {
        String key = r.num("content_type", 0) + ":" + r.num("content_id", 0);
        Set<String> who = diggs.computeIfAbsent(key, k -> new HashSet<>());
        if (add) who.add(who(r));
        else who.remove(who(r));
        return obj("err_code", 0, "data", obj("content_id", r.num("content_id", 0), "content_type", r.num("content_type", 0),
                "count", who.size()));
    }

    private String who(LocalApi.Req r) {
        JsonObject u = user(r);
        return u != null ? "u" + u.get("id") : "d" + r.str("device_id", "");
    }

    private JsonObject user(LocalApi.Req r) {
        JsonObject u = r.token == null ? null : usersByToken.get(r.token);
        Date expiry = u == null ? null : parseRfc(u.get("vip_expired").getAsString());
        if (expiry != null && expiry.before(new Date())) {
            u.addProperty("vip_status", 0);
            u.addProperty("no_ad", false);
        }
        return u;
    }

    private Object withUser(LocalApi.Req r, Function<JsonObject, Object> then) {
        JsonObject u = user(r);
        return u == null ? fail(401, "请先登录") : then.apply(u);
    }

    private void earn(JsonObject u, int gold, String what) {
        u.addProperty("gold", u.get("gold").getAsInt() + gold);
        transactions.add(obj("id", ++nextId, "user_id", u.get("id"), "gold", gold, "gold_balance", u.get("gold"),
                "description", what, "type", 1, "currency", "gold", "created_at", rfc(new Date()), "updated_at", rfc(new Date())));
    }

    private int done(JsonObject u, int type) {
        int today = Integer.parseInt(day(new Date()).replace("-", ""));
        int n = 0;
        for (JsonObject t : taskDone) {
            if (t.get("user_id").equals(u.get("id")) && t.get("type").getAsInt() == type && t.get("completed_date").getAsInt() == today) n++;
        }
        return n;
    }

    private JsonObject taskList(JsonObject u) {
        JsonArray status = new JsonArray();
        JsonArray mine = new JsonArray();
        int count = 0;
        for (JsonElement e : data.getAsJsonArray("tasks")) {
            JsonObject t = e.getAsJsonObject();
            int n = done(u, t.get("type").getAsInt());
            count += n;
            status.add(obj("task_type", t.get("type"), "number_of_completed", n, "number_of_completions", t.get("number_of_completions")));
        }
        for (JsonObject t : taskDone) if (t.get("user_id").equals(u.get("id"))) mine.add(t);
        return obj("coin_num", u.get("gold"), "count", count, "task", mine, "task_complete_status", status);
    }

    // ---------------------------------------------------------------- the older version (/v1/...)

    private void old() {
        on("/v1/user/login", r -> obj("code", 403, "content", "微信登录暂不可用"));
        on("/v1/balance/query_balance", r -> base(balance(account(r))));
        on("/v1/balance/add_balance_trans", r -> {
            JsonObject a = account(r);
            int points = (int) r.num("pointSum", 0);
            add(a, "pointBalance", points);
            add(a, "cashBalance", (int) r.num("cashAmount", 0));
            if (points != 0) a.getAsJsonArray("points").add(record(points, a.get("pointBalance"), r.str("taskCode", "")));
            return base(obj("pointSum", points, "cashAmount", r.num("cashAmount", 0), "pointBalance", a.get("pointBalance"),
                    "cashBalance", a.get("cashBalance"), "taskCode", r.str("taskCode", "")));
        });
        on("/v1/balance/query_award", r -> {
            JsonObject awards = data.getAsJsonObject("old_awards");
            String task = r.str("taskCode", "");
            if (!awards.has(task)) return obj("code", 404, "content", "没有这个任务");
            return base(obj("taskCode", task, "pointSum", awards.get(task), "cashAmount", 0));
        });
        on("/v1/balance/query_withdraw_data", r -> {
            JsonObject a = account(r);
            JsonObject b = balance(a);
            b.add("isNewUser", a.get("isNewUser"));
            b.add("isSignDay", json(day(new Date()).equals(a.get("lastSign").getAsString())));
            b.add("serialDay", a.get("serialDay"));
            b.add("quickWithdrawData", json(Collections.singletonList(obj("taskCode", "W1", "cashAmount", 30, "days", 1))));
            b.add("normalWithdrawData", json(Collections.singletonList(obj("taskCode", "W2", "cashAmount", 1000, "days", 7))));
            return base(b);
        });
        on("/v1/balance/add_cash_trans", r -> {
            JsonObject a = account(r);
            int amount = (int) r.num("cashAmount", 0);
            if (amount <= 0 || amount > a.get("cashBalance").getAsInt()) return obj("code", 400, "content", "余额不足");
            add(a, "cashBalance", -amount);
            a.addProperty("isNewUser", false);
            a.getAsJsonArray("cash").add(record(-amount, a.get("cashBalance"), r.str("taskCode", "")));
            return base(obj("taskCode", r.str("taskCode", ""), "cashAmount", amount, "balanceNow", a.get("cashBalance")));
        });
        on("/v1/balance/query_point_trans", r -> base(records(account(r).getAsJsonArray("points"), (int) r.num("startIndex", 0))));
        on("/v1/balance/query_cash_trans", r -> base(records(account(r).getAsJsonArray("cash"), (int) r.num("startIndex", 0))));
        on("/v1/balance/query_withdraw_trans", r -> base(records(account(r).getAsJsonArray("cash"), (int) r.num("startIndex", 0))));
        on("/v1/good/query_good", r -> base(obj("recordList", data.get("goods"))));
        on("/v1/trans/add_good_trans", r -> {
            JsonObject a = account(r);
            JsonObject good = null;
            for (JsonElement g : data.getAsJsonArray("goods")) {
                if (g.getAsJsonObject().get("id").getAsString().equals(r.str("goodId", ""))) good = g.getAsJsonObject();
            }
            if (good == null) return obj("code", 404, "content", "商品不存在");
            long count = Math.max(1, r.num("count", 1));
            int cost = (int) (good.get("amount").getAsInt() * count);
            if (cost > a.get("pointBalance").getAsInt()) return obj("code", 400, "content", "积分不足");
            add(a, "pointBalance", -cost);
            a.getAsJsonArray("points").add(record(-cost, a.get("pointBalance"), good.get("name").getAsString()));
            JsonObject t = obj("id", "T" + ++nextId, "goodId", good.get("id"), "goodName", good.get("name"), "goodDetail", good.get("detail"),
                    "goodPicture", r.base + "/static/good/" + good.get("id").getAsString() + ".png", "amount", good.get("amount"),
                    "freight", good.get("freight"), "count", count, "createTime", format("yyyy-MM-dd HH:mm:ss").format(new Date()), "name", r.str("name", ""),
                    "phoneNum", r.str("phoneNum", ""), "address", r.str("address", ""), "expressNum", "", "expressCompany", "");
            a.getAsJsonArray("goods").add(t);
            return base(obj("id", t.get("id"), "goodId", good.get("id"), "count", count, "pointBalance", a.get("pointBalance")));
        });
        on("/v1/trans/query_good_trans", r -> base(account(r).getAsJsonArray("goods")));
        on("/v1/sign/query_sign", r -> {
            JsonObject a = account(r);
            return base(obj("isSignDay", day(new Date()).equals(a.get("lastSign").getAsString()), "serialDay", a.get("serialDay")));
        });
        on("/v1/sign/update_sign", r -> {
            JsonObject a = account(r);
            String today = day(new Date());
            if (!today.equals(a.get("lastSign").getAsString())) {
                Calendar c = Calendar.getInstance(ZONE);
                c.add(Calendar.DATE, -1);
                a.addProperty("serialDay", day(c.getTime()).equals(a.get("lastSign").getAsString()) ? a.get("serialDay").getAsInt() + 1 : 1);
                a.addProperty("lastSign", today);
            }
            return base(obj("isSignDay", true, "serialDay", a.get("serialDay")));
        });
        JsonObject mango = data.getAsJsonObject("mango");
        on("/v1/mango/video/categories", r -> base(obj("categories", mango.get("categories"))));
        on("/v1/mango/video/collections", r -> {
            List<JsonObject> hits = new ArrayList<>();
            for (JsonElement e : mango.getAsJsonArray("collections")) {
                JsonObject c = e.getAsJsonObject();
                if (c.get("categoryId").getAsLong() == r.num("categoryId", 0)) hits.add(mangoVideo(r, c));
            }
            return mangoPage(hits, (int) r.num("pageIdx", 1));
        });
        on("/v1/mango/video/episodes", r -> {
            List<JsonObject> hits = new ArrayList<>();
            for (JsonElement e : mango.getAsJsonArray("collections")) {
                JsonObject c = e.getAsJsonObject();
                if (c.get("id").getAsLong() != r.num("collectionId", 0)) continue;
                JsonArray eps = c.getAsJsonArray("episodes");
                for (int i = 0; i < eps.size(); i++) {
                    long id = c.get("id").getAsLong() * 100 + i + 1;
                    hits.add(obj("id", id, "title", eps.get(i), "img_x", r.base + "/static/mango/" + id + ".png",
                            "h5burl", r.base + "/media/mango/" + id + ".m3u8"));
                }
            }
            return mangoPage(hits, (int) r.num("pageIdx", 1));
        });
        on("/v1/mango/video/recommendation", r -> {
            JsonArray recs = new JsonArray();
            for (JsonElement cat : mango.getAsJsonArray("categories")) {
                JsonArray list = new JsonArray();
                for (JsonElement e : mango.getAsJsonArray("collections")) {
                    if (e.getAsJsonObject().get("categoryId").equals(cat.getAsJsonObject().get("id"))) list.add(mangoVideo(r, e.getAsJsonObject()));
                }
                recs.add(obj("category", cat, "collection", list));
            }
            return base(obj("recommendation", recs));
        });
    }

    private JsonObject mangoVideo(LocalApi.Req r, JsonObject c) {
        String cat = "";
        for (JsonElement e : data.getAsJsonObject("mango").getAsJsonArray("categories")) {
            if (e.getAsJsonObject().get("id").equals(c.get("categoryId"))) cat = e.getAsJsonObject().get("name").getAsString();
        }
        String thumb = r.base + "/static/mango/" + c.get("id") + ".png";
        String url = r.base + "/media/mango/" + c.get("id") + ".m3u8";
        return obj("id", c.get("id"), "name", c.get("name"), "category", cat, "coverimage", thumb, "coverimage_x", thumb,
                "description", c.get("name"), "episode_total_count", String.valueOf(c.getAsJsonArray("episodes").size()),
                "episode_updated_count", String.valueOf(c.getAsJsonArray("episodes").size()), "appurl", url, "h5url", url,
                "weburl", url, "quickurl", url, "isPay", "0", "play_count", "0", "play_length", 0, "rating", 0,
                "actors", "", "alternative_names", "", "area", "", "author", "", "directors", "", "kind", "", "language", "",
                "tags", "", "releasedYear", "", "create_time", "", "modify_time", "", "publish_time", "");
    }

    private JsonObject mangoPage(List<JsonObject> items, int pageIdx) {
        int size = 10;
        int idx = Math.max(1, pageIdx);
        return base(obj("page", obj("pageCount", (items.size() + size - 1) / size, "pageIdx", idx, "pageSize", size),
                "video", json(page(items, (idx - 1) * size, size))));
    }

    private JsonObject account(LocalApi.Req r) {
        return account(r.token != null && !r.token.isEmpty() ? r.token : r.str("userId", "guest"));
    }

    private JsonObject account(String id) {
        return oldAccounts.computeIfAbsent(id, k -> obj("userId", k, "pointBalance", 0, "cashBalance", 0, "isNewUser", true,
                "serialDay", 0, "lastSign", "", "points", new JsonArray(), "cash", new JsonArray(), "goods", new JsonArray()));
    }

    private JsonObject balance(JsonObject a) {
        return obj("userId", a.get("userId"), "pointBalance", a.get("pointBalance"), "cashBalance", a.get("cashBalance"));
    }

    private static void add(JsonObject a, String key, int delta) {
        a.addProperty(key, a.get(key).getAsInt() + delta);
    }

    private static JsonObject record(int sum, JsonElement balanceNow, String source) {
        return obj("sum", sum, "balanceNow", balanceNow, "source", source, "createTime", format("yyyy-MM-dd HH:mm:ss").format(new Date()));
    }

    /** The newest records: the older version's screens send startIndex 20, the count of their one page. */
    private JsonObject records(JsonArray all, int count) {
        List<JsonElement> list = new ArrayList<>();
        for (JsonElement e : all) list.add(e);
        Collections.reverse(list);
        return obj("recordList", json(page(list, 0, count > 0 ? count : 20)), "pageSum", (list.size() + 19) / 20);
    }

    private static JsonObject base(Object data) {
        return obj("code", 200, "content", "ok", "data", data, "sign", "");
    }

    // ---------------------------------------------------------------- helpers

    private JsonObject find(String kind, long id) {
        for (JsonElement e : data.getAsJsonArray(kind)) {
            if (e.getAsJsonObject().get("id").getAsLong() == id) return e.getAsJsonObject();
        }
        return null;
    }

    private static Set<String> strings(JsonArray a) {
        Set<String> s = new HashSet<>();
        if (a != null) for (JsonElement e : a) s.add(e.getAsString());
        return s;
    }

    private static <T> List<T> page(List<T> all, int offset, int limit) {
        int from = Math.max(0, Math.min(offset, all.size()));
        return new ArrayList<>(all.subList(from, Math.min(all.size(), from + Math.max(0, limit))));
    }

    private static SimpleDateFormat format(String pattern) {
        SimpleDateFormat f = new SimpleDateFormat(pattern, Locale.ROOT);
        f.setTimeZone(ZONE);
        return f;
    }

    static String day(Date d) {
        return format("yyyy-MM-dd").format(d);
    }

    static String rfc(Date d) {
        return format("yyyy-MM-dd'T'HH:mm:ssZ").format(d);
    }

    private static Date parse(String dayAndTime) {
        try {
            return format("yyyy-MM-dd HH:mm").parse(dayAndTime);
        } catch (Exception e) {
            return null;
        }
    }

    private static Date parseRfc(String s) {
        try {
            return s == null || s.isEmpty() ? null : format("yyyy-MM-dd'T'HH:mm:ssZ").parse(s);
        } catch (Exception e) {
            return null;
        }
    }
}
