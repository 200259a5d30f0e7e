/*
 * Stand-in for the GIS server's query endpoints (base/util ServerURL: url_getpoilike, the data
 * service, and url_poisearch, the map service), answered from CityData's POIs and bus stations
 * (a station's NAME is its name + "(公交站点)"). Fields: SMID, NAME, ADDRESS, TELEPHONE, TYPE,
 * ADMINCODE, STATION_ID, SMX, SMY (GCJ-02 lng/lat, the frame the app reads them in; the data's
 * WGS84 converted). Layers: "ZhengZhouPOI" (all) or a category
 * (Food_China_pt@POI_Other, see CATEGORIES, or a TYPE itself). The SQL-like attributeFilter
 * (=, <>, <, >, LIKE, IN, IS NULL, AND, OR, NOT, brackets), groupBy, orderBy, distance (metres
 * from a geometry) and the counts are really applied. Request and answer: see the client side
 * (com.torrerio.android.commons.GisHttp and its callers).
 * Also the transit transfer analysis (util.ServerURL url_mapTraffic + "/solutions.json"): plans
 * over CityData's bus lines (both ways) and stations; see solutions().
 */
package standin;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class GisApi {
    private static final String SERVICES = "203.0.113.10/iserver/services/";
    private static final String CATEGORIES = "Food:餐饮,Hotel:酒店,Parking:停车场,Gas:加油站,Subway:地铁站,Bus:公交站点,"
            + "Scenic:景点,Park:公园,Hospital:医院,School:学校,Shopping:购物,Railway:火车站,Coach:汽车站,Airport:机场,"
            + "Government:政府,Exhibition:会展";
    private static final String DISTRICTS = "中原区:410102,二七区:410103,管城回族区:410104,金水区:410105,惠济区:410108,"
            + "郑东新区:410171,新郑市:410184";
    private static final Pattern TOKEN = Pattern.compile(
            "\\s*('(?:[^']|'')*'|-?\\d+(?:\\.\\d+)?|<>|!=|<=|>=|[=<>(),]|[\\p{L}\\w.]+)\\s*");
    private static List<Map<String, String>> records;

    static void register(StandInServer s) {
        s.route(SERVICES + "data-ZhengZhouPOI/rest/data/featureResults", GisApi::featureResults);
        s.route(SERVICES + "map-China2014spr/rest/maps/China/queryResults", GisApi::queryResults);
        s.route(SERVICES + "traffictransferanalyst-ZhengZhou/restjsr/traffictransferanalyst/transferNetwork-ZhengZhou"
                + "/solutions.json", GisApi::solutions);
    }

    private static final double NEAR = 1000, WALK_MPM = 5000 / 60.0, BUS_MPM = 20000 / 60.0, TRANSFER_MIN = 5;

    /** One way of a line: its name and stations in riding order. */
    private static final class Way {
        final String line;
        final List<CityData.Station> stops;

        Way(String line, List<CityData.Station> stops) {
            this.line = line;
            this.stops = stops;
        }
    }

    /** A plan: walk to a stop, one or two rides (changing at the same stop), walk to the end. */
    private static final class Plan {
        final List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();
        final List<String> lines = new ArrayList<String>();
        double walk, ride, time;
    }

    /**
     * GET ?points=[{"x":lng,"y":lat},{...}] (start, end; GCJ-02, as the app sends them)&transferTactic=
     * LESS_TIME|LESS_TRANSFER|LESS_WALK|MIN_DISTANCE&solutionCount=n -> {suggestWalking, solutionItems:
     * [{transferCount, distance, time (minutes), items:[{isWalking, lineName, startStopName, endStopName,
     * passStopCount, distance}]}]}. Ends within 1000 m: walk, no plans. Else stations within 1000 m of each
     * end, direct and one-change rides, ordered by the tactic, the best one per sequence of lines. The
     * stations (WGS84 in the data) are taken in GCJ-02 too. Bad points or tactic: 400.
     */
    private static void solutions(StandInServer.Request req) throws IOException {
        double[][] ends = new double[2][];
        final String tactic = req.param("transferTactic");
        try {
            JsonArray pts = JsonParser.parseString(req.param("points")).getAsJsonArray();
            if (pts.size() != 2) {
                throw new IllegalArgumentException("two points expected");
            }
            for (int i = 0; i < 2; i++) {
                JsonObject o = pts.get(i).getAsJsonObject();
                ends[i] = new double[] {o.get("x").getAsDouble(), o.get("y").getAsDouble()};
            }
            TransferTacticOrder.valueOf(String.valueOf(tactic));
        } catch (RuntimeException e) {
            req.respond(400, "application/json;charset=UTF-8", new Gson().toJson(Collections.singletonMap("error", String.valueOf(e))));
            return;
        }
        int count = req.param("solutionCount") == null ? 5 : Integer.parseInt(req.param("solutionCount"));
        Map<String, Object> out = new LinkedHashMap<String, Object>();
        boolean walk = CityData.distance(ends[0][0], ends[0][1], ends[1][0], ends[1][1]) <= NEAR;
        out.put("suggestWalking", walk);
        List<Object> items = new ArrayList<Object>();
        if (!walk) {
            List<Plan> plans = plans(ends[0], ends[1]);
            Collections.sort(plans, TransferTacticOrder.valueOf(tactic));
            Set<String> seen = new HashSet<String>();
            for (Plan p : plans) {
                if (items.size() < count && seen.add(String.join(",", p.lines))) {
                    Map<String, Object> s = new LinkedHashMap<String, Object>();
                    s.put("transferCount", p.lines.size() - 1);
                    s.put("distance", Math.round(p.walk + p.ride));
                    s.put("time", Math.round(p.time));
                    s.put("items", p.items);
                    items.add(s);
                }
            }
        }
        out.put("solutionItems", items);
        req.json(new Gson().toJson(out));
    }

    /** The tactics' orders: the tactic's measure first, then time. */
    private enum TransferTacticOrder implements java.util.Comparator<Plan> {
        LESS_TIME, LESS_TRANSFER, LESS_WALK, MIN_DISTANCE;

        @Override
        public int compare(Plan a, Plan b) {
            double x = this == LESS_TRANSFER ? a.lines.size() : this == LESS_WALK ? a.walk : this == MIN_DISTANCE ? a.walk + a.ride : a.time;
            double y = this == LESS_TRANSFER ? b.lines.size() : this == LESS_WALK ? b.walk : this == MIN_DISTANCE ? b.walk + b.ride : b.time;
            return x != y ? Double.compare(x, y) : Double.compare(a.time, b.time);
        }
    }

    private static List<Plan> plans(double[] from, double[] to) {
        CityData d = CityData.get();
        List<Way> ways = new ArrayList<Way>();
        for (CityData.Line l : d.lines) {
            ways.add(new Way(l.name, d.stationsOf(l, 0)));
            ways.add(new Way(l.name, d.stationsOf(l, 1)));
        }
        List<Plan> out = new ArrayList<Plan>();
        for (Way w : ways) {
            for (int i = 0; i < w.stops.size(); i++) {
                if (gcjDistance(from, w.stops.get(i)) > NEAR) {
                    continue;
                }
                for (int k = i + 1; k < w.stops.size(); k++) {
                    CityData.Station t = w.stops.get(k);
                    if (gcjDistance(to, t) <= NEAR) {
                        out.add(plan(from, to, new Way[] {w}, new int[] {i, k}));
                    }
                    for (Way v : ways) {
                        int m = v.stops.indexOf(t);
                        for (int n = m + 1; m >= 0 && !v.line.equals(w.line) && n < v.stops.size(); n++) {
                            if (gcjDistance(to, v.stops.get(n)) <= NEAR) {
                                out.add(plan(from, to, new Way[] {w, v}, new int[] {i, k, m, n}));
                            }
                        }
                    }
                }
            }
        }
        return out;
    }

    /** Walk to the first stop, ride each way between its two stop indexes, walk on to the end. */
    private static Plan plan(double[] from, double[] to, Way[] rides, int[] at) {
        Plan p = new Plan();
        CityData.Station first = rides[0].stops.get(at[0]), last = rides[rides.length - 1].stops.get(at[at.length - 1]);
        leg(p, true, "", "", first.name, 0, gcjDistance(from, first));
        for (int r = 0; r < rides.length; r++) {
            double m = 0;
            for (int i = at[2 * r]; i < at[2 * r + 1]; i++) {
                double[] a = gcj(rides[r].stops.get(i));
                m += gcjDistance(a, rides[r].stops.get(i + 1));
            }
            p.lines.add(rides[r].line);
            leg(p, false, rides[r].line, rides[r].stops.get(at[2 * r]).name, rides[r].stops.get(at[2 * r + 1]).name,
                    at[2 * r + 1] - at[2 * r], m);
        }
        leg(p, true, "", last.name, "", 0, gcjDistance(to, last));
        p.time += (rides.length - 1) * TRANSFER_MIN;
        return p;
    }

    private static void leg(Plan p, boolean walking, String line, String from, String to, int stops, double metres) {
        Map<String, Object> item = new LinkedHashMap<String, Object>();
        item.put("isWalking", walking);
        item.put("lineName", line);
        item.put("startStopName", from);
        item.put("endStopName", to);
        item.put("passStopCount", stops);
        item.put("distance", Math.round(metres));
        p.items.add(item);
        if (walking) {
            p.walk += metres;
            p.time += metres / WALK_MPM;
        } else {
            p.ride += metres;
            p.time += metres / BUS_MPM;
        }
    }

    private static double[] gcj(CityData.Station s) {
        return standin.BaiduStandIn.toGcj(s.lng, s.lat);
    }

    private static double gcjDistance(double[] p, CityData.Station s) {
        double[] g = gcj(s);
        return CityData.distance(p[0], p[1], g[0], g[1]);
    }

    /** Data service: {datasetNames, queryParameter, maxFeatures[, geometry, distance]} -> {featureCount, features}. */
    private static void featureResults(StandInServer.Request req) throws IOException {
        answer(req, b -> {
            JsonObject q = b.has("queryParameter") ? b.getAsJsonObject("queryParameter") : new JsonObject();
            List<Map<String, String>> found = new ArrayList<Map<String, String>>();
            for (JsonElement d : b.getAsJsonArray("datasetNames")) {
                found.addAll(select(d.getAsString(), str(q, "attributeFilter"), str(q, "groupBy"), str(q, "orderBy"),
                        b.getAsJsonObject("geometry"), num(b, "distance")));
            }
            int max = (int) num(b, "maxFeatures");
            Map<String, Object> out = new LinkedHashMap<String, Object>();
            out.put("featureCount", found.size());
            out.put("features", features(max > 0 && max < found.size() ? found.subList(0, max) : found, q));
            return out;
        });
    }

    /**
     * Map service, ?queryMode=SqlQuery|DistanceQuery: {filterParameters[{name, attributeFilter, fields}],
     * startRecord, expectCount[, geometry, distance]} -> {totalCount, currentCount, recordsets[{datasetName, features}]}.
     */
    private static void queryResults(StandInServer.Request req) throws IOException {
        final boolean byDistance = "DistanceQuery".equals(req.param("queryMode"));
        answer(req, b -> {
            if (byDistance && !b.has("geometry")) {
                throw new IllegalArgumentException("DistanceQuery needs a geometry");
            }
            int start = (int) num(b, "startRecord"), count = (int) num(b, "expectCount"), total = 0, current = 0;
            List<Object> recordsets = new ArrayList<Object>();
            for (JsonElement e : b.getAsJsonArray("filterParameters")) {
                JsonObject f = e.getAsJsonObject();
                List<Map<String, String>> found = select(str(f, "name"), str(f, "attributeFilter"), null, null,
                        byDistance ? b.getAsJsonObject("geometry") : null, num(b, "distance"));
                total += found.size();
                found = found.subList(Math.min(start, found.size()),
                        count > 0 ? Math.min(start + count, found.size()) : found.size());
                current += found.size();
                Map<String, Object> set = new LinkedHashMap<String, Object>();
                set.put("datasetName", str(f, "name"));
                set.put("features", features(found, f));
                recordsets.add(set);
            }
            Map<String, Object> out = new LinkedHashMap<String, Object>();
            out.put("totalCount", total);
            out.put("currentCount", current);
            out.put("recordsets", recordsets);
            return out;
        });
    }

    private interface Query {
        Object run(JsonObject body);
    }

    private static void answer(StandInServer.Request req, Query query) throws IOException {
        Object out;
        try {
            out = query.run(JsonParser.parseString(req.bodyText()).getAsJsonObject());
        } catch (RuntimeException e) {
            req.respond(400, "application/json;charset=UTF-8", new Gson().toJson(Collections.singletonMap("error", String.valueOf(e))));
            return;
        }
        req.json(new Gson().toJson(out));
    }

    /** The layer's records that pass the filter and lie within distance of the geometry, grouped, then ordered. */
    static List<Map<String, String>> select(String layer, String where, String groupBy, String orderBy,
            JsonObject geometry, double distance) {
        String key = layer == null ? "" : layer.split("[_@:]")[0];
        String type = key.equals("ZhengZhouPOI") ? null : table(CATEGORIES).getOrDefault(key, key);
        Where filter = where == null || where.trim().isEmpty() ? null : new Where(where);
        List<Map<String, String>> out = new ArrayList<Map<String, String>>();
        Set<String> groups = new HashSet<String>();
        for (Map<String, String> r : records()) {
            if ((type == null || type.equals(r.get("TYPE"))) && (filter == null || filter.test(r))
                    && (geometry == null || near(r, geometry, distance))
                    && (groupBy == null || groups.add(values(r, groupBy)))) {
                out.add(r);
            }
        }
        if (orderBy != null && !orderBy.trim().isEmpty()) {
            Collections.sort(out, (a, b) -> {
                for (String part : orderBy.split(",")) {
                    String[] w = part.trim().split("\\s+");
                    int c = compare(field(a, w[0]), field(b, w[0]));
                    if (c != 0) {
                        return w.length > 1 && w[1].equalsIgnoreCase("DESC") ? -c : c;
                    }
                }
                return 0;
            });
        }
        return out;
    }

    private static String values(Map<String, String> r, String fields) {
        StringBuilder sb = new StringBuilder();
        for (String f : fields.split(",")) {
            sb.append(field(r, f.trim())).append('\u0001');
        }
        return sb.toString();
    }

    /** Within distance metres of a point or line's vertices, or inside a REGION (ray casting). */
    private static boolean near(Map<String, String> r, JsonObject geometry, double distance) {
        double x = Double.parseDouble(r.get("SMX")), y = Double.parseDouble(r.get("SMY"));
        JsonArray pts = geometry.getAsJsonArray("points");
        boolean inside = false, region = "REGION".equals(str(geometry, "type"));
        for (int i = 0, j = pts.size() - 1; i < pts.size(); j = i++) {
            double xi = num(pts.get(i).getAsJsonObject(), "x"), yi = num(pts.get(i).getAsJsonObject(), "y");
            double xj = num(pts.get(j).getAsJsonObject(), "x"), yj = num(pts.get(j).getAsJsonObject(), "y");
            if (!region && CityData.distance(xi, yi, x, y) <= distance) {
                return true;
            }
            if ((yi > y) != (yj > y) && x < (xj - xi) * (y - yi) / (yj - yi) + xi) {
                inside = !inside;
            }
        }
        return region && inside;
    }

    private static List<Object> features(List<Map<String, String>> found, JsonObject query) {
        List<String> names = new ArrayList<String>();
        if (query.has("fields") && query.get("fields").isJsonArray() && query.getAsJsonArray("fields").size() > 0) {
            for (JsonElement f : query.getAsJsonArray("fields")) {
                names.add(f.getAsString());
            }
        } else {
            names.addAll(records().get(0).keySet());
        }
        List<Object> out = new ArrayList<Object>();
        for (Map<String, String> r : found) {
            List<String> values = new ArrayList<String>();
            for (String n : names) {
                values.add(field(r, n));
            }
            Map<String, Object> point = new LinkedHashMap<String, Object>();
            point.put("x", Double.parseDouble(r.get("SMX")));
            point.put("y", Double.parseDouble(r.get("SMY")));
            Map<String, Object> geometry = new LinkedHashMap<String, Object>();
            geometry.put("type", "POINT");
            geometry.put("points", Collections.singletonList(point));
            geometry.put("parts", new int[]{1});
            Map<String, Object> f = new LinkedHashMap<String, Object>();
            f.put("fieldNames", names);
            f.put("fieldValues", values);
            f.put("geometry", geometry);
            out.add(f);
        }
        return out;
    }

    private static synchronized List<Map<String, String>> records() {
        if (records == null) {
            CityData d = CityData.get();
            Map<String, String> districts = table(DISTRICTS);
            records = new ArrayList<Map<String, String>>();
            for (CityData.Poi p : d.pois) {
                String code = "";
                for (Map.Entry<String, String> e : districts.entrySet()) {
                    code = p.address.startsWith(e.getKey()) ? e.getValue() : code;
                }
                add(p.name, p.address, p.phone, p.type, code, "", p.lng, p.lat);
            }
            int pois = records.size();
            for (CityData.Station s : d.stations) {
                Map<String, String> nearest = records.get(0);
                double[] g = standin.BaiduStandIn.toGcj(s.lng, s.lat); // the records' frame
                for (Map<String, String> r : records.subList(0, pois)) {
                    if (dist(r, g[0], g[1]) < dist(nearest, g[0], g[1])) {
                        nearest = r;
                    }
                }
                add(s.name + "(公交站点)", "", "", "公交站点", nearest.get("ADMINCODE"), s.id, s.lng, s.lat);
            }
        }
        return records;
    }

    private static void add(String name, String address, String phone, String type, String adminCode,
            String stationId, double lng, double lat) {
        Map<String, String> r = new LinkedHashMap<String, String>();
        r.put("SMID", String.valueOf(records.size() + 1));
        r.put("NAME", name);
        r.put("ADDRESS", address);
        r.put("TELEPHONE", phone);
        r.put("TYPE", type);
        r.put("ADMINCODE", adminCode);
        r.put("STATION_ID", stationId);
        double[] gcj = standin.BaiduStandIn.toGcj(lng, lat);
        r.put("SMX", String.valueOf(gcj[0]));
        r.put("SMY", String.valueOf(gcj[1]));
        records.add(r);
    }

    private static double dist(Map<String, String> r, double lng, double lat) {
        return CityData.distance(Double.parseDouble(r.get("SMX")), Double.parseDouble(r.get("SMY")), lng, lat);
    }

    private static Map<String, String> table(String pairs) {
        Map<String, String> m = new LinkedHashMap<String, String>();
        for (String p : pairs.split(",")) {
            m.put(p.substring(0, p.indexOf(':')), p.substring(p.indexOf(':') + 1));
        }
        return m;
    }

    static String field(Map<String, String> r, String name) {
        String v = r.get(name.toUpperCase());
        if (v == null) {
            throw new IllegalArgumentException("no field " + name);
        }
        return v;
    }

    private static String str(JsonObject o, String k) {
        return o.has(k) && !o.get(k).isJsonNull() ? o.get(k).getAsString() : null;
    }

    private static double num(JsonObject o, String k) {
        return o.has(k) && !o.get(k).isJsonNull() ? o.get(k).getAsDouble() : 0;
    }

    /** Numbers compare as numbers, anything else as text. */
    static int compare(String a, String b) {
        try {
            return Double.compare(Double.parseDouble(a), Double.parseDouble(b));
        } catch (NumberFormatException e) {
            return a.compareTo(b);
        }
    }

    /** A parsed SQL-like filter, evaluated on a record by recursive descent over its tokens. */
    static final class Where {
        private final List<String> tokens = new ArrayList<String>();
        private Map<String, String> r;
        private int i;

        Where(String sql) {
            Matcher m = TOKEN.matcher(sql);
            for (int p = 0; p < sql.length(); p = m.end()) {
                if (!m.region(p, sql.length()).lookingAt()) {
                    throw new IllegalArgumentException("bad filter at: " + sql.substring(p));
                }
                tokens.add(m.group(1));
            }
        }

        boolean test(Map<String, String> record) {
            r = record;
            i = 0;
            boolean b = or();
            if (i < tokens.size()) {
                throw new IllegalArgumentException("bad filter at: " + tokens.get(i));
            }
            return b;
        }

        private boolean or() {
            boolean b = and();
            while (is("OR")) {
                b |= and();
            }
            return b;
        }

        private boolean and() {
            boolean b = not();
            while (is("AND")) {
                b &= not();
            }
            return b;
        }

        private boolean not() {
            if (is("NOT")) {
                return !not();
            }
            if (is("(")) {
                boolean b = or();
                expect(")");
                return b;
            }
            String left = value();
            boolean neg = is("NOT");
            if (is("LIKE")) {
                StringBuilder re = new StringBuilder();
                for (char c : value().toCharArray()) {
                    re.append(c == '%' ? ".*" : c == '_' ? "." : Pattern.quote(String.valueOf(c)));
                }
                return neg ^ Pattern.compile(re.toString(), Pattern.CASE_INSENSITIVE | Pattern.DOTALL).matcher(left).matches();
            }
            if (is("IN")) {
                expect("(");
                boolean b = false;
                do {
                    b |= compare(left, value()) == 0;
                } while (is(","));
                expect(")");
                return neg ^ b;
            }
            if (is("IS")) {
                boolean n = is("NOT");
                expect("NULL");
                return n ^ left.isEmpty();
            }
            String op = next();
            int c = compare(left, value());
            switch (op) {
                case "=": return c == 0;
                case "<>": case "!=": return c != 0;
                case "<": return c < 0;
                case ">": return c > 0;
                case "<=": return c <= 0;
                case ">=": return c >= 0;
                default: throw new IllegalArgumentException("bad operator " + op);
            }
        }

        /** A quoted text, a number, or a field's value. */
        private String value() {
            String t = next();
            if (t.startsWith("'")) {
                return t.substring(1, t.length() - 1).replace("''", "'");
            }
            return t.matches("-?\\d+(\\.\\d+)?") ? t : field(r, t);
        }

        private String next() {
            if (i >= tokens.size()) {
                throw new IllegalArgumentException("filter ends early");
            }
            return tokens.get(i++);
        }

        private boolean is(String word) {
            if (i < tokens.size() && tokens.get(i).equalsIgnoreCase(word)) {
                i++;
                return true;
            }
            return false;
        }

        private void expect(String word) {
            if (!is(word)) {
                throw new IllegalArgumentException("expected " + word);
            }
        }
    }
}
