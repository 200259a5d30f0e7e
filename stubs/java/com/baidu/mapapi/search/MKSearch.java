/*
 * Stand-in for Baidu map SDK v2's MKSearch, which asks Baidu's search server. Here a worker thread
 * computes the answer from the caller's input over the stand-ins' city data (standin.CityData,
 * its places and bus stations) and the MKSearchListener gets it on the main thread. Points in and
 * out are BD09. No match answers error 100 with no result; a route end that names several places
 * answers error 4 with the candidates in getAddrResult().
 */
package com.baidu.mapapi.search;

import com.baidu.mapapi.BMapManager;
import com.baidu.platform.comapi.basestruct.GeoPoint;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import standin.BaiduStandIn;
import standin.CityData;

public class MKSearch {

    private static final int NOT_FOUND = 100, ROUTE_ADDR = 4, PAGE = 10, WALK = 1500;
    private static List<CityData.Poi> places;
    private MKSearchListener listener;

    private interface Answer {
        void to(MKSearchListener l);
    }

    private interface Job {
        Answer run();
    }

    private interface RouteAnswer {
        void to(MKSearchListener l, RouteResult r, int error);
    }

    public boolean init(BMapManager manager, MKSearchListener l) {
        listener = l;
        return true;
    }

    public void destory() {
        listener = null;
    }

    public int suggestionSearch(final String key, final String city) {
        return key == null ? -1 : ask(() -> {
            final MKSuggestionResult r = new MKSuggestionResult();
            Set<String> seen = new HashSet<String>();
            for (CityData.Poi p : inCity(city) && !key.isEmpty() ? places() : Collections.<CityData.Poi>emptyList()) {
                if (p.name.startsWith(key) && seen.add(p.name) && r.list.size() < PAGE) {
                    MKSuggestionInfo s = new MKSuggestionInfo();
                    s.key = p.name;
                    r.list.add(s);
                }
            }
            return l -> l.onGetSuggestionResult(r, r.list.isEmpty() ? NOT_FOUND : 0);
        });
    }

    /**
     * Only the first ten places are ever given, and no further page can be asked for, unlike the
     * SDK, whose POI results can be paged.
     */
    public int poiSearchInCity(final String city, final String key) {
        return key == null ? -1 : ask(() -> {
            List<CityData.Poi> found = match(key);
            if (found.isEmpty()) {
                return l -> l.onGetPoiResult(null, 11, NOT_FOUND);
            }
            final MKPoiResult r = new MKPoiResult();
            if (inCity(city)) {
                r.pois.addAll(infos(found));
            } else {
                MKCityListInfo c = new MKCityListInfo();
                c.city = CityData.get().city.name;
                r.cities.add(c);
            }
            return l -> l.onGetPoiResult(r, r.pois.isEmpty() ? 7 : 11, 0);
        });
    }

    public int poiSearchNearBy(final String key, final GeoPoint pt, final int radius) {
        return key == null || pt == null ? -1 : ask(() -> {
            final double[] c = BaiduStandIn.wgs(pt);
            List<CityData.Poi> found = new ArrayList<CityData.Poi>();
            for (CityData.Poi p : match(key)) {
                if (CityData.distance(c[0], c[1], p.lng, p.lat) <= radius) {
                    found.add(p);
                }
            }
            if (found.isEmpty()) {
                return l -> l.onGetPoiResult(null, 11, NOT_FOUND);
            }
            Collections.sort(found, (a, b) -> Double.compare(CityData.distance(c[0], c[1], a.lng, a.lat),
                    CityData.distance(c[0], c[1], b.lng, b.lat)));
            final MKPoiResult r = new MKPoiResult();
            r.pois.addAll(infos(found));
            return l -> l.onGetPoiResult(r, 11, 0);
        });
    }

    public int reverseGeocode(final GeoPoint pt) {
        return pt == null ? -1 : ask(() -> {
            double[] w = BaiduStandIn.wgs(pt);
            final MKAddrInfo a = new MKAddrInfo();
            a.type = 1;
            a.geoPt = pt;
            a.strAddr = BaiduStandIn.address(w[0], w[1]);
            return l -> l.onGetAddrResult(a, 0);
        });
    }

    public int drivingSearch(String startCity, MKPlanNode start, String endCity, MKPlanNode end) {
        return route(new MKDrivingRouteResult(), startCity, start, endCity, end, 30,
                (l, r, e) -> l.onGetDrivingRouteResult((MKDrivingRouteResult) r, e));
    }

    public int transitSearch(String city, MKPlanNode start, MKPlanNode end) {
        return route(new MKTransitRouteResult(), city, start, city, end, 0,
                (l, r, e) -> l.onGetTransitRouteResult((MKTransitRouteResult) r, e));
    }

    private int ask(final Job job) {
        if (listener == null) {
            return -1;
        }
        BaiduStandIn.background(() -> {
            final Answer a = job.run();
            BaiduStandIn.post(() -> {
                if (listener != null) {
                    a.to(listener);
                }
            });
        });
        return 0;
    }

    /** Resolves both ends, then plans a drive or walk at kmh, or (kmh 0) checks the bus data for a trip. */
    private int route(final RouteResult r, final String startCity, final MKPlanNode start, final String endCity,
                      final MKPlanNode end, final double kmh, final RouteAnswer answer) {
        return start == null || end == null ? -1 : ask(() -> {
            ArrayList<MKPoiInfo> a = ends(start, startCity), b = ends(end, endCity);
            r.addr = new MKRouteAddrResult();
            r.addr.mStartPoiList = a;
            r.addr.mEndPoiList = b;
            int error = a.isEmpty() || b.isEmpty() ? NOT_FOUND : a.size() > 1 || b.size() > 1 ? ROUTE_ADDR : 0;
            if (error == 0) {
                r.start = node(a.get(0));
                r.end = node(b.get(0));
                double[] p = BaiduStandIn.wgs(r.start.pt), q = BaiduStandIn.wgs(r.end.pt);
                int m = (int) Math.round(CityData.distance(p[0], p[1], q[0], q[1]));
                // Each driving plan here is a single straight-line step: its distance is the
                // great-circle metres and its time is that distance at kmh (3000 m at 30 km/h
                // gives 3000 × 3.6 / 30 = 360 s). The SDK's plans follow roads instead.
                if (kmh > 0) {
                    MKRoute route = new MKRoute(r.start.pt, r.end.pt);
                    route.steps.add(new MKStep(r.start.pt, String.format("从%s向%s%s%d米到达%s",
                            r.start.name == null ? "起点" : r.start.name, direction(p, q), kmh > 10 ? "行驶" : "步行",
                            m, r.end.name == null ? "终点" : r.end.name)));
                    r.plans.add(new MKRoutePlan(route, m, (int) Math.round(m * 3.6 / kmh)));
                } else if (!byBus(p, q)) {
                    error = NOT_FOUND;
                }
            }
            final int e = error;
            return l -> answer.to(l, e == NOT_FOUND ? null : r, e);
        });
    }

    /** The candidate places of a route end: its point if set, else the places its name names (exact names first). */
    private static ArrayList<MKPoiInfo> ends(MKPlanNode n, String city) {
        ArrayList<MKPoiInfo> out = new ArrayList<MKPoiInfo>();
        if (n.pt != null) {
            MKPoiInfo i = new MKPoiInfo();
            i.name = n.name;
            i.pt = n.pt;
            out.add(i);
        } else if (n.name != null && inCity(city)) {
            List<CityData.Poi> found = match(n.name), exact = new ArrayList<CityData.Poi>();
            for (CityData.Poi p : found) {
                if (p.name.equals(n.name)) {
                    exact.add(p);
                }
            }
            out.addAll(infos(exact.isEmpty() ? found : exact));
        }
        return out;
    }

    private static MKPlanNode node(MKPoiInfo i) {
        MKPlanNode n = new MKPlanNode();
        n.name = i.name;
        n.pt = i.pt;
        return n;
    }

    private static String direction(double[] p, double[] q) {
        double deg = Math.toDegrees(Math.atan2((q[0] - p[0]) * Math.cos(Math.toRadians(p[1])), q[1] - p[1]));
        return new String[] {"北", "东北", "东", "东南", "南", "西南", "西", "西北"}[(int) Math.round((deg + 360) / 45) % 8];
    }

    /** Whether a bus trip exists: the ends are within walking distance, or lines from stations near each end meet. */
    private static boolean byBus(double[] p, double[] q) {
        if (CityData.distance(p[0], p[1], q[0], q[1]) <= WALK) {
            return true;
        }
        CityData d = CityData.get();
        Set<String> from = new HashSet<String>(), to = new HashSet<String>();
        for (CityData.Station s : d.stations) {
            if (CityData.distance(p[0], p[1], s.lng, s.lat) <= WALK) {
                from.add(s.id);
            }
            if (CityData.distance(q[0], q[1], s.lng, s.lat) <= WALK) {
                to.add(s.id);
            }
        }
        for (CityData.Line x : d.lines) {
            for (CityData.Line y : d.lines) {
                if (!Collections.disjoint(x.stations, from) && !Collections.disjoint(y.stations, to)
                        && !Collections.disjoint(x.stations, y.stations)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static boolean inCity(String city) {
        return city != null && city.replace("市", "").equals(CityData.get().city.name);
    }

    /** Places whose name, kind or address holds the keyword. */
    private static List<CityData.Poi> match(String key) {
        List<CityData.Poi> out = new ArrayList<CityData.Poi>();
        for (CityData.Poi p : key.isEmpty() ? Collections.<CityData.Poi>emptyList() : places()) {
            if (p.name.contains(key) || p.type.contains(key) || p.address.contains(key)) {
                out.add(p);
            }
        }
        return out;
    }

    /** The first page of places as search answers, points in BD09. */
    private static List<MKPoiInfo> infos(List<CityData.Poi> found) {
        List<MKPoiInfo> out = new ArrayList<MKPoiInfo>();
        for (CityData.Poi p : found.subList(0, Math.min(PAGE, found.size()))) {
            MKPoiInfo i = new MKPoiInfo();
            i.name = p.name;
            i.address = p.address;
            i.phoneNum = p.phone;
            i.pt = BaiduStandIn.geo(p.lng, p.lat);
            out.add(i);
        }
        return out;
    }

    /** The data's places, then its bus stations as places of kind 公交站 whose address lists their lines. */
    private static synchronized List<CityData.Poi> places() {
        if (places == null) {
            CityData d = CityData.get();
            places = new ArrayList<CityData.Poi>(d.pois);
            for (CityData.Station s : d.stations) {
                CityData.Poi p = new CityData.Poi();
                p.name = s.name;
                p.type = "公交站";
                p.phone = "";
                p.lng = s.lng;
                p.lat = s.lat;
                List<String> lines = new ArrayList<String>();
                for (CityData.Line l : d.lines) {
                    if (l.stations.contains(s.id)) {
                        lines.add(l.name);
                    }
                }
                p.address = String.join(";", lines);
                places.add(p);
            }
        }
        return places;
    }
}
