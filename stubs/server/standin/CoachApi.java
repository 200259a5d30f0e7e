/*
 * Stand-in for the coach service of the transit-info host (util/ServerURL's /passtra/...): coach
 * stations, the station directory, ticket stations, destination search and the day's departures,
 * answered from CoachData (and CityData's bus lines for the lines that stop near a station).
 */
package standin;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import com.google.gson.Gson;

public class CoachApi {
    private static final String HOST = "api.transit-info.example/passtra/";
    /** A city bus line serves a coach station when one of its stops is this close (metres). */
    private static final double NEAR = 500;

    static void register(StandInServer s) {
        s.route(HOST + "getAllStationList.do", CoachApi::stations);
        s.route(HOST + "queryStationNav", CoachApi::stationNav);
        s.route(HOST + "getAllTicketStationList.do", CoachApi::ticketStations);
        s.route(HOST + "getStationsByPy", CoachApi::stationsByPy);
        s.route(HOST + "schedule", CoachApi::schedule);
    }

    private static void results(StandInServer.Request req, Object results) throws IOException {
        Map<String, Object> out = new LinkedHashMap<String, Object>();
        out.put("results", results);
        req.json(new Gson().toJson(out));
    }

    /** Every coach station with its BD09 position. */
    private static void stations(StandInServer.Request req) throws IOException {
        List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
        for (CoachData.Station s : CoachData.get().stations) {
            double[] bd = BaiduStandIn.toBd(s.lng, s.lat);
            Map<String, Object> m = new LinkedHashMap<String, Object>();
            m.put("stationId", s.stationId);
            m.put("stationName", s.stationName);
            m.put("address", s.address);
            m.put("phone", s.phone);
            m.put("lat", bd[1]);
            m.put("lng", bd[0]);
            out.add(m);
        }
        results(req, out);
    }

    /** The station directory: hours, the destinations served, phones and the city lines stopping nearby. */
    private static void stationNav(StandInServer.Request req) throws IOException {
        List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
        for (CoachData.Station s : CoachData.get().stations) {
            Map<String, Object> m = new LinkedHashMap<String, Object>();
            m.put("simpleName", s.stationName);
            m.put("address", s.address);
            m.put("runTime", s.runTime);
            m.put("runLines", String.join("、", destinationsFrom(s.stationName)));
            m.put("complaintPhone", s.complaintPhone);
            m.put("consultPhone", s.consultPhone);
            m.put("busLines", String.join("、", linesNear(s)));
            out.add(m);
        }
        results(req, out);
    }

    private static Set<String> destinationsFrom(String station) {
        Set<String> to = new LinkedHashSet<String>();
        for (CoachData.Route r : CoachData.get().routes) {
            if (r.from.equals(station)) {
                to.add(r.to);
            }
        }
        return to;
    }

    private static List<String> linesNear(CoachData.Station s) {
        CityData city = CityData.get();
        List<String> near = new ArrayList<String>();
        for (CityData.Line line : city.lines) {
            for (String id : line.stations) {
                CityData.Station stop = city.station(id);
                if (CityData.distance(s.lng, s.lat, stop.lng, stop.lat) <= NEAR) {
                    near.add(line.name);
                    break;
                }
            }
        }
        return near;
    }

    /** The names of the stations that have routes, in station order. */
    private static void ticketStations(StandInServer.Request req) throws IOException {
        List<String> out = new ArrayList<String>();
        for (CoachData.Station s : CoachData.get().stations) {
            if (!destinationsFrom(s.stationName).isEmpty()) {
                out.add(s.stationName);
            }
        }
        results(req, out);
    }

    /** Destinations whose name contains q or whose initials start with q; no q is an error. */
    private static void stationsByPy(StandInServer.Request req) throws IOException {
        String q = req.param("q");
        Map<String, Object> out = new LinkedHashMap<String, Object>();
        if (q == null || q.trim().isEmpty()) {
            out.put("error", "1");
            req.json(new Gson().toJson(out));
            return;
        }
        q = q.trim();
        List<Map<String, String>> found = new ArrayList<Map<String, String>>();
        for (CoachData.Destination d : CoachData.get().destinations) {
            if (d.name.contains(q) || d.initials.startsWith(q.toLowerCase())) {
                Map<String, String> m = new LinkedHashMap<String, String>();
                m.put("mc", d.name);
                found.add(m);
            }
        }
        out.put("error", "0");
        out.put("results", found);
        req.json(new Gson().toJson(out));
    }

    /** The departures of the route from -> to that runs on the date's weekday, in the data's order. */
    private static void schedule(StandInServer.Request req) throws IOException {
        String from = req.param("from"), to = req.param("to");
        int weekday = CoachData.weekday(req.param("date"));
        List<Map<String, String>> out = new ArrayList<Map<String, String>>();
        for (CoachData.Route r : CoachData.get().routes) {
            if (r.from.equals(from) && r.to.equals(to) && r.days.contains(weekday)) {
                for (CoachData.Departure d : r.departures) {
                    Map<String, String> m = new LinkedHashMap<String, String>();
                    m.put("departTime", d.time);
                    m.put("busType", d.busType);
                    m.put("price", d.price);
                    m.put("remainTicket", String.valueOf(d.seats));
                    out.add(m);
                }
            }
        }
        results(req, out);
    }
}
