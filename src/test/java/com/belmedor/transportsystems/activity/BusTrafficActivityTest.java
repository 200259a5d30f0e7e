/*
 * Runs the bus section's screens end to end under Robolectric against StandInServer. Each next
 * screen is built from the intent the previous one recorded. The follow and layout helpers are
 * shared with BusWaitActivityTest, and the flows reuse the suggest, add, search and pick helpers
 * of the other screen tests. Lists load asynchronously, so each check first waits with
 * MainThread.waitFor and then lays the list out by hand, because rows only exist as children after
 * a layout pass. The standin.clock property sets the time one test relies on and is cleared after
 * every test.
 */
package com.belmedor.transportsystems.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.ItemizedOverlay;
import com.baidu.mapapi.map.MapView;
import com.belmedor.transportsystems.AppContext;
import com.belmedor.transportsystems.R;
import com.belmedor.transportsystems.host.MainThread;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.List;

import standin.StandInServer;

/** The bus section's jobs, each from its entry screen. */
@RunWith(RobolectricTestRunner.class)
public class BusTrafficActivityTest {

    @BeforeClass
    public static void server() throws Exception {
        // Started once for the whole class; every test's screens load from it.
        StandInServer.start();
    }

    @After
    public void clock() {
        // Cleared after each test, so a time set by one test never reaches the next.
        System.clearProperty("standin.clock");
    }

    /** Taps a control of the screen and starts the screen it opens. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T follow(Activity from, View tap) {
        // The click only queues an intent, which is taken off the shadow and built with that
        // intent so extras arrive. The cast is unchecked: T comes from the caller's variable, so a
        // different screen class fails with ClassCastException at the call site.
        tap.performClick();
        Intent next = shadowOf(from).getNextStartedActivity();
        try {
            return Robolectric.buildActivity((Class<T>) Class.forName(next.getComponent().getClassName()), next)
                    .setup().get();
        } catch (ClassNotFoundException e) {
            // A class that the intent names but that can't be loaded fails the test, so the helper
            // needs no throws clause.
            throw new AssertionError(e);
        }
    }

    static void layout(ListView list) {
        // An exact 480 by 4000 px pass makes the list tall enough that all rows of these short
        // lists become children for getChildAt.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
    }

    @Test
    public void addedStationIsListedAndShowsItsBuses() {
        System.setProperty("standin.clock", "08:05"); // 12路's 07:58 bus is between its stations 2 and 3
        BusTrafficActivity bus = Robolectric.buildActivity(BusTrafficActivity.class).setup().get();
        BusWaitAddActivity add = follow(bus, bus.findViewById(R.id.btn_add));
        assertEquals("12路", BusWaitAddActivityTest.suggest(add, "12").get(0));
        // Picks the first suggestion (12路) and taps station index 2, which comes back below as
        // stationNum 3.
        BusWaitAddActivityTest.add(add, 0, 2);
        // The add screen finishes itself after a delay; 200 ms of looper time lets that run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertTrue(add.isFinishing());

        ListView waits = bus.findViewById(R.id.lv_buswait);
        // The list refills asynchronously; this waits until the one added station is there.
        MainThread.waitFor(() -> waits.getAdapter().getCount() == 1);
        layout(waits);
        assertEquals("12路", ((TextView) waits.getChildAt(0).findViewById(android.R.id.text1)).getText().toString());
        assertEquals("候车站点:花园路农业路", ((TextView) waits.getChildAt(0).findViewById(android.R.id.text2)).getText().toString());

        waits.performItemClick(waits.getChildAt(0), 0, 0);
        Intent next = shadowOf(bus).getNextStartedActivity();
        assertEquals(3, next.getIntExtra("stationNum", -1));
        BusWaitActivity wait = Robolectric.buildActivity(BusWaitActivity.class, next).setup().get();
        ListView stations = wait.findViewById(R.id.listView_result);
        // Layout is redone on every poll, so the rows reflect the latest data; the wait ends when
        // four stations show and row 1's linnerlayout holds one child.
        MainThread.waitFor(() -> {
            layout(stations);
            return stations.getChildCount() == 4
                    && ((LinearLayout) stations.getChildAt(1).findViewById(R.id.linnerlayout)).getChildCount() == 1;
        });
        // Row 2 is the station picked by stationNum 3 counted from 1, so the bus is one station
        // from it and the row's scroll layout shows.
        assertEquals("距本站1站；", ((TextView) stations.getChildAt(2).findViewById(R.id.tv_message)).getText().toString());
        assertEquals(View.VISIBLE, stations.getChildAt(2).findViewById(R.id.scrolllayout).getVisibility());

        // After the tap, the message is expected on row 3 at two stations and row 2's scroll
        // layout hides.
        stations.getChildAt(3).findViewById(R.id.station_name).performClick(); // 北环路
        MainThread.waitFor(() -> {
            layout(stations);
            return "距本站2站；".equals(((TextView) stations.getChildAt(3).findViewById(R.id.tv_message)).getText().toString());
        });
        assertEquals(View.GONE, stations.getChildAt(2).findViewById(R.id.scrolllayout).getVisibility());
    }

    @Test
    public void nearbyLineOpensItsWaitingScreen() {
        AppContext.geoPoint = null; // a fix of an earlier test's application
        // The looper then runs 5 s, and the test waits until geoPoint is set again, so the nearby
        // search uses that new point.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        MainThread.waitFor(() -> AppContext.geoPoint != null); // the city centre
        BusTrafficActivity bus = Robolectric.buildActivity(BusTrafficActivity.class).setup().get();
        NearLineActivity near = follow(bus, bus.findViewById(R.id.btn_near));
        ListView lines = near.findViewById(R.id.listView_result);
        // The adapter is only set once the nearby lines have loaded.
        MainThread.waitFor(() -> lines.getAdapter() != null);
        layout(lines);
        assertEquals("2路", ((TextView) lines.getChildAt(0).findViewById(R.id.tv_line)).getText().toString());
        assertEquals("(开往:中原路桐柏路)", ((TextView) lines.getChildAt(0).findViewById(R.id.tv_orientation)).getText().toString());

        lines.performItemClick(lines.getChildAt(0), 0, 0);
        Intent next = shadowOf(near).getNextStartedActivity();
        assertEquals("2路", next.getStringExtra("name"));
        // Extras are read with a default of -9, so a missing extra can't pass as 0 or -1.
        assertEquals(0, next.getIntExtra("isUpDown", -9));
        assertEquals(-1, next.getIntExtra("stationNum", -9));
    }

    /** Search → a bus station → the station map → the station's screen. */
    private static StationResultActivity openStation(BusTrafficActivity bus, String station) {
        SearchActivity search = follow(bus, bus.findViewById(R.id.tv_search));
        List<String> names = SearchActivityTest.search(search, station);
        // pick returns the intent of the named entry, which is built directly as the station map.
        AroundStationMapActivity map = Robolectric.buildActivity(AroundStationMapActivity.class,
                SearchActivityTest.pick(search, station + "(公交站点)", names)).setup().get();
        ListView rows = map.findViewById(R.id.listView);
        MainThread.waitFor(() -> rows.getAdapter() != null);
        assertEquals(station, ((ItemizedOverlay<?>) ((MapView) map.findViewById(R.id.bmapView))
                .getOverlays().get(0)).getItem(0).getTitle()); // marked on the map
        layout(rows);
        // Row 0 is the station whose screen is expected next.
        rows.performItemClick(rows.getChildAt(0), 0, 0);
        StationResultActivity screen = Robolectric.buildActivity(StationResultActivity.class,
                shadowOf(map).getNextStartedActivity()).setup().get();
        assertEquals(station, ((TextView) screen.findViewById(R.id.tv_top)).getText().toString());
        return screen;
    }

    @Test
    public void searchOpensALine() {
        BusTrafficActivity bus = Robolectric.buildActivity(BusTrafficActivity.class).setup().get();
        SearchActivity search = follow(bus, bus.findViewById(R.id.tv_search));
        List<String> names = SearchActivityTest.search(search, "12");
        assertEquals(List.of("12路", "12B路"), names.subList(0, 2)); // shortest first
        Intent line = SearchActivityTest.pick(search, "12路", names);
        assertEquals(BusWaitActivity.class.getName(), line.getComponent().getClassName());
        // The default is 0 here, so the -1 must come from the extra itself.
        assertEquals(-1, line.getIntExtra("stationNum", 0));
    }

    @Test
    public void stationOpensALineThatTheHistoryReopens() {
        BusTrafficActivity bus = Robolectric.buildActivity(BusTrafficActivity.class).setup().get();
        StationResultActivity station = openStation(bus, "花园路农业路");
        ListView lines = station.findViewById(R.id.lv_stationResult);
        layout(lines);
        // performItemClick takes the row view and its position separately; both are row 1 here.
        lines.performItemClick(lines.getChildAt(1), 1, 0); // 12路
        // The line opens asynchronously; peek waits without removing the intent, which the next
        // line takes.
        MainThread.waitFor(() -> shadowOf(station).peekNextStartedActivity() != null);
        // The line screen is only set up, not kept; the history list is then expected to hold the
        // line.
        Robolectric.buildActivity(LineResultActivity.class, shadowOf(station).getNextStartedActivity()).setup();

        ListView history = bus.findViewById(R.id.lv_history);
        MainThread.waitFor(() -> history.getAdapter().getCount() == 2); // 12路 and the clear row
        layout(history);
        // Clicks the row view itself rather than going through the list's item click.
        history.getChildAt(0).performClick();
        Intent again = shadowOf(bus).getNextStartedActivity();
        assertEquals("12路", again.getStringExtra("lineName"));
        LineResultActivity line = Robolectric.buildActivity(LineResultActivity.class, again).setup().get();
        assertEquals("12路", ((TextView) line.findViewById(R.id.tv_title)).getText().toString());
    }
}
