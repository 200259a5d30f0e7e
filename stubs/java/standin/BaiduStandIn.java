/*
 * Shared helper of the stand-ins for Baidu's SDK (com.baidu.*): main-thread delivery, the worker
 * thread that plays Baidu's servers, WGS84 <-> BD09 conversion and the device position setting.
 */
package standin;

import android.os.Handler;
import android.os.Looper;

import com.baidu.platform.comapi.basestruct.GeoPoint;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class BaiduStandIn {

    private static final double A = 6378245.0, EE = 0.00669342162296594323, X_PI = Math.PI * 3000 / 180;

    private static final ExecutorService WORKER = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "baidu-standin");
        t.setDaemon(true);
        return t;
    });

    private BaiduStandIn() {
    }

    public static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    public static void postDelayed(Runnable r, long ms) {
        new Handler(Looper.getMainLooper()).postDelayed(r, ms);
    }

    public static void background(Runnable r) {
        WORKER.execute(r);
    }

    /** The device position, WGS84 {lng, lat}: system property standin.location "lng,lat", else the city's centre. */
    public static double[] position() {
        String s = System.getProperty("standin.location");
        if (s != null) {
            try {
                String[] p = s.split(",");
                return new double[] {Double.parseDouble(p[0].trim()), Double.parseDouble(p[1].trim())};
            } catch (RuntimeException e) {
                // a malformed setting falls back to the centre
            }
        }
        CityData.City c = CityData.get().city;
        return new double[] {c.lng, c.lat};
    }

    /** The address of the data's place nearest to a WGS84 point, e.g. "河南省郑州市二七区二马路82号". */
    public static String address(double lng, double lat) {
        CityData d = CityData.get();
        CityData.Poi best = null;
        for (CityData.Poi p : d.pois) {
            if (best == null || CityData.distance(lng, lat, p.lng, p.lat) < CityData.distance(lng, lat, best.lng, best.lat)) {
                best = p;
            }
        }
        return d.city.province + d.city.name + "市" + best.address;
    }

    /** A BD09 GeoPoint for a WGS84 point. */
    public static GeoPoint geo(double lng, double lat) {
        double[] b = toBd(lng, lat);
        return new GeoPoint((int) Math.round(b[1] * 1e6), (int) Math.round(b[0] * 1e6));
    }

    /** A BD09 GeoPoint back in WGS84 {lng, lat}. */
    public static double[] wgs(GeoPoint p) {
        return toWgs(p.getLongitudeE6() / 1e6, p.getLatitudeE6() / 1e6);
    }

    public static double[] toBd(double lng, double lat) {
        double[] g = toGcj(lng, lat);
        double z = Math.sqrt(g[0] * g[0] + g[1] * g[1]) + 0.00002 * Math.sin(g[1] * X_PI);
        double t = Math.atan2(g[1], g[0]) + 0.000003 * Math.cos(g[0] * X_PI);
        return new double[] {z * Math.cos(t) + 0.0065, z * Math.sin(t) + 0.006};
    }

    /** BD09 -> WGS84, an approximate inverse (GCJ-02 -> WGS84 by a few fixed-point steps). */
    public static double[] toWgs(double lng, double lat) {
        double x = lng - 0.0065, y = lat - 0.006;
        double z = Math.sqrt(x * x + y * y) - 0.00002 * Math.sin(y * X_PI);
        double t = Math.atan2(y, x) - 0.000003 * Math.cos(x * X_PI);
        double gx = z * Math.cos(t), gy = z * Math.sin(t), wx = gx, wy = gy;
        for (int i = 0; i < 3; i++) {
            double[] g = toGcj(wx, wy);
            wx += gx - g[0];
            wy += gy - g[1];
        }
        return new double[] {wx, wy};
    }

    public static double[] toGcj(double lng, double lat) {
        double x = lng - 105, y = lat - 35, rad = Math.toRadians(lat);
        double common = 0.1 * x * y + 0.2 * Math.sqrt(Math.abs(x))
                + (20 * Math.sin(6 * x * Math.PI) + 20 * Math.sin(2 * x * Math.PI)) * 2 / 3;
        double dLat = -100 + 2 * x + 3 * y + 0.2 * y * y + common
                + (20 * Math.sin(y * Math.PI) + 40 * Math.sin(y / 3 * Math.PI)) * 2 / 3
                + (160 * Math.sin(y / 12 * Math.PI) + 320 * Math.sin(y * Math.PI / 30)) * 2 / 3;
        double dLng = 300 + x + 2 * y + 0.1 * x * x + common - 0.1 * Math.sqrt(Math.abs(x))
                + (20 * Math.sin(x * Math.PI) + 40 * Math.sin(x / 3 * Math.PI)) * 2 / 3
                + (150 * Math.sin(x / 12 * Math.PI) + 300 * Math.sin(x / 30 * Math.PI)) * 2 / 3;
        double m = 1 - EE * Math.sin(rad) * Math.sin(rad), s = Math.sqrt(m);
        dLat = dLat * 180 / ((A * (1 - EE)) / (m * s) * Math.PI);
        dLng = dLng * 180 / (A / s * Math.cos(rad) * Math.PI);
        return new double[] {lng + dLng, lat + dLat};
    }
}
