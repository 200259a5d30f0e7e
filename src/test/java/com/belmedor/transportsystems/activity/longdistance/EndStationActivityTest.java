/*
 * Checks two things about the end-station search. A query that matches nothing brings up an alert
 * saying there are no tickets. A station saved earlier still stays listed and can still be
 * returned. The station is saved with DbUtils before the activity starts, and clicking it ends the
 * screen with result code 100 and the name in the endstation extra.
 */
package com.belmedor.transportsystems.activity.longdistance;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.widget.ListView;
import android.widget.TextView;

import com.belmedor.transportsystems.R;
import com.belmedor.transportsystems.host.MainThread;
import com.belmedor.transportsystems.info.StationEntity;
import com.lidroid.xutils.DbUtils;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class EndStationActivityTest {

    /**
     * Runs once before the test, and the search below relies on StandInServer having been started.
     */
    @BeforeClass
    public static void server() throws Exception {
        StandInServer.start();
    }

    /**
     * Returns null when there is no dialog, so the wait below can poll before any alert has
     * appeared.
     */
    private static String message(AlertDialog dialog) {
        return dialog == null ? null : String.valueOf(shadowOf(dialog).getMessage());
    }

    @Test
    public void noMatchSaysNoTicketsAndASavedStationStillReturns() throws Exception {
        // Saves the station into the app's database before the screen is built, so the screen
        // lists it during setup, and exactly one row is expected.
        DbUtils.create(RuntimeEnvironment.getApplication()).save(new StationEntity("开封"));
        EndStationActivity end = Robolectric.buildActivity(EndStationActivity.class).setup().get();
        ListView saved = end.findViewById(R.id.listview);
        assertEquals(1, saved.getAdapter().getCount());

        ((TextView) end.findViewById(R.id.query_et)).setText("zz");
        end.findViewById(R.id.endstation_Search).performClick();
        // The search answers asynchronously, and the wait ends when the latest alert dialog shows
        // this message.
        MainThread.waitFor(() -> "此站点暂时无票，请前往其他站点".equals(message(ShadowAlertDialog.getLatestAlertDialog())));

        // A click on the saved row still returns that station after the failed search.
        shadowOf(saved).performItemClick(0);
        assertEquals(100, shadowOf(end).getResultCode());
        assertEquals("开封", shadowOf(end).getResultIntent().getStringExtra("endstation"));
    }
}
