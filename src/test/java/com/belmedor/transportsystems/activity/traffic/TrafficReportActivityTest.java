/*
 * Exercises the traffic report screen against StandInServer: a 20-row first page, search
 * filtering, pull-up paging, pull-down reload, a row's detail screen, and the highway tab's
 * reload. titles() reads the list through PullList.rows and returns an empty list while no adapter
 * is set, so size-based waits are safe before the first load. search() types into query_et and
 * clicks query_btn, and pullDown() sends a raw touch drag.
 */
package com.belmedor.transportsystems.activity.traffic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.belmedor.transportsystems.R;
import com.belmedor.transportsystems.host.MainThread;
import com.belmedor.transportsystems.host.PullList;
import com.belmedor.transportsystems.info.TrafficReportEntity;
import com.belmedor.transportsystems.view.pulltorefresh.PullToRefreshListView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import standin.StandInServer;

/** 交通播报: the city reports, their search and paging, a report's detail, the highway page. */
@RunWith(RobolectricTestRunner.class)
public class TrafficReportActivityTest {

    @BeforeClass
    public static void server() throws Exception {
        // Started once for the class, and every test loads its data from it.
        StandInServer.start();
    }

    private static List<String> titles(TrafficReportActivity screen) {
        List<String> out = new ArrayList<String>();
        ListAdapter a = PullList.rows(screen);
        for (int i = 0; a != null && i < a.getCount(); i++) {
            // The cast requires every adapter row to be a TrafficReportEntity.
            out.add(((TrafficReportEntity) a.getItem(i)).getTitle());
        }
        return out;
    }

    /**
     * page must hold both query_et and query_btn, and the tests pass the list's parent for it.
     */
    private static void search(View page, String text) {
        ((AutoCompleteTextView) page.findViewById(R.id.query_et)).setText(text);
        page.findViewById(R.id.query_btn).performClick();
    }

    /** Drags the list (at its top) down and lets go (the list's pull-down). */
    private static void pullDown(PullToRefreshListView ptr) {
        // Starts at y = 5 so the drag begins at the top of the list, where a downward drag means
        // refresh.
        float x = ptr.getWidth() / 2f, y = 5;
        long t = SystemClock.uptimeMillis();
        ptr.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // The first move starts the drag and the second carries it 600 px down. The test below
        // relies on that to leave the list refreshing once the finger is lifted.
        ptr.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, x, y + 60, 0));
        ptr.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_MOVE, x, y + 600, 0));
        ptr.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, x, y + 600, 0));
    }

    @Test
    public void aReportRowOpensItsDetailAndTheHighwayPageReloads() {
        TrafficReportActivity screen = Robolectric.buildActivity(TrafficReportActivity.class).setup().get();
        PullToRefreshListView ptr = screen.findViewById(R.id.listView1);
        MainThread.waitFor(() -> titles(screen).size() == 20);
        assertEquals("金水路经三路至紫荆山路段车多拥堵，请绕行", titles(screen).get(0)); // the newest

        ListView list = ptr.getRefreshableView();
        // getChildAt counts only laid-out children, so this works because the first page is
        // already showing.
        list.getChildAt(1).performClick(); // row 0 under the header
        // The shadow records the intent without launching anything, so the test builds the detail
        // activity from it by hand.
        Intent next = shadowOf(screen).getNextStartedActivity();
        TrafficReportDetailActivity detail = Robolectric.buildActivity(TrafficReportDetailActivity.class, next).setup().get();
        TextView content = detail.findViewById(R.id.content);
        // The detail text arrives asynchronously, and the waits stops once any text is set.
        MainThread.waitFor(() -> content.getText().length() > 0);
        assertEquals("金水路经三路至紫荆山路段车多拥堵，请绕行。", content.getText().toString().trim());
        assertEquals("金水路路况", ((TextView) detail.findViewById(R.id.title)).getText().toString());

        screen.findViewById(R.id.transport_rb).performClick();
        TextView highways = screen.findViewById(R.id.scrollView1).findViewById(R.id.content);
        MainThread.waitFor(() -> highways.getText().toString().contains("京港澳高速"));
        // Clearing the text first means the next wait can only pass on text written by the reload.
        highways.setText("");
        screen.findViewById(R.id.reload_layout).performClick();
        MainThread.waitFor(() -> highways.getText().toString().contains("连霍高速"));
    }

    @Test
    public void aSearchStaysFilteredOnPullUpNoneToastsAndEmptyListsAll() {
        TrafficReportActivity screen = Robolectric.buildActivity(TrafficReportActivity.class).setup().get();
        PullToRefreshListView ptr = screen.findViewById(R.id.listView1);
        View page = (View) ptr.getParent();
        MainThread.waitFor(() -> titles(screen).size() == 20);

        search(page, "车多");
        // The unfiltered first page also has 20 rows, so the wait also needs every title to match.
        MainThread.waitFor(() -> titles(screen).size() == 20 && titles(screen).stream().allMatch(t -> t.contains("车多")));
        PullList.pullUp(screen);
        // 22 rows means the pull-up added two more reports while keeping the search term.
        MainThread.waitFor(() -> titles(screen).size() == 22);
        assertTrue(titles(screen).stream().allMatch(t -> t.contains("车多")));

        search(page, "不存在的路");
        MainThread.waitFor(() -> "没有查询到数据".equals(ShadowToast.getTextOfLatestToast()));

        search(page, "");
        // Row 4 lacking "车多" shows the empty search brought back the unfiltered list, not the
        // filtered one.
        MainThread.waitFor(() -> titles(screen).size() == 20 && !titles(screen).get(4).contains("车多"));
    }

    @Test
    public void aPullDownAfterASearchReloadsTheFilteredList() {
        TrafficReportActivity screen = Robolectric.buildActivity(TrafficReportActivity.class).setup().get();
        PullToRefreshListView ptr = screen.findViewById(R.id.listView1);
        MainThread.waitFor(() -> titles(screen).size() == 20);

        search((View) ptr.getParent(), "车多");
        MainThread.waitFor(() -> titles(screen).size() == 20 && titles(screen).stream().allMatch(t -> t.contains("车多")));
        pullDown(ptr);
        // Checked right after the release, before any main-thread work runs, so the refresh state
        // is set during the touch handling itself.
        assertTrue(ptr.isRefreshing());
        MainThread.waitFor(() -> !ptr.isRefreshing());
        assertEquals(20, titles(screen).size());
        // The title list is the failure message, so a stray unfiltered row shows up in the report.
        assertTrue(titles(screen).toString(), titles(screen).stream().allMatch(t -> t.contains("车多")));
    }
}
