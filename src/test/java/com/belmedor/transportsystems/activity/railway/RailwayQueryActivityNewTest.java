/*
 * Drives the train query form and its result screen. The pick helper stands in for the station
 * picker: it captures the intent the form starts and hands back result code 100 with a name and a
 * code. queryFromZhengzhouDongToBeijingXi fills both ends and submits, and the tests build the
 * result screen from the started intent. The expected train count depends on the day of the month,
 * so total computes it. The result screen reads its query parameters from AppContext.objMap under
 * singleParamsMap, which is why tests can inspect and change them there and why setUp clears the
 * map.
 */
package com.belmedor.transportsystems.activity.railway;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.belmedor.transportsystems.AppContext;
import com.belmedor.transportsystems.R;
import com.belmedor.transportsystems.host.MainThread;
import com.belmedor.transportsystems.view.pulltorefresh.PullToRefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Map;

import standin.StandInServer;

/** The train query: stations picked, the trains of the day and the next, a train's fares and stops; the route kept in the history. */
@RunWith(RobolectricTestRunner.class)
public class RailwayQueryActivityNewTest {

    @Before
    public void setUp() throws Exception {
        StandInServer.start();
        AppContext.objMap.clear();
    }

    private static void pick(RailwayQueryActivityNew form, int field, String name, String code) {
        form.findViewById(field).performClick();
        ShadowActivity shadow = shadowOf(form);
        // The field's click must start the picker, and its intent is consumed here.
        Intent picker = shadow.getNextStartedActivity();
        assertEquals(RailwayEndStationActivity.class.getName(), picker.getComponent().getClassName());
        // The code is kept on the field as its tag, as aPastRouteRefillsTheForm checks.
        shadow.receiveResult(picker, 100, new Intent().putExtra("stationName", name).putExtra("code", code));
    }

    private static RailwayQueryActivityNew queryFromZhengzhouDongToBeijingXi() {
        RailwayQueryActivityNew form = Robolectric.buildActivity(RailwayQueryActivityNew.class).setup().get();
        pick(form, R.id.startPoint, "郑州东", "ZAF");
        pick(form, R.id.destination, "北京西", "BXP");
        // Submitting also records the route in the form's history.
        form.findViewById(R.id.queryBtn0).performClick();
        return form;
    }

    /** Trains from 郑州东 to 北京西 on a day: the twelve G trains, and D2002 on odd days. */
    private static String total(Calendar day) {
        // For example, the 15th gives 共13次列车 and the 16th gives 共12次列车.
        return "共" + (day.get(Calendar.DAY_OF_MONTH) % 2 == 1 ? 13 : 12) + "次列车";
    }

    @Test
    public void trainsOfTheDayAndTheNextWithFaresAndStops() {
        RailwayQueryActivityNew form = queryFromZhengzhouDongToBeijingXi();
        Intent query = shadowOf(form).getNextStartedActivity();
        RailWayQueryResultActivity result = Robolectric.buildActivity(RailWayQueryResultActivity.class, query).setup().get();
        TextView total = result.findViewById(R.id.totalTrain);
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_YEAR, 1); // the form's default date
        MainThread.waitFor(() -> total.getText().length() > 0);
        assertEquals(total(day), total.getText().toString());

        // nextBtn queries the following day, so the expected date moves on by one.
        result.findViewById(R.id.nextBtn).performClick();
        day.add(Calendar.DAY_OF_YEAR, 1);
        // Waits for the new total rather than for any text, because the previous day's total is
        // still shown.
        MainThread.waitFor(() -> total.getText().toString().equals(total(day)));

        ListView list = ((PullToRefreshListView) result.findViewById(R.id.listView1)).getRefreshableView();
        View first = list.getAdapter().getView(1, null, list); // row 0 is the pull header
        first.findViewById(R.id.seePrice).performClick();
        TextView secondClass = first.findViewById(R.id.edzNum);
        MainThread.waitFor(() -> secondClass.getText().toString().contains("￥"));
        assertEquals("二等座:￥110.0", secondClass.getText().toString()); // 2 stops at 55 a stop
        // Once the fares load, the button reads 余票.
        assertEquals("余票", ((TextView) first.findViewById(R.id.seePrice)).getText().toString());

        // Expanding the row loads the train's stops.
        first.findViewById(R.id.expand_icon).performClick();
        LinearLayout stops = first.findViewById(R.id.extra_layout);
        MainThread.waitFor(() -> stops.getChildCount() > 0);
        boolean g = ((TextView) first.findViewById(R.id.train_num)).getText().toString().startsWith("G");
        // G trains list 5 stops starting at 西安北, and the others list 3 starting at 郑州东.
        assertEquals(g ? 5 : 3, stops.getChildCount());
        assertEquals(g ? "西安北" : "郑州东",
                ((TextView) stops.getChildAt(0).findViewById(R.id.station_name)).getText().toString());

        form.findViewById(R.id.queryBtn0).performClick(); // a new query steps from the form's date
        RailWayQueryResultActivity again = Robolectric.buildActivity(RailWayQueryResultActivity.class,
                shadowOf(form).getNextStartedActivity()).setup().get();
        TextView againTotal = again.findViewById(R.id.totalTrain);
        MainThread.waitFor(() -> againTotal.getText().length() > 0);
        // Clearing the text lets the final wait see this screen's next answer rather than the
        // first one.
        againTotal.setText("");
        again.findViewById(R.id.nextBtn).performClick();
        // The new screen starts from the form's date, today plus one, so its next day is today
        // plus two, the same as day. The parameter is written before any answer arrives.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(day.getTime()),
                ((Map<?, ?>) AppContext.objMap.get("singleParamsMap")).get("departTime"));
        MainThread.waitFor(() -> againTotal.getText().length() > 0); // answered before the test ends
    }

    @Test
    public void aDayWithNoTrainsEmptiesTheList() {
        RailwayQueryActivityNew form = queryFromZhengzhouDongToBeijingXi();
        RailWayQueryResultActivity result = Robolectric.buildActivity(RailWayQueryResultActivity.class,
                shadowOf(form).getNextStartedActivity()).setup().get();
        TextView total = result.findViewById(R.id.totalTrain);
        MainThread.waitFor(() -> total.getText().length() > 0);
        ((Map<String, String>) AppContext.objMap.get("singleParamsMap")).put("trainType", "3"); // Z trains: none
        result.findViewById(R.id.nextBtn).performClick();
        // The total shows the zero count.
        MainThread.waitFor(() -> total.getText().toString().equals("共0次列车"));
        ListView list = ((PullToRefreshListView) result.findViewById(R.id.listView1)).getRefreshableView();
        // The wrapped adapter leaves out the pull header and footer, so an empty day has 0 data
        // rows.
        assertEquals(0, ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount());
    }

    @Test
    public void aPastRouteRefillsTheForm() {
        // The earlier query leaves one route in the history.
        queryFromZhengzhouDongToBeijingXi();
        // A fresh form reads the saved history.
        RailwayQueryActivityNew form = Robolectric.buildActivity(RailwayQueryActivityNew.class).setup().get();
        ListView history = form.findViewById(R.id.history_listview);
        assertEquals(1, history.getAdapter().getCount());
        // Picking the history row refills both fields with their names and their code tags.
        history.performItemClick(history.getAdapter().getView(0, null, history), 0, 0);
        TextView from = form.findViewById(R.id.startPoint), to = form.findViewById(R.id.destination);
        assertEquals("郑州东", from.getText().toString());
        assertEquals("ZAF", from.getTag());
        assertEquals("北京西", to.getText().toString());
        assertEquals("BXP", to.getTag());
    }
}
