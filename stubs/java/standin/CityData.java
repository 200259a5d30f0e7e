/*
 * The stand-ins' small city data set (stubs/data/standin/city.json, WGS84 degrees), shared by
 * the map and GIS stand-ins in stubs/java and by the stand-in server in stubs/server.
 */
package standin;

import com.google.gson.Gson;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class CityData {

    public static class City {
        public String name, province;
        public int code;
        public double lng, lat;
    }

    public static class Station {
        public String id, name;
        public double lng, lat;
    }

    public static class Line {
        public String name, startTime, endTime, price;
        /** Minutes between departures from the first station, and minutes from one station to the next. */
        public int headway, perStation;
        /** Station ids in the up direction; the down direction runs the other way. */
        public List<String> stations;
    }

    public static class Poi {
        public String name, type, address, phone;
        public double lng, lat;
    }

    /** A line's crowding: the k-th departure of the day has fullRate[k % size]; other lines -1. */
    public static class Buses {
        public String line;
        public List<Integer> fullRate;
    }

    /** Road state per segment (1 jammed, 2 slow, 3 clear) of a line in one direction. */
    public static class RoadState {
        public String line;
        public int isUpDown;
        public List<Integer> states;
    }

    /** A detour: stations start..end (one-based, in the direction's order) are not served. */
    public static class Detour {
        public String line, text;
        public int isUpDown, start, end;
    }

    /** A bus on its way: departure number (one-based), station (one-based) and whether it stands there. */
    public static class Running {
        public int no, station;
        public boolean atStation;
    }

    public City city;
    /** Names (without 路) of the comfort lines. */
    public List<String> comfort;
    public List<Buses> buses;
    public List<RoadState> roadState;
    public List<Detour> detours;
    public List<Station> stations;
    public List<Line> lines;
    public List<Poi> pois;

    private static CityData instance;

    public static synchronized CityData get() {
        if (instance == null) {
            try (Reader r = new InputStreamReader(
                    CityData.class.getResourceAsStream("/standin/city.json"), StandardCharsets.UTF_8)) {
                instance = new Gson().fromJson(r, CityData.class);
            } catch (java.io.IOException e) {
                throw new IllegalStateException(e);
            }
        }
        return instance;
    }

    public Station station(String id) {
        for (Station s : stations) {
            if (s.id.equals(id)) {
                return s;
            }
        }
        return null;
    }

    public Line line(String name) {
        for (Line l : lines) {
            if (l.name.equals(name)) {
                return l;
            }
        }
        return null;
    }

    /** The clock of the bus model in minutes of the day: system property standin.clock (HH:mm), else the JVM's. */
    public static int clock() {
        String c = System.getProperty("standin.clock");
        java.time.LocalTime t = c != null ? java.time.LocalTime.parse(c) : java.time.LocalTime.now();
        return t.getHour() * 60 + t.getMinute();
    }

    private static int minutes(String hhmm) {
        java.time.LocalTime t = java.time.LocalTime.parse(hhmm);
        return t.getHour() * 60 + t.getMinute();
    }

    /**
     * The buses of a line (either direction: both run the same timetable) at minute {@code now}: the
     * k-th leaves the first station at startTime + k*headway (not after endTime); d minutes later it is
     * at station 1 + floor(d / perStation), standing there when d is a multiple of perStation, until it
     * reaches the last station.
     */
    public List<Running> running(Line line, int now) {
        List<Running> out = new ArrayList<Running>();
        int start = minutes(line.startTime), end = minutes(line.endTime);
        int trip = (line.stations.size() - 1) * line.perStation;
        for (int k = 0; start + k * line.headway <= end; k++) {
            int d = now - (start + k * line.headway);
            if (d < 0 || d > trip) {
                continue;
            }
            Running r = new Running();
            r.no = k + 1;
            r.station = 1 + d / line.perStation;
            r.atStation = d % line.perStation == 0;
            out.add(r);
        }
        return out;
    }

    /** The stations of a line in one direction (0 = up, 1 = down). */
    public List<Station> stationsOf(Line line, int direction) {
        List<Station> out = new ArrayList<Station>();
        for (String id : line.stations) {
            out.add(station(id));
        }
        if (direction == 1) {
            java.util.Collections.reverse(out);
        }
        return out;
    }

    /** Great-circle distance in metres between two WGS84 points. */
    public static double distance(double lng1, double lat1, double lng2, double lat2) {
        double r = 6371000;
        double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
                * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * r * Math.asin(Math.sqrt(a));
    }
}
