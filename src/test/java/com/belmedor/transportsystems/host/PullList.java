package com.belmedor.transportsystems.host;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.belmedor.transportsystems.R;
import com.belmedor.transportsystems.view.pulltorefresh.PullToRefreshListView;

/** The rows of a screen's pull-to-refresh list (R.id.listView1), without the list's header rows. */
public class PullList {

    public static ListAdapter rows(Activity screen) {
        ListView list = ((PullToRefreshListView) screen.findViewById(R.id.listView1)).getRefreshableView();
        ListAdapter adapter = list.getAdapter();
        return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
    }

    public static int count(Activity screen) {
        ListAdapter rows = rows(screen);
        return rows == null ? 0 : rows.getCount();
    }

    /** Row i's view, as the list would show it. */
    public static View row(Activity screen, int i) {
        ListView list = ((PullToRefreshListView) screen.findViewById(R.id.listView1)).getRefreshableView();
        return rows(screen).getView(i, null, list);
    }

    /** Drags the list up from its end and lets go (the pull-up that loads the next page). */
    public static void pullUp(Activity screen) {
        PullToRefreshListView list = screen.findViewById(R.id.listView1);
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
}
