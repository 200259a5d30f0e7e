/*
 * Robolectric test of a line opened from a station's screen. It picks 12路 from that station's
 * list, builds the line screen from the intent that was started, and finds the highlighted station
 * by its text colour. It then switches direction and checks both the highlight and the notes text.
 */
package com.belmedor.transportsystems.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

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

import standin.StandInServer;

/** A line opened from a station: the station highlighted; a switch highlights it and shows the notes of the other direction. */
@RunWith(RobolectricTestRunner.class)
public class LineResultActivityTest {

    @BeforeClass
    public static void server() throws Exception {
        StandInServer.start();
    }

    /**
     * Returns the index of the first child whose text has the highlight colour 0xFF16C9E9, or -1
     * if none has. It lays the list out first so its children exist. A child index equals an
     * adapter position only while the list shows from its top.
     */
    private static int highlighted(ListView list) {
        BusTrafficActivityTest.layout(list);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (((TextView) list.getChildAt(i).findViewById(R.id.tv_result)).getCurrentTextColor() == 0xFF16C9E9) {
                return i;
            }
        }
        return -1;
    }

    @Test
    public void stationIsHighlightedInBothDirectionsWithTheirNotes() {
        // passLine lists 1路 then 12路, so 12路 is row 1 of the station's list.
        Intent intent = new Intent().setClassName("com.belmedor.transportsystems", StationResultActivity.class.getName())
                .putExtra("stationinfo", "{\"stationId\":\"1007\",\"stationName\":\"花园路农业路\",\"passLine\":\"1路,12路\","
                        + "\"lat\":\"34.7855\",\"lng\":\"113.6830\"}");
        StationResultActivity station = Robolectric.buildActivity(StationResultActivity.class, intent).setup().get();
        ListView lines = station.findViewById(R.id.lv_stationResult);
        // Laid out first so getChildAt(1) returns a row.
        BusTrafficActivityTest.layout(lines);
        lines.performItemClick(lines.getChildAt(1), 1, 0); // 12路
        // The line screen is started asynchronously, so the test waits for the intent.
        MainThread.waitFor(() -> shadowOf(station).peekNextStartedActivity() != null);
        LineResultActivity line = Robolectric.buildActivity(LineResultActivity.class,
                shadowOf(station).getNextStartedActivity()).setup().get();

        ListView stations = line.findViewById(R.id.lv_lineResult);
        TextView notes = line.findViewById(R.id.tv_extra);
        // Index 2 of four, counting from 0.
        assertEquals(2, highlighted(stations)); // 火车站, 市政府, 花园路农业路, 北环路
        assertEquals("开往:北环路\n首末班:06:10-22:00\n票价:1元", notes.getText().toString());

        // Reverses the direction: the same station moves to index 1, and the notes now name the
        // other end.
        line.findViewById(R.id.btn_change).performClick();
        assertEquals(1, highlighted(stations)); // 北环路, 花园路农业路, ...
        assertEquals("开往:火车站\n首末班:06:10-22:00\n票价:1元", notes.getText().toString());
    }
}
