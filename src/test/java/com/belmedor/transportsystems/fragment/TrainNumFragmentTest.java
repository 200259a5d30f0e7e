/*
 * Tests TrainNumFragment by adding it to a bare FragmentActivity and choosing today's date before
 * each query. A successful query starts TrainNumQueryResultActivity, which is built from the
 * recorded intent and checked field by field. An unknown number gives an error toast. When the
 * fragment is removed while its request is in flight, the reply starts no activity.
 */
package com.belmedor.transportsystems.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.belmedor.transportsystems.R;
import com.belmedor.transportsystems.activity.railway.TrainNumQueryResultActivity;
import com.belmedor.transportsystems.host.MainThread;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;

import standin.StandInServer;

/** The train number query, hosted by a plain FragmentActivity (nothing in the app hosts it). */
@RunWith(RobolectricTestRunner.class)
public class TrainNumFragmentTest {

    /**
     * Each test calls this, so StandInServer.start() runs before every query.
     */
    private static View open() throws Exception {
        StandInServer.start();
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        TrainNumFragment fragment = new TrainNumFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
        // Makes the commit take effect at once, so getView() returns the fragment's view on the
        // next line.
        host.getSupportFragmentManager().executePendingTransactions();
        View view = fragment.getView();
        view.findViewById(R.id.start_date).performClick();
        // The latest dialog is the date list the start_date click opened, and its item 0 is today.
        Dialog dates = ShadowDialog.getLatestDialog();
        ((ListView) dates.findViewById(R.id.date_listview)).performItemClick(null, 0, 0); // today
        return view;
    }

    private static void query(View view, String number) {
        ((EditText) view.findViewById(R.id.train_num_et)).setText(number);
        view.findViewById(R.id.querybtn).performClick();
    }

    @Test
    public void aTrainNumberShowsTheTrainAndItsStops() throws Exception {
        View view = open();
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date()),
                ((TextView) view.findViewById(R.id.start_date)).getText().toString());
        query(view, "K599");
        // peek leaves the intent in place while polling, and get then takes it.
        MainThread.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        TrainNumQueryResultActivity result = Robolectric.buildActivity(TrainNumQueryResultActivity.class, next).setup().get();
        assertEquals("K599", ((TextView) result.findViewById(R.id.train_num)).getText().toString());
        assertEquals("19:00-", ((TextView) result.findViewById(R.id.start_time)).getText().toString());
        assertEquals("10:30", ((TextView) result.findViewById(R.id.end_time)).getText().toString());
        assertEquals("北京西", ((TextView) result.findViewById(R.id.from_station)).getText().toString());
        assertEquals("西安北", ((TextView) result.findViewById(R.id.to_station)).getText().toString());
        // The result list holds five stops for K599.
        assertEquals(5, ((ListView) result.findViewById(R.id.listView1)).getAdapter().getCount());
    }

    @Test
    public void anUnknownNumberIsRefused() throws Exception {
        View view = open();
        query(view, "X1");
        // The refusal is a toast carrying the server's error text.
        MainThread.waitFor(() -> "error,请检查车次输入是否正确".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void aReplyArrivingAfterTheFragmentIsGoneIsDropped() throws Exception {
        View view = open();
        FragmentActivity host = (FragmentActivity) view.getContext();
        query(view, "K599");
        // Taken right after the query so it is the progress dialog the query opened.
        Dialog progress = ShadowDialog.getLatestDialog();
        // Removes the fragment while the request is still pending, so the reply arrives with the
        // fragment gone.
        host.getSupportFragmentManager().beginTransaction()
                .remove(host.getSupportFragmentManager().findFragmentById(android.R.id.content)).commit();
        host.getSupportFragmentManager().executePendingTransactions();
        // The dialog closing marks that the reply has been handled, so the null check after it is
        // not made too early.
        MainThread.waitFor(() -> !progress.isShowing());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
    }
}
