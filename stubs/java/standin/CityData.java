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
        /** Station ids in the up direction; the down direction runs the other way. */
        public List<String> stations;
    }

    public static class Poi {
        public String name, type, address, phone;
        public double lng, lat;
    }

    public City city;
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

    public Station stationByName(String name) {
        for (Station s : stations) {
            if (s.name.equals(name)) {
                return s;
            }
        }
        return null;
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
