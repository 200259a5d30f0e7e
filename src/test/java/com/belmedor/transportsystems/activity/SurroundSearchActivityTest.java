/*
 * Checks SurroundSearchActivity: the query button with no word shows a refusal toast, and the
 * parking tile starts SurroundSearchMapActivity with the parking keyword. On the map, the test
 * waits for a second overlay and compares the names it marks with every parking place in CityData.
 */
package com.belmedor.transportsystems.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.PoiOverlay;
import com.belmedor.transportsystems.R;
import com.belmedor.transportsystems.host.MainThread;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.HashSet;
import java.util.Set;

import standin.CityData;

/** Nearby search: a kind's tile → its places on the map; an empty word is refused. */
@RunWith(RobolectricTestRunner.class)
public class SurroundSearchActivityTest {

    @Test
    public void parkingTileMarksTheParkingLotsAndAnEmptyWordIsRefused() {
        SurroundSearchActivity entry = Robolectric.buildActivity(SurroundSearchActivity.class).setup().get();
        entry.findViewById(R.id.search_query).performClick();
        // The refusal is shown at once, without a search being started.
        assertEquals("请输入查询条件", ShadowToast.getTextOfLatestToast());

        entry.findViewById(R.id.parking_layout).performClick();
        Intent intent = shadowOf(entry).getNextStartedActivity();
        assertEquals("停车场", intent.getStringExtra("keyword"));
        SurroundSearchMapActivity map = Robolectric.buildActivity(SurroundSearchMapActivity.class, intent).setup().get();
        MapView view = map.findViewById(R.id.bmapView);
        // Two overlays are expected; only the second one, a PoiOverlay, holds the places.
        MainThread.waitFor(() -> view.getOverlays().size() == 2);
        PoiOverlay marks = (PoiOverlay) view.getOverlays().get(1);
        Set<String> lots = new HashSet<String>(), marked = new HashSet<String>();
        for (CityData.Poi p : CityData.get().pois) {
            if (p.type.equals("停车场")) {
                lots.add(p.name);
                // Reads one overlay entry per parking lot, using a running index, so the overlay
                // must hold at least as many entries; comparing sets then ignores their order.
                marked.add(marks.getPoi(marked.size()).name);
            }
        }
        assertEquals(lots, marked);
    }
}
