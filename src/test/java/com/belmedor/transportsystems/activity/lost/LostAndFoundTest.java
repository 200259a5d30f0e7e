package com.belmedor.transportsystems.activity.lost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.AutoCompleteTextView;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.belmedor.transportsystems.R;
import com.belmedor.transportsystems.host.MainThread;
import com.belmedor.transportsystems.info.LostAndFoundInfo;
import com.belmedor.transportsystems.view.pulltorefresh.PullToRefreshListView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServer;

/** Found items: department tabs, 8 a page with pull-up paging, a search after paging, and an item's page. */
@RunWith(RobolectricTestRunner.class)
public class LostAndFoundTest {

    @BeforeClass
    public static void server() throws Exception {
        StandInServer.start();
    }

    private static ListAdapter rows(PullToRefreshListView list) {
        ListAdapter a = list.getRefreshableView().getAdapter();
        return a == null ? null : ((HeaderViewListAdapter) a).getWrappedAdapter();
    }

    private static void waitForRows(PullToRefreshListView list, int n) {
        MainThread.waitFor(() -> rows(list) != null && rows(list).getCount() == n && !list.isRefreshing());
    }

    private static String title(PullToRefreshListView list, int i) {
        return ((LostAndFoundInfo) rows(list).getItem(i)).getTitle();
    }

    /** Drags the list up from its end and lets go. */
    private static void pullUp(PullToRefreshListView list) {
        ListView inner = list.getRefreshableView();
        for (int i = 0; i < 20 && inner.getLastVisiblePosition() < inner.getCount() - 1; i++) {
            inner.scrollListBy(inner.getHeight() / 2); // scrolled to its end first
        }
        long t = SystemClock.uptimeMillis();
        float x = list.getWidth() / 2f, y = list.getHeight() - 10f;
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, x, y - 40, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, x, y - 600, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, x, y - 600, 0));
    }

    @Test
    public void tabsFilterPagesAppendAndASearchReplaces() {
        LostAndFound screen = Robolectric.buildActivity(LostAndFound.class).setup().get();
        PullToRefreshListView list = screen.findViewById(R.id.listView1);
        GridView tabs = screen.findViewById(R.id.gridview_top);
        waitForRows(list, 8);
        MainThread.waitFor(() -> tabs.getChildCount() == 4); // 全部 and three departments

        tabs.performItemClick(tabs.getChildAt(3), 3, 3); // 出租汽车
        waitForRows(list, 3);
        assertEquals("笔记本电脑", title(list, 0)); // newest first

        tabs.performItemClick(tabs.getChildAt(0), 0, 0);
        waitForRows(list, 8);
        pullUp(list);
        waitForRows(list, 12);
        assertEquals("黑色双肩包", title(list, 0));
        assertEquals("文件袋", title(list, 11));

        ((AutoCompleteTextView) screen.findViewById(R.id.query_et)).setText("手机");
        screen.findViewById(R.id.query_btn).performClick();
        waitForRows(list, 1);
        assertEquals("手机", title(list, 0));

        ListView inner = list.getRefreshableView();
        inner.performItemClick(null, 1, 0);
        Intent detail = shadowOf(screen).getNextStartedActivity();
        assertEquals(LostAndFoundDetail.class.getName(), detail.getComponent().getClassName());
        LostAndFoundDetail page = Robolectric.buildActivity(LostAndFoundDetail.class, detail).setup().get();
        String html = shadowOf((android.webkit.WebView) page.findViewById(R.id.desc)).getLastLoadDataWithBaseURL().data;
        assertTrue(html, html.contains("file:///android_asset/no_image.png")); // the image switch is off
        assertFalse(html.contains("lost4.jpg"));
    }
}
