/*
 * Stand-in for the traffic service of util/ServerURL (api.transit-info.example): road works, the
 * road-status picture, city traffic reports and their search, highway status, the two news lists
 * and their articles, taxis near a point, and the travel reports users submit. Answered from
 * stubs/data/standin/traffic.json and city.json's stations; times are its ages before now, sent as
 * "yyyy-MM-dd HH:mm:ss"; submitted reports are kept while the server runs.
 */
package standin;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

public class TrafficApi {
    private static final String HOST = "api.transit-info.example/";
    private static JsonObject data;
    /** Travel reports submitted while the server runs, newest last, each with its "time" (ms). */
    private static final List<Map<String, Object>> uploads = new ArrayList<Map<String, Object>>();

    static void register(StandInServer s) {
        s.route(HOST + "road/construction", TrafficApi::construction);
        s.route(HOST + "image/bus2.png", TrafficApi::picture);
        s.route(HOST + "road/congestion", req -> reports(req, null));
        s.route(HOST + "road/congestionByPlateName", req -> reports(req, req.param("plateName")));
        s.route(HOST + "tbNews/getGslkList", TrafficApi::highways);
        s.route(HOST + "tbNews/getGtzxList", req -> news(req, "gtzx"));
        s.route(HOST + "tbNews/getCskyList", req -> news(req, "csky"));
        s.route(HOST + "tbNews/getInfo", TrafficApi::info);
        s.route(HOST + "txRunTimeInfo/getList.do", TrafficApi::taxis);
        s.route(HOST + "trip/findAll", TrafficApi::trips);
        s.route(HOST + "trip/uploadTraffic", TrafficApi::upload);
    }

    private static synchronized JsonObject data() throws IOException {
        if (data == null) {
            try (Reader r = new InputStreamReader(
                    TrafficApi.class.getResourceAsStream("/standin/traffic.json"), StandardCharsets.UTF_8)) {
                data = JsonParser.parseReader(r).getAsJsonObject();
            }
        }
        return data;
    }

    private static String time(long ms) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(ms));
    }

    private static String age(JsonObject o) {
        return time(System.currentTimeMillis() - o.get("age").getAsLong() * 60000);
    }

    private static int intParam(StandInServer.Request req, String name, int otherwise) {
        try {
            return Integer.parseInt(req.param(name).trim());
        } catch (RuntimeException e) {
            return otherwise;
        }
    }

    /** Rows of one page (1-based) of a list. */
    private static <T> List<T> page(List<T> all, int rows, int page) {
        int from = Math.min(all.size(), Math.max(0, (page - 1) * rows));
        return all.subList(from, Math.min(all.size(), from + rows));
    }

    private static int totalPage(int size, int rows) {
        return (size + rows - 1) / rows;
    }

    private static Map<String, Object> answer(String key, String value) {
        Map<String, Object> out = new LinkedHashMap<String, Object>();
        out.put(key, value);
        return out;
    }

    /** rows, page -> {status, results: [{address, lng, lat}]}, the sites in Baidu (BD09) degrees. */
    private static void construction(StandInServer.Request req) throws IOException {
        List<Map<String, Object>> all = new ArrayList<Map<String, Object>>();
        for (JsonElement e : data().getAsJsonArray("roadworks")) {
            JsonObject o = e.getAsJsonObject();
            double[] bd = BaiduStandIn.toBd(o.get("lng").getAsDouble(), o.get("lat").getAsDouble());
            Map<String, Object> site = new LinkedHashMap<String, Object>();
            site.put("address", o.get("address").getAsString());
            site.put("lng", bd[0]);
            site.put("lat", bd[1]);
            all.add(site);
        }
        Map<String, Object> out = answer("status", "success");
        out.put("results", page(all, intParam(req, "rows", 10), intParam(req, "page", 1)));
        req.json(new Gson().toJson(out));
    }

    /** The city's reports, newest first; with a plate name only those naming it (road or title). */
    private static void reports(StandInServer.Request req, String plateName) throws IOException {
        List<Map<String, Object>> found = new ArrayList<Map<String, Object>>();
        for (JsonElement e : data().getAsJsonArray("reports")) {
            JsonObject o = e.getAsJsonObject();
            String plate = o.get("plateName").getAsString(), title = o.get("title").getAsString();
            if (plateName == null || plate.contains(plateName.trim()) || title.contains(plateName.trim())) {
                Map<String, Object> row = new LinkedHashMap<String, Object>();
                row.put("id", o.get("id").getAsString());
                row.put("plateName", plate);
                row.put("title", title);
                row.put("createTime", age(o));
                row.put("age", o.get("age").getAsLong());
                found.add(row);
            }
        }
        found.sort((a, b) -> Long.compare((Long) a.get("age"), (Long) b.get("age")));
        for (Map<String, Object> row : found) {
            row.remove("age");
        }
        if (found.isEmpty()) {
            req.json(new Gson().toJson(answer("status", "empty")));
            return;
        }
        int rows = intParam(req, "rows", 20);
        Map<String, Object> results = new LinkedHashMap<String, Object>();
        results.put("list", page(found, rows, intParam(req, "page", 1)));
        results.put("totalPage", totalPage(found.size(), rows));
        Map<String, Object> out = answer("status", "success");
        out.put("results", results);
        req.json(new Gson().toJson(out));
    }

    /** -> {error "0", results: {content: the highways' status as HTML, updateTime}}. */
    private static void highways(StandInServer.Request req) throws IOException {
        StringBuilder html = new StringBuilder();
        for (JsonElement e : data().getAsJsonArray("highways")) {
            JsonObject o = e.getAsJsonObject();
            html.append("<p><b>").append(o.get("name").getAsString()).append("</b> ")
                    .append(o.get("section").getAsString()).append("：").append(o.get("status").getAsString())
                    .append("</p>");
        }
        Map<String, Object> results = new LinkedHashMap<String, Object>();
        results.put("content", html.toString());
        results.put("updateTime", time(System.currentTimeMillis() / 600000 * 600000));
        Map<String, Object> out = answer("error", "0");
        out.put("results", results);
        req.json(new Gson().toJson(out));
    }

    /** One news kind: rows, page[, title (a part of it)] -> {error, results: {totalPage, list}}. */
    private static void news(StandInServer.Request req, String kind) throws IOException {
        String title = req.param("title") == null ? "" : req.param("title").trim();
        List<Map<String, Object>> found = new ArrayList<Map<String, Object>>();
        for (JsonElement e : data().getAsJsonObject("news").getAsJsonArray(kind)) {
            JsonObject o = e.getAsJsonObject();
            if (o.get("title").getAsString().contains(title)) {
                Map<String, Object> row = new LinkedHashMap<String, Object>();
                row.put("id", o.get("id").getAsString());
                row.put("title", o.get("title").getAsString());
                row.put("createTime", age(o));
                row.put("newsSrc", o.get("newsSrc").getAsString());
                row.put("hasImg", o.get("hasImg").getAsInt());
                found.add(row);
            }
        }
        int rows = intParam(req, "rows", 10);
        Map<String, Object> results = new LinkedHashMap<String, Object>();
        results.put("totalPage", totalPage(found.size(), rows));
        results.put("list", page(found, rows, intParam(req, "page", 1)));
        Map<String, Object> out = answer("error", "0");
        out.put("results", results);
        req.json(new Gson().toJson(out));
    }

    /** id[, typeId 4: a city report] -> {error "0", results: {title, content, newsSrc, createTime}}. */
    private static void info(StandInServer.Request req) throws IOException {
        String id = req.param("id");
        Map<String, Object> results = null;
        if ("4".equals(req.param("typeId"))) {
            for (JsonElement e : data().getAsJsonArray("reports")) {
                JsonObject o = e.getAsJsonObject();
                if (o.get("id").getAsString().equals(id)) {
                    results = new LinkedHashMap<String, Object>();
                    results.put("title", o.get("plateName").getAsString() + "路况");
                    results.put("content", "<p>" + o.get("title").getAsString() + "。</p>");
                    results.put("newsSrc", "交通广播");
                    results.put("createTime", age(o));
                }
            }
        } else {
            for (String kind : new String[] {"gtzx", "csky"}) {
                for (JsonElement e : data().getAsJsonObject("news").getAsJsonArray(kind)) {
                    JsonObject o = e.getAsJsonObject();
                    if (o.get("id").getAsString().equals(id)) {
                        results = new LinkedHashMap<String, Object>();
                        results.put("title", o.get("title").getAsString());
                        results.put("content", o.get("content").getAsString());
                        results.put("newsSrc", o.get("newsSrc").getAsString());
                        results.put("createTime", age(o));
                    }
                }
            }
        }
        if (results == null) {
            Map<String, Object> out = answer("error", "1");
            out.put("msg", "没有找到该信息");
            req.json(new Gson().toJson(out));
            return;
        }
        Map<String, Object> out = answer("error", "0");
        out.put("results", results);
        req.json(new Gson().toJson(out));
    }

    /**
     * lat, lng (BD09), raidus (m) -> the taxis within that distance, WGS84, occupied ones
     * (runStatus "1") first, then by distance.
     */
    private static void taxis(StandInServer.Request req) throws IOException {
        double[] at;
        try {
            at = BaiduStandIn.toWgs(Double.parseDouble(req.param("lng")), Double.parseDouble(req.param("lat")));
        } catch (RuntimeException e) {
            req.json(new Gson().toJson(answer("status", "fail")));
            return;
        }
        double radius = intParam(req, "raidus", 1500);
        List<JsonObject> near = new ArrayList<JsonObject>();
        for (JsonElement e : data().getAsJsonArray("taxis")) {
            JsonObject o = e.getAsJsonObject();
            if (CityData.distance(at[0], at[1], o.get("lng").getAsDouble(), o.get("lat").getAsDouble()) <= radius) {
                near.add(o);
            }
        }
        near.sort((a, b) -> {
            int busy = b.get("runStatus").getAsString().compareTo(a.get("runStatus").getAsString());
            return busy != 0 ? busy : Double.compare(
                    CityData.distance(at[0], at[1], a.get("lng").getAsDouble(), a.get("lat").getAsDouble()),
                    CityData.distance(at[0], at[1], b.get("lng").getAsDouble(), b.get("lat").getAsDouble()));
        });
        Map<String, Object> out = answer("status", "success");
        out.put("results", near);
        req.json(new Gson().toJson(out));
    }

    /** -> {status, results: the seeded and submitted travel reports, newest first}. */
    private static void trips(StandInServer.Request req) throws IOException {
        List<Map<String, Object>> all = new ArrayList<Map<String, Object>>();
        long now = System.currentTimeMillis();
        for (JsonElement e : data().getAsJsonArray("trips")) {
            JsonObject o = e.getAsJsonObject();
            Map<String, Object> row = new LinkedHashMap<String, Object>();
            for (String k : new String[] {"type", "subType", "lng", "lat", "address", "direction"}) {
                row.put(k, k.endsWith("ype") ? (Object) o.get(k).getAsInt()
                        : k.startsWith("l") ? (Object) o.get(k).getAsDouble() : o.get(k).getAsString());
            }
            row.put("time", now - o.get("age").getAsLong() * 60000);
            all.add(row);
        }
        synchronized (uploads) {
            all.addAll(uploads);
        }
        all.sort((a, b) -> Long.compare((Long) b.get("time"), (Long) a.get("time")));
        List<Map<String, Object>> results = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> row : all) {
            Map<String, Object> r = new LinkedHashMap<String, Object>(row);
            r.put("createTime", time((Long) r.remove("time")));
            results.add(r);
        }
        Map<String, Object> out = answer("status", "success");
        out.put("results", results);
        req.json(new Gson().toJson(out));
    }

    /** type, subType, lng, lat (WGS84), address, direction: a known kind (type its tens digit) is stored. */
    private static void upload(StandInServer.Request req) throws IOException {
        Map<String, Object> row = new LinkedHashMap<String, Object>();
        try {
            int type = Integer.parseInt(req.param("type")), subType = Integer.parseInt(req.param("subType"));
            if (subType / 10 != type || type < 1 || type > 3 || subType % 10 < 1 || subType % 10 > 3) {
                throw new IllegalArgumentException("kind " + type + "/" + subType);
            }
            row.put("type", type);
            row.put("subType", subType);
            row.put("lng", Double.parseDouble(req.param("lng")));
            row.put("lat", Double.parseDouble(req.param("lat")));
        } catch (RuntimeException e) {
            req.json(new Gson().toJson(answer("status", "fail")));
            return;
        }
        row.put("address", req.param("address") == null ? "" : req.param("address"));
        row.put("direction", req.param("direction") == null ? "" : req.param("direction"));
        row.put("time", System.currentTimeMillis());
        synchronized (uploads) {
            uploads.add(row);
        }
        Map<String, Object> out = answer("status", "success");
        out.put("results", "");
        req.json(new Gson().toJson(out));
    }

    /** The status picture: each road of the data drawn between its stations, coloured by its newest report. */
    private static void picture(StandInServer.Request req) throws IOException {
        int w = 480, h = 360;
        int[] px = new int[w * h];
        java.util.Arrays.fill(px, 0xFFF5F5F5);
        CityData city = CityData.get();
        double minLng = 999, maxLng = -999, minLat = 999, maxLat = -999;
        for (CityData.Station s : city.stations) {
            minLng = Math.min(minLng, s.lng); maxLng = Math.max(maxLng, s.lng);
            minLat = Math.min(minLat, s.lat); maxLat = Math.max(maxLat, s.lat);
        }
        for (JsonElement e : data().getAsJsonArray("roads")) {
            JsonObject road = e.getAsJsonObject();
            int colour = statusColour(road.get("name").getAsString());
            JsonArray ids = road.getAsJsonArray("stations");
            for (int i = 1; i < ids.size(); i++) {
                CityData.Station a = city.station(ids.get(i - 1).getAsString()), b = city.station(ids.get(i).getAsString());
                if (a == null || b == null) {
                    continue;
                }
                line(px, w, h, 20 + (a.lng - minLng) / (maxLng - minLng) * (w - 40),
                        h - 20 - (a.lat - minLat) / (maxLat - minLat) * (h - 40),
                        20 + (b.lng - minLng) / (maxLng - minLng) * (w - 40),
                        h - 20 - (b.lat - minLat) / (maxLat - minLat) * (h - 40), colour);
            }
        }
        req.respond(200, "image/png", png(px, w, h));
    }

    /** Red for 拥堵, amber for 缓行 in the road's newest report, else green. */
    private static int statusColour(String road) throws IOException {
        JsonObject newest = null;
        for (JsonElement e : data().getAsJsonArray("reports")) {
            JsonObject o = e.getAsJsonObject();
            if (o.get("plateName").getAsString().equals(road)
                    && (newest == null || o.get("age").getAsLong() < newest.get("age").getAsLong())) {
                newest = o;
            }
        }
        String title = newest == null ? "" : newest.get("title").getAsString();
        return title.contains("拥堵") ? 0xFFD32F2F : title.contains("缓行") ? 0xFFFFA000 : 0xFF43A047;
    }

    private static void line(int[] px, int w, int h, double x0, double y0, double x1, double y1, int colour) {
        int steps = (int) Math.max(Math.abs(x1 - x0), Math.abs(y1 - y0)) + 1;
        for (int i = 0; i <= steps; i++) {
            int cx = (int) Math.round(x0 + (x1 - x0) * i / steps), cy = (int) Math.round(y0 + (y1 - y0) * i / steps);
            for (int dy = -3; dy <= 3; dy++) {
                for (int dx = -3; dx <= 3; dx++) {
                    if (cx + dx >= 0 && cx + dx < w && cy + dy >= 0 && cy + dy < h) {
                        px[(cy + dy) * w + cx + dx] = colour;
                    }
                }
            }
        }
    }

    /** ARGB pixels as an 8-bit RGBA PNG. */
    private static byte[] png(int[] px, int w, int h) throws IOException {
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        try (DeflaterOutputStream z = new DeflaterOutputStream(raw)) {
            for (int y = 0; y < h; y++) {
                z.write(0);
                for (int x = 0; x < w; x++) {
                    int c = px[y * w + x];
                    z.write(new byte[] {(byte) (c >> 16), (byte) (c >> 8), (byte) c, (byte) (c >>> 24)});
                }
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        ByteArrayOutputStream ihdr = new ByteArrayOutputStream();
        DataOutputStream d = new DataOutputStream(ihdr);
        d.writeInt(w);
        d.writeInt(h);
        d.write(new byte[] {8, 6, 0, 0, 0});
        chunk(out, "IHDR", ihdr.toByteArray());
        chunk(out, "IDAT", raw.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] body) throws IOException {
        DataOutputStream d = new DataOutputStream(out);
        d.writeInt(body.length);
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        d.write(t);
        d.write(body);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(body);
        d.writeInt((int) crc.getValue());
    }
}
