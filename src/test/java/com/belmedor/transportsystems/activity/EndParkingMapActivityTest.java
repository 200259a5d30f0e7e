/*
 * Robolectric tests for the map of parking near a self-drive destination. open() puts the
 * destination in AppContext.objMap and starts the screen, which adds the search results to the map
 * as a second overlay. The expected lots are worked out from CityData: parking lots within 5000 m
 * of the end, nearest first. The tests check the overlay's order, that a tap shows a lot's
 * details, that the map's view frames all the lots, and that a destination with none shows a
 * toast.
 */
package com.belmedor.transportsystems.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.TextView;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.PoiOverlay;
import com.baidu.mapapi.map.Projection;
import com.baidu.mapapi.search.MKPoiInfo;
import com.belmedor.transportsystems.AppContext;
import com.belmedor.transportsystems.R;
import com.belmedor.transportsystems.host.MainThread;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import standin.BaiduStandIn;
import standin.CityData;

/** Parking near the self-drive destination: the map search's results, a tap on one, and no result. */
@RunWith(RobolectricTestRunner.class)
public class EndParkingMapActivityTest {

    private static EndParkingMapActivity open(double lng, double lat) {
        // The end point must be in the shared map before the activity is built, so the screen
        // finds it on creation.
        AppContext.objMap.put("selfDrivingEndPt", BaiduStandIn.geo(lng, lat));
        return Robolectric.buildActivity(EndParkingMapActivity.class).setup().get();
    }

    @Test
    public void parkingLotsNearTheEndAreShownAndATapShowsOne() {
        EndParkingMapActivity screen = open(113.6808, 34.7615); // 紫荆山
        MapView map = screen.findViewById(R.id.bmapView);
        // The results arrive asynchronously; the test waits for the second overlay, which holds
        // the lots.
        MainThread.waitFor(() -> map.getOverlays().size() == 2);

        PoiOverlay lots = (PoiOverlay) map.getOverlays().get(1);
        List<String> near = new ArrayList<String>(); // the data's parking lots within 5 km, nearest first
        for (CityData.Poi p : CityData.get().pois) {
            // Uses the same 5000 m radius and type as the expected search.
            if (p.type.equals("停车场") && CityData.distance(p.lng, p.lat, 113.6808, 34.7615) < 5000) {
                near.add(p.name);
            }
        }
        // The overlay's order must match nearest-first, position by position.
        near.sort(Comparator.comparingDouble(n -> distance(n)));
        // More than one lot, so the order is tested and the farthest lot differs from the nearest.
        assertTrue(near.size() > 1);
        for (int i = 0; i < near.size(); i++) {
            assertEquals(near.get(i), lots.getPoi(i).name);
        }

        // The last lot is the farthest; centring the map on it puts it under a tap at the view's
        // centre.
        MKPoiInfo far = lots.getPoi(near.size() - 1);
        map.getController().setCenter(far.pt);
        tap(map, map.getWidth() / 2f, map.getHeight() / 2f);
        TextView name = screen.findViewById(R.id.station_name);
        assertEquals(far.name, name.getText().toString());
        // The address line is 地址: followed by the lot's address.
        assertEquals("地址:" + far.address, ((TextView) screen.findViewById(R.id.station_address)).getText().toString());
    }

    @Test
    public void theMapFramesAllTheParkingLots() {
        EndParkingMapActivity screen = open(113.6808, 34.7615); // 紫荆山
        MapView map = screen.findViewById(R.id.bmapView);
        MainThread.waitFor(() -> map.getOverlays().size() == 2);

        PoiOverlay lots = (PoiOverlay) map.getOverlays().get(1);
        Projection shown = map.getProjection();
        // The visible latitude span, in millionths of a degree: the latitude at the top pixel
        // minus the latitude at the bottom pixel.
        int height = shown.fromPixels(0, 0).getLatitudeE6() - shown.fromPixels(0, map.getHeight()).getLatitudeE6();
        // lots.getLatSpanE6() must be positive, so an empty overlay cannot pass.
        assertTrue("the map shows " + height + " of the lots' " + lots.getLatSpanE6() + " latitude span (1e-6 degrees)",
                lots.getLatSpanE6() > 0 && height >= lots.getLatSpanE6());
    }

    @Test
    public void noParkingNearTheEndSaysSo() {
        // No parking lot lies within the search radius of this point, so the no-result toast is
        // expected.
        open(113.8410, 34.5270); // 新郑国际机场
        MainThread.waitFor(() -> "抱歉，未找到结果".equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * Looks up a lot's distance from 紫荆山 by its name, and throws AssertionError if the name is not
     * in CityData.
     */
    private static double distance(String name) {
        for (CityData.Poi p : CityData.get().pois) {
            if (p.name.equals(name)) {
                return CityData.distance(p.lng, p.lat, 113.6808, 34.7615);
            }
        }
        throw new AssertionError(name);
    }

    private static void tap(MapView map, float x, float y) {
        long t = SystemClock.uptimeMillis();
        map.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // The up event comes 50 ms after the down, so it reads as a tap.
        map.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        // MainThread.waitFor is given a condition that is already true.
        MainThread.waitFor(() -> true);
    }
}
