/*
 * Covers the subway section through its map tab, which is the current child activity of
 * RailTransitActivity's LocalActivityManager. The main test reads the line's station names from
 * the start field's suggestions and runs a route search, checking stops, time and fare. It then
 * taps a station marker on the map, follows its bubble to the station detail and goes on to a bus
 * line's waiting screen. Started intents are read from the application's shadow rather than from
 * one activity's, because the tab and detail screens start activities from different contexts.
 */
package com.belmedor.transportsystems.activity.railtransit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.AutoCompleteTextView;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.ItemizedOverlay;
import com.baidu.mapapi.map.MapView;
import com.belmedor.transportsystems.AppContext;
import com.belmedor.transportsystems.R;
import com.belmedor.transportsystems.activity.BusWaitActivity;
import com.belmedor.transportsystems.bean.RailTransitExistMapInfo;
import com.belmedor.transportsystems.host.MainThread;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

/** The subway section: its map tab (stations, a route search) and a station's detail (times, exits, bus lines). */
@RunWith(RobolectricTestRunner.class)
public class RailTransitActivityTest {

    @Before
    public void setUp() throws Exception {
        StandInServer.start();
        // objMap is static shared state. Clearing it keeps answers cached by one test out of the
        // next.
        AppContext.objMap.clear();
    }

    private static RailTransitMapActivity openMapTab() {
        RailTransitActivity rail = Robolectric.buildActivity(RailTransitActivity.class).setup().get();
        // The tab host shows the map tab first, so its current activity is the map screen.
        RailTransitMapActivity map = (RailTransitMapActivity) rail.getLocalActivityManager().getCurrentActivity();
        AutoCompleteTextView start = map.findViewById(R.id.startPoint);
        // The station list arrives asynchronously, and the adapter is set only after it does.
        MainThread.waitFor(() -> start.getAdapter() != null);
        return map;
    }

    private static Intent nextStarted() {
        // Consumes the next start recorded for the whole application.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void lineStationsRouteSearchAndStopDetail() {
        RailTransitMapActivity map = openMapTab();
        ListAdapter stations = ((AutoCompleteTextView) map.findViewById(R.id.startPoint)).getAdapter();
        List<Object> names = new ArrayList<Object>();
        for (int i = 0; i < stations.getCount(); i++) {
            names.add(stations.getItem(i));
        }
        // Eight stations on the line, three of which are named in the next check.
        assertEquals(8, names.size());
        assertTrue(names.containsAll(Arrays.asList("西流湖站", "紫荆山站", "市体育中心站")));

        ((TextView) map.findViewById(R.id.startPoint)).setText("西流湖站");
        ((TextView) map.findViewById(R.id.endPoint)).setText("会展中心站");
        // Both names are stations, so the search starts the line info screen.
        map.findViewById(R.id.searchBtn).performClick();
        Intent search = nextStarted();
        assertEquals(RailTransitLineInfoActivity.class.getName(), search.getComponent().getClassName());
        RailTransitLineInfoActivity route = Robolectric.buildActivity(RailTransitLineInfoActivity.class, search).setup().get();
        TextView passed = route.findViewById(R.id.stationCount);
        // The fields fill only after the route answer arrives.
        MainThread.waitFor(() -> passed.getText().length() > 0);
        assertEquals("途经5站", passed.getText().toString());
        assertEquals("预计花费15分钟", ((TextView) route.findViewById(R.id.time)).getText().toString());
        assertEquals("票价:￥3", ((TextView) route.findViewById(R.id.ticketsPrice)).getText().toString());

        // a tap on 紫荆山站's marker (the 4th), then 出口/详情 in its bubble
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // A second of looper time lets the map finish placing its markers.
        MapView mapView = map.findViewById(R.id.bmapView);
        ItemizedOverlay<?> marks = (ItemizedOverlay<?>) mapView.getOverlays().get(0);
        // Centring the map on the marker puts it under the view's centre, which is where the touch
        // lands.
        mapView.getController().setCenter(marks.getItem(3).getPoint());
        long t = SystemClock.uptimeMillis();
        float x = mapView.getWidth() / 2f, y = mapView.getHeight() / 2f;
        // A down and an up at the same point, 50 ms apart, make a tap on the marker.
        mapView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        mapView.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        // The bubble holding the exit button joins the view tree only after the tap is handled.
        MainThread.waitFor(() -> map.findViewById(R.id.exitMap) != null);
        map.findViewById(R.id.exitMap).performClick();
        RailTransitStopInfoActivity stop = Robolectric.buildActivity(RailTransitStopInfoActivity.class, nextStarted()).setup().get();
        assertEquals("紫荆山站", ((TextView) stop.findViewById(R.id.text_content)).getText().toString());
        ListView exits = stop.findViewById(R.id.listView1);
        // The exits load asynchronously.
        MainThread.waitFor(() -> exits.getAdapter() != null);
        assertEquals(3, exits.getAdapter().getCount()); // header + exits A, B
        TextView up = exits.getAdapter().getView(0, null, exits).findViewById(R.id.upStream);
        // Row 0 is the header, which holds the running times for each direction.
        assertEquals("开往市体育中心站方向:06:09-22:39", up.getText().toString());
        // Item 1 is exit A, the first exit after the header.
        RailTransitExistMapInfo a = (RailTransitExistMapInfo) exits.getAdapter().getItem(1);
        assertEquals("A", a.getEntranceMark());
        assertTrue(a.getBusLines().contains("6路"));
        GridView lines = exits.getAdapter().getView(1, null, exits).findViewById(R.id.gridView_busLines);
        // The grid has one cell per bus line at the exit.
        assertEquals(a.getBusLines().size(), lines.getAdapter().getCount());
        lines.getAdapter().getView(0, null, lines).performClick(); // a bus line: its bus waiting screen
        Intent bus = nextStarted();
        assertEquals(BusWaitActivity.class.getName(), bus.getComponent().getClassName());
        // The line's name is passed on as the name extra.
        assertEquals(a.getBusLines().get(0), bus.getStringExtra("name"));
    }

    @Test
    public void aTypedNameThatIsNoStationIsRefused() {
        RailTransitMapActivity map = openMapTab();
        ((TextView) map.findViewById(R.id.startPoint)).setText("人民路");
        ((TextView) map.findViewById(R.id.endPoint)).setText("会展中心站");
        map.findViewById(R.id.searchBtn).performClick();
        assertEquals("请选择出发地或目的地", ShadowToast.getTextOfLatestToast());
    }
}
