/*
 * Holds two helpers shared with other tests. search() types into the box, lets 600 ms of
 * main-looper time pass, polls until a SearchResultAdapter with rows is set, and returns the names
 * shown. pick() clicks the row at a name's index and returns the intent of the screen it opened.
 * The test picks the same station twice from fresh screens. A new screen with an empty box must
 * then list that pick once plus a clear row, and tapping the pick must open PoiMapSearchActivity
 * with the place in its extras.
 */
package com.belmedor.transportsystems.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.belmedor.transportsystems.R;
import com.belmedor.transportsystems.adapter.HistorySearchInfoAdapter;
import com.belmedor.transportsystems.adapter.SearchResultAdapter;
import com.belmedor.transportsystems.base.BaseApplication;
import com.belmedor.transportsystems.bean.SearchInfo;
import com.belmedor.transportsystems.host.MainThread;
import com.belmedor.transportsystems.info.PoiInfo;
import com.google.gson.Gson;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import standin.StandInServer;

/** The search's history: a pick is saved once, an empty box lists the picks, a place opens its map. */
@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {

    @BeforeClass
    public static void server() throws Exception {
        StandInServer.start();
    }

    /** Types the text and waits for the results: the names shown. */
    static List<String> search(SearchActivity screen, String text) {
        ((EditText) screen.findViewById(R.id.et_inputLine)).setText(text);
        // Time is advanced before polling, so that a search posted with a delay by the text change
        // gets to run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        ListView list = screen.findViewById(R.id.listView_result);
        // The history adapter may be set first; only a SearchResultAdapter with rows ends the
        // wait.
        MainThread.waitFor(() -> list.getAdapter() instanceof SearchResultAdapter && list.getAdapter().getCount() > 0);
        List<String> names = new ArrayList<String>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            SearchInfo info = (SearchInfo) list.getAdapter().getItem(i);
            // Rows of type 0 hold a plain name; other types hold a PoiInfo as JSON, and its name
            // field is used.
            names.add(info.getType() == 0 ? info.getName() : new Gson().fromJson(info.getName(), PoiInfo.class).name);
        }
        return names;
    }

    /** Taps a result; the intent of the screen it opens. */
    static Intent pick(SearchActivity screen, String name, List<String> names) {
        ListView list = screen.findViewById(R.id.listView_result);
        // The position is the name's index in the list built by search, which follows the
        // adapter's order.
        list.performItemClick(null, names.indexOf(name), 0);
        return shadowOf(screen).getNextStartedActivity();
    }

    @Test
    public void picksAreSavedOnceListedForAnEmptyBoxAndAPlacePassesItsInfo() throws Exception {
        BaseApplication.db.delete(SearchInfo.class); // the database outlives an earlier test's application
        // The same pick is made twice, so a duplicate would show up as an extra history row.
        for (int i = 0; i < 2; i++) {
            SearchActivity screen = Robolectric.buildActivity(SearchActivity.class).setup().get();
            List<String> names = search(screen, "火车站");
            pick(screen, "郑州火车站", names);
        }
        SearchActivity screen = Robolectric.buildActivity(SearchActivity.class).setup().get();
        ListAdapter history = ((ListView) screen.findViewById(R.id.listView_result)).getAdapter();
        assertTrue(history instanceof HistorySearchInfoAdapter);
        assertEquals(2, history.getCount()); // the pick and the clear row

        // History rows are clicked as child views, which exist only after the list has been laid
        // out; BusTrafficActivityTest's helper does that layout.
        BusTrafficActivityTest.layout(screen.findViewById(R.id.listView_result));
        ((ListView) screen.findViewById(R.id.listView_result)).getChildAt(0).performClick();
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(PoiMapSearchActivity.class.getName(), next.getComponent().getClassName());
        // The place travels as a Serializable extra under "poiinfo".
        PoiInfo place = (PoiInfo) next.getSerializableExtra("poiinfo");
        assertEquals("郑州火车站", place.name);
    }
}
