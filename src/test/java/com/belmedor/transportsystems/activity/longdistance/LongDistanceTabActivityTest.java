/*
 * Walks through the coach section from LongDistanceTabActivity. The station map's markers and list
 * lead to a station's detail and a dial intent. A ticket search picks a destination and a later
 * day, lists departures by time, and keeps the search for the next visit. The more screen opens
 * the station directory and the buying notes. The tab hosts its screens as child activities,
 * reached through its local activity manager, while screens started by intent are built from the
 * recorded intent. receiveResult passes each returned screen's result back to its caller.
 */
package com.belmedor.transportsystems.activity.longdistance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.baidu.mapapi.map.ItemizedOverlay;
import com.baidu.mapapi.map.MapView;
import com.belmedor.transportsystems.AppContext;
import com.belmedor.transportsystems.R;
import com.belmedor.transportsystems.host.MainThread;
import com.belmedor.transportsystems.host.PullList;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import standin.StandInServer;

/** The coach section from its tab screen: the station map, the ticket search, the station directory and notes. */
@RunWith(RobolectricTestRunner.class)
public class LongDistanceTabActivityTest {

    /**
     * Runs once before the class's tests, and each of them relies on StandInServer having been
     * started.
     */
    @BeforeClass
    public static void server() throws Exception {
        StandInServer.start();
    }

    private static LongDistanceTabActivity openTab() {
        return Robolectric.buildActivity(LongDistanceTabActivity.class).setup().get();
    }

    /**
     * The tab shows its current screen as an activity of its local activity manager, and each
     * caller's cast states which screen it expects.
     */
    private static Activity child(LongDistanceTabActivity tab) {
        return tab.getLocalActivityManager().getCurrentActivity();
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    @Test
    public void stationMarkersAndTheListLeadToAStationsDetailAndItsPhone() {
        // Waits for a current position in AppContext before opening the tab, because the last
        // marker checked below is titled as the current position.
        MainThread.waitFor(() -> AppContext.geoPoint != null);
        SearchActivity map = (SearchActivity) child(openTab());
        MapView mapView = map.findViewById(R.id.bmapView);
        // Each poll advances the main looper by 300 ms so that delayed work runs, until the map
        // holds exactly one overlay.
        MainThread.waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
            return mapView.getOverlays().size() == 1;
        });
        // Items 0 to 2 carry the station title and item 3 the current position, so the stations
        // come before the position marker.
        ItemizedOverlay<?> markers = (ItemizedOverlay<?>) mapView.getOverlays().get(0);
        for (int i = 0; i < 3; i++) {
            assertEquals("覆盖物", markers.getItem(i).getTitle());
        }
        assertEquals("当前位置", markers.getItem(3).getTitle());

        // btnRight starts the station list screen, which is built from the intent it records.
        map.findViewById(R.id.btnRight).performClick();
        Intent toList = shadowOf(map).getNextStartedActivity();
        MapList list = Robolectric.buildActivity(MapList.class, toList).setup().get();
        // The list shows three rows, the same number as the station markers.
        assertEquals(3, PullList.count(list));
        View row = PullList.row(list, 1);
        assertEquals("长途汽车东站", text(row, R.id.name));
        // seeMapBtn only sets the list's result, and the next line hands that result to the map.
        row.findViewById(R.id.seeMapBtn).performClick();
        shadowOf(map).receiveResult(toList, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());

        TextView bubble = map.findViewById(R.id.bottom_bubble);
        // The returned station makes the map show a bubble with its name and address on two lines.
        assertEquals(View.VISIBLE, bubble.getVisibility());
        assertEquals("长途汽车东站\n地址:金水东路郑州东站东广场", bubble.getText().toString());
        bubble.performClick();
        StationDetailActivity detail = Robolectric.buildActivity(StationDetailActivity.class,
                shadowOf(map).getNextStartedActivity()).setup().get();
        View content = detail.getWindow().getDecorView();
        assertEquals("长途汽车东站", text(content, R.id.station_name));
        assertEquals("地址:金水东路郑州东站东广场", text(content, R.id.station_address));
        // Tapping the phone field starts a dial intent with a tel: URI and places no call.
        detail.findViewById(R.id.station_tel).performClick();
        Intent dial = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:0371-66880002", dial.getDataString());
    }

    @Test
    public void ticketsForALaterDayComeByTimeAndTheSearchIsKept() {
        LongDistanceTabActivity tab = openTab();
        // The search button swaps the tab's current child to the ticket form.
        tab.findViewById(R.id.search_tickets_btn).performClick();
        SearchTicketsActivity form = (SearchTicketsActivity) child(tab);
        Spinner from = form.findViewById(R.id.start_station);
        // The start stations load asynchronously, and three are expected.
        MainThread.waitFor(() -> from.getAdapter() != null);
        assertEquals(3, from.getAdapter().getCount());

        form.findViewById(R.id.end_station).performClick();
        Intent toEnd = shadowOf(form).getNextStartedActivity();
        EndStationActivity end = Robolectric.buildActivity(EndStationActivity.class, toEnd).setup().get();
        ((TextView) end.findViewById(R.id.query_et)).setText("ly");
        end.findViewById(R.id.endstation_Search).performClick();
        ListView found = end.findViewById(R.id.listview);
        MainThread.waitFor(() -> found.getAdapter() != null && found.getAdapter().getCount() == 1);
        shadowOf(found).performItemClick(0);
        // Passes the end screen's result to the form, which then fills its destination field.
        shadowOf(form).receiveResult(toEnd, shadowOf(end).getResultCode(), shadowOf(end).getResultIntent());
        assertEquals("洛阳", text(form.getWindow().getDecorView(), R.id.end_station));

        form.findViewById(R.id.start_time).performClick();
        Dialog days = ShadowDialog.getLatestDialog();
        // Picks position 1 of the day list, so the query is not for today.
        shadowOf((ListView) days.findViewById(R.id.date_listview)).performItemClick(1);
        form.findViewById(R.id.search_btn).performClick();
        Intent query = shadowOf(form).getNextStartedActivity();
        // No origin was picked, so this is the start spinner's default choice.
        assertEquals("长途汽车中心站", query.getStringExtra("from"));
        // The default given to getBooleanExtra is true, so reading false proves the extra was set
        // to false.
        assertEquals(false, query.getBooleanExtra("isToday", true));

        TicketsQueryActivity departures = Robolectric.buildActivity(TicketsQueryActivity.class, query).setup().get();
        MainThread.waitFor(() -> PullList.count(departures) > 0);
        // The departures must appear in ascending order of time.
        String[] times = {"07:10", "09:40", "14:30", "18:20"};
        assertEquals(times.length, PullList.count(departures));
        for (int i = 0; i < times.length; i++) {
            assertEquals(times[i], text(PullList.row(departures, i), R.id.time));
        }

        // A freshly built form must show the search just made as its single recent entry.
        SearchTicketsActivity again = Robolectric.buildActivity(SearchTicketsActivity.class).setup().get();
        ListView recent = again.findViewById(R.id.listView1);
        assertEquals(1, recent.getAdapter().getCount());
        // The row view is built from the adapter and clicked directly, so its own click listener
        // fills in the destination.
        recent.getAdapter().getView(0, null, recent).performClick();
        assertEquals("洛阳", text(again.getWindow().getDecorView(), R.id.end_station));
    }

    @Test
    public void moreOpensTheStationDirectoryAndTheBuyingNotes() {
        // The more screen is built directly rather than reached through the tab.
        LongMoreActivity more = Robolectric.buildActivity(LongMoreActivity.class).setup().get();
        more.findViewById(R.id.textview1).performClick();
        StationListActivity directory = Robolectric.buildActivity(StationListActivity.class,
                shadowOf(more).getNextStartedActivity()).setup().get();
        // Waits until the station directory holds exactly three rows.
        MainThread.waitFor(() -> PullList.count(directory) == 3);
        View first = PullList.row(directory, 0);
        assertEquals("长途汽车中心站", text(first, R.id.name));
        assertEquals("主营路线:洛阳、许昌、开封", text(first, R.id.main_direction));
        assertEquals("可乘公交线路:1路、2路、12路、12B路、906路", text(first, R.id.bus_nums));

        more.findViewById(R.id.textview2).performClick();
        NeedToKnowActivity notes = Robolectric.buildActivity(NeedToKnowActivity.class,
                shadowOf(more).getNextStartedActivity()).setup().get();
        assertEquals("购票须知", text(notes.getWindow().getDecorView(), R.id.text_content));
        // For the notes, only a non-empty body text is checked.
        assertTrue(text(notes.getWindow().getDecorView(), R.id.textView1).length() > 0);
    }
}
