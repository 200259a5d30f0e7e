package com.belmedor.transportsystems.util;

import static org.junit.Assert.assertEquals;

import com.baidu.mapapi.utils.CoordinateConvert;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.belmedor.transportsystems.info.LonLatInfo;
import com.belmedor.transportsystems.utils.WGSTOGCJ02;
import com.torrerio.android.maps.Point2D;

import org.junit.Test;

/** The map screens' coordinates: Baidu back to GPS, and GPS to the GIS maps' GCJ-02. */
public class CoordinateChangeTest {

    private static final double LNG = 113.6654, LAT = 34.7472; // 二七广场

    @Test
    public void baiduPointGoesBackToTheGpsPoint() {
        GeoPoint baidu = CoordinateConvert.fromWgs84ToBaidu(new GeoPoint((int) (LAT * 1e6), (int) (LNG * 1e6)));
        LonLatInfo gps = CoordinateChange.baiduChangeGPS(baidu);
        assertEquals(LNG, gps.getLng(), 2e-5);
        assertEquals(LAT, gps.getLat(), 2e-5);
    }

    @Test
    public void gcjPointIsShiftedByTheOffset() {
        // worked out from the published WGS84 -> GCJ-02 formula: about 560 m east, 120 m south here
        Point2D p = WGSTOGCJ02.transformaspoint2(LNG, LAT);
        assertEquals(113.6715032, p.x, 1e-6);
        assertEquals(34.7460818, p.y, 1e-6);
        // PoiInfo reads the shifted point itself, not the offset
        assertEquals(p.y, WGSTOGCJ02.transformLat(LNG, LAT), 1e-12);
        assertEquals(p.x, WGSTOGCJ02.transformLon(LNG, LAT), 1e-12);
    }
}
