package com.belmedor.transportsystems.activity.parking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.PoiOverlay;
import com.baidu.mapapi.search.MKPoiInfo;
import com.belmedor.transportsystems.AppContext;
import com.belmedor.transportsystems.R;
import com.belmedor.transportsystems.host.MainThread;
import com.belmedor.transportsystems.view.pulltorefresh.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import standin.BaiduStandIn;
import standin.CityData;

/** Parking lots within 5 km on the map; the list's map button goes back to one lot with its popup. */
@RunWith(RobolectricTestRunner.class)
public class ParkingPlaceMapActivityTest {

    @Test
    public void lotsNearbyAreListedAndARowShowsItsLotOnTheMap() {
        shadowOf(Looper.getMainLooper()).idle(); // this run's first position fix: the search's centre
        ParkingPlaceMapActivity map = Robolectric.buildActivity(ParkingPlaceMapActivity.class).setup().get();
        // The expected centre must match the one the activity searched from: the position fix if
        // there is one, otherwise defaultpoint. c[0] and c[1] are used as longitude and latitude
        // below.
        double[] c = BaiduStandIn.wgs(AppContext.geoPoint != null ? AppContext.geoPoint : AppContext.defaultpoint);
        MapView view = map.findViewById(R.id.bmapView);
        MainThread.waitFor(() -> {
            // Each poll advances the main looper by 100 ms, so the delayed search answer can land.
            // Two overlays means the lots overlay has been added.
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            return view.getOverlays().size() == 2;
        });
        // The second overlay holds the lots. Its item 1 is later compared with the lot picked from
        // the list.
        PoiOverlay lots = (PoiOverlay) view.getOverlays().get(1);
        int near = 0;
        for (CityData.Poi p : CityData.get().pois) {
            near += p.type.equals("停车场") && CityData.distance(c[0], c[1], p.lng, p.lat) <= 5000 ? 1 : 0;
        }
        // More than one lot is needed, because the test opens the second one.
        assertTrue(near > 1);

        map.findViewById(R.id.btnRight).performClick();
        // The list is started for a result, and its captured intent is reused to build it.
        ShadowActivity.IntentForResult toList = shadowOf(map).getNextStartedActivityForResult();
        ParkingPlaceList list = Robolectric.buildActivity(ParkingPlaceList.class, toList.intent).setup().get();
        ListView rows = ((PullToRefreshListView) list.findViewById(R.id.listView1)).getRefreshableView();
        assertEquals(near + 2, rows.getAdapter().getCount()); // the lots, between the pull indicators
        rows.getAdapter().getView(2, null, rows).findViewById(R.id.seeMapBtn).performClick(); // the second lot
        assertTrue(list.isFinishing());
        // The list finishes with result code 100 as it hands a lot back to the map.
        assertEquals(100, shadowOf(list).getResultCode());

        // The map receives the list's own result intent, just as the framework would deliver it.
        shadowOf(map).receiveResult(toList.intent, 100, shadowOf(list).getResultIntent());
        MKPoiInfo second = lots.getPoi(1);
        assertEquals(second.name, ((TextView) map.findViewById(R.id.station_name)).getText().toString());
        assertEquals("地址:" + second.address, ((TextView) map.findViewById(R.id.station_address)).getText().toString());
        // The map moves to the lot after a delay, and 300 ms of looper time lets it arrive.
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        // Latitudes in E6 units must agree within 1, which allows for rounding.
        assertEquals(second.pt.getLatitudeE6(), view.getMapCenter().getLatitudeE6(), 1);
    }
}
