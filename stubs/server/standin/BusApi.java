/*
 * Stand-in for the bus service (util/ServerURL's IP_zhezhouxing and interfaces/BusURL's
 * IP_ZhengZhouBus, .../WifiBusInterface/transfer/...), answered from CityData's bus lines, stations
 * and bus model. BusURL sends the direction under a blank field name; it is read as sent.
 */
package standin;

import com.google.gson.Gson;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class BusApi {
    private static final String[] HOSTS = {"wifibus.example", "transit-api.example"};
    private static final String TRANSFER = "/WifiBusInterface/transfer/";

    static void register(StandInServer s) {
        for (String host : HOSTS) {
            String t = host + TRANSFER;
            s.route(t + "line!getAllLines.action", BusApi::allLines);
            s.route(t + "line!getLineLike.action", BusApi::lineLike);
            s.route(t + "line!getLineAll.action", BusApi::lineAll);
            s.route(t + "line!getNearLine.action", BusApi::nearLine);
            s.route(t + "station!getStationLikeMore.action", BusApi::stationLikeMore);
            s.route(t + "line!getComfortLine.action", BusApi::comfortLine);
            s.route(t + "bus!WaitBusLine.action", BusApi::waitBusLine);
            s.route(t + "bus!queryRoadState.action", BusApi::roadState);
            s.route(t + "line!getAway.action", BusApi::away);
        }
    }

    private static CityData data() {
        return CityData.get();
    }

    /** Every line's name: [{"line_name": "1路"}, ...]. */
    private static void allLines(StandInServer.Request req) throws IOException {
        List<Map<String, String>> out = new ArrayList<Map<String, String>>();
        for (CityData.Line line : data().lines) {
            out.add(Collections.singletonMap("line_name", line.name));
        }
        req.json(new Gson().toJson(out));
    }

    /** Lines whose name contains lineName (any case), by name: [{"line_name"}]. */
    private static void lineLike(StandInServer.Request req) throws IOException {
        String text = String.valueOf(req.param("lineName")).toUpperCase();
        List<String> names = new ArrayList<String>();
        for (CityData.Line line : data().lines) {
            if (!text.isEmpty() && line.name.toUpperCase().contains(text)) {
                names.add(line.name);
            }
        }
        Collections.sort(names);
        List<Map<String, String>> out = new ArrayList<Map<String, String>>();
        for (String n : names) {
            out.add(Collections.singletonMap("line_name", n));
        }
        req.json(new Gson().toJson(out));
    }

    /** Both directions of the named line: [{lineInfo, isUpDown, stationNum, stations, points}]. */
    private static void lineAll(StandInServer.Request req) throws IOException {
        CityData.Line line = data().line(String.valueOf(req.param("lineName")).trim());
        List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
        if (line != null) {
            for (int dir = 0; dir < 2; dir++) {
                List<CityData.Station> stations = data().stationsOf(line, dir);
                List<Map<String, Object>> st = new ArrayList<Map<String, Object>>();
                List<Map<String, Object>> points = new ArrayList<Map<String, Object>>();
                for (CityData.Station s : stations) {
                    Map<String, Object> m = new LinkedHashMap<String, Object>();
                    m.put("stationId", line.name + "-" + dir + "-" + s.id); // this stop of this line, this way
                    m.put("stationName", s.name);
                    m.put("lat", s.lat);
                    m.put("lng", s.lng);
                    st.add(m);
                    Map<String, Object> p = new LinkedHashMap<String, Object>();
                    p.put("lat", s.lat);
                    p.put("lng", s.lng);
                    points.add(p);
                }
                Map<String, Object> info = new LinkedHashMap<String, Object>();
                info.put("lineInfo", "开往:" + stations.get(stations.size() - 1).name + ";首末班:"
                        + line.startTime + "-" + line.endTime + ";票价:" + line.price);
                info.put("isUpDown", dir);
                info.put("stationNum", stations.size());
                info.put("stations", st);
                info.put("points", points);
                out.add(info);
            }
        }
        req.json(new Gson().toJson(out));
    }

    /**
     * Lines with a station within length metres of (lng, lat), one row per line and direction with
     * its nearest station, nearest first: [{lineName, timeInfo, stationName, stationNum, isUpDown, toStation}].
     */
    private static void nearLine(StandInServer.Request req) throws IOException {
        double lng = Double.parseDouble(req.param("lng")), lat = Double.parseDouble(req.param("lat"));
        double length = Double.parseDouble(req.param("length"));
        List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
        final Map<Map<String, Object>, Double> dist = new LinkedHashMap<Map<String, Object>, Double>();
        for (CityData.Line line : data().lines) {
            for (int dir = 0; dir < 2; dir++) {
                List<CityData.Station> stations = data().stationsOf(line, dir);
                int best = -1;
                double bestD = Double.MAX_VALUE;
                for (int i = 0; i < stations.size(); i++) {
                    double d = CityData.distance(lng, lat, stations.get(i).lng, stations.get(i).lat);
                    if (d <= length && d < bestD) {
                        best = i;
                        bestD = d;
                    }
                }
                if (best >= 0) {
                    Map<String, Object> m = new LinkedHashMap<String, Object>();
                    m.put("lineName", line.name);
                    m.put("timeInfo", line.startTime + "-" + line.endTime);
                    m.put("stationName", stations.get(best).name);
                    m.put("stationNum", best + 1);
                    m.put("isUpDown", dir);
                    m.put("toStation", stations.get(stations.size() - 1).name);
                    out.add(m);
                    dist.put(m, bestD);
                }
            }
        }
        out.sort(Comparator.comparingDouble(dist::get));
        req.json(new Gson().toJson(out));
    }

    /** Stations whose name contains stationName, exact name first: [{stationId, stationName, passLine, lat, lng}]. */
    private static void stationLikeMore(StandInServer.Request req) throws IOException {
        String text = String.valueOf(req.param("stationName")).trim();
        List<Map<String, String>> out = new ArrayList<Map<String, String>>();
        for (CityData.Station s : data().stations) {
            if (text.isEmpty() || !s.name.contains(text)) {
                continue;
            }
            List<String> pass = new ArrayList<String>();
            for (CityData.Line line : data().lines) {
                if (line.stations.contains(s.id)) {
                    pass.add(line.name);
                }
            }
            Map<String, String> m = new LinkedHashMap<String, String>();
            m.put("stationId", s.id);
            m.put("stationName", s.name);
            m.put("passLine", String.join(",", pass));
            m.put("lat", String.valueOf(s.lat));
            m.put("lng", String.valueOf(s.lng));
            if (s.name.equals(text)) {
                out.add(0, m);
            } else {
                out.add(m);
            }
        }
        req.json(new Gson().toJson(out));
    }

    /** The comfort lines' numbers, comma-separated ("1,906"). */
    private static void comfortLine(StandInServer.Request req) throws IOException {
        req.respond(200, "text/plain;charset=UTF-8", String.join(",", data().comfort));
    }

    /** The direction as sent: the blank-named field BusURL sends. */
    private static Integer direction(StandInServer.Request req) {
        String v = req.param("");
        return v == null || v.isEmpty() ? null : Integer.valueOf(v);
    }

    private static boolean detoured(String line, int dir, int station) {
        for (CityData.Detour d : data().detours) {
            if (d.line.equals(line) && d.isUpDown == dir && station >= d.start && station <= d.end) {
                return true;
            }
        }
        return false;
    }

    /**
     * The line's buses now in that direction (CityData.running, clock CityData.clock()):
     * [{busNo, labelNo, onStation (0 at the station, 1 on the way to the next), away (2 detour), fullRate}].
     */
    private static void waitBusLine(StandInServer.Request req) throws IOException {
        Integer dir = direction(req);
        CityData.Line line = data().line(String.valueOf(req.param("lineNo")));
        if (dir == null || line == null) {
            req.respond(400, "text/plain;charset=UTF-8", "lineNo and direction required");
            return;
        }
        List<Integer> rates = null;
        for (CityData.Buses b : data().buses) {
            if (b.line.equals(line.name)) {
                rates = b.fullRate;
            }
        }
        List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
        for (CityData.Running r : data().running(line, CityData.clock())) {
            Map<String, Object> m = new LinkedHashMap<String, Object>();
            m.put("busNo", r.no);
            m.put("labelNo", r.station);
            m.put("onStation", r.atStation ? 0 : 1);
            m.put("away", detoured(line.name, dir, r.station) ? 2 : 0);
            m.put("fullRate", rates == null ? -1 : rates.get((r.no - 1) % rates.size()));
            out.add(m);
        }
        req.json(new Gson().toJson(out));
    }

    /** One state per segment between stations (3 clear unless the data says otherwise): [{state}]. */
    private static void roadState(StandInServer.Request req) throws IOException {
        Integer dir = direction(req);
        CityData.Line line = data().line(String.valueOf(req.param("lineName")));
        if (dir == null || line == null) {
            req.respond(400, "text/plain;charset=UTF-8", "lineName and direction required");
            return;
        }
        List<Integer> states = null;
        for (CityData.RoadState s : data().roadState) {
            if (s.line.equals(line.name) && s.isUpDown == dir) {
                states = s.states;
            }
        }
        List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
        for (int i = 0; i < line.stations.size() - 1; i++) {
            out.add(Collections.<String, Object>singletonMap("state",
                    states != null && i < states.size() ? states.get(i) : 3));
        }
        req.json(new Gson().toJson(out));
    }

    /** The line's detours in that direction: [{line_no, is_up_down, off_line_string, start_label_no, end_label_no}]. */
    private static void away(StandInServer.Request req) throws IOException {
        Integer dir = direction(req);
        String name = String.valueOf(req.param("lineName"));
        if (dir == null) {
            req.respond(400, "text/plain;charset=UTF-8", "direction required");
            return;
        }
        List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
        for (CityData.Detour d : data().detours) {
            if (d.line.equals(name) && d.isUpDown == dir) {
                Map<String, Object> m = new LinkedHashMap<String, Object>();
                m.put("line_no", d.line);
                m.put("is_up_down", d.isUpDown);
                m.put("off_line_string", d.text);
                m.put("start_label_no", d.start);
                m.put("end_label_no", d.end);
                out.add(m);
            }
        }
        req.json(new Gson().toJson(out));
    }
}
