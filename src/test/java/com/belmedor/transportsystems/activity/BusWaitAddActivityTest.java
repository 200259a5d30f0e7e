/*
 * Checks the add-station screen: its line suggestions, the refusal of an empty box and of a
 * station added twice, and the direction kept when switching lines. suggest, add and open drive
 * the AutoCompleteTextView and the station list directly, and BusTrafficActivityTest reuses them.
 * Suggestions and stations load asynchronously, so each helper waits with MainThread.waitFor
 * before reading an adapter. A station added by the first screen in aStationAddedTwiceIsRefused is
 * still stored when the second screen adds it.
 */
package com.belmedor.transportsystems.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.AutoCompleteTextView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioButton;

import com.belmedor.transportsystems.R;
import com.belmedor.transportsystems.info.LineStationInfo;
import com.belmedor.transportsystems.host.MainThread;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import standin.StandInServer;

/** Adding a bus-waiting station: suggestions, an empty box, a station added twice. */
@RunWith(RobolectricTestRunner.class)
public class BusWaitAddActivityTest {

    @BeforeClass
    public static void server() throws Exception {
        StandInServer.start();
    }

    /** Types the text and waits for the suggestions. */
    static List<String> suggest(BusWaitAddActivity screen, String text) {
        AutoCompleteTextView box = screen.findViewById(R.id.et_inputLine);
        box.setText(text);
        // Waits until at least one suggestion has loaded before reading them.
        MainThread.waitFor(() -> box.getAdapter() != null && box.getAdapter().getCount() > 0);
        List<String> out = new ArrayList<String>();
        for (int i = 0; i < box.getAdapter().getCount(); i++) {
            // String.valueOf gives each suggestion's text, so the test compares plain strings
            // whatever the item type is.
            out.add(String.valueOf(box.getAdapter().getItem(i)));
        }
        box.dismissDropDown(); // its window would outlive the test
        return out;
    }

    /** Picks a suggestion and taps a station of the line. */
    static void add(BusWaitAddActivity screen, int suggestion, int station) {
        AutoCompleteTextView box = screen.findViewById(R.id.et_inputLine);
        // Calls the listener directly with the suggestion index as both position and id, without
        // showing the drop-down.
        box.getOnItemClickListener().onItemClick(null, null, suggestion, suggestion);
        ListView stations = screen.findViewById(R.id.listView_result);
        MainThread.waitFor(() -> stations.getAdapter() != null);
        ListAdapter a = stations.getAdapter();
        // The row is built straight from the adapter and clicked, so no layout pass is needed;
        // station is an adapter position.
        a.getView(station, null, stations).performClick();
    }

    /** Types the text, picks its first suggestion (the line) and waits for the line's new station list. */
    static ListAdapter open(BusWaitAddActivity screen, String text, String line, ListAdapter old) {
        AutoCompleteTextView box = screen.findViewById(R.id.et_inputLine);
        box.setText(text);
        // Also waits until the first suggestion is the expected line, so suggestions left from the
        // previous text are not used.
        MainThread.waitFor(() -> box.getAdapter() != null && box.getAdapter().getCount() > 0
                && line.equals(box.getAdapter().getItem(0)));
        box.dismissDropDown();
        box.getOnItemClickListener().onItemClick(null, null, 0, 0);
        ListView stations = screen.findViewById(R.id.listView_result);
        // Waits for an adapter other than old, because the previous line's adapter stays set until
        // the new list replaces it.
        MainThread.waitFor(() -> stations.getAdapter() != null && stations.getAdapter() != old);
        return stations.getAdapter();
    }

    @Test
    public void exactLineAndItsBVariantComeFirst() {
        BusWaitAddActivity screen = Robolectric.buildActivity(BusWaitAddActivity.class).setup().get();
        // the server lists 12B路 before 12路
        assertEquals(List.of("12路", "12B路"), suggest(screen, "12"));
        BusWaitAddActivity other = Robolectric.buildActivity(BusWaitAddActivity.class).setup().get();
        // A lower-case b still puts the B line first.
        assertEquals("12B路", suggest(other, "12b").get(0));
    }

    @Test
    public void emptyBoxIsRefused() {
        BusWaitAddActivity screen = Robolectric.buildActivity(BusWaitAddActivity.class).setup().get();
        // With nothing typed, the tap is expected to show only a toast.
        screen.findViewById(R.id.btn_refresh).performClick();
        assertEquals("输入框不可为空", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aStationAddedTwiceIsRefused() {
        BusWaitAddActivity first = Robolectric.buildActivity(BusWaitAddActivity.class).setup().get();
        suggest(first, "906");
        add(first, 0, 1);
        assertEquals("添加站点成功", ShadowToast.getTextOfLatestToast());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200)); // it closes 100 ms later
        assertTrue(first.isFinishing());

        BusWaitAddActivity again = Robolectric.buildActivity(BusWaitAddActivity.class).setup().get();
        suggest(again, "906");
        // The same line and station index 1 as the first screen, which is now already stored.
        add(again, 0, 1);
        assertEquals("已添加", ShadowToast.getTextOfLatestToast());
        assertFalse(again.isFinishing());
    }

    @Test
    public void theCheckedDirectionIsKeptForTheNextLine() {
        BusWaitAddActivity screen = Robolectric.buildActivity(BusWaitAddActivity.class).setup().get();
        // null as old, so any adapter counts as the new one.
        ListAdapter first = open(screen, "906", "906路", null);
        ((RadioButton) screen.findViewById(R.id.radio_down)).performClick();
        // The down button was checked before the second line opened, so this shows that the choice
        // survives the switch.
        ListAdapter next = open(screen, "12", "12路", first);
        assertTrue(((RadioButton) screen.findViewById(R.id.radio_down)).isChecked());
        // the down button shows direction 1 (station ids are line-direction-number)
        String id = ((LineStationInfo) next.getItem(0)).getStationId();
        // The id doubles as the failure message, so a wrong prefix shows its value.
        assertTrue(id, id.startsWith("12路-1-"));
    }
}
