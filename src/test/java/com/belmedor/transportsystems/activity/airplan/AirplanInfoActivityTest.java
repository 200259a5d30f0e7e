/*
 * Tests the flight screens against the flights kept in CoachData. It covers a route query for
 * today and then the next day, a flight-number query, a result screen opened without a query, and
 * the airport bus timetable and road tips. Each test clicks through AirplanInfoActivity, waits for
 * its progress dialog to close, and builds the next activity from the intent it recorded. Expected
 * counts come from flightsOn, which filters the same CoachData flights, so adding a flight changes
 * both the expected and the shown count.
 */
package com.belmedor.transportsystems.activity.airplan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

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

import java.time.LocalDate;

import standin.CoachData;
import standin.StandInServer;

/** Flights by route and day, by number, and the airport bus pages. */
@RunWith(RobolectricTestRunner.class)
public class AirplanInfoActivityTest {

    /**
     * Runs once before the class's tests, and every test relies on StandInServer having been
     * started.
     */
    @BeforeClass
    public static void server() throws Exception {
        StandInServer.start();
    }

    /**
     * Reads the text of the TextView with the given id under parent. A missing id makes
     * findViewById return null, and the call then throws.
     */
    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** Picks today in the date dialog that the date field opens. */
    private static void today(View page, int dateField) {
        // The date field opens a dialog with a list of days, and position 0 is clicked. The route
        // tests treat that row as today.
        page.findViewById(dateField).performClick();
        shadowOf((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.date_listview)).performItemClick(0);
    }

    /**
     * Counts the flights between the two cities whose days list holds the day of the week,
     * numbered by java.time from 1 for Monday to 7 for Sunday. For example, a Wednesday matches
     * only flights that list 3.
     */
    private static long flightsOn(LocalDate day, String from, String to) {
        return CoachData.get().flights.stream().filter(f -> f.fromCity.equals(from) && f.toCity.equals(to)
                && f.days.contains(day.getDayOfWeek().getValue())).count();
    }

    @Test
    public void routeFlightsStepToTheNextDay() {
        CoachData.Flight onlyTomorrow = new CoachData.Flight(); // so that the two days' counts differ
        onlyTomorrow.flightNumberName = "ZZ";
        onlyTomorrow.flightNumerId = "1199";
        onlyTomorrow.time = "21:30";
        onlyTomorrow.fromCity = "郑州";
        onlyTomorrow.toCity = "北京";
        // The flight runs only on tomorrow's day of the week. Today and tomorrow never share a
        // weekday, so the two days' expected counts differ by this flight.
        onlyTomorrow.days = java.util.Collections.singletonList(LocalDate.now().plusDays(1).getDayOfWeek().getValue());
        CoachData.get().flights.add(onlyTomorrow);
        // The flight is removed in the finally block, so the shared CoachData list is restored for
        // later tests even when an assertion fails.
        try {
            stepToTheNextDay();
        } finally {
            CoachData.get().flights.remove(onlyTomorrow);
        }
    }

    private void stepToTheNextDay() {
        // airLineView is the route page, so its fields and its query button are looked up on that
        // view.
        AirplanInfoActivity info = Robolectric.buildActivity(AirplanInfoActivity.class).setup().get();
        ((TextView) info.airLineView.findViewById(R.id.startCity)).setText("郑州");
        ((TextView) info.airLineView.findViewById(R.id.toCity)).setText("北京");
        today(info.airLineView, R.id.air_line_startTime);
        info.airLineView.findViewById(R.id.air_line_queryBtn).performClick();
        // The query runs in the background, and the progress dialog closing marks its end.
        MainThread.waitFor(() -> !info.progressDialog.isShowing());
        Intent toResult = shadowOf(info).getNextStartedActivity();
        AirplanQueryResultActivity result = Robolectric.buildActivity(AirplanQueryResultActivity.class, toResult)
                .setup().get();
        LocalDate today = LocalDate.now();
        assertEquals("郑州-北京", text(result.getWindow().getDecorView(), R.id.from_to));
        // The total label must equal today's count, worked out with the same filter the screen's
        // data is checked against.
        assertEquals("共有" + flightsOn(today, "郑州", "北京") + "次列车", text(result.getWindow().getDecorView(), R.id.total_flight));

        // The next button queries the following day on the same result screen, without starting a
        // new activity.
        result.findViewById(R.id.nextBtn).performClick();
        MainThread.waitFor(() -> !result.progressDialog.isShowing());
        LocalDate tomorrow = today.plusDays(1);
        long next = flightsOn(tomorrow, "郑州", "北京");
        // Both the list length and the total label must match tomorrow's count, which includes the
        // added flight.
        assertEquals(next, PullList.count(result));
        assertEquals("共有" + next + "次列车", text(result.getWindow().getDecorView(), R.id.total_flight));
        // The first row is expected to show tomorrow's date followed by 08:10, so the added 21:30
        // flight must not come first.
        assertEquals(tomorrow + " 08:10", text(PullList.row(result, 0), R.id.airplan_time));
    }

    @Test
    public void theFlightNumberDateLeavesTheRouteDayAlone() {
        AirplanInfoActivity info = Robolectric.buildActivity(AirplanInfoActivity.class).setup().get();
        ((TextView) info.airLineView.findViewById(R.id.startCity)).setText("郑州");
        ((TextView) info.airLineView.findViewById(R.id.toCity)).setText("北京");
        today(info.airLineView, R.id.air_line_startTime);
        shadowOf(Looper.getMainLooper()).idle(); // the dialog's dismissal, so the next field opens its own
        // radio1 switches to the flight-number page, whose date field has its own dialog.
        info.findViewById(R.id.radio1).performClick();
        info.flightNumView.findViewById(R.id.flight_num_startTime).performClick(); // three days on
        shadowOf((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.date_listview)).performItemClick(3);
        // Only the date before the space is compared. Picking a day three days on for the flight
        // number must leave the route field at today.
        assertEquals(LocalDate.now().toString(), text(info.airLineView, R.id.air_line_startTime).split(" ")[0]);
        // Back on the route page, the query and its next day must start from today. The first row
        // is therefore tomorrow's, not one four days on.
        info.findViewById(R.id.radio0).performClick();
        info.airLineView.findViewById(R.id.air_line_queryBtn).performClick();
        MainThread.waitFor(() -> !info.progressDialog.isShowing());
        AirplanQueryResultActivity result = Robolectric.buildActivity(AirplanQueryResultActivity.class,
                shadowOf(info).getNextStartedActivity()).setup().get();
        result.findViewById(R.id.nextBtn).performClick();
        MainThread.waitFor(() -> !result.progressDialog.isShowing());
        assertEquals(LocalDate.now().plusDays(1) + " 08:10", text(PullList.row(result, 0), R.id.airplan_time));
    }

    @Test
    public void theResultScreenWithoutItsQueryCloses() {
        // Removes the three shared entries the result screen reads, so the screen starts with no
        // query behind it.
        AppContext.objMap.remove("flightNumList");
        AppContext.objMap.remove("queryCalendar");
        AppContext.objMap.remove("airPlanParams");
        AirplanQueryResultActivity result = Robolectric.buildActivity(AirplanQueryResultActivity.class,
                new Intent().putExtra("fromTo", "郑州-北京")).setup().get();
        // With nothing to show, the screen finishes itself during setup.
        assertTrue(result.isFinishing());
    }

    @Test
    public void aFlightNumberOpensItsFlightAndAnUnknownOneNothing() {
        AirplanInfoActivity info = Robolectric.buildActivity(AirplanInfoActivity.class).setup().get();
        info.findViewById(R.id.radio1).performClick();
        View page = info.flightNumView;
        today(page, R.id.flight_num_startTime);
        ((TextView) page.findViewById(R.id.flight_num)).setText("ZZ9999");
        page.findViewById(R.id.flight_num_queryBtn).performClick();
        MainThread.waitFor(() -> !info.progressDialog.isShowing());
        assertNull(shadowOf(info).getNextStartedActivity());

        ((TextView) page.findViewById(R.id.flight_num)).setText("zz2201");
        page.findViewById(R.id.flight_num_queryBtn).performClick();
        MainThread.waitFor(() -> !info.progressDialog.isShowing());
        FlightNumberQueryResult flight = Robolectric.buildActivity(FlightNumberQueryResult.class,
                shadowOf(info).getNextStartedActivity()).setup().get();
        assertEquals("郑州-上海", text(flight.getWindow().getDecorView(), R.id.textView1));
        assertEquals("ZZ2201", text(flight.getWindow().getDecorView(), R.id.airplan_num));
    }

    @Test
    public void airportBusTimetableAndRoadNotes() {
        AirplanInfoActivity info = Robolectric.buildActivity(AirplanInfoActivity.class).setup().get();
        // radio2 shows the airport bus page, whose two entries each start their own screen.
        info.findViewById(R.id.radio2).performClick();
        info.busView.findViewById(R.id.bus_time_table).performClick();
        AirportBusTime timetable = Robolectric.buildActivity(AirportBusTime.class,
                shadowOf(info).getNextStartedActivity()).setup().get();
        // Waits until the timetable holds exactly four rows.
        MainThread.waitFor(() -> PullList.count(timetable) == 4);
        View paired = PullList.row(timetable, 0);
        assertEquals("1号线", text(paired, R.id.line));
        // Row 0 pairs times with a slash, one pair per line, and every line ends in a newline, the
        // last one included.
        assertEquals("06:00/07:30\n08:00/09:30\n10:00/11:30\n12:00/13:30\n", text(paired, R.id.time));
        // Row 1 shows a time span and a frequency instead of a list of times.
        assertEquals("06:30-21:00\n半小时一班", text(PullList.row(timetable, 1), R.id.time));

        info.busView.findViewById(R.id.traffic_tip).performClick();
        AirportTrafficActivity road = Robolectric.buildActivity(AirportTrafficActivity.class,
                shadowOf(info).getNextStartedActivity()).setup().get();
        // The road tips come from a string array resource, with one row per tip. The cast shows
        // that each row view is itself a TextView.
        String[] tips = road.getResources().getStringArray(R.array.airport_traffic_tips);
        assertEquals(tips.length, PullList.count(road));
        assertEquals(tips[0], ((TextView) PullList.row(road, 0)).getText().toString());
    }
}
