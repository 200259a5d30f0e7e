/*
 * Opens the waiting screen for 12路 in direction 1 with stationNum -1, and checks how detoured
 * stations are shown. The list is expected to load four rows with the middle two marked by a
 * detour suffix. Tapping a marked row must open a dialog whose message is checked.
 */
package com.belmedor.transportsystems.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.belmedor.transportsystems.R;
import com.belmedor.transportsystems.host.MainThread;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.StandInServer;

/** The waiting screen's detours: marked stations tell the detour instead of being picked. */
@RunWith(RobolectricTestRunner.class)
public class BusWaitActivityTest {

    @BeforeClass
    public static void server() throws Exception {
        StandInServer.start();
    }

    @Test
    public void detouredStationsAreMarkedAndTellTheDetour() {
        Intent intent = new Intent().putExtra("name", "12路").putExtra("isUpDown", 1).putExtra("stationNum", -1);
        BusWaitActivity screen = Robolectric.buildActivity(BusWaitActivity.class, intent.setClassName(
                "com.belmedor.transportsystems", BusWaitActivity.class.getName())).setup().get();
        ListView list = screen.findViewById(R.id.listView_result);
        // The suffix is part of the wait, so names are never read from rows drawn before the
        // detour marks are in.
        MainThread.waitFor(() -> list.getAdapter() != null && list.getChildCount() == 4
                && name(list, 1).endsWith(" (绕)"));
        assertEquals("北环路", name(list, 0));
        assertEquals("花园路农业路 (绕)", name(list, 1));
        assertEquals("市政府 (绕)", name(list, 2));
        assertEquals("火车站", name(list, 3));
        // Row 2 is a marked station, so its tap shows the alert dialog read below.
        list.getChildAt(2).findViewById(R.id.station_name).performClick();
        assertTrue(((TextView) ShadowAlertDialog.getLatestAlertDialog().findViewById(android.R.id.message))
                .getText().toString().startsWith("因道路施工"));
    }

    private static String name(ListView list, int row) {
        // Lays the list out before every read, so the row views match the adapter's current data.
        BusTrafficActivityTest.layout(list);
        return ((TextView) list.getChildAt(row).findViewById(R.id.station_name)).getText().toString();
    }
}
