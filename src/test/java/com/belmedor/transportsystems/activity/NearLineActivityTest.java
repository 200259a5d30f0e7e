/*
 * Checks NearLineActivity's two failure pages and their retry. With the location set far from
 * every stop the empty page appears; with no active network the error page appears. Once the cause
 * is undone, a click on that page must load a non-empty line list and show the content view. The
 * reported location is steered by the standin.location system property, which is cleared after
 * each test. open() waits for a new fix in AppContext.geoPoint before building the screen, so the
 * search uses the location the test chose.
 */
package com.belmedor.transportsystems.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.belmedor.transportsystems.AppContext;
import com.belmedor.transportsystems.R;
import com.belmedor.transportsystems.host.MainThread;
import com.belmedor.transportsystems.view.MultiStateView;
import com.belmedor.transportsystems.view.MultiStateView.ViewState;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import standin.StandInServer;

/** Nearby lines: no line near, no network; a tap on the page asks again. */
@RunWith(RobolectricTestRunner.class)
public class NearLineActivityTest {

    @BeforeClass
    public static void server() throws Exception {
        StandInServer.start();
    }

    @After
    public void centre() {
        System.clearProperty("standin.location");
    }

    private static NearLineActivity open() {
        AppContext.geoPoint = null; // a fix of an earlier test's application
        // Five seconds of main-looper time let the location updates run that write a new fix.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        MainThread.waitFor(() -> AppContext.geoPoint != null);
        return Robolectric.buildActivity(NearLineActivity.class).setup().get();
    }

    /** Waits for the page, puts the cause right, taps the page: the lines come. */
    private static void retryAndSeeLines(NearLineActivity screen, ViewState page, Runnable putRight) {
        MultiStateView states = screen.findViewById(R.id.multiStateView);
        // The failure page becomes visible only after the first request has been answered, so the
        // cause must not be undone before this point.
        MainThread.waitFor(() -> states.getView(page).getVisibility() == View.VISIBLE);
        putRight.run();
        // The click on the failure page is what sends the request again.
        states.getView(page).performClick();
        ListView lines = screen.findViewById(R.id.listView_result);
        // Polls until the adapter holds at least one row, then checks the content view won over
        // the failure page.
        MainThread.waitFor(() -> lines.getAdapter() != null && lines.getAdapter().getCount() > 0);
        assertEquals(View.VISIBLE, states.getView(ViewState.CONTENT).getVisibility());
    }

    @Test
    public void noLineNearShowsTheEmptyPage() {
        System.setProperty("standin.location", "113.8410,34.5270"); // the airport, far from every stop
        retryAndSeeLines(open(), ViewState.EMPTY, () -> {
            System.clearProperty("standin.location");
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5)); // the next fix: the centre
        });
    }

    @Test
    public void noNetworkShowsTheErrorPage() {
        ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        // The current network is kept so that the retry can restore the same object.
        NetworkInfo network = cm.getActiveNetworkInfo();
        // Null stands for no active network at all.
        shadowOf(cm).setActiveNetworkInfo(null);
        retryAndSeeLines(open(), ViewState.ERROR, () -> shadowOf(cm).setActiveNetworkInfo(network));
    }
}
