/*
 * Checks which departures TicketsQueryActivity lists for a day. For today, departures already past
 * are hidden, and a route with none left shows a toast. A route queried on a weekday lists nothing
 * and shows the same toast. The query helper builds the screen from the extras the search form
 * sends. The route helper makes a CoachData route that runs every day, with one departure per
 * given time, and each test adds such routes to the shared data only while it runs.
 */
package com.belmedor.transportsystems.activity.longdistance;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import com.belmedor.transportsystems.R;
import com.belmedor.transportsystems.host.MainThread;
import com.belmedor.transportsystems.host.PullList;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;

import standin.CoachData;
import standin.StandInServer;

/** The day's departures: today's that have left are hidden; a route runs only on its weekdays. */
@RunWith(RobolectricTestRunner.class)
public class TicketsQueryActivityTest {

    /**
     * Runs once before the class's tests, which read their departures from StandInServer.
     */
    @BeforeClass
    public static void server() throws Exception {
        StandInServer.start();
    }

    /**
     * The date is sent as ISO text from LocalDate.toString, and isToday is a separate extra, not
     * worked out from the date.
     */
    private static TicketsQueryActivity query(String from, String to, LocalDate date, boolean isToday) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TicketsQueryActivity.class)
                .putExtra("from", from).putExtra("to", to).putExtra("date", date.toString()).putExtra("isToday", isToday);
        return Robolectric.buildActivity(TicketsQueryActivity.class, intent).setup().get();
    }

    private static CoachData.Route route(String from, String to, String... times) {
        CoachData.Route r = new CoachData.Route();
        r.from = from;
        r.to = to;
        // Lists all seven days, numbered 1 for Monday to 7 for Sunday, so the route runs on any
        // day.
        r.days = Arrays.asList(1, 2, 3, 4, 5, 6, 7);
        r.departures = new ArrayList<CoachData.Departure>();
        for (String t : times) {
            CoachData.Departure d = new CoachData.Departure();
            d.time = t;
            d.busType = "中型高二";
            d.price = "30元";
            d.seats = 10;
            r.departures.add(d);
        }
        return r;
    }

    @Test
    public void todayHidesDepartedTripsAndNoneLeftSaysSo() {
        // 23:59 is still ahead for nearly the whole day, while 00:00 has already passed, so only
        // the 23:59 departure is expected to stay.
        CoachData.Route both = route("长途汽车北站", "许昌", "23:59", "00:00");
        // This route's only departure is 00:00, so nothing remains for today.
        CoachData.Route gone = route("长途汽车北站", "洛阳", "00:00");
        CoachData.get().routes.add(both);
        CoachData.get().routes.add(gone);
        // The finally block removes both routes from the shared CoachData list, even when an
        // assertion fails.
        try {
            TicketsQueryActivity left = query("长途汽车北站", "许昌", LocalDate.now(), true);
            MainThread.waitFor(() -> PullList.count(left) > 0);
            assertEquals(1, PullList.count(left));
            assertEquals("23:59", ((TextView) PullList.row(left, 0).findViewById(R.id.time)).getText().toString());

            query("长途汽车北站", "洛阳", LocalDate.now(), true);
            // Waits for the toast rather than the list, because an empty list gives the wait
            // nothing to watch.
            MainThread.waitFor(() -> "未查询到车次".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            CoachData.get().routes.remove(both);
            CoachData.get().routes.remove(gone);
        }
    }

    @Test
    public void aWeekendRouteHasNoDeparturesOnAWeekday() {
        // Starts from tomorrow and skips Saturday and Sunday (values 6 and 7). Monday is 1, so the
        // loop ends on the first weekday after today.
        LocalDate weekday = LocalDate.now().plusDays(1);
        while (weekday.getDayOfWeek().getValue() > DayOfWeek.FRIDAY.getValue()) {
            weekday = weekday.plusDays(1);
        }
        TicketsQueryActivity none = query("长途汽车中心站", "开封", weekday, false);
        MainThread.waitFor(() -> "未查询到车次".equals(ShadowToast.getTextOfLatestToast()));
        // The list is checked after the toast, so no rows may have arrived alongside it.
        assertEquals(0, PullList.count(none));
    }
}
