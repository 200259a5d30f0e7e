/*
 * The stand-in server's coach and airport data (stubs/data/standin/coach.json): coach stations
 * (WGS84), destinations with their initials, routes with the weekdays they run, flights and airport
 * bus lines. Read by CoachApi and AirportApi.
 */
package standin;

import com.google.gson.Gson;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.List;

public class CoachData {

    public static class Station {
        public String stationId, stationName, address, phone, runTime, complaintPhone, consultPhone;
        public double lng, lat;
    }

    public static class Destination {
        public String name, initials;
    }

    public static class Departure {
        public String time, busType, price;
        public int seats;
    }

    public static class Route {
        public String from, to;
        /** ISO weekdays the route runs: 1 = Monday ... 7 = Sunday. */
        public List<Integer> days;
        public List<Departure> departures;
    }

    public static class Flight {
        public String flightNumberName, flightNumerId, planeType, ticketPrice, discount, time, flyTime,
                toAirport, fromCity, toCity;
        public List<Integer> days;
    }

    public static class AirportBusLine {
        public String airportBusLine, destination, startTime, returnTime, ticketPrice, telephone;
    }

    public List<Station> stations;
    public List<Destination> destinations;
    public List<Route> routes;
    public List<Flight> flights;
    public List<AirportBusLine> airportBusLines;

    private static CoachData instance;

    public static synchronized CoachData get() {
        if (instance == null) {
            try (Reader r = new InputStreamReader(
                    CoachData.class.getResourceAsStream("/standin/coach.json"), StandardCharsets.UTF_8)) {
                instance = new Gson().fromJson(r, CoachData.class);
            } catch (java.io.IOException e) {
                throw new IllegalStateException(e);
            }
        }
        return instance;
    }

    /** The ISO weekday of a "yyyy-MM-dd..." text (its first 10 characters), or 0 if it is no date. */
    public static int weekday(String date) {
        if (date == null || date.length() < 10) {
            return 0;
        }
        try {
            return LocalDate.parse(date.substring(0, 10)).getDayOfWeek().getValue();
        } catch (java.time.format.DateTimeParseException e) {
            return 0;
        }
    }
}
