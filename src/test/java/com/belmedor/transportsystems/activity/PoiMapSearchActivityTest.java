/*
 * Plans public transport from the device's location to a place found through SearchActivity.
 * PoiMapSearchActivity's transfer button either starts a plan list, hands a close destination to a
 * map app with ACTION_VIEW, or shows the no-transfer toast. Before each test the reported location
 * is moved with standin.location, and the test waits for a new fix in AppContext.geoPoint; the
 * earlier fix is put back afterwards. The plan list is then followed into collecting in the
 * FinalDb database, a plan's steps, a second tactic, and rerunning the collected transfer from
 * CollectFragment2 after its host is destroyed.
 */
package com.belmedor.transportsystems.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.belmedor.transportsystems.AppContext;
import com.belmedor.transportsystems.R;
import com.belmedor.transportsystems.activity.mycollect.CollectFragment2;
import com.belmedor.transportsystems.host.MainThread;
import com.belmedor.transportsystems.info.BusChangeInfo;
import com.belmedor.transportsystems.info.CollectTransfer;
import com.belmedor.transportsystems.info.TrafficInfo;
import com.google.gson.Gson;

import net.tsz.afinal.FinalDb;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import standin.StandInServer;

/** Transit from my location to a searched place: plans, tactic tabs, a plan's steps; walking; none. */
@RunWith(RobolectricTestRunner.class)
public class PoiMapSearchActivityTest {

    /**
     * The fix held before the test; clearLocation puts it back so that screens built by later
     * tests see it.
     */
    private GeoPoint before;

    @Before
    public void nearZhengzhouUniversity() throws Exception {
        StandInServer.start();
        before = AppContext.geoPoint;
        System.setProperty("standin.location", "113.6345,34.7322");
        // Nulled so that the wait below can only end on a fix taken after the property was set.
        AppContext.geoPoint = null;
        MainThread.waitFor(() -> AppContext.geoPoint != null);
    }

    @After
    public void clearLocation() {
        System.clearProperty("standin.location");
        AppContext.geoPoint = before; // the next tests' screens start where the city's centre is
    }

    /** Finds the place through the bus search's box, opens it, taps 换乘 once it is selected, returns the screen. */
    private static PoiMapSearchActivity transferTo(String typed, String name) {
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        // Reuses SearchActivityTest's helpers: search returns the listed names, and pick clicks
        // the row at the index of the given name.
        Intent intent = SearchActivityTest.pick(search, name, SearchActivityTest.search(search, typed));
        PoiMapSearchActivity screen = Robolectric.buildActivity(PoiMapSearchActivity.class, intent).setup().get();
        // One second of main-looper time lets the screen's delayed work select the place before
        // its name is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertEquals(name, ((TextView) screen.findViewById(R.id.tv_name)).getText().toString());
        // The click only starts the planning, so callers wait for the started screen or the toast.
        screen.findViewById(R.id.image_transfer).performClick();
        return screen;
    }

    @Test
    public void plansToThePlaceTheirStepsAndAnotherTactic() {
        PoiMapSearchActivity poi = transferTo("博物", "河南博物院");
        // peek leaves the intent in place, so getNextStartedActivity below still receives it.
        MainThread.waitFor(() -> shadowOf(poi).peekNextStartedActivity() != null);
        TransferSolutionsListActivity plans = Robolectric.buildActivity(TransferSolutionsListActivity.class,
                shadowOf(poi).getNextStartedActivity()).setup().get();
        ListView list = plans.findViewById(R.id.listview);
        ListAdapter first = list.getAdapter();
        // Each item is a plan's chain of lines; the first plan is expected to use two lines.
        assertEquals("2路→12路", first.getItem(0));
        // A row built straight from the adapter, without laying out the list, is enough to read
        // its title and to click it.
        android.view.View row = first.getView(0, null, list);
        assertEquals("乘车方案1", ((TextView) row.findViewById(R.id.textView1)).getText().toString());

        // The first click saves the plan, so exactly one CollectTransfer row exists afterwards.
        plans.findViewById(R.id.btn_collect).performClick();
        CollectTransfer saved = FinalDb.create(plans).findAll(CollectTransfer.class).get(0);
        // The start is stored as TrafficInfo JSON, named with the screen's own label for the
        // current location.
        assertEquals("我的位置", new Gson().fromJson(saved.getStartStation(), TrafficInfo.class).getName());
        // A second click on the same button removes the saved plan again and shows the cancel
        // toast.
        plans.findViewById(R.id.btn_collect).performClick();
        assertEquals("取消收藏", ShadowToast.getTextOfLatestToast());
        assertEquals(0, FinalDb.create(plans).findAll(CollectTransfer.class).size());

        // Clicking that unattached row opens the plan's detail screen.
        row.performClick();
        Intent detail = shadowOf(plans).getNextStartedActivity();
        ListView steps = Robolectric.buildActivity(TransferSolutionDetailActivity.class, detail).setup().get()
                .findViewById(R.id.listView);
        StringBuilder titles = new StringBuilder();
        // Joins the step titles with '|', including a trailing one. Walking distances depend on
        // the fix, so the pattern accepts any number of metres.
        for (int i = 0; i < steps.getAdapter().getCount(); i++) {
            titles.append(((BusChangeInfo) steps.getAdapter().getItem(i)).getTitle()).append('|');
        }
        assertTrue(titles.toString(), titles.toString()
                .matches("我的位置\\|步行约\\d+米，到郑州大学\\|乘坐2路\\|乘坐12路\\|步行约\\d+米，到河南博物院\\|河南博物院\\|"));

        plans.findViewById(R.id.radio2).performClick(); // 少换乘
        // The new tactic replaces the adapter once its plans arrive; the identity comparison
        // detects that replacement.
        MainThread.waitFor(() -> list.getAdapter() != first);
        assertNotSame(first, list.getAdapter());
        assertEquals("2路→12路", list.getAdapter().getItem(0));
    }

    @Test
    public void closeEndsHandOverToWalkingAndNoPlanSaysSo() {
        // The destination lies next to the location set in @Before, so the result is a walking
        // hand-off to a map app instead of a plan list.
        PoiMapSearchActivity near = transferTo("郑州大学", "郑州大学");
        MainThread.waitFor(() -> shadowOf(near).peekNextStartedActivity() != null);
        Intent walk = shadowOf(near).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, walk.getAction());
        // The data string is URL-encoded, so it is decoded before looking for the place's name.
        assertTrue(Uri.decode(walk.getDataString()), Uri.decode(walk.getDataString()).contains("name:郑州大学"));

        // A second screen in the same test, from the same location, for a destination with no
        // plan.
        PoiMapSearchActivity airport = transferTo("机场", "新郑国际机场");
        MainThread.waitFor(() -> airport.getString(R.string.no_transfer).equals(ShadowToast.getTextOfLatestToast()));
        // Without a plan, no screen is started.
        assertEquals(null, shadowOf(airport).getNextStartedActivity());
    }

    @Test
    public void aCollectedTransferRunAgainAfterItsListIsLeftOpensNothing() {
        PoiMapSearchActivity poi = transferTo("博物", "河南博物院");
        MainThread.waitFor(() -> shadowOf(poi).peekNextStartedActivity() != null);
        Robolectric.buildActivity(TransferSolutionsListActivity.class, shadowOf(poi).getNextStartedActivity())
                .setup().get().findViewById(R.id.btn_collect).performClick();

        // A bare FragmentActivity hosts the fragment, so it can be destroyed on its own.
        ActivityController<FragmentActivity> host = Robolectric.buildActivity(FragmentActivity.class).setup();
        CollectFragment2 collected = new CollectFragment2();
        host.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, collected).commit();
        // Runs the transaction right away, so the fragment's view exists when it is read on the
        // next line.
        host.get().getSupportFragmentManager().executePendingTransactions();
        ListView rows = collected.getView().findViewById(R.id.listView1);
        // Clicking the collected row runs the transfer search again and shows a progress dialog.
        rows.performItemClick(rows.getAdapter().getView(0, null, rows), 0, 0);
        Dialog progress = ShadowDialog.getLatestDialog();
        // The host is destroyed while the request is still out; once the dialog closes, the reply
        // must not have started any screen.
        host.pause().stop().destroy();
        MainThread.waitFor(() -> !progress.isShowing());
        assertNull(shadowOf(host.get()).getNextStartedActivity());
    }
}
