/*
 * Drives the taxi map screen under Robolectric against StandInServer and checks which vacant taxis
 * it shows. Each test waits for AppContext.geoPoint before building the activity, then takes the
 * first overlay from taxis(). plates() taps every item in turn and reads the plate from the popup,
 * and count() gives the overlay's size. The search tests type into query_et, pick a suggestion by
 * calling the item listener directly, and wait until a new overlay replaces the first.
 */
package com.belmedor.transportsystems.activity.taxi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;

import com.baidu.mapapi.map.ItemizedOverlay;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.OverlayItem;
import com.belmedor.transportsystems.AppContext;
import com.belmedor.transportsystems.R;
import com.belmedor.transportsystems.host.MainThread;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.HashSet;
import java.util.Set;

import standin.StandInServer;

/** 出租打车: the vacant taxis near the position or a searched place, and a tap on one. */
@RunWith(RobolectricTestRunner.class)
public class TaxiMapActivityTest {

    @BeforeClass
    public static void server() throws Exception {
        // Runs once before any test in the class, and every test here needs the server to answer.
        StandInServer.start();
    }

    /** The taxis' overlay once it is on the map (it joins 2 s after the answer). */
    private static ItemizedOverlay<?> taxis(MapView map) {
        // Each poll moves the main looper's clock forward by 500 ms, so a task posted with a delay
        // comes due after a few polls. The idle() inside waitFor only runs tasks that are already
        // due.
        MainThread.waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            return !map.getOverlays().isEmpty();
        });
        // Takes index 0 to be the taxi overlay, and the cast throws ClassCastException if another
        // overlay is first.
        return (ItemizedOverlay<?>) map.getOverlays().get(0);
    }

    /**
     * Taps items 0 to count-1 one at a time and collects their plates in a set, so order does not
     * matter and a plate seen twice counts once.
     */
    private static Set<String> plates(MapView map, ItemizedOverlay<?> overlay, int count) {
        Set<String> plates = new HashSet<String>();
        for (int i = 0; i < count; i++) {
            OverlayItem item = overlay.getItem(i);
            // Centring the map on the item lets the same tap coordinates hit every item, wherever
            // it was before.
            map.getController().setCenter(item.getPoint());
            long t = SystemClock.uptimeMillis();
            // The tap lands 4 px above the view centre, which is where the item's point now sits.
            float x = map.getWidth() / 2f, y = map.getHeight() / 2f - 4;
            // A DOWN followed by an UP 50 ms later at the same spot makes a tap, not a drag.
            map.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
            map.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
            // Strips the prefix, so popup text "车牌:豫A·T0102" gives "豫A·T0102".
            plates.add(popup(map).substring("车牌:".length()));
        }
        return plates;
    }

    /**
     * Looks only at the map's direct children and returns the first TextView with the plate
     * prefix. If none has it, the AssertionError fails the test.
     */
    private static String popup(MapView map) {
        for (int i = 0; i < map.getChildCount(); i++) {
            View v = map.getChildAt(i);
            if (v instanceof TextView && ((TextView) v).getText().toString().startsWith("车牌:")) {
                return ((TextView) v).getText().toString();
            }
        }
        throw new AssertionError("no popup");
    }

    @Test
    public void vacantTaxisNearThePositionAndATapShowsThatCar() {
        // geoPoint is static and is set by background work, and waitFor keeps running main-thread
        // posts until it appears.
        MainThread.waitFor(() -> AppContext.geoPoint != null);
        TaxiMapActivity screen = Robolectric.buildActivity(TaxiMapActivity.class).setup().get();
        MapView map = screen.findViewById(R.id.bmapView);
        ItemizedOverlay<?> overlay = taxis(map);

        // Within 1.5 km of the centre: T0101 and T0104 are occupied (the server lists them first),
        // T0107 and farther ones are out of reach.
        Set<String> expected = new HashSet<String>(java.util.Arrays.asList(
                "豫A·T0102", "豫A·T0103", "豫A·T0105", "豫A·T0106"));
        // Four taps give four distinct plates, and count() then confirms the overlay holds no
        // fifth item.
        assertEquals(expected, plates(map, overlay, 4));
        assertEquals(4, count(overlay));
    }

    @Test
    public void aPlaceSearchedAfterComingBackShowsTheTaxisThere() {
        MainThread.waitFor(() -> AppContext.geoPoint != null);
        ActivityController<TaxiMapActivity> controller = Robolectric.buildActivity(TaxiMapActivity.class).setup();
        TaxiMapActivity screen = controller.get();
        MapView map = screen.findViewById(R.id.bmapView);
        taxis(map);
        // Runs the activity through a full leave-and-return cycle before searching, so the search
        // is tested on a screen that has come back.
        controller.pause().stop().restart().start().resume();

        AutoCompleteTextView box = screen.findViewById(R.id.query_et);
        // Setting the text starts the suggestion lookup, which fills the adapter asynchronously.
        box.setText("郑州东站");
        MainThread.waitFor(() -> box.getAdapter() != null && box.getAdapter().getCount() > 0);
        // Passing null for the parent and view only works while the listener reads nothing but the
        // position.
        box.getOnItemClickListener().onItemClick(null, null, 0, 0);
        // The four-taxi overlay can stay at index 0 for a while, so the wait holds until index 0
        // has exactly one item.
        MainThread.waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            return !map.getOverlays().isEmpty() && count((ItemizedOverlay<?>) map.getOverlays().get(0)) == 1;
        });
        // ShadowToast gives null when no toast was shown, and null also passes this check.
        assertNotEquals("服务器端数据错误", ShadowToast.getTextOfLatestToast());
        assertEquals(java.util.Collections.singleton("豫A·T0110"),
                plates(map, (ItemizedOverlay<?>) map.getOverlays().get(0), 1));
    }

    @Test
    public void aSuggestionPickedFromTheFilteredDropdownIsThePlaceSearched() {
        MainThread.waitFor(() -> AppContext.geoPoint != null);
        TaxiMapActivity screen = Robolectric.buildActivity(TaxiMapActivity.class).setup().get();
        MapView map = screen.findViewById(R.id.bmapView);
        ItemizedOverlay<?> near = taxis(map);

        AutoCompleteTextView box = screen.findViewById(R.id.query_et);
        box.setText("郑州");
        MainThread.waitFor(() -> box.getAdapter() != null && box.getAdapter().getCount() > 1);
        ((ArrayAdapter<?>) box.getAdapter()).getFilter().filter("郑州东");
        MainThread.waitFor(() -> box.getAdapter().getCount() == 1);
        box.getOnItemClickListener().onItemClick(null, null, 0, 0);
        MainThread.waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            // Compares by identity with the first overlay, because the new overlay only counts
            // once it has replaced that object.
            return !map.getOverlays().isEmpty() && map.getOverlays().get(0) != near;
        });
        ItemizedOverlay<?> there = (ItemizedOverlay<?>) map.getOverlays().get(0);
        // Taps every item the overlay holds, so the singleton set proves the place has exactly one
        // vacant taxi.
        assertEquals(java.util.Collections.singleton("豫A·T0110"), plates(map, there, count(there)));
    }

    /**
     * Probes getItem until it throws IndexOutOfBoundsException. With 4 items, getItem(0..3)
     * succeed, getItem(4) throws, and the method returns 4. An empty overlay returns 0.
     */
    private static int count(ItemizedOverlay<?> overlay) {
        int n = 0;
        while (true) {
            try {
                overlay.getItem(n);
                n++;
            } catch (IndexOutOfBoundsException e) {
                return n;
            }
        }
    }
}
