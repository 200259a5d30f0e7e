/*
 * Helpers that read and drive the pull-to-refresh list with id listView1 on a screen whose layout
 * is already set. Each method looks the list up again through findViewById, and the cast fails if
 * that view is not a PullToRefreshListView. rows() removes the HeaderViewListAdapter that ListView
 * puts around its adapter when header or footer views exist, so count() and row() index only data
 * rows. pullUp() fakes a finger drag on the list.
 */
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
        // On the unwrapped adapter, index 0 is the first data row; on the wrapped one it would be
        // a header row.
        return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
    }

    public static int count(Activity screen) {
        ListAdapter rows = rows(screen);
        // A list with no adapter yet counts as zero rows instead of throwing.
        return rows == null ? 0 : rows.getCount();
    }

    /** Row i's view, as the list would show it. */
    public static View row(Activity screen, int i) {
        ListView list = ((PullToRefreshListView) screen.findViewById(R.id.listView1)).getRefreshableView();
        return rows(screen).getView(i, null, list);
    }

    /** Scrolls the list to its end, then drags it up and lets go (the list's pull-up). */
    public static void pullUp(Activity screen) {
        PullToRefreshListView ptr = (PullToRefreshListView) screen.findViewById(R.id.listView1);
        ListView list = ptr.getRefreshableView();
        // Scrolls one list height at a time until the last row is visible, at most 20 times, so a
        // list that keeps growing cannot loop forever.
        for (int i = 0; i < 20 && list.getLastVisiblePosition() < list.getCount() - 1; i++) {
            list.scrollListBy(list.getHeight());
        }
        // The drag starts centred, 5 px above the bottom edge, moves up 60 px and then to 600 px
        // above the start, and lifts there, all within 60 ms.
        float x = ptr.getWidth() / 2f, y = ptr.getHeight() - 5;
        long t = SystemClock.uptimeMillis();
        ptr.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        ptr.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, x, y - 60, 0));
        ptr.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_MOVE, x, y - 600, 0));
        ptr.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, x, y - 600, 0));
    }
}
