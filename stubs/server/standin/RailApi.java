/*
 * Stand-in for the subway and railway endpoints of util/ServerURL's host (IP_URL,
 * .../swStation/* and .../railway/*), form POSTs answered from stubs/data/standin/rail.json:
 * metro line 1 (stations, times, transfers, exits with the city.json bus lines near them) and
 * the railway (station search, trains between two stations on a date, seats, fares, stops, a
 * train by its number). The round-trip query (/railway/ticket/round) has no stand-in.
 */
package standin;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class RailApi {
    private static final String HOST = "api.transit-info.example";

    static void register(StandInServer s) {
        s.route(HOST + "/swStation/getSwStationInfoAndLineInfo", RailApi::lineInfo);
        s.route(HOST + "/swStation/getSwTransferInfo", RailApi::transfer);
        s.route(HOST + "/swStation/getSwStationEntrance", RailApi::entrance);
        s.route(HOST + "/railway/query/stations", RailApi::stations);
        s.route(HOST + "/railway/ticket/onway", RailApi::oneWay);
        s.route(HOST + "/railway/query/ticketPrice", RailApi::price);
        s.route(HOST + "/railway/query/passStations", RailApi::passStations);
        s.route(HOST + "/railway/ticket/trainNum", RailApi::trainNum);
    }

    // ---- data (rail.json) ----

    static class Data {
        Subway subway;
        Railway railway;
    }

    static class Subway {
        String lineNo, lineName, startTime, endTime;
        int minutesPerStop;
        List<MetroStation> stations;
    }

    static class MetroStation {
        String stationId, stationName;
        double lng, lat;
        List<Exit> exits;
    }

    static class Exit {
        String entranceMark, description;
        double lng, lat;
    }

    static class Railway {
        List<RailStation> stations;
        List<SeatClass> classes;
        List<Train> trains;
    }

    static class RailStation {
        String code, stationName, pinyin, py;
    }

    static class SeatClass {
        String key, name, code;
        int pricePerStop;
    }

    static class Train {
        String trainCode, days;
        List<String> classes;
        /** [code, arrival, departure]; "" at the ends. */
        List<List<String>> stops;
        Repeat repeat;
    }

    static class Repeat {
        int count, everyMinutes, codeStep;
    }

    private static Data data;
    private static List<Train> trains;

    private static synchronized Data data() {
        if (data == null) {
            try (Reader r = new InputStreamReader(
                    RailApi.class.getResourceAsStream("/standin/rail.json"), StandardCharsets.UTF_8)) {
                data = new Gson().fromJson(r, Data.class);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            trains = new ArrayList<Train>();
            for (Train t : data.railway.trains) {
                int n = t.repeat == null ? 1 : t.repeat.count;
                for (int k = 0; k < n; k++) {
                    trains.add(k == 0 ? t : shifted(t, k));
                }
            }
        }
        return data;
    }

    /** The k-th train of a repeated series: its code k steps on, its times k intervals later. */
    private static Train shifted(Train t, int k) {
        Train c = new Train();
        String prefix = t.trainCode.replaceAll("\\d+$", "");
        int number = Integer.parseInt(t.trainCode.substring(prefix.length()));
        c.trainCode = prefix + (number + k * t.repeat.codeStep);
        c.days = t.days;
        c.classes = t.classes;
        c.stops = new ArrayList<List<String>>();
        for (List<String> s : t.stops) {
            List<String> stop = new ArrayList<String>();
            stop.add(s.get(0));
            stop.add(s.get(1).isEmpty() ? "" : clock(minutes(s.get(1)) + k * t.repeat.everyMinutes));
            stop.add(s.get(2).isEmpty() ? "" : clock(minutes(s.get(2)) + k * t.repeat.everyMinutes));
            c.stops.add(stop);
        }
        return c;
    }

    private static int minutes(String hhmm) {
        return Integer.parseInt(hhmm.substring(0, 2)) * 60 + Integer.parseInt(hhmm.substring(3, 5));
    }

    private static String clock(int minutes) {
        int m = ((minutes % 1440) + 1440) % 1440;
        return String.format("%02d:%02d", m / 60, m % 60);
    }

    private static JsonObject fail() {
        JsonObject o = new JsonObject();
        o.addProperty("status", "fail");
        return o;
    }

    private static JsonObject success(com.google.gson.JsonElement results) {
        JsonObject o = new JsonObject();
        o.addProperty("status", "success");
        o.add("results", results);
        return o;
    }

    // ---- subway ----

    private static JsonObject metroStation(MetroStation s, int index) {
        Subway sw = data().subway;
        double[] bd = BaiduStandIn.toBd(s.lng, s.lat);
        JsonObject o = new JsonObject();
        o.addProperty("stationId", s.stationId);
        o.addProperty("stationName", s.stationName);
        o.addProperty("lat", bd[1]);
        o.addProperty("lng", bd[0]);
        o.addProperty("startPassTime", clock(minutes(sw.startTime) + index * sw.minutesPerStop));
        o.addProperty("endPassTime", clock(minutes(sw.endTime) + index * sw.minutesPerStop));
        return o;
    }

    /** Line lineNo: its ends and times, its stations up and down (the down list runs back, its own times). */
    private static void lineInfo(StandInServer.Request req) throws IOException {
        Subway sw = data().subway;
        if (!sw.lineNo.equals(req.param("lineNo"))) {
            JsonObject o = fail();
            o.add("results", new JsonArray());
            req.json(o.toString());
            return;
        }
        List<MetroStation> st = sw.stations;
        JsonArray up = new JsonArray(), down = new JsonArray();
        for (int i = 0; i < st.size(); i++) {
            up.add(metroStation(st.get(i), i));
            down.add(metroStation(st.get(st.size() - 1 - i), i));
        }
        JsonObject stations = new JsonObject();
        stations.add("up", up);
        stations.add("down", down);
        JsonObject line = new JsonObject();
        line.addProperty("lineNo", sw.lineNo);
        line.addProperty("lineName", sw.lineName);
        line.addProperty("startStation", st.get(0).stationName);
        line.addProperty("endStation", st.get(st.size() - 1).stationName);
        line.addProperty("startTime", sw.startTime);
        line.addProperty("endTime", sw.endTime);
        line.add("stations", stations);
        JsonArray results = new JsonArray();
        results.add(line);
        req.json(success(results).toString());
    }

    private static int metroIndex(String stationId) {
        List<MetroStation> st = data().subway.stations;
        for (int i = 0; i < st.size(); i++) {
            if (st.get(i).stationId.equals(stationId)) {
                return i;
            }
        }
        return -1;
    }

    /** From one station to another on the line: direction, minutes, stations (both ends), fare, the stations passed. */
    private static void transfer(StandInServer.Request req) throws IOException {
        Subway sw = data().subway;
        int from = metroIndex(req.param("fromStationId")), to = metroIndex(req.param("toStationId"));
        if (from < 0 || to < 0) {
            req.json(fail().toString());
            return;
        }
        int stops = Math.abs(to - from), step = to >= from ? 1 : -1;
        JsonArray names = new JsonArray();
        for (int i = from; i != to + step; i += step) {
            names.add(sw.stations.get(i).stationName);
        }
        JsonObject leg = new JsonObject();
        leg.addProperty("lineName", sw.lineName);
        leg.add("stations", names);
        JsonArray legs = new JsonArray();
        legs.add(leg);
        JsonObject r = new JsonObject();
        r.addProperty("transCount", 0);
        r.addProperty("isUpDown", to >= from ? 0 : 1);
        r.addProperty("timeConsume", stops * sw.minutesPerStop);
        r.addProperty("stationCount", stops + 1);
        // 2 yuan for up to 4 stops, one more for each 4 stops after
        r.addProperty("price", stops == 0 ? 0 : 2 + (stops - 1) / 4);
        r.add("transInfo", legs);
        req.json(success(r).toString());
    }

    /** A station's point and its exits, each with the bus lines stopping within 500 m of it. */
    private static void entrance(StandInServer.Request req) throws IOException {
        int i = metroIndex(req.param("stationId"));
        if (i < 0) {
            req.json(fail().toString());
            return;
        }
        MetroStation s = data().subway.stations.get(i);
        CityData city = CityData.get();
        JsonArray exits = new JsonArray();
        for (Exit e : s.exits) {
            Set<String> lines = new LinkedHashSet<String>();
            for (CityData.Line line : city.lines) {
                for (String id : line.stations) {
                    CityData.Station bus = city.station(id);
                    if (bus != null && CityData.distance(e.lng, e.lat, bus.lng, bus.lat) <= 500) {
                        lines.add(line.name);
                    }
                }
            }
            JsonObject o = new JsonObject();
            o.addProperty("entranceMark", e.entranceMark);
            o.addProperty("description", e.description);
            JsonArray busLines = new JsonArray();
            for (String l : lines) {
                busLines.add(l);
            }
            o.add("busLines", busLines);
            exits.add(o);
        }
        double[] bd = BaiduStandIn.toBd(s.lng, s.lat);
        JsonObject r = new JsonObject();
        r.addProperty("lat", bd[1]);
        r.addProperty("lng", bd[0]);
        r.add("stationEntranceInfo", exits);
        req.json(success(r).toString());
    }

    // ---- railway ----

    private static RailStation railStation(String code) {
        for (RailStation s : data().railway.stations) {
            if (s.code.equals(code)) {
                return s;
            }
        }
        return null;
    }

    /** Stations whose name contains the text, or whose pinyin, initials or code start with it. */
    private static void stations(StandInServer.Request req) throws IOException {
        String q = req.param("code") == null ? "" : req.param("code").trim();
        String lower = q.toLowerCase();
        JsonArray out = new JsonArray();
        if (!q.isEmpty()) {
            for (RailStation s : data().railway.stations) {
                if (s.stationName.contains(q) || s.pinyin.startsWith(lower) || s.py.startsWith(lower)
                        || s.code.toLowerCase().startsWith(lower)) {
                    JsonObject o = new JsonObject();
                    o.addProperty("code", s.code);
                    o.addProperty("stationName", s.stationName);
                    out.add(o);
                }
            }
        }
        req.json(success(out).toString());
    }

    private static Calendar date(String yyyyMMdd) {
        try {
            Calendar c = Calendar.getInstance();
            c.setTime(new SimpleDateFormat("yyyy-MM-dd").parse(yyyyMMdd));
            return c;
        } catch (ParseException | NullPointerException e) {
            return null;
        }
    }

    private static boolean runsOn(Train t, Calendar day) {
        return !"odd".equals(t.days) || day.get(Calendar.DAY_OF_MONTH) % 2 == 1;
    }

    private static int stopIndex(Train t, String code) {
        for (int i = 0; i < t.stops.size(); i++) {
            if (t.stops.get(i).get(0).equals(code)) {
                return i;
            }
        }
        return -1;
    }

    /** Minutes from the train's start to each stop's arrival (index 1) and departure (2), across midnights. */
    private static int[][] timeline(Train t) {
        int[][] out = new int[t.stops.size()][3];
        int last = -1, days = 0;
        for (int i = 0; i < t.stops.size(); i++) {
            for (int j = 1; j <= 2; j++) {
                String s = t.stops.get(i).get(j);
                if (s.isEmpty()) {
                    out[i][j] = -1;
                    continue;
                }
                int m = minutes(s);
                if (last >= 0 && m < last) {
                    days++;
                }
                last = m;
                out[i][j] = m + days * 1440;
            }
        }
        return out;
    }

    private static String trainNo(Train t) {
        return "24000" + t.trainCode + "0";
    }

    private static Train byTrainNo(String trainNo) {
        data();
        for (Train t : trains) {
            if (trainNo(t).equals(trainNo)) {
                return t;
            }
        }
        return null;
    }

    private static SeatClass seatClass(String key) {
        for (SeatClass c : data().railway.classes) {
            if (c.key.equals(key)) {
                return c;
            }
        }
        return null;
    }

    /** Seats left in a class on a day: from the train, the class and the date; -1 if the train has no such class. */
    private static int seats(Train t, String key, Calendar day) {
        if (!t.classes.contains(key)) {
            return -1;
        }
        int h = (t.trainCode + "/" + key + "/" + day.get(Calendar.YEAR) + "-" + day.get(Calendar.DAY_OF_YEAR)).hashCode();
        return Math.floorMod(h, 200);
    }

    private static boolean ofType(Train t, String trainType) {
        char c = t.trainCode.charAt(0);
        switch (trainType == null ? "1" : trainType) {
            case "2":
                return c == 'G' || c == 'D';
            case "3":
                return c == 'Z';
            case "4":
                return c == 'T';
            case "5":
                return c == 'K';
            default:
                return true;
        }
    }

    /** Trains calling at from and later at to on departTime, of the train and seat type asked, a page of them. */
    private static void oneWay(StandInServer.Request req) throws IOException {
        Railway rw = data().railway;
        Calendar day = date(req.param("departTime"));
        RailStation from = railStation(req.param("from")), to = railStation(req.param("to"));
        if (day == null || from == null || to == null) {
            req.json(fail().toString());
            return;
        }
        int seatType = parse(req.param("seatType"), 0);
        String seatKey = seatType > 0 && seatType <= rw.classes.size() ? rw.classes.get(seatType - 1).key : null;
        List<JsonObject> list = new ArrayList<JsonObject>();
        for (Train t : trains) {
            int a = stopIndex(t, from.code), b = stopIndex(t, to.code);
            if (a < 0 || b <= a || !runsOn(t, day) || !ofType(t, req.param("trainType"))
                    || seatKey != null && !t.classes.contains(seatKey)) {
                continue;
            }
            int[][] tl = timeline(t);
            int minutes = tl[b][1] - tl[a][2];
            JsonObject o = new JsonObject();
            o.addProperty("from", from.stationName);
            o.addProperty("to", to.stationName);
            o.addProperty("firstStation", railStation(t.stops.get(0).get(0)).stationName);
            o.addProperty("lastStation", railStation(t.stops.get(t.stops.size() - 1).get(0)).stationName);
            o.addProperty("trainCode", t.trainCode);
            o.addProperty("trainNo", trainNo(t));
            o.addProperty("timeConsume", String.format("%02d:%02d", minutes / 60, minutes % 60));
            o.addProperty("departTime", t.stops.get(a).get(2));
            o.addProperty("endTime", t.stops.get(b).get(1));
            StringBuilder codes = new StringBuilder();
            for (SeatClass c : rw.classes) {
                o.addProperty(c.key + "Num", seats(t, c.key, day));
                if (t.classes.contains(c.key)) {
                    codes.append(c.code);
                }
            }
            o.addProperty("fromStationNo", String.format("%02d", a + 1));
            o.addProperty("toStationNo", String.format("%02d", b + 1));
            o.addProperty("seatTypes", codes.toString());
            o.addProperty("fromStationTelecode", from.code);
            o.addProperty("toStationTelecode", to.code);
            list.add(o);
        }
        if (list.isEmpty()) {
            req.json(fail().toString());
            return;
        }
        list.sort((x, y) -> x.get("departTime").getAsString().compareTo(y.get("departTime").getAsString()));
        int rows = Math.max(1, parse(req.param("rows"), 10)), page = Math.max(1, parse(req.param("page"), 1));
        JsonArray pageList = new JsonArray();
        for (int i = (page - 1) * rows; i < Math.min(list.size(), page * rows); i++) {
            pageList.add(list.get(i));
        }
        JsonObject r = new JsonObject();
        r.add("list", pageList);
        r.addProperty("totalPage", (list.size() + rows - 1) / rows);
        r.addProperty("allRows", list.size());
        req.json(success(r).toString());
    }

    private static int parse(String s, int otherwise) {
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return otherwise;
        }
    }

    /** Fares of the classes in seatTypes between two stops of a train: per stop travelled and class. */
    private static void price(StandInServer.Request req) throws IOException {
        Train t = byTrainNo(req.param("trainNo"));
        int a = parse(req.param("fromStationNo"), 0), b = parse(req.param("toStationNo"), 0);
        String types = req.param("seatTypes") == null ? "" : req.param("seatTypes");
        if (t == null || a < 1 || b <= a || b > t.stops.size()) {
            req.json(fail().toString());
            return;
        }
        JsonObject r = new JsonObject();
        for (SeatClass c : data().railway.classes) {
            if (t.classes.contains(c.key) && types.contains(c.code)) {
                r.addProperty(c.key + "Price", String.format("%.1f", (double) c.pricePerStop * (b - a)));
            }
        }
        req.json(success(r).toString());
    }

    private static JsonArray stopList(Train t) {
        int[][] tl = timeline(t);
        JsonArray out = new JsonArray();
        for (int i = 0; i < t.stops.size(); i++) {
            List<String> s = t.stops.get(i);
            JsonObject o = new JsonObject();
            o.addProperty("stationName", railStation(s.get(0)).stationName);
            o.addProperty("arriveTime", s.get(1).isEmpty() ? "----" : s.get(1));
            o.addProperty("startTime", s.get(2).isEmpty() ? "----" : s.get(2));
            o.addProperty("stopTime", tl[i][1] < 0 || tl[i][2] < 0 ? "----" : (tl[i][2] - tl[i][1]) + "分钟");
            out.add(o);
        }
        return out;
    }

    /** Every stop of a train. */
    private static void passStations(StandInServer.Request req) throws IOException {
        Train t = byTrainNo(req.param("trainNo"));
        if (t == null) {
            req.json(fail().toString());
            return;
        }
        req.json(success(stopList(t)).toString());
    }

    /** A train by its number on a date: its start and end, times, duration and stops; "fail" if none runs. */
    private static void trainNum(StandInServer.Request req) throws IOException {
        Calendar day = date(req.param("departTime"));
        String code = req.param("trainNum") == null ? "" : req.param("trainNum").trim().toUpperCase();
        data();
        for (Train t : trains) {
            if (t.trainCode.equals(code) && day != null && runsOn(t, day)) {
                int[][] tl = timeline(t);
                int last = t.stops.size() - 1, minutes = tl[last][1] - tl[0][2];
                JsonObject r = new JsonObject();
                r.addProperty("trainNum", t.trainCode);
                r.addProperty("departTime", t.stops.get(0).get(2) + ":00");
                r.addProperty("endTime", t.stops.get(last).get(1) + ":00");
                r.addProperty("from", railStation(t.stops.get(0).get(0)).stationName);
                r.addProperty("to", railStation(t.stops.get(last).get(0)).stationName);
                r.addProperty("timeConsume", minutes / 60 + "小时" + minutes % 60 + "分");
                r.add("stations", stopList(t));
                req.json(success(r).toString());
                return;
            }
        }
        req.json(fail().toString());
    }
}
