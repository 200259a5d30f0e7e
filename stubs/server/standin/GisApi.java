/*
 * Stand-in for the GIS server's query endpoints (base/util ServerURL: url_getpoilike, the data
 * service, and url_poisearch, the map service), answered from CityData's POIs and bus stations
 * (a station's NAME is its name + "(公交站点)"). Fields: SMID, NAME, ADDRESS, TELEPHONE, TYPE,
 * ADMINCODE, STATION_ID, SMX, SMY (WGS84 lng/lat). Layers: "ZhengZhouPOI" (all) or a category
 * (Food_China_pt@POI_Other, see CATEGORIES, or a TYPE itself). The SQL-like attributeFilter
 * (=, <>, <, >, LIKE, IN, IS NULL, AND, OR, NOT, brackets), groupBy, orderBy, distance (metres
 * from a geometry) and the counts are really applied. Request and answer: see the client side
 * (com.torrerio.android.commons.GisHttp and its callers).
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
                for (Map<String, String> r : records.subList(0, pois)) {
                    if (dist(r, s.lng, s.lat) < dist(nearest, s.lng, s.lat)) {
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
        r.put("SMX", String.valueOf(lng));
        r.put("SMY", String.valueOf(lat));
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
