/*
 * Stand-in for the flight service of the transit-info host (util/ServerURL's /flightNumber/...):
 * flights by route or by number on a date's weekday, and the airport bus lines, from CoachData.
 */
package standin;

import com.google.gson.Gson;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class AirportApi {
    private static final String HOST = "api.transit-info.example/flightNumber/";

    static void register(StandInServer s) {
        s.route(HOST + "getFlightNumberList.do", AirportApi::flights);
        s.route(HOST + "getAirportBusLineList.do", AirportApi::busLines);
    }

    /**
     * (fromCity, toCity, fromTime) or (flightNumberId, fromTime): the flights running on the weekday
     * of fromTime's date. A flight number matches with or without its airline letters.
     */
    private static void flights(StandInServer.Request req) throws IOException {
        String fromTime = req.param("fromTime");
        int weekday = CoachData.weekday(fromTime);
        String number = req.param("flightNumberId");
        String fromCity = req.param("fromCity"), toCity = req.param("toCity");
        List<Map<String, String>> out = new ArrayList<Map<String, String>>();
        for (CoachData.Flight f : CoachData.get().flights) {
            boolean match = number != null
                    ? number.trim().equalsIgnoreCase(f.flightNumberName + f.flightNumerId)
                            || number.trim().equals(f.flightNumerId)
                    : f.fromCity.equals(trim(fromCity)) && f.toCity.equals(trim(toCity));
            if (match && f.days.contains(weekday)) {
                Map<String, String> m = new LinkedHashMap<String, String>();
                m.put("flightNumberName", f.flightNumberName);
                m.put("flightNumerId", f.flightNumerId);
                m.put("planeType", f.planeType);
                m.put("ticketPrice", f.ticketPrice);
                m.put("discount", f.discount);
                m.put("fromTime", fromTime.substring(0, 10) + " " + f.time);
                m.put("flyTime", f.flyTime);
                m.put("toAirport", f.toAirport);
                m.put("fromCity", f.fromCity);
                m.put("toCity", f.toCity);
                out.add(m);
            }
        }
        Map<String, Object> body = new LinkedHashMap<String, Object>();
        body.put("results", out);
        req.json(new Gson().toJson(body));
    }

    private static String trim(String s) {
        return s == null ? null : s.trim();
    }

    /** Every airport bus line. */
    private static void busLines(StandInServer.Request req) throws IOException {
        Map<String, Object> body = new LinkedHashMap<String, Object>();
        body.put("status", "success");
        body.put("results", CoachData.get().airportBusLines);
        req.json(new Gson().toJson(body));
    }
}
