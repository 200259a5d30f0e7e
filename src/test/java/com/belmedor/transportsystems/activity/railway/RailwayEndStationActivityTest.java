package com.belmedor.transportsystems.activity.railway;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.AutoCompleteTextView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.belmedor.transportsystems.R;
import com.belmedor.transportsystems.host.MainThread;
import com.belmedor.transportsystems.info.RailEndStationEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServer;

/** The railway station picker: typed text lists the matching stations, a pick returns its name and code. */
@RunWith(RobolectricTestRunner.class)
public class RailwayEndStationActivityTest {

    private static RailwayEndStationActivity open() {
        Intent intent = new Intent().putExtra("defaultData", "");
        return Robolectric.buildActivity(RailwayEndStationActivity.class, intent).setup().get();
    }

    private static String name(ListAdapter adapter, int i) {
        return ((RailEndStationEntity) adapter.getItem(i)).stationName;
    }

    @Test
    public void typedTextListsStationsAndAPickIsReturnedAndRemembered() throws Exception {
        StandInServer.start();
        RailwayEndStationActivity picker = open();
        ((AutoCompleteTextView) picker.findViewById(R.id.query_et)).setText("zz");
        ListView list = picker.findViewById(R.id.listview);
        MainThread.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        assertEquals("郑州", name(list.getAdapter(), 0));
        assertEquals("郑州东", name(list.getAdapter(), 1));

        // This list has no header, so position 1 is 郑州东.
        list.performItemClick(null, 1, 1);
        assertEquals(100, shadowOf(picker).getResultCode());
        assertEquals("郑州东", shadowOf(picker).getResultIntent().getStringExtra("stationName"));
        // The code travels with the name, so the caller can query by code.
        assertEquals("ZAF", shadowOf(picker).getResultIntent().getStringExtra("code"));

        ListView saved = open().findViewById(R.id.listview); // the next picker starts with the stations picked
        // Only the picked station is kept, not both matches.
        assertEquals(1, saved.getAdapter().getCount());
        assertEquals("郑州东", name(saved.getAdapter(), 0));
    }

    @Test
    public void aKeyboardSearchShowsInTheHistory() throws Exception {
        StandInServer.start();
        AutoCompleteTextView field = open().findViewById(R.id.query_et);
        field.setText("bjx");
        // The search key on the keyboard saves the typed text to the history.
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);

        AutoCompleteTextView next = open().findViewById(R.id.query_et);
        next.performClick(); // the empty field drops down this screen's history
        assertEquals(1, next.getAdapter().getCount());
        // The history entry is the raw typed text, not a station name.
        assertEquals("bjx", next.getAdapter().getItem(0));
    }
}
